/*
 * Runs a tic-tac-toe game on a 3×3 grid of ImageViews, for two players or against the computer.
 * The board, turn, mode and game-over state live in a retained TicTacToeGameFragment, so a
 * recreated activity can redraw the game without animation. A tap goes to PlayOnClick, which
 * places the mark, draws it through TicTacToeBoardFragment and checks for a win or a full board.
 * In one-player mode it then posts the computer's reply to the handler, to run once the mark's
 * animation ends. getComputerMove looks for a winning move, then a blocking move, then a random
 * free corner or side. The thinking flag shuts out taps while a reply or new-game setup is
 * pending, and newGame clears the handler so an old reply cannot reach the new board.
 */
package com.cylebex.papergames;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.cylebex.papergames.util.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class TicTacToeActivity extends FragmentActivity {
    private static String TAG = "TicTacToeActivity";

    /**
     * Holds the state that survives recreation: board (cells indexed [column][row], '-' when
     * empty), cpu (the computer's mark, or 'P' for two players), noughtsTurn, game_over and
     * victory_line.
     */
    private TicTacToeGameFragment retained_game_fragment;
    private TicTacToeBoardFragment board_fragment = null;
    /**
     * True while a computer reply or a new-game setup is posted; PlayOnClick ignores taps while it
     * is set.
     */
    private Boolean thinking = false;
    /**
     * Posts the computer's reply and the new-game setup, so a new game can drop a pending reply.
     */
    private final Handler handler = new Handler();

    private AdView adView;
    private TextView status;
    /**
     * Cells indexed [column][row], filled by setupOnClickListeners from the xo_table layout.
     */
    private ImageView[][] image_views = new ImageView[3][3];

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tictactoe);

        adView = (AdView) this.findViewById(R.id.adView);
        AdUtils.loadAd(adView);

        // This button makes the computer play X, so the player is O; the next one makes the
        // computer play O.
        Button new_1p_game_button_o = (Button) findViewById(R.id.new_1p_game_button_o);
        new_1p_game_button_o.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newGame(false, 'X');
            }
        });
        Button new_1p_game_button_x = (Button) findViewById(R.id.new_1p_game_button_x);
        new_1p_game_button_x.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newGame(false, 'O');
            }
        });
        Button new_2p_game_button = (Button) findViewById(R.id.new_2p_game_button);
        new_2p_game_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newGame(true, 'P');
            }
        });

        // Must run before the restore branch below, which reads image_views to redraw the saved
        // marks.
        setupOnClickListeners();

        status = (TextView) findViewById(R.id.status);
        status.setText(getResources().getString(R.string.initial_Status));

        FragmentManager fm = getSupportFragmentManager();

        board_fragment = (TicTacToeBoardFragment) fm.findFragmentById(R.id.board_fragment);

        retained_game_fragment =
                (TicTacToeGameFragment) fm.findFragmentByTag("tictactoe_game");

        // No retained fragment means a fresh start: create it and tag it so a later recreation
        // finds it, then animate the grid. Otherwise redraw the saved marks, victory line and grid
        // without animation.
        if (retained_game_fragment == null) {
            retained_game_fragment = new TicTacToeGameFragment();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(retained_game_fragment, "tictactoe_game");
            transaction.commit();

            board_fragment.drawBoard(true);
        } else {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    if (retained_game_fragment.board[x][y] != '-') {
                        board_fragment.drawMove(retained_game_fragment.board[x][y], image_views[x][y], false);
                    }
                }
            }
            // A victory_line of -1 (no win) draws nothing.
            board_fragment.drawVictoryLine(retained_game_fragment.victory_line, false);
            board_fragment.drawBoard(false);
        }
    }

    private void setupOnClickListeners() {
        int x;
        int y;

        LinearLayout table = (LinearLayout) findViewById(R.id.xo_table);

        // y is the child index in the table and x the child index in the row, so image_views[x][y]
        // is column x of row y. Every child of a row is cast to an ImageView.
        for (y = 0; y < table.getChildCount(); y++) {
            if (table.getChildAt(y) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) table.getChildAt(y);
                for (x = 0; x < row.getChildCount(); x++) {
                    View cell = row.getChildAt(x);
                    cell.setOnClickListener(new PlayOnClick(x, y));
                    image_views[x][y] = (ImageView) cell;
                }
            }
        }
    }

    /**
     * Called after a computer reply or a two-player turn change. If the last move ended the game,
     * the win status is already set and is left alone. Otherwise a full board becomes a draw, and
     * anything else shows whose turn it is.
     */
    private void updateStatusOrFinish() {
        if (retained_game_fragment.game_over) {
            // nothing to do
        } else if (isDraw(retained_game_fragment.board, 3)) {
            status.setText(getResources().getString(R.string.draw));
            retained_game_fragment.game_over = true;
            board_fragment.disableButtons();
        } else {
            status.setText((retained_game_fragment.noughtsTurn ? getResources().getString(R.string.o_turn) : getResources().getString(R.string.x_turn)));
        }
    }

    private boolean isTwoPlayer() {
        return (retained_game_fragment.cpu == 'P');
    }

    /**
     * Only checks that no cell holds '-'; size is unused. Callers test for a win first, so a full
     * board that is also a win is reported as a win.
     */
    private boolean isDraw(char[][] myboard, int size) {
        int x;
        int y;

        for (x = 0; x < 3; x++) {
            for (y = 0; y < 3; y++) {
                if (myboard[x][y] == '-')
                    return false;
            }
        }
        return true;
    }

    /**
     * Both callers pass the retained board, so checkWin below sees the new mark. In one-player
     * mode noughtsTurn holds the player's side, so noughtsTurn true means the computer is X, and a
     * win here shows x_wins.
     */
    private void makeComputerMove(char[][] board, int size, int x, int y) {
        board[x][y] = retained_game_fragment.cpu;
        ImageView cell = image_views[x][y];
        board_fragment.drawMove(retained_game_fragment.cpu, cell);

        if (checkWin(false)) {
            retained_game_fragment.game_over = true;
            board_fragment.disableButtons();
            status.setText(retained_game_fragment.noughtsTurn ? getResources().getString(R.string.x_wins) : getResources().getString(R.string.o_wins));
        } else if (isDraw(board, size)) {
            status.setText(getResources().getString(R.string.draw));
            retained_game_fragment.game_over = true;
            board_fragment.disableButtons();
        } else {
            status.setText(retained_game_fragment.noughtsTurn ? getResources().getString(R.string.o_turn) : getResources().getString(R.string.x_turn));
        }
    }

    /**
     * Copies cell by cell so that trial moves in getComputerMove leave the real board untouched.
     */
    private char[][] makeCopyOfBoard(char[][] myboard, int size) {
        int x;
        int y;

        char[][] copy = new char[size][size];
        for (x = 0; x < size; x++) {
            for (y = 0; y < size; y++) {
                copy[x][y] = myboard[x][y];
            }
        }
        return copy;
    }

    /**
     * A board position, used for the shuffled corner and side candidate lists.
     */
    private class Box {
        public int x;
        public int y;

        Box(int in_x, int in_y) {
            x = in_x;
            y = in_y;
        }
    }

    /**
     * Tries, in order, a move that wins for the computer, a move that blocks a player's win, a
     * random free corner and a random free side. The first one found is played through
     * makeComputerMove. Each trial puts one mark on a fresh copy and asks checkWinner in test
     * mode.
     */
    private void getComputerMove(char[][] board) {
        int x;
        int y;

        // see if I can win
        for (x = 0; x < 3; x++) {
            for (y = 0; y < 3; y++) {
                if (board[x][y] == '-') {
                    char[][] copy = makeCopyOfBoard(board, 3);
                    copy[x][y] = retained_game_fragment.cpu;
                    if (checkWinner(true, copy, 3, retained_game_fragment.cpu)) {
                        makeComputerMove(board, 3, x, y);
                        return;
                    }
                }
            }
        }

        // see if they can win, if so block
        for (x = 0; x < 3; x++) {
            for (y = 0; y < 3; y++) {
                if (board[x][y] == '-') {
                    char[][] copy = makeCopyOfBoard(board, 3);
                    // The opponent's mark is whichever of X and O the computer is not.
                    char player = (retained_game_fragment.cpu == 'X') ? 'O' : 'X';
                    copy[x][y] = player;
                    // if they win, block
                    if (checkWinner(true, copy, 3, player)) {
                        makeComputerMove(board, 3, x, y);
                        return;
                    }
                }
            }
        }
        // otherwise, take a corner
        ArrayList<Box> corners = new ArrayList<Box>();
        corners.add(new Box(0, 0));
        corners.add(new Box(2, 0));
        corners.add(new Box(0, 2));
        corners.add(new Box(2, 2));

        // Seeding from the clock lets the chosen corner vary between games.
        long seed = System.nanoTime();
        Collections.shuffle(corners, new Random(seed));

        // find first corner not set
        for (int i = 0; i < 4; i++) {
            x = corners.get(i).x;
            y = corners.get(i).y;
            if (board[x][y] == '-') {
                makeComputerMove(board, 3, x, y);
                return;
            }
        }

        // otherwise take a side
        ArrayList<Box> sides = new ArrayList<Box>();
        // The four edge midpoints; together with the corners they cover every cell except the
        // centre (1,1).
        sides.add(new Box(0, 1));
        sides.add(new Box(1, 0));
        sides.add(new Box(1, 2));
        sides.add(new Box(2, 1));

        seed = System.nanoTime();
        Collections.shuffle(sides, new Random(seed));

        // find first side not set
        for (int i = 0; i < 4; i++) {
            x = sides.get(i).x;
            y = sides.get(i).y;
            if (board[x][y] == '-') {
                makeComputerMove(board, 3, x, y);
                break;
            }
        }
    }

    private boolean checkWinner(boolean test, char[][] myboard, int size, char player) {
        int x;
        int y;
        int total;

        retained_game_fragment.victory_line = -1;

        // check columns (lines 0-2)
        for (x = 0; x < size; x++) {
            total = 0;
            for (y = 0; y < size; y++) {
                if (myboard[x][y] == player) {
                    total++;
                }
            }
            if (total >= size) {
                if (!test) {
                    retained_game_fragment.victory_line = 0 + x;
                }
                return true;
            }
        }

        // check rows (lines 3-5)
        for (y = 0; y < size; y++) {
            total = 0;
            for (x = 0; x < size; x++) {
                if (myboard[x][y] == player) {
                    total++;
                }
            }
            if (total >= size) {
                if (!test) {
                    retained_game_fragment.victory_line = 3 + y;
                }
                return true;
            }
        }

        // check diagonal
        total = 0;
        for (x = 0; x < size; x++) {
            for (y = 0; y < size; y++) {
                if (x == y && myboard[x][y] == player) {
                    total++;
                }
            }
        }

        if (total >= size) {
            if (!test) {
                retained_game_fragment.victory_line = 6;
            }
            return true;
        }

        // check anti-diagonal
        total = 0;
        for (x = 0; x < size; x++) {
            for (y = 0; y < size; y++) {
                if (x + y == size - 1 && myboard[x][y] == player) {
                    total++;
                }
            }
        }

        if (total >= size) {
            if (!test) {
                retained_game_fragment.victory_line = 7;
            }
            return true;
        }

        return false;
    }

    /**
     * Checks X first, then O, on the real board. Each checkWinner call clears victory_line, so the
     * value left is the line of the winner found, and a win draws that line animated.
     */
    private boolean checkWin(boolean test) {
        char winner = 0;

        if (checkWinner(test, retained_game_fragment.board, 3, 'X')) {
            winner = 'X';
        } else if (checkWinner(test, retained_game_fragment.board, 3, 'O')) {
            winner = 'O';
        }

        if (winner != 0) {
            board_fragment.drawVictoryLine(retained_game_fragment.victory_line);
            return true;
        }
        return false;
    }

    /**
     * Listener for one cell, holding its column x and row y.
     */
    private class PlayOnClick implements View.OnClickListener {
        private int x = 0;
        private int y = 0;

        public PlayOnClick(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void onClick(View view) {
            ImageView cell;

            // Taps are ignored after the game ends, or while a computer reply or new-game setup is
            // pending. Occupied cells need no check here, because drawMove disables a cell once it
            // is marked.
            if (retained_game_fragment.game_over || thinking || !(view instanceof ImageView))
                return;

            cell = (ImageView) view;

            // In one-player mode noughtsTurn is never flipped, so it stays the player's side for
            // the whole game.
            if (retained_game_fragment.noughtsTurn)
                retained_game_fragment.board[x][y] = 'O';
            else
                retained_game_fragment.board[x][y] = 'X';

            // duration is the mark's animation length; the computer's reply waits that long.
            int duration = board_fragment.drawMove(retained_game_fragment.board[x][y], cell);

            if (checkWin(false)) {
                retained_game_fragment.game_over = true;
                board_fragment.disableButtons();
                // The turn has not been switched yet, so noughtsTurn names the winner.
                status.setText(retained_game_fragment.noughtsTurn ? getResources().getString(R.string.o_wins) : getResources().getString(R.string.x_wins));

            } else if (isDraw(retained_game_fragment.board, 3)) {
                status.setText(getResources().getString(R.string.draw));
                retained_game_fragment.game_over = true;
                board_fragment.disableButtons();
            } else if (!isTwoPlayer()) {
                // Set before posting so taps made during the delay are dropped. The runnable, or
                // the setup of a new game that drops it, clears it.
                thinking = true;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getComputerMove(retained_game_fragment.board);
                        updateStatusOrFinish();
                        thinking = false;
                    }
                }, duration);
            } else {
                // Two-player mode: pass the turn, then updateStatusOrFinish shows whose move it
                // is.
                retained_game_fragment.noughtsTurn = !retained_game_fragment.noughtsTurn;
                updateStatusOrFinish();
            }
        }
    }

    /**
     * two_p selects two-player mode; otherwise cpu_plays_as is the computer's mark. The views and
     * state are reset at once, while the mode and any first computer move are set in a posted
     * runnable.
     */
    public void newGame(final Boolean two_p, final char cpu_plays_as) {
        int expected_duration = 0;

        board_fragment.resetButtons();
        board_fragment.clearLines();

        retained_game_fragment.reset();
        status.setText(getResources().getString(R.string.x_turn));

        thinking = true; // also preclude early click
        // A reply still pending from the last game would land on the new board.
        handler.removeCallbacksAndMessages(null);
        // With a delay of 0, the runnable runs on a later pass of the UI thread's message loop,
        // and until then thinking keeps taps out.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (two_p)
                    retained_game_fragment.cpu = 'P';
                else {
                    retained_game_fragment.cpu = cpu_plays_as;
                    // When the computer is X it moves first, and noughtsTurn is set so the player
                    // plays O for the rest of the game.
                    if (retained_game_fragment.cpu == 'X') {
                        getComputerMove(retained_game_fragment.board);

                        retained_game_fragment.noughtsTurn = true;
                        status.setText(getResources().getString(R.string.o_turn));
                    }
                }
                thinking = false;
            }
        }, expected_duration);
    }

    public void onPause() {
        // The ad view is paused before the activity pauses, resumed after it resumes, and
        // destroyed before it is destroyed.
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
