/*
 * Keeps a tic-tac-toe game's state in a fragment with no view: a 3x3 board, whose turn it is, a
 * game-over flag and a winning-line index. Creation resets the board to a fresh game.
 */
package com.cylebex.papergames;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TicTacToeGameFragment extends Fragment {
    private final String TAG = "TicTacToeGameFragment";
    public boolean noughtsTurn = false;
    public char cpu = 'P';
    public char[][] board = new char[3][3];
    public Boolean game_over = Boolean.TRUE;
    public int victory_line = -1; // -1 for no victory

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on rotation, so onCreate and this reset run once
        // and the board survives.
        setRetainInstance(true);
        reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No layout, so the fragment only holds state.
        return null;
    }

    public void reset() {
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                board[x][y] = '-';
            }
        }
        game_over = Boolean.FALSE;
        victory_line = -1;
        // False means crosses move first in each new game.
        noughtsTurn = false;
    }
}
