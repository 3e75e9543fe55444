/*
 * Robolectric tests for the tic-tac-toe screen, driven through its new game buttons and the 3×3
 * cells of xo_table. Each test checks both the view backgrounds and the fragment's board,
 * game_over and victory_line fields. Marks and lines first show an animation and later a finished
 * drawable, and the computer replies only after a mark's animation, so every click is followed by
 * idle. board is indexed [x][y] with '-' for an empty cell, and each background is identified by
 * the resource it was made from.
 */
package com.cylebex.papergames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeActivityTest {
    /**
     * The four grid lines; the opening test expects each of them to be seen as an animation at
     * some point.
     */
    private static final int[] GRID = {R.id.line_down_1, R.id.line_down_2, R.id.line_across_1,
            R.id.line_across_2};

    private ActivityController<TicTacToeActivity> controller;
    private TicTacToeActivity activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(TicTacToeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Takes the activity through the rest of its lifecycle so each test ends with it
        // destroyed.
        controller.pause().stop().destroy();
    }

    private void idle() {
        // Runs the main looper's tasks that fall due within the next second of its clock; the
        // tests rely on that being enough for one mark's animation and any computer reply.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private TicTacToeGameFragment game() {
        return (TicTacToeGameFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tictactoe_game");
    }

    private android.view.View cell(int x, int y) {
        LinearLayout table = (LinearLayout) activity.findViewById(R.id.xo_table);
        // The table's children are rows indexed by y, and each row's children are cells indexed by
        // x, so cell(x, y) matches board[x][y].
        return ((LinearLayout) table.getChildAt(y)).getChildAt(x);
    }

    private void newGame(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    /** Taps the cells given as x, y pairs, letting each mark's animation and any reply run. */
    private void tap(int... xy) {
        // Coordinates are read in pairs, so the argument count must be even or xy[i + 1] runs past
        // the end.
        for (int i = 0; i < xy.length; i += 2) {
            cell(xy[i], xy[i + 1]).performClick();
            idle();
        }
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    /** The resource that a view's background was made from; -1 when it is blank or a colour. */
    private int drawn(android.view.View view) {
        Drawable background = view.getBackground();
        return background == null ? -1 : shadowOf(background).getCreatedFromResId();
    }

    private int drawn(int viewId) {
        return drawn(activity.findViewById(viewId));
    }

    private int count(char mark) {
        int n = 0;
        // The outer arrays are columns indexed by x and the inner ones are indexed by y; the order
        // does not matter for a count.
        for (char[] column : game().board) {
            for (char c : column) {
                if (c == mark) n++;
            }
        }
        return n;
    }

    /**
     * victoryView 0 skips the line check, as in a draw where victory_line is -1; in every ending
     * all nine cells must be disabled.
     */
    private void assertOver(int statusId, int victoryLine, int victoryView) {
        assertEquals(activity.getString(statusId), status());
        assertTrue(game().game_over);
        assertEquals(victoryLine, game().victory_line);
        if (victoryView != 0) {
            assertTrue(activity.findViewById(victoryView).getBackground() instanceof AnimationDrawable);
        }
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                assertFalse(cell(x, y).isEnabled());
            }
        }
    }

    @Test
    public void openingAnimatesEachGridLineThenDrawsThemFinished() throws InterruptedException {
        // Right after setup the first grid line holds its animation and the last one has no
        // background yet.
        assertEquals(R.anim.line_down_1_anim, drawn(R.id.line_down_1));
        assertEquals(-1, drawn(R.id.line_across_2));
        Set<Integer> animated = new HashSet<Integer>();
        // The loop lets real time pass with sleep so steps can be posted to the main thread, then
        // idle runs them; it stops when the last line shows its finished drawable or after ten
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (drawn(R.id.line_across_2) != R.drawable.pencil_line_across_2_full
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
            for (int id : GRID) {
                if (activity.findViewById(id).getBackground() instanceof AnimationDrawable) {
                    animated.add(id);
                }
            }
        }
        assertEquals(4, animated.size());
        assertEquals(R.drawable.pencil_line_down_1_full, drawn(R.id.line_down_1));
        assertEquals(R.drawable.pencil_line_down_2_full, drawn(R.id.line_down_2));
        assertEquals(R.drawable.pencil_line_across_1_full, drawn(R.id.line_across_1));
        assertEquals(R.drawable.pencil_line_across_2_full, drawn(R.id.line_across_2));
    }

    @Test
    public void twoPlayersAlternateUntilAColumnWinsAndLaterTapsChangeNothing() {
        newGame(R.id.new_2p_game_button);
        assertEquals(activity.getString(R.string.x_turn), status());
        tap(0, 0);
        assertEquals(activity.getString(R.string.o_turn), status());
        // In a two-player game X moves first, and a placed mark starts as its animation and
        // disables its cell.
        assertEquals(R.anim.x_1_anim, drawn(cell(0, 0)));
        assertFalse(cell(0, 0).isEnabled());
        tap(1, 0);
        assertEquals(activity.getString(R.string.x_turn), status());
        assertEquals(R.anim.circle_1_anim, drawn(cell(1, 0)));
        tap(0, 1, 1, 1, 0, 2);
        // X holds (0,0), (0,1) and (0,2), the column x = 0, which is victory_line 0.
        assertOver(R.string.x_wins, 0, R.id.victory_line_down_1);

        tap(2, 2);
        // After the win, a tap leaves the cell empty and without a background, and the status is
        // unchanged.
        assertEquals('-', game().board[2][2]);
        assertEquals(-1, drawn(cell(2, 2)));
        assertEquals(activity.getString(R.string.x_wins), status());
    }

    @Test
    public void aRowAndEachDiagonalWinWithTheirOwnVictoryLine() {
        newGame(R.id.new_2p_game_button);
        // X plays (0,0), (1,0), (2,2) and O plays (0,1), (1,1), (2,1), so O takes the row y = 1;
        // rows are numbered after the three columns, giving 3 + 1 = 4.
        tap(0, 0, 0, 1, 1, 0, 1, 1, 2, 2, 2, 1);
        assertOver(R.string.o_wins, 4, R.id.victory_line_across_2);

        newGame(R.id.new_2p_game_button);
        // A new game removes the previous victory line and enables the cells again.
        assertEquals(-1, drawn(R.id.victory_line_across_2));
        assertTrue(cell(0, 0).isEnabled());
        // X takes (0,0), (1,1) and (2,2), the diagonal numbered 6.
        tap(0, 0, 1, 0, 1, 1, 2, 0, 2, 2);
        assertOver(R.string.x_wins, 6, R.id.victory_line_forward_diag_1);

        newGame(R.id.new_2p_game_button);
        // X takes (2,0), (1,1) and (0,2), the other diagonal, numbered 7.
        tap(2, 0, 0, 0, 1, 1, 1, 0, 0, 2);
        assertOver(R.string.x_wins, 7, R.id.victory_line_backward_diag_1);
    }

    @Test
    public void aFullBoardWithNoLineIsADraw() {
        newGame(R.id.new_2p_game_button);
        // X ends on (0,0), (2,0), (0,1), (2,1), (1,2) and O on (1,0), (1,1), (0,2), (2,2); no
        // three are in line, so victory_line stays -1.
        tap(0, 0, 1, 0, 2, 0, 1, 1, 0, 1, 0, 2, 2, 1, 2, 2, 1, 2);
        assertOver(R.string.draw, -1, 0);
    }

    @Test
    public void onePlayerAsXGetsTheComputersAnswerAsOInACorner() {
        newGame(R.id.new_1p_game_button_x);
        cell(1, 1).performClick();
        // Until the mark's animation ends the computer has not moved, and taps are dropped.
        cell(0, 1).performClick();
        assertEquals(0, count('O'));
        assertEquals('-', game().board[0][1]);
        // After idle the computer has answered X's centre with exactly one O, and it must sit in
        // one of the four corners.
        idle();
        assertEquals(1, count('O'));
        assertEquals(1, count('X'));
        char[][] b = game().board;
        assertEquals(1, (b[0][0] == 'O' ? 1 : 0) + (b[2][0] == 'O' ? 1 : 0)
                + (b[0][2] == 'O' ? 1 : 0) + (b[2][2] == 'O' ? 1 : 0));
        assertEquals(activity.getString(R.string.x_turn), status());
    }

    @Test
    public void aNewGameDropsTheComputersPendingReply() {
        newGame(R.id.new_1p_game_button_x);
        // Without idle the computer's reply is still pending; the second new game must drop it, so
        // after idling the board is empty and the next tap gets exactly one reply.
        cell(1, 1).performClick();
        newGame(R.id.new_1p_game_button_x);
        assertEquals(0, count('O') + count('X'));
        assertEquals(activity.getString(R.string.x_turn), status());
        tap(0, 0);
        assertEquals(1, count('O'));
    }

    @Test
    public void leavingDuringTheGridAnimationEndsItsChain() throws InterruptedException {
        // Long enough for the first step to be posted to the main thread, which has not run it.
        Thread.sleep(300);
        // recreate comes before the posted step runs, and after one idle the new activity must
        // still show the last grid line finished.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(R.drawable.pencil_line_across_2_full, drawn(R.id.line_across_2));
    }

    @Test
    public void theComputerWinsBeforeItBlocksAndBlocksBeforeACorner() {
        newGame(R.id.new_1p_game_button_x);
        // With the board set directly, the human X taps (1,0); the computer could block X at (0,2)
        // but instead completes its column x = 2 at (2,2), which is victory_line 2.
        game().board[0][0] = 'X';
        game().board[0][1] = 'X';
        game().board[2][0] = 'O';
        game().board[2][1] = 'O';
        tap(1, 0);
        assertEquals('O', game().board[2][2]);
        assertEquals('-', game().board[0][2]);
        assertOver(R.string.o_wins, 2, R.id.victory_line_down_3);

        newGame(R.id.new_1p_game_button_x);
        // With X on (0,0) and O in the centre, X's tap on (2,0) threatens row y = 0, and the
        // computer blocks at (1,0) instead of taking a corner.
        game().board[0][0] = 'X';
        game().board[1][1] = 'O';
        tap(2, 0);
        assertEquals('O', game().board[1][0]);
        assertEquals(2, count('O'));
        assertEquals(activity.getString(R.string.x_turn), status());
    }

    @Test
    public void onePlayerAsOLetsTheComputerOpenAsX() {
        newGame(R.id.new_1p_game_button_o);
        // As O, the human waits while the computer opens as X during the new game's idle, and it
        // does not open in the centre.
        assertEquals(1, count('X'));
        assertEquals('-', game().board[1][1]);
        assertEquals(activity.getString(R.string.o_turn), status());
        tap(1, 1);
        assertEquals('O', game().board[1][1]);
        assertEquals(2, count('X'));
        assertEquals(activity.getString(R.string.o_turn), status());
    }

    @Test
    public void rotationKeepsTheGameAndRedrawsItWithoutAnimation() {
        newGame(R.id.new_2p_game_button);
        // X(0,0), O(1,0), X(1,1), leaving O to move before the rotation.
        tap(0, 0, 1, 0, 1, 1);
        TicTacToeGameFragment kept = game();
        controller.recreate();
        activity = controller.get();
        assertSame(kept, game());
        // After recreate, the placed marks are drawn with their finished drawables instead of
        // animations, and empty cells stay blank.
        assertEquals(R.drawable.pencil_x_1_full, drawn(cell(0, 0)));
        assertEquals(R.drawable.pencil_circle_1_full, drawn(cell(1, 0)));
        assertEquals(-1, drawn(cell(2, 2)));
        assertFalse(cell(1, 1).isEnabled());
        assertEquals(R.drawable.pencil_line_across_2_full, drawn(R.id.line_across_2));

        tap(2, 0);
        // The saved turn holds: this tap is O's, and X's next tap on (2,2) completes the diagonal
        // numbered 6.
        assertEquals('O', game().board[2][0]);
        assertEquals(2, count('X'));
        tap(2, 2);
        assertOver(R.string.x_wins, 6, R.id.victory_line_forward_diag_1);

        controller.recreate();
        activity = controller.get();
        // A second recreate after the win redraws the winning line finished, while the victory
        // lines that were not used stay without a background.
        assertEquals(R.drawable.pencil_line_forward_diag_1_full, drawn(R.id.victory_line_forward_diag_1));
        assertNull(activity.findViewById(R.id.victory_line_down_1).getBackground());
    }
}
