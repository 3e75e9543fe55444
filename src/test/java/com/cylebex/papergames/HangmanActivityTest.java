/*
 * Robolectric tests that drive the hangman screen only through its views: they click the new game
 * button and the keyboard keys, then read the shown letters, the eight gallows pieces and which
 * keys are still visible. Helpers also read the game fragment's chosen_word and game_over fields,
 * so each check compares the screen with the fragment's own state. Each letter of the word is
 * always written out, and a letter counts as revealed only when its text is black. Rotation is
 * imitated with controller.recreate, after which the activity field must be fetched again before
 * any helper is used.
 */
package com.cylebex.papergames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HangmanActivityTest {
    /**
     * The eight gallows pieces in the order misses show them; the tests expect the first miss to
     * show hangman_1 and the eighth to end the game.
     */
    private static final int[] PIECES = {R.id.hangman_1, R.id.hangman_2, R.id.hangman_3,
            R.id.hangman_4, R.id.hangman_5, R.id.hangman_6, R.id.hangman_7, R.id.hangman_8};

    private ActivityController<HangmanActivity> controller;
    private HangmanActivity activity;

    @Before
    public void open() {
        // setup runs the activity through create, start and resume, so its fragments and their
        // views exist before each test.
        controller = Robolectric.buildActivity(HangmanActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Looked up by tag on every call, so after recreate it returns whatever fragment the new
     * activity holds.
     */
    private HangmanGameFragment game() {
        return (HangmanGameFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("hangman_game");
    }

    private String word() {
        return game().chosen_word;
    }

    private void newGame() {
        activity.findViewById(R.id.new_game_button).performClick();
    }

    /**
     * Walks the keyboard fragment's view as rows of children and returns the Button whose text is
     * exactly the letter; a missing key fails the test with AssertionError instead of returning
     * null.
     */
    private Button key(char letter) {
        ViewGroup keyboard = (ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.keyboardfragment).getView();
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(letter))) {
                    return (Button) key;
                }
            }
        }
        throw new AssertionError("no key " + letter);
    }

    private void press(char letter) {
        key(letter).performClick();
    }

    /**
     * Used keys are expected to turn INVISIBLE, so a count of 26 means no key has been used yet.
     */
    private int keysShown() {
        int n = 0;
        for (char c = 'a'; c <= 'z'; c++) {
            if (key(c).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    private int piecesShown() {
        int n = 0;
        for (int id : PIECES) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * Each word position is a LinearLayout whose first child is the letter's TextView; index
     * counts positions from 0.
     */
    private TextView letter(int index) {
        LinearLayout shown = (LinearLayout) activity.getSupportFragmentManager()
                .findFragmentById(R.id.wordfragment).getView();
        return (TextView) ((LinearLayout) shown.getChildAt(index)).getChildAt(0);
    }

    private boolean revealed(int index) {
        return letter(index).getCurrentTextColor() == Color.BLACK;
    }

    /** The letters that the word does not hold, in order. */
    private String misses() {
        StringBuilder misses = new StringBuilder();
        for (char c = 'a'; c <= 'z'; c++) {
            // For the word "cat" this gives the 23 letters "bdefghijklmnopqrsuvwxyz", so charAt(7)
            // exists for any word with at most 18 distinct letters.
            if (word().indexOf(c) < 0) misses.append(c);
        }
        return misses.toString();
    }

    private Set<String> wordList() throws IOException {
        Set<String> words = new HashSet<String>();
        // One word per line; lines are kept exactly as read, with no trimming, so chosen_word must
        // match a line character for character.
        BufferedReader in = new BufferedReader(new InputStreamReader(activity.getAssets().open("wordlist.mp3")));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            words.add(line);
        }
        in.close();
        return words;
    }

    @Test
    public void keysDoNothingUntilANewGameShowsAHiddenWordOfTheList() throws IOException {
        // Before any new game, chosen_word is null and a key press hides no key.
        press('e');
        assertNull(word());
        assertEquals(26, keysShown());

        newGame();
        assertTrue(wordList().contains(word()));
        for (int i = 0; i < word().length(); i++) {
            assertEquals(word().substring(i, i + 1), letter(i).getText().toString());
            // The text of every letter is already set while it is still hidden by its colour.
            assertFalse(revealed(i));
        }
        assertEquals(0, piecesShown());
        assertEquals(26, keysShown());
    }

    @Test
    public void aHitRevealsEveryPlaceOfItsLetterAndAMissShowsOneMorePiece() {
        char repeated = 0;
        // New games are drawn until the word holds some letter twice, at most 1000 times; if none
        // turns up, repeated stays 0 and key(0) fails the test.
        for (int tries = 0; repeated == 0 && tries < 1000; tries++) {
            newGame();
            for (int i = 1; i < word().length(); i++) {
                // An earlier index from indexOf marks a repeat: in "apple", at i = 2 indexOf('p')
                // is 1, so repeated becomes 'p'.
                if (word().indexOf(word().charAt(i)) < i) repeated = word().charAt(i);
            }
        }
        press(repeated);
        for (int i = 0; i < word().length(); i++) {
            assertEquals(word().charAt(i) == repeated, revealed(i));
        }
        assertEquals(View.INVISIBLE, key(repeated).getVisibility());
        assertEquals(0, piecesShown());

        press(misses().charAt(0));
        assertEquals(View.INVISIBLE, key(misses().charAt(0)).getVisibility());
        assertEquals(1, piecesShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hangman_1).getVisibility());
    }

    @Test
    public void showingEveryLetterWinsAndThenKeysDoNothing() {
        newGame();
        for (int i = 0; i < word().length(); i++) {
            // Positions already revealed by an earlier press of the same letter are skipped, so
            // each distinct letter is pressed once, and game_over must stay false until the last
            // one.
            if (!revealed(i)) {
                assertFalse(game().game_over);
                press(word().charAt(i));
            }
        }
        assertTrue(game().game_over);
        // After a win, pressing a missed letter neither hides its key nor adds a piece.
        press(misses().charAt(0));
        assertEquals(View.VISIBLE, key(misses().charAt(0)).getVisibility());
        assertEquals(0, piecesShown());
    }

    @Test
    public void theEighthMissLosesUntilANewGameHidesThePiecesAndShowsTheKeys() {
        newGame();
        String misses = misses();
        for (int i = 0; i < 7; i++) {
            press(misses.charAt(i));
        }
        assertFalse(game().game_over);
        assertEquals(7, piecesShown());
        press(misses.charAt(7));
        assertTrue(game().game_over);
        assertEquals(8, piecesShown());
        // After a loss presses are ignored: the first letter stays hidden and its key stays
        // visible.
        press(word().charAt(0));
        assertFalse(revealed(0));
        assertEquals(View.VISIBLE, key(word().charAt(0)).getVisibility());

        newGame();
        assertFalse(game().game_over);
        assertEquals(0, piecesShown());
        assertEquals(26, keysShown());
    }

    @Test
    public void manyNewGamesInARowAllDrawWordsOfTheList() throws IOException {
        Set<String> list = wordList();
        Set<String> drawn = new HashSet<String>();
        // The last line is a small part of the list, so many games are needed to land in it.
        for (int i = 0; i < 3000; i++) {
            newGame();
            assertTrue(word(), list.contains(word()));
            drawn.add(word());
        }
        // list is a set, so repeated lines count once; drawing over half of its words in 3000
        // games shows that draws spread over the list.
        assertTrue(drawn.size() > list.size() / 2);
    }

    @Test
    public void rotationBringsBackTheWordRevealedLettersPiecesAndUsedKeys() {
        newGame();
        String word = word();
        String misses = misses();
        // One hit and two misses, so after recreate two pieces show and 26 - 3 = 23 keys are left.
        press(word.charAt(0));
        press(misses.charAt(0));
        press(misses.charAt(1));
        HangmanGameFragment kept = game();

        controller.recreate();
        activity = controller.get();
        // The same fragment instance must come back after recreate, which is how the word and the
        // guesses outlive rotation.
        assertSame(kept, game());
        for (int i = 0; i < word.length(); i++) {
            assertEquals(word.substring(i, i + 1), letter(i).getText().toString());
            // Every position holding the first letter is revealed and all the others stay hidden.
            assertEquals(word.charAt(i) == word.charAt(0), revealed(i));
        }
        assertEquals(2, piecesShown());
        assertEquals(View.INVISIBLE, key(word.charAt(0)).getVisibility());
        assertEquals(View.INVISIBLE, key(misses.charAt(1)).getVisibility());
        assertEquals(23, keysShown());

        press(misses.charAt(2));
        // A third miss after recreate shows the third piece, so the miss count survived the
        // rotation.
        assertEquals(3, piecesShown());
    }
}
