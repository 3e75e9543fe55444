/*
 * Shows the start menu. It loads an ad and has two buttons, one opening the tic-tac-toe screen and
 * one opening the hangman screen. The ad view is paused, resumed and destroyed along with the
 * activity.
 */
package com.cylebex.papergames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.cylebex.papergames.util.AdUtils;

public class MainScreenActivity extends Activity {

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hiding the title has to happen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainscreen);

		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		AdUtils.loadAd(adView);

		Button xo_button = (Button) findViewById(R.id.play_xo_button);
		xo_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new Intent and starts the chosen game activity.
				Intent intent = new Intent(getBaseContext(),
						TicTacToeActivity.class);
				startActivity(intent);
			}
		});

		Button hangman_button = (Button) findViewById(R.id.play_hangman_button);
		hangman_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),
						HangmanActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass call and resumed after it, matching the steps in
		// HangmanActivity.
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

}
