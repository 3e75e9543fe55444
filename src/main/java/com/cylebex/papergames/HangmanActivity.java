/*
 * Runs the hangman screen. It connects the board, word and keyboard fragments from the layout to a
 * retained game fragment that has no view and holds the word, used keys, revealed letters and miss
 * count. Key presses arrive in onKeySelected, which updates that game state and copies each change
 * onto the three view fragments. The New game button calls newGame, which picks a new word and
 * clears all three views. When the activity is recreated, the retained fragment keeps its state
 * while the views are rebuilt, so onCreate replays that state onto the new views.
 */
package com.cylebex.papergames;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.cylebex.papergames.util.AdUtils;

/**
 * The activity implements the keyboard's listener because KeyboardFragment.onAttach casts its host
 * to that interface.
 */
public class HangmanActivity extends FragmentActivity implements
		KeyboardFragment.OnKeySelectedListener {
	private static String TAG = "HangmanActivity";

	private HangmanBoardFragment board_fragment = null;
	private HangmanWordFragment word_fragment = null;
	private KeyboardFragment keyboard_fragment = null;
	private HangmanGameFragment retained_game_fragment;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to be before setContentView call
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// This layout declares the three view fragments, so the findFragmentById lookups below
		// depend on it being set first.
		setContentView(R.layout.activity_hangman);

		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		AdUtils.loadAd(adView);

		Button new_game_button = (Button) findViewById(R.id.new_game_button);
		new_game_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	newGame();
            }
        });
		
		FragmentManager fm = getSupportFragmentManager();
	    board_fragment = (HangmanBoardFragment)fm.findFragmentById(R.id.board_fragment);
	    word_fragment = (HangmanWordFragment)fm.findFragmentById(R.id.wordfragment);
	    keyboard_fragment = (KeyboardFragment)fm.findFragmentById(R.id.keyboardfragment);
	    
	    // check if the retained instance exists
	    retained_game_fragment = (HangmanGameFragment) fm.findFragmentByTag("hangman_game");
	    
	    // On first launch the game fragment is added under its tag. Its game_over starts true and
	    // chosen_word stays null until newGame runs reset, so key presses are ignored until then.
	    if (retained_game_fragment == null) {
	        // if not, create a new game
	        retained_game_fragment = new HangmanGameFragment();
	        FragmentTransaction t = fm.beginTransaction();
	        t.add(retained_game_fragment, "hangman_game");
	        t.commit();
	    } else if (retained_game_fragment.chosen_word != null) {
	    	// reschedule all the updates that happened while the activity
	    	// was getting redrawn
	    	word_fragment.setWord(retained_game_fragment.chosen_word);
	    	// One call is enough to redraw every missed part, because updateBoard's switch cases
	    	// fall through.
	    	board_fragment.updateBoard(retained_game_fragment.scaffold);
	    	for (int i=0;i<retained_game_fragment.chosen_word.length();i++) {
	    		if (retained_game_fragment.isLetterRevealed(i)) {
	    			word_fragment.revealLetter(i);
	    		}
	    	}
	    	// Keys are checked in order from a to z, and each used key is hidden again so it
	    	// cannot be guessed twice.
	    	for (char i='a';i<='z';i++) {
	    		if (retained_game_fragment.isKeyUsed(i)) {
	    			keyboard_fragment.hideKey(i);
	    		}
	    	}
	    }
	}
	
	private void incrementScaffold() {
		retained_game_fragment.incrementScaffold();
		board_fragment.updateBoard(retained_game_fragment.scaffold);
	}

	@Override
	public void onKeySelected(char key) {
		// game_over is true before the first game, once every letter is revealed, and once the
		// scaffold reaches 8, so any later press does nothing.
		if (retained_game_fragment.game_over) {
			return;
		}
		
		// The game's key array is indexed by letter minus 'a', so the key must be lowercase to
		// land in 0..25.
		char lowercase_ref = Character.toLowerCase(key);
		boolean letter_found = false;
		
		keyboard_fragment.hideKey(lowercase_ref);
		retained_game_fragment.useKey(lowercase_ref);
		// Every matching position is revealed. For example, in "ball" the letter l reveals indexes
		// 2 and 3, and each one adds to the revealed count.
		for (int i=0;i<retained_game_fragment.chosen_word.length();i++) {
			char test_char = retained_game_fragment.chosen_word.charAt(i);
			if (lowercase_ref == test_char) {
				word_fragment.revealLetter(i);
				retained_game_fragment.revealLetter(i);
				letter_found = true;
			}
		}
		// Only a miss adds a part to the scaffold, and a miss hides its key like any other guess.
		if (!letter_found) {
			incrementScaffold();
		}
		
	}

	@Override
	public void onPause(){
	    adView.pause();
	    super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onDestroy() {
	    adView.destroy();
		super.onDestroy();
	}

	/**
	 * reset has to run first, because setWord reads the new chosen_word to build one cell per
	 * letter.
	 */
	private void newGame() {
		retained_game_fragment.reset();
		word_fragment.setWord(retained_game_fragment.chosen_word);
		board_fragment.resetBoard();
		keyboard_fragment.reset();
	}
}
