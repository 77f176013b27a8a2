/*
 * Turns raw touch events into drags of pieces or of the needle, and detects a winning drop,
 * keeping all drag state in fields of the given MainActivity. On a press it records the raw
 * pointer position and the start position of the touched view, then sets either draggedIndex to
 * that piece's index or needleDragging to true. Each move places that view at its start plus the
 * raw pointer delta, so a press must come before moves for the delta to mean anything. On release
 * or cancel, a needle whose centre lies within the stage rectangle turns the stage red, shows a
 * congratulation with the level, stops the chronometer and swaps the needle image. Every handled
 * path ends with draggedIndex -1 and needleDragging false.
 */
package game.needle;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import jp.aosystem.needleinhaystack.MainActivity;
import jp.aosystem.needleinhaystack.R;

public final class NeedleTouchListener implements View.OnTouchListener {

    /**
     * The activity supplies the shared state (touchStartX/Y, dragStartX/Y, draggedIndex,
     * needleDragging) and the views this listener reads and changes; the listener holds no state
     * of its own.
     */
    public final MainActivity activity;

    public NeedleTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View target, MotionEvent event) {
        int index;
        int dragged;

        View v = target;
        MotionEvent e = event;
        LinearLayout layout;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so the delta computed on move stays correct
                // while the view itself moves under the pointer.
                activity.touchStartX = e.getRawX();
                activity.touchStartY = e.getRawY();
                index = 0;
                int count = activity.pieces.length;
                // find the touched piece, otherwise check for the needle
                while (true) {
                    // Pieces are scanned in array order and the first one equal to the touched
                    // view is taken; the needle is checked only once every piece has been ruled
                    // out.
                    if (index < count) {
                        if (Intrinsics.areEqual(v, activity.pieces[index])) {
                            activity.draggedIndex = index;
                            activity.dragStartX = activity.pieces[activity.draggedIndex].getX();
                            activity.dragStartY = activity.pieces[activity.draggedIndex].getY();
                            activity.needleDragging = false;
                            break;
                        }
                        index = index + 1;
                    } else {

                        // No piece matched, so the touched view is compared with the needle
                        // layout; needleLayout must already be set, even when the touch is on some
                        // other view.
                        layout = activity.needleLayout;

                        if (layout != null) {
                            if (Intrinsics.areEqual(v, layout)) {
                                activity.needleDragging = true;
                                layout = activity.needleLayout;
                                if (layout != null) {
                                    activity.dragStartX = layout.getX();
                                    layout = activity.needleLayout;
                                    if (layout != null) {
                                        activity.dragStartY = layout.getY();
                                        // -1 marks that no piece is being dragged, and the move
                                        // handler relies on it to skip the piece branch.
                                        activity.draggedIndex = -1;
                                        break;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                                throw null;
                            }
                            // A press on any other view clears both drag markers, so the following
                            // moves and the release do nothing.
                            activity.draggedIndex = -1;
                            activity.needleDragging = false;
                            break;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                        throw null;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Worked example: a press at raw (100, 200) on a piece at (50, 60), then a move to
                // raw (130, 180), gives dx 30 and dy -20 and places the piece at (80, 40).
                float dx = e.getRawX() - activity.touchStartX;
                float dy = e.getRawY() - activity.touchStartY;
                dragged = activity.draggedIndex;
                if (dragged != -1) {
                    // The piece moves only if this event comes from the same view that was
                    // pressed; draggedIndex alone does not decide it, because the listener can
                    // receive events from several views.
                    if (Intrinsics.areEqual(v, activity.pieces[dragged])) {
                        activity.pieces[activity.draggedIndex].setX(activity.dragStartX + dx);
                        activity.pieces[activity.draggedIndex].setY(activity.dragStartY + dy);
                        activity.needleDragging = false;
                        break;
                    }
                }
                // Reached when no piece is dragged or when the event came from another view. The
                // needle moves only when it was the pressed view and is also the view reporting
                // this move.
                if (activity.needleDragging) {
                    layout = activity.needleLayout;
                    if (layout != null) {

                        if (Intrinsics.areEqual(v, layout)) {
                            layout = activity.needleLayout;
                            if (layout != null) {
                                layout.setX(activity.dragStartX + dx);
                                layout = activity.needleLayout;
                                if (layout != null) {
                                    layout.setY(activity.dragStartY + dy);
                                    activity.draggedIndex = -1;
                                    break;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                        throw null;
                    }
                }
                // A move from a view that is not the current drag target ends the drag, so a later
                // release will not test for a win.
                activity.draggedIndex = -1;
                activity.needleDragging = false;
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a needle drag can end in a win; releasing a piece, or anything else, just
                // resets the drag markers below.
                if (activity.needleDragging) {

                    layout = activity.stageLayout;
                    if (layout != null) {
                        // Stage bounds run from (x, y) to (w, h) as given by getX/getY and the
                        // size. They are compared directly with the needle's getX/getY, so both
                        // views are treated as sharing one coordinate space.
                        float x = layout.getX();
                        layout = activity.stageLayout;
                        if (layout != null) {
                            float y = layout.getY();
                            layout = activity.stageLayout;
                            if (layout != null) {
                                float x2 = layout.getX();
                                layout = activity.stageLayout;

                                if (layout != null) {
                                    float w = x2 + layout.getWidth();  // right edge of the stage
                                    layout = activity.stageLayout;
                                    if (layout != null) {
                                        float y2 = layout.getY();
                                        layout = activity.stageLayout;
                                        if (layout != null) {
                                            float h = y2 + layout.getHeight(); // bottom edge of the stage
                                            layout = activity.needleLayout;
                                            if (layout != null) {

                                                // getWidth() / 2 is integer division before the add,
                                                // so an odd width of 41 contributes 20. Example: a
                                                // needle at (200, 300) sized 40 by 80 has its centre
                                                // at (220, 340).
                                                float ww = layout.getX() +  layout.getWidth() / 2;  // needle centre x
                                                layout = activity.needleLayout;
                                                if (layout != null) {
                                                    float hh = layout.getY() +  layout.getHeight() / 2; // needle centre y

                                                    // All four bounds are inclusive, so a centre exactly
                                                    // on the stage edge counts as inside. With the stage
                                                    // at (0, 100) sized 500 by 400, the bounds are x 0
                                                    // to 500 and y 100 to 500, and the centre (220, 340)
                                                    // wins.
                                                    if (ww >= x)
                                                        if (ww <= w)
                                                            if (hh >= y)
                                                                if (hh <= h) {

                                                                    // needle dropped inside the stage
                                                                    layout = activity.stageLayout;
                                                                    if (layout != null) {
                                                                        layout.setBackgroundColor(Color.RED);
                                                                        TextView textview = activity.stageText;
                                                                        if (textview != null) {
                                                                            // For level 3 the text is the congratulations string
                                                                            // followed by "  LEVEL.3  ", with two spaces on each
                                                                            // side of the level label.
                                                                            textview.setText(activity.getResources().getString(R.string.congratulations) + "  LEVEL." + activity.level + "  ");
                                                                            textview = activity.stageText;
                                                                            if (textview != null) {
                                                                                textview.setTextColor(Color.WHITE);
                                                                                Chronometer chronometer = activity.chronometer;
                                                                                if (chronometer != null) {
                                                                                    // Stopping the chronometer freezes the shown elapsed
                                                                                    // time at the moment of the winning drop.
                                                                                    chronometer.stop();
                                                                                    chronometer = activity.chronometer;
                                                                                    if (chronometer != null) {
                                                                                        chronometer.setTextColor(Color.WHITE);
                                                                                        ImageView iv = activity.needleImg;
                                                                                        if (iv != null) {
                                                                                            // The needle image switches to the second id of
                                                                                            // needleImageIds; the drag markers are then cleared
                                                                                            // as on every other release.
                                                                                            iv.setImageResource(activity.needleImageIds.getSecond());
                                                                                            activity.draggedIndex = -1;
                                                                                            activity.needleDragging = false;
                                                                                            break;
                                                                                        }
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("needleImg");
                                                                                        throw null;
                                                                                    }
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("chronometer");
                                                                                    throw null;
                                                                                }
                                                                                Intrinsics.throwUninitializedPropertyAccessException("chronometer");
                                                                                throw null;
                                                                            }
                                                                            Intrinsics.throwUninitializedPropertyAccessException("stageText");
                                                                            throw null;
                                                                        }
                                                                        Intrinsics.throwUninitializedPropertyAccessException("stageText");
                                                                        throw null;
                                                                    }
                                                                    Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                                                                    throw null;
                                                                }
                                                    // Reached when any one of the four bound checks
                                                    // fails: the drop misses the stage and only the drag
                                                    // state changes.
                                                    activity.draggedIndex = -1;
                                                    activity.needleDragging = false;
                                                    break;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("needleLayout");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("stageLayout");
                    throw null;
                }
                // A release or cancel without a needle drag, for example after moving a piece,
                // only clears the drag state.
                activity.draggedIndex = -1;
                activity.needleDragging = false;
                break;

            default:
                // Unhandled actions, such as a second pointer going down, return false and leave
                // the event to other handlers.
                return false;
        }
        return true;
    }
}
