/*
 * Draws the tic-tac-toe graphics: the four grid lines, each mark and the winning line, either as
 * frame animations or as finished images. The animated grid is a chain. drawBoard starts the first
 * line and schedules a GridLineTask on a Timer. Each task hops to the UI thread, starts the next
 * line and schedules the following step, and the last step redraws the whole grid finished.
 * drawMove returns its animation length so the caller can time the next move, and it disables the
 * cell it marks. resetButtons, disableButtons and clearLines reset or lock every cell and blank
 * the victory lines, all through views found in the host activity.
 */
package com.cylebex.papergames;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylebex.papergames.util.AnimationUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TicTacToeBoardFragment extends Fragment {
    private static final String TAG = "TicTacToeBoardFragment";

    /**
     * Replaced at every step of the grid animation chain. It is cancelled on destroy, and a step
     * that was already running or posted stops once the fragment has no activity.
     */
    Timer timer;
    /**
     * The step most recently scheduled on timer.
     */
    GridLineTask gridLineTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_tic_tac_toe, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the newest Timer can still be pending, because each earlier one was cancelled by
        // its own task.
        if (timer != null)
            timer.cancel();
    }

    /**
     * Animated draw, the same as drawBoard(true).
     */
    public int drawBoard() {
        return drawBoard(true);
    }

    /**
     * Draws the board using the line art animation drawables
     *
     * @param animate whether to do the animations or just draw the full lines
     * @return four times the duration of the first line's animation, or 0 when not animating
     */
    public int drawBoard(boolean animate) {
        int duration = 0;

        ImageView image = (ImageView) getActivity().findViewById(R.id.line_down_1);
        if (animate) {
            image.setBackgroundResource(R.anim.line_down_1_anim);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) image.getBackground();
            frameAnimation.start();

            // (frames + 1) × line_anim_duration. For example, 5 frames at 40 give 240 before the
            // next line starts, and this method returns 960.
            duration = (frameAnimation.getNumberOfFrames() + 1) * getResources().getInteger(
                    R.integer.line_anim_duration);

            // the remaining lines are chained one after another
            timer = new Timer();
            gridLineTask = new GridLineTask(1);
            // The chain starts at step 1, once the first line's animation has played.
            timer.schedule(gridLineTask, duration);
        } else {
            // The finished images replace any animation backgrounds, which is also how the chain's
            // last step completes the grid.
            image.setBackgroundResource(R.drawable.pencil_line_down_1_full);

            image = (ImageView) getActivity().findViewById(R.id.line_down_2);
            image.setBackgroundResource(R.drawable.pencil_line_down_2_full);

            image = (ImageView) getActivity().findViewById(R.id.line_across_1);
            image.setBackgroundResource(R.drawable.pencil_line_across_1_full);

            image = (ImageView) getActivity().findViewById(R.id.line_across_2);
            image.setBackgroundResource(R.drawable.pencil_line_across_2_full);
        }

        // Assumes all four chained lines take as long as the first. Each step in GridLineTask
        // recomputes its own delay.
        return (duration * 4);
    }


    /**
     * Steps 1 to 3 of the chain animate the next grid line. Any later step redraws
     * every line as a finished image and ends the chain.
     */
    class GridLineTask extends TimerTask {
        Integer step;

        public GridLineTask(Integer step) {
            this.step = step;
        }

        public void run() {
            // Each Timer runs one task, so cancelling it ends its thread; the next step gets a new
            // Timer.
            timer.cancel();

            // Without an activity the fragment has been destroyed and the chain ends.
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;

            // Views may only be changed on the UI thread, so the step is posted there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ImageView image;

                    // A step posted before the fragment was destroyed ends the chain too.
                    if (getActivity() == null)
                        return;

                    // Step 1 draws the second down line, steps 2 and 3 the two across lines, and
                    // step 4 ends the chain.
                    switch (step) {
                        case 1:
                            image = (ImageView) getActivity().findViewById(R.id.line_down_2);
                            image.setBackgroundResource(R.anim.line_down_2_anim);
                            break;
                        case 2:
                            image = (ImageView) getActivity().findViewById(R.id.line_across_1);
                            image.setBackgroundResource(R.anim.line_across_1_anim);
                            break;
                        case 3:
                            image = (ImageView) getActivity().findViewById(R.id.line_across_2);
                            image.setBackgroundResource(R.anim.line_across_2_anim);
                            break;
                        default:
                            // finished
                            drawBoard(false);
                            return;
                    }
                    AnimationDrawable frameAnimation =
                            (AnimationDrawable) image.getBackground();
                    frameAnimation.start();
                    // The same (frames + 1) × line_anim_duration delay as drawBoard, used to time
                    // the next step.
                    int duration = (frameAnimation.getNumberOfFrames() + 1) * getResources().getInteger(
                            R.integer.line_anim_duration);

                    timer = new Timer();
                    gridLineTask = new GridLineTask(step + 1);
                    timer.schedule(gridLineTask, duration);
                }
            });
        }
    }

    /**
     * Animated form, used for live moves; returns the length computed by
     * AnimationUtils.frameDuration.
     */
    public int drawMove(char x_o, ImageView cell) {
        return drawMove(x_o, cell, true);
    }

    /**
     * 'O' draws a circle and any other mark an X. The cell is always disabled, so no further tap
     * reaches its listener until resetButtons, and the method returns 0 when not animating.
     */
    public int drawMove(char x_o, ImageView cell, boolean animate) {
        int duration = 0;

        if (x_o == 'O') {
            if (animate)
                cell.setBackgroundResource(R.anim.circle_1_anim);
            else
                cell.setBackgroundResource(R.drawable.pencil_circle_1_full);
        } else {
            if (animate)
                cell.setBackgroundResource(R.anim.x_1_anim);
            else
                cell.setBackgroundResource(R.drawable.pencil_x_1_full);
        }

        if (animate) {
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) cell.getBackground();
            frameAnimation.start();
            duration = AnimationUtils.frameDuration(frameAnimation);
        }
        cell.setEnabled(false);

        return duration;
    }

    /**
     * x is a column from 0 to 2, and any value other than 0 or 1 picks the third column. All three
     * columns share one animation and one image, placed by the view they are set on.
     */
    private void drawVictoryLineDown(int x, boolean animate) {
        ImageView image;

        switch (x) {
            case 0:
                image = (ImageView) getActivity().findViewById(R.id.victory_line_down_1);
                break;
            case 1:
                image = (ImageView) getActivity().findViewById(R.id.victory_line_down_2);
                break;
            default:    // must be 2
                image = (ImageView) getActivity().findViewById(R.id.victory_line_down_3);
                break;
        }

        if (animate) {
            image.setBackgroundResource(R.anim.victory_line_down_1_anim);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) image.getBackground();
            frameAnimation.start();
        } else
            image.setBackgroundResource(R.drawable.pencil_line_down_1_full);
    }

    /**
     * y is the victory line number 3–5, not the row, and any value other than 3 or 4 picks the
     * third row.
     */
    private void drawVictoryLineAcross(int y, boolean animate) {
        ImageView image;

        switch (y) {
            case 3:
                image = (ImageView) getActivity().findViewById(R.id.victory_line_across_1);
                break;
            case 4:
                image = (ImageView) getActivity().findViewById(R.id.victory_line_across_2);
                break;
            default:        // must be 5
                image = (ImageView) getActivity().findViewById(R.id.victory_line_across_3);
                break;
        }

        if (animate) {
            image.setBackgroundResource(R.anim.victory_line_across_1_anim);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) image.getBackground();
            frameAnimation.start();
        } else
            image.setBackgroundResource(R.drawable.pencil_line_across_1_full);
    }

    public void drawVictoryLine(int line) {
        drawVictoryLine(line, true);
    }

    /**
     * Line numbers follow checkWinner: 0–2 for columns, 3–5 for rows, and 6 and 7 for the
     * diagonals. Any other value, such as -1 for no win, draws nothing.
     */
    public void drawVictoryLine(int line, boolean animate) {
        if (line >= 0 && line <= 2) {
            drawVictoryLineDown(line, animate);
        }

        if (line >= 3 && line <= 5) {
            drawVictoryLineAcross(line, animate);
        }

        ImageView image;

        if (line == 6) {
            image = (ImageView) getActivity().findViewById(R.id.victory_line_forward_diag_1);
            if (animate) {
                image.setBackgroundResource(R.anim.victory_line_forward_diag_1_anim);
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) image.getBackground();
                frameAnimation.start();
            } else
                image.setBackgroundResource(R.drawable.pencil_line_forward_diag_1_full);
        }

        if (line == 7) {
            image = (ImageView) getActivity().findViewById(R.id.victory_line_backward_diag_1);
            if (animate) {
                image.setBackgroundResource(R.anim.victory_line_backward_diag_1_anim);
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) image.getBackground();
                frameAnimation.start();
            } else
                image.setBackgroundResource(R.drawable.pencil_line_backward_diag_1_full);
        }
    }

    /**
     * Clears every cell's mark and enables it for a new game.
     */
    public void resetButtons() {
        setButtons(true);
    }

    /**
     * Walks the cells: reset clears each image and enables it, otherwise each is only disabled.
     */
    private void setButtons(boolean reset) {
        int x, y;

        LinearLayout table = (LinearLayout) getActivity().findViewById(
                R.id.xo_table);

        // Only ImageView children of LinearLayout rows are touched; other children are skipped.
        for (y = 0; y < table.getChildCount(); y++) {
            if (table.getChildAt(y) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) table.getChildAt(y);
                for (x = 0; x < row.getChildCount(); x++) {
                    if (row.getChildAt(x) instanceof ImageView) {
                        ImageView button = (ImageView) row.getChildAt(x);
                        // A transparent colour replaces the mark drawable set by drawMove.
                        if (reset)
                            button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        button.setEnabled(reset);
                    }
                }
            }
        }
    }

    /**
     * Blanks all eight victory line views and leaves the four grid lines as drawn.
     */
    public void clearLines() {
        ImageView image;

        image = (ImageView) getActivity().findViewById(R.id.victory_line_across_1);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_across_2);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_across_3);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_down_1);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_down_2);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_down_3);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_forward_diag_1);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        image = (ImageView) getActivity().findViewById(R.id.victory_line_backward_diag_1);
        image.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }


    /**
     * Disables every cell, as resetButtons enables them again.
     */
    public void disableButtons() {
        setButtons(false);
    }
}
