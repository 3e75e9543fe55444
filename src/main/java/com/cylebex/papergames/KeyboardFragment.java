/*
 * Builds an a–z keyboard in code and reports each tap to the host activity through
 * OnKeySelectedListener. The buttons are stored in btns, indexed by letter minus 'a', so hideKey
 * and reset can address each one by its letter. Hiding a key makes it INVISIBLE, and the click
 * listener ignores taps on any key that is not visible. There are three rows of seven keys (a to
 * u), then a row of five keys (v to z) with a blank space on each side.
 */
package com.cylebex.papergames;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class KeyboardFragment extends Fragment {
	private static final String TAG = "KeyboardFragment";
	private static final char LETTER_A = 'a';

	/**
	 * This listener is set in onAttach and used by every button's click handler.
	 */
	private OnKeySelectedListener mListener;

	public interface OnKeySelectedListener {
		public void onKeySelected(char key);
	}

	// Fragment must attach as an OnKeySelectedListener to communicate back to
	// the hosting Activity
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnKeySelectedListener) activity;
		} catch (ClassCastException e) {
			// A host that does not implement the interface fails here when the fragment attaches.
			throw new ClassCastException(activity.toString()
					+ " must implement OnKeySelectedListener");
		}
	}

	/**
	 * The buttons are filled in onCreateView, so hideKey and reset need the view to have been
	 * built first.
	 */
	private Button[] btns = new Button[26];

	private class ButtonListener implements View.OnClickListener {
		private Button b;
		private char ch;

		public ButtonListener(Button b, char ch) {
			this.b = b;
			this.ch = ch;
		}

		@Override
		public void onClick(View v) {
			// Only visible keys report a tap, so a hidden key cannot send the same letter again.
			if (v.getVisibility() == View.VISIBLE) {
				mListener.onKeySelected(ch);
			}
		}
	}

	private void addButton(LinearLayout row, char ch) {
		Button b = new Button(getActivity());
		btns[ch - LETTER_A] = b;
		b.setText(String.valueOf(ch));
		b.setBackgroundResource(R.drawable.button_background_dark);

		b.setTextColor(Color.WHITE);

		b.setPadding(0, 0, 0, 0);

		b.setOnClickListener(new ButtonListener(b, ch));

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 combined with fill width shares each row equally among its slots.
		p.weight = 1;
		b.setLayoutParams(p);

		row.addView(b);
	}

	/**
	 * The blank takes one key's share of the width but has zero height.
	 */
	private void addBlank(LinearLayout row) {
		View b = new View(getActivity());
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		p.weight = 1;
		b.setLayoutParams(p);

		row.addView(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		char ch = LETTER_A;

		LinearLayout kb = new LinearLayout(this.getActivity());
		kb.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.weight = 1;

		// Three rows of seven make 21 letters, a to u, which leaves ch at 'v' for the last row.
		for (int i = 0; i < 3; i++) {
			LinearLayout line = new LinearLayout(this.getActivity());
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setLayoutParams(p);
			kb.addView(line);
			for (int j = 0; j < 7; j++) {
				addButton(line, ch);
				ch++;
			}
		}

		LinearLayout line = new LinearLayout(this.getActivity());
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setLayoutParams(p);
		kb.addView(line);
		// A blank, five keys and a blank make seven slots, so the keys in the last row are as wide
		// as those above and v to z sit centred.
		addBlank(line);
		for (int j = 0; j < 5; j++) {
			addButton(line, ch);
			ch++;
		}
		addBlank(line);

		return kb;
	}

	public void hideKey(char k) {
		int idx = k - LETTER_A;
		btns[idx].setVisibility(View.INVISIBLE);
	}

	/**
	 * This changes visibility only, and relies on all 26 buttons having been created.
	 */
	public void reset() {
		for (int idx = 0; idx < 26; idx++) {
			btns[idx].setVisibility(View.VISIBLE);
		}
	}
}
