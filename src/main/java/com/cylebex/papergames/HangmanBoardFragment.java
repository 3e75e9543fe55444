/*
 * Draws the hangman from eight image views, hangman_1 to hangman_8, that already sit in the
 * activity layout. updateBoard only ever makes parts visible, and resetBoard hides all of them.
 * Both methods find the views through getActivity(), so the fragment must be attached to the
 * activity.
 */
package com.cylebex.papergames;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HangmanBoardFragment extends Fragment {
	private static final String TAG = "HangmanBoardFragment";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hangman_board, container, false);
    }
	
	public void updateBoard(int scaffold) {
		
		// The cases fall through, so a scaffold of n shows parts n down to 1. For example, a
		// scaffold of 3 makes hangman_3, hangman_2 and hangman_1 visible.
		switch (scaffold) {
		case 8: 
			getActivity().findViewById(R.id.hangman_8).setVisibility(View.VISIBLE);
			//fall through
		case 7: 
			getActivity().findViewById(R.id.hangman_7).setVisibility(View.VISIBLE);
			//fall through
		case 6: 
			getActivity().findViewById(R.id.hangman_6).setVisibility(View.VISIBLE);
			//fall through
		case 5: 
			getActivity().findViewById(R.id.hangman_5).setVisibility(View.VISIBLE);
			//fall through
		case 4: 
			getActivity().findViewById(R.id.hangman_4).setVisibility(View.VISIBLE);
			//fall through
		case 3: 
			getActivity().findViewById(R.id.hangman_3).setVisibility(View.VISIBLE);
			//fall through
		case 2: 
			getActivity().findViewById(R.id.hangman_2).setVisibility(View.VISIBLE);
			//fall through
		case 1: 
			getActivity().findViewById(R.id.hangman_1).setVisibility(View.VISIBLE);
			break;
			
		case 0: 
			break;
			
		// A value outside 0..8 only logs. The game fragment sets game_over at 8, so onKeySelected
		// stops adding misses.
		default: Log.e(TAG, "How did I get here?");
		}
		
	}
	
	/**
	 * INVISIBLE keeps each part's space in the layout, so the drawing does not shift when parts
	 * appear.
	 */
	public void resetBoard() {
		getActivity().findViewById(R.id.hangman_8).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_7).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_6).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_5).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_4).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_3).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_2).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.hangman_1).setVisibility(View.INVISIBLE);
	}

}
