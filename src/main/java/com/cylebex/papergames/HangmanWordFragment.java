/*
 * Shows the hidden word as a row of letter cells, each a TextView above an underline image. Every
 * letter is laid out from the start in a transparent colour, and revealing a letter only turns its
 * text black. setWord rebuilds both the row and the tvs array for each new word. revealLetter
 * looks up tvs by position, so it must come after setWord has run for the same word.
 */
package com.cylebex.papergames;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HangmanWordFragment extends Fragment {

	private static final String TAG = "HangmanWordFragment";
	/**
	 * This row is created in onCreateView, so setWord can only be called once the view exists.
	 */
	private LinearLayout myWord;
	private TextView[] tvs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		myWord = new LinearLayout(getActivity());
		myWord.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.weight = 1;
		myWord.setLayoutParams(p);
		return myWord;
	}

	public void setWord(String word) {
		Log.d(TAG, "setWord");
		
		// Every cell gets this fixed width, so the length of the row grows with the word.
		int w = (int) getResources().getDimension(R.dimen.hm_letter_width);

		int underline_ref = 0;

		myWord.removeAllViews();

		tvs = new TextView[word.length()];

		for (int i = 0; i < word.length(); i++) {

			TextView t = new TextView(getActivity());
			tvs[i] = t;
			t.setText(word.substring(i, i + 1));
			// Transparent text keeps the letter's space in the layout, so revealing it changes
			// only the colour and does not resize the row.
			t.setTextColor(Color.TRANSPARENT);
			t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.hm_font_size));
			t.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 17));

			ImageView im = new ImageView(getActivity());
			im.setBackgroundResource(getUnderline(underline_ref));
			// The underlines cycle through 0, 1, 2, 0, and so on. For example, a five-letter word
			// gets underline_1, 2, 3, 1 and 2.
			underline_ref = incrementUnderlineNum(underline_ref);
			im.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 17));

			LinearLayout l = new LinearLayout(getActivity());
			l.setOrientation(LinearLayout.VERTICAL);
			l.addView(t);
			l.addView(im);
			l.setLayoutParams(new LinearLayout.LayoutParams(w,
					LinearLayout.LayoutParams.WRAP_CONTENT, 17));

			myWord.addView(l);
		}

	}

	/**
	 * The count wraps back to 0 on reaching 3, so getUnderline only ever gets 0, 1 or 2.
	 */
	private int incrementUnderlineNum(int underline_ref) {
		underline_ref++;
		if (underline_ref >= 3) {
			underline_ref = 0;
		}
		return underline_ref;
	}

	private int getUnderline(int underline_ref) {
		int ret;

		switch (underline_ref) {
		case 0:
			ret = R.drawable.underline_1;
			break;
		case 1:
			ret = R.drawable.underline_2;
			break;
		// The default case covers 2.
		default:
			ret = R.drawable.underline_3;
			break;
		}

		return ret;
	}

	/**
	 * idx is a position in the word, so it must be less than the length of the word last passed to
	 * setWord.
	 */
	public void revealLetter(int idx) {
		Log.d(TAG, "revealLetter: "+idx+":"+tvs[idx].getText());
		tvs[idx].setTextColor(Color.BLACK);
	}

}
