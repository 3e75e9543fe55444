/*
 * Inflates the fragment_tictactoe_buttons layout without attaching it to the container, and adds
 * no behaviour of its own.
 */
package com.cylebex.papergames;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TicTacToeButtonsFragment extends Fragment {
    private final String TAG = "TicTacToeButtonsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_tictactoe_buttons, container, false);
    }
}
