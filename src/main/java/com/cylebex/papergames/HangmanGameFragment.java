package com.cylebex.papergames;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Retained across configuration changes and holds the game state apart from the views.
 */
public class HangmanGameFragment extends Fragment {
	
	private static final String TAG = "HangmanGameFragment";
	
	private static final char LETTER_A = 'a';

	public int scaffold = 0;
	
	public String chosen_word;
	private Boolean[] letter_revealed, key_used;
	private int count_revealed;
	public Boolean game_over = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);
    }
	
	/**
	 * A random skip usually lands mid-line, so the first readLine drops the partial line and the
	 * second returns the next whole word. A skip into the last line finds no next word, so the list
	 * wraps to its first word. Any exception leaves "error" as the word.
	 */
	private String chooseWord(){
		
		String word = "error";
		InputStreamReader st;
		
		try
		{
			//Seek to a random point in the list where to grab the word from
			//Figure out the length of the file
			AssetFileDescriptor fd = getActivity().getAssets().openFd("wordlist.mp3");
			long file_len = fd.getLength();
			fd.close();
			
			Random rand = new Random();
			// For example, 0.5 with a 1000-byte file skips 500 characters.
			long start_p = (long) ( rand.nextDouble() * file_len );
			
			//open file
			st = new InputStreamReader(getActivity().getAssets().open("wordlist.mp3"));
			
			//skip
			st.skip(start_p);
			
			//read two lines
			BufferedReader br = new BufferedReader(st);
			br.readLine();
			word = br.readLine();
		
			//close
			st.close();
			if (word == null) {
				br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("wordlist.mp3")));
				word = br.readLine();
				br.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: "+e.getMessage());
		}

		return word;
	}
	
	public void reset() {
		scaffold = 0;
		chosen_word = chooseWord();
		game_over = false;
		
		letter_revealed = new Boolean[chosen_word.length()];
		// One flag per letter, indexed by the key minus 'a'.
		key_used = new Boolean[26];
		
		for (int i=0;i<chosen_word.length();i++) {
			letter_revealed[i] = false;
		}
		for (int i=0;i<26;i++) {
			key_used[i] = false;
		}
		count_revealed = 0;
	}
	public void useKey(int key) {
		key_used[key-LETTER_A] = true;
	}
	public Boolean isKeyUsed(int key) {
		return key_used[key-LETTER_A];
	}
	public Boolean revealLetter(int index) {
		Boolean ret = false;
		letter_revealed[index] = true;
		count_revealed++;
		// Counts revealed positions, not distinct letters, so the game is won once every position
		// is shown.
		if (count_revealed >= chosen_word.length()) {
			ret = true;
			game_over = true;
		}
		return ret;
	}
	public Boolean isLetterRevealed(int index) {
		return letter_revealed[index];
	}
	public void incrementScaffold() {
		scaffold++;
		// Eight misses match the eight board pieces.
		if (scaffold >= 8) {
			game_over = true;
		}
		
	}

}
