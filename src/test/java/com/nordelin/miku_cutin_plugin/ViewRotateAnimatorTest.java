/*
 * Steps ViewRotateAnimator one frame at a time by calling getTransformation at chosen fractions of
 * its duration. Each frame's Y turn is read from what RecordingCamera caught, along with both
 * views' visibility.
 */
package com.nordelin.miku_cutin_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Camera;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The flip of Rotate3DCutIn. Robolectric's Camera does no 3D work, so its turns are recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewRotateAnimatorTest.RecordingCamera.class)
public class ViewRotateAnimatorTest {

    @Implements(Camera.class)
    public static class RecordingCamera {
        /**
         * Static, so one list is shared by every Camera, which is why turnAt clears it before each
         * frame.
         */
        static final List<Float> turns = new ArrayList<>();

        @Implementation
        protected void rotateY(float degrees) {
            turns.add(degrees);
        }
    }

    private final View front = new ImageView(RuntimeEnvironment.getApplication());
    private final View back = new ImageView(RuntimeEnvironment.getApplication());

    private ViewRotateAnimator flip(boolean reversed) {
        ViewRotateAnimator animator = new ViewRotateAnimator(front, back, 100, 50);
        if (reversed) {
            animator.reverse();
        }
        // With a start time of 0, the time given to getTransformation is the elapsed time:
        // fraction 0.25 is 150 ms of the 600.
        animator.setStartTime(0);
        return animator;
    }

    /** The turn about the vertical axis at the given fraction of the flip. */
    private static float turnAt(ViewRotateAnimator animator, float fraction) {
        RecordingCamera.turns.clear();
        // With no interpolator set, Animation uses accelerate-decelerate, so 0.25 gives an
        // interpolated time near 0.15 and a turn near 26 degrees, not 45. That is why the checks
        // use ranges.
        animator.getTransformation((long) (animator.getDuration() * fraction), new Transformation());
        assertEquals(1, RecordingCamera.turns.size());
        return RecordingCamera.turns.get(0);
    }

    @Test
    public void swapsTheShownImageOnceHalfWayAndTurnsItToFaceTheScreen() {
        back.setVisibility(View.INVISIBLE);
        ViewRotateAnimator animator = flip(false);
        float quarter = turnAt(animator, 0.25f);
        assertTrue(quarter > 0f && quarter < 90f);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Past edge-on the new face turns from the far side back to the screen, so it is not
        // mirrored.
        float threeQuarters = turnAt(animator, 0.75f);
        assertTrue(threeQuarters > -90f && threeQuarters < 0f);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // At the end the turn is 180 - 180 = 0, and this second frame past half way does not swap
        // the views again.
        assertEquals(0f, turnAt(animator, 1f), 0.01f);
        assertEquals(View.VISIBLE, back.getVisibility());

        // The next flip, as at 1800 ms, shows the front again.
        ViewRotateAnimator second = flip(true);
        turnAt(second, 0.75f);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void reverseTurnsTheOtherWay() {
        float forward = turnAt(flip(false), 0.25f);
        float reversed = turnAt(flip(true), 0.25f);
        assertEquals(-forward, reversed, 0.01f);
        assertEquals(-turnAt(flip(false), 0.75f), turnAt(flip(true), 0.75f), 0.01f);
    }
}
