/*
 * Checks that each main menu button starts the matching game screen. Robolectric records the
 * click's intent instead of launching it; the test compares the intent's target class and then
 * uses that intent to build and set up the screen so that its board views can be checked.
 */
package com.cylebex.papergames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /** Taps a menu button and opens the screen that it starts; returns that screen. */
    private Activity open(int buttonId, Class<? extends Activity> expected) {
        MainScreenActivity menu = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        menu.findViewById(buttonId).performClick();
        // getNextStartedActivity takes the recorded intent off Robolectric's queue of started
        // activities.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    @Test
    public void eachButtonOpensItsGameShowingItsBoard() {
        Activity xo = open(R.id.play_xo_button, TicTacToeActivity.class);
        assertNotNull(xo.findViewById(R.id.xo_table));
        // The first grid line must already have a background once setup ends, so the board is
        // drawn at start.
        assertNotNull(xo.findViewById(R.id.line_down_1).getBackground());

        Activity hangman = open(R.id.play_hangman_button, HangmanActivity.class);
        assertNotNull(hangman.findViewById(R.id.hangman_1));
        assertNotNull(hangman.findViewById(R.id.new_game_button));
    }
}
