/*
 * Robolectric tests that drive MainActivity with synthetic touch events and check what the screen
 * shows. Before each test, a new activity is built and set up. The helpers send a down, move and
 * end sequence, read view bounds from position and size, and decide whether the chronometer runs
 * by advancing the main looper's clock. The tests cover the start state, dragging a piece and the
 * needle, the finished level after the needle is dropped on the stage with UP or CANCEL, and the
 * listener's branches for foreign views, mismatched moves and unhandled actions.
 */
package jp.aosystem.needleinhaystack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import game.needle.NeedleTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean touch(View view, int action, float rawX, float rawY) {
        // Down time, event time and meta state are zero. The event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        boolean consumed = view.dispatchTouchEvent(event);
        event.recycle();
        return consumed;
    }

    /** Drags the view by (dx, dy) and ends the gesture with the given action. */
    private static void drag(View view, float dx, float dy, int endAction) {
        // The gesture starts at (100, 200), so the end point is offset by exactly (dx, dy). The
        // tests expect the view to move by that same offset.
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_MOVE, 100 + dx, 200 + dy);
        touch(view, endAction, 100 + dx, 200 + dy);
    }

    private static RectF bounds(View view) {
        // Bounds are in the parent's coordinates, because getX and getY include any translation
        // set by a drag.
        return new RectF(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight());
    }

    /** Whether the chronometer's text changes over two seconds. */
    private boolean chronometerRuns() {
        String before = activity.chronometer.getText().toString();
        // Advances the main looper's clock by two seconds, so a running chronometer ticks and its
        // text changes; a stopped one keeps the same text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return !before.equals(activity.chronometer.getText().toString());
    }

    private int stageColor() {
        return ((ColorDrawable) activity.stageLayout.getBackground()).getColor();
    }

    private void dropNeedleOnStageWith(int endAction) {
        RectF needle = bounds(activity.needleLayout);
        RectF stage = bounds(activity.stageLayout);
        // Dragging by the difference between the two centres brings the needle's centre onto the
        // stage's centre.
        drag(activity.needleLayout, stage.centerX() - needle.centerX(), stage.centerY() - needle.centerY(), endAction);
    }

    private void assertCompleted() {
        assertEquals(Color.RED, stageColor());
        // The expected text is the congratulations string, followed by the level between two
        // double spaces.
        assertEquals(activity.getString(R.string.congratulations) + "  LEVEL.1  ", activity.stageText.getText().toString());
        assertEquals(Color.WHITE, activity.stageText.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.chronometer.getCurrentTextColor());
        assertFalse(chronometerRuns());
        // getCreatedFromResId tells which drawable resource the image was loaded from, which shows
        // whether the found image replaced the hidden one.
        assertEquals(R.drawable.needle_found, shadowOf(activity.needleImg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startShowsStageRunningChronometerAndPiecesOverHiddenNeedle() {
        assertTrue(activity.stageLayout.isShown());
        assertTrue(chronometerRuns());
        assertEquals(R.drawable.needle_hidden, shadowOf(activity.needleImg.getDrawable()).getCreatedFromResId());
        RectF needle = bounds(activity.needleLayout);
        // A needle with no size would be contained by any piece, so the covering count below would
        // mean nothing.
        assertFalse(needle.isEmpty());
        RectF stage = bounds(activity.stageLayout);
        View frame = (View) activity.needleLayout.getParent();
        int covering = 0;
        for (ImageView piece : activity.pieces) {
            assertTrue(piece.isShown());
            // Every piece starts below the stage's bottom edge.
            assertTrue(bounds(piece).top >= stage.bottom);
            if (bounds(piece).contains(needle)) {
                assertEquals(frame, piece.getParent());
                covering++;
            }
        }
        // Exactly one piece covers the needle, and it shares the needle's parent, so it is drawn
        // over the needle.
        assertEquals(1, covering);
        // The pieces are drawn after, so over, the needle.
        assertEquals(0, ((android.view.ViewGroup) frame).indexOfChild(activity.needleLayout));
    }

    @Test
    public void dragPieceFollowsFingerAndOthersStay() {
        float x = activity.pieces[1].getX();
        float y = activity.pieces[1].getY();
        float otherX = activity.pieces[0].getX();
        float otherY = activity.pieces[0].getY();
        // The finger moves right 30 and up 20, so only this piece should shift by the same amount.
        drag(activity.pieces[1], 30, -20, MotionEvent.ACTION_UP);
        assertEquals(x + 30, activity.pieces[1].getX(), 0);
        assertEquals(y - 20, activity.pieces[1].getY(), 0);
        assertEquals(otherX, activity.pieces[0].getX(), 0);
        assertEquals(otherY, activity.pieces[0].getY(), 0);
    }

    @Test
    public void dragNeedleFollowsFinger() {
        float x = activity.needleLayout.getX();
        float y = activity.needleLayout.getY();
        touch(activity.needleLayout, MotionEvent.ACTION_DOWN, 100, 200);
        touch(activity.needleLayout, MotionEvent.ACTION_MOVE, 130, 180);
        // Checked before the finger is lifted, while the needle drag is still under way.
        assertTrue(activity.needleDragging);
        assertEquals(x + 30, activity.needleLayout.getX(), 0);
        assertEquals(y - 20, activity.needleLayout.getY(), 0);
    }

    @Test
    public void dropNeedleOnStageCompletesLevel() {
        dropNeedleOnStageWith(MotionEvent.ACTION_UP);
        assertCompleted();
    }

    @Test
    public void dropNeedleElsewhereLeavesItWhereReleased() {
        float x = activity.needleLayout.getX();
        float y = activity.needleLayout.getY();
        int before = stageColor();
        // A 10 by 5 nudge keeps the needle off the stage. The stage colour, the text, the
        // chronometer and the hidden image stay unchanged, and the drag flag is cleared on
        // release.
        drag(activity.needleLayout, 10, 5, MotionEvent.ACTION_UP);
        assertEquals(x + 10, activity.needleLayout.getX(), 0);
        assertEquals(y + 5, activity.needleLayout.getY(), 0);
        assertEquals(before, stageColor());
        assertEquals(activity.getString(R.string.app_name), activity.stageText.getText().toString());
        assertTrue(chronometerRuns());
        assertEquals(R.drawable.needle_hidden, shadowOf(activity.needleImg.getDrawable()).getCreatedFromResId());
        assertFalse(activity.needleDragging);
    }

    @Test
    public void listenerBranches() {
        // A touch on neither a piece nor the needle clears the drag state but is consumed.
        touch(activity.pieces[0], MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(0, activity.draggedIndex);
        // A second listener on the same activity shares its public gesture fields, so its result
        // shows in draggedIndex.
        NeedleTouchListener listener = new NeedleTouchListener(activity);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
        // The stage is neither a piece nor the needle; the down is still consumed, and both drag
        // markers are reset.
        assertTrue(listener.onTouch(activity.stageLayout, down));
        assertEquals(-1, activity.draggedIndex);
        assertFalse(activity.needleDragging);

        // A move from another view than the one touched down is ignored, and so are later moves.
        float x = activity.pieces[0].getX();
        float otherX = activity.pieces[1].getX();
        touch(activity.pieces[0], MotionEvent.ACTION_DOWN, 100, 200);
        // This move comes from pieces[1], while the down was on pieces[0], so draggedIndex drops
        // to -1. The next move on pieces[0] then moves nothing either.
        touch(activity.pieces[1], MotionEvent.ACTION_MOVE, 130, 200);
        touch(activity.pieces[0], MotionEvent.ACTION_MOVE, 130, 200);
        assertEquals(x, activity.pieces[0].getX(), 0);
        assertEquals(otherX, activity.pieces[1].getX(), 0);
        assertEquals(-1, activity.draggedIndex);

        // Other actions are not consumed.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 100, 200, 0);
        // ACTION_OUTSIDE is not one of the handled actions, so onTouch returns false.
        assertFalse(listener.onTouch(activity.needleLayout, outside));

        // CANCEL over the stage completes like UP.
        assertNotEquals(Color.RED, stageColor());
        dropNeedleOnStageWith(MotionEvent.ACTION_CANCEL);
        assertCompleted();
    }
}
