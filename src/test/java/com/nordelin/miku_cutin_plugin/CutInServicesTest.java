/*
 * Runs each cut-in service under Robolectric the way the host does: it is created from an explicit
 * Intent and then sent a start command. The tests check its images, where its views stand at
 * chosen moments, and when it finishes. Two clocks are driven: advance moves only the paused
 * looper's clock, which steps the animations, while runUntil also lets real time pass for the
 * finish timers. startedAt, set by startAsHost, is the zero for every real-time threshold.
 */
package com.nordelin.miku_cutin_plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.garlicg.cutinlib.CutinService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/** Each cut-in, started as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class CutInServicesTest {

    /**
     * Holds only the most recent start, so when several services are started, thresholds count
     * from the last of them.
     */
    private long startedAt;

    @Before
    public void stepFramesWithTheClock() {
        // Frames, and so the animations, run only as the looper's clock is moved on.
        ShadowChoreographer.setPaused(true);
    }

    /** Creates the service from an explicit Intent, lets its window be laid out, then starts it. */
    private <T extends CutinService> T startAsHost(Class<T> cutin) {
        // create() runs onCreate, where CutinService builds the cut-in's view through create() and
        // adds it to the window manager.
        ServiceController<T> controller = Robolectric.buildService(cutin,
                new Intent(RuntimeEnvironment.getApplication(), cutin)).create();
        // Without this pass the views have no size yet, and assertSlides needs real widths to get
        // centre > 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Taken just before startCommand, so elapsed times count from the cut-in's start() and not
        // from its creation.
        startedAt = System.nanoTime();
        controller.startCommand(0, 1);
        return controller.get();
    }

    private long elapsedMs() {
        return (System.nanoTime() - startedAt) / 1_000_000;
    }

    /**
     * The finish timers run on real time and the animations on the looper's clock: moves both on
     * together until the condition holds, and gives the real ms since start.
     */
    private long runUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before any wait, so one that already holds returns at once. The
        // 8000 ms cap fails the test instead of letting it loop forever.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", elapsedMs() < 8000);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return elapsedMs();
    }

    /** Moves the looper's clock, and so the animations, on by the given ms, a frame a step. */
    private static void advance(long ms) {
        // Rounds up to whole 10 ms steps: advance(705) runs 71 steps, which is 710 ms. Real time
        // barely moves here, so timers on real time do not fire during the advance.
        for (long step = 0; step < ms; step += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean stopped(CutinService service) {
        // Becomes true when the service calls stopSelf(), which CutinService does from
        // finishCutin() after removing the view.
        return shadowOf(service).isStoppedBySelf();
    }

    private void assertFinishesAfter(long ms, CutinService service, View view)
            throws InterruptedException {
        // Checked first, so the detached state afterwards shows that the finish removed the view,
        // not that it was never shown.
        assertTrue(view.isAttachedToWindow());
        // This is only a lower bound: any finish from ms up to runUntil's 8000 ms cap passes.
        assertTrue(runUntil(() -> stopped(service)) >= ms);
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void rotate3DCutInFlipsToTheBackThenToMikuOfTheSameColourAndFinishes() throws Exception {
        Rotate3DCutIn cutin = startAsHost(Rotate3DCutIn.class);
        // The front image chosen at creation fixes the colour, and the back view must hold that
        // colour's second image.
        int[] set = colourSet(resId(cutin.frontView));
        assertEquals(set[1], resId(cutin.backView));

        // The first flip must not begin before 800 ms of real time.
        assertTrue(runUntil(() -> cutin.frameLayout.getAnimation() != null) >= 800);
        Animation firstFlip = cutin.frameLayout.getAnimation();
        // 700 ms of looper time is more than the 600 ms a ViewRotateAnimator flip lasts, so its
        // half-way visibility swap has run.
        advance(700);
        assertEquals(View.INVISIBLE, cutin.frontView.getVisibility());
        assertEquals(View.VISIBLE, cutin.backView.getVisibility());

        // Compared with firstFlip so that the first animation, still set, does not end the wait.
        // The second flip must not come before 1800 ms, and by then the front view must hold the
        // colour's third image.
        assertTrue(runUntil(() -> cutin.frameLayout.getAnimation() != null
                && cutin.frameLayout.getAnimation() != firstFlip) >= 1800);
        assertEquals(set[2], resId(cutin.frontView));
        advance(700);
        assertEquals(View.VISIBLE, cutin.frontView.getVisibility());
        assertEquals(View.INVISIBLE, cutin.backView.getVisibility());

        assertFinishesAfter(3900, cutin, cutin.frameLayout);
        assertEquals(1.2f, cutin.frameLayout.getScaleX(), 0.001f);
        assertEquals(0f, cutin.frameLayout.getAlpha(), 0.001f);
    }

    @Test
    public void cutInsDestroyedEarlyRunNoPendingSteps() throws Exception {
        Rotate3DCutIn rotate = startAsHost(Rotate3DCutIn.class);
        SlideCutIn2Kaito kaito = startAsHost(SlideCutIn2Kaito.class);
        // Called directly, so CutinService.onDestroy runs destroy() and removes the view, but
        // nothing calls stopSelf().
        rotate.onDestroy();
        kaito.onDestroy();

        // 4500 ms from the Kaito start passes both the 3900 ms and the 3000 ms finishes the other
        // tests expect. Neither service stopped itself, and the rotate cut-in's scale is still 1,
        // so no queued step ran after the destroy.
        runUntil(() -> elapsedMs() >= 4500);
        assertFalse(stopped(kaito));
        assertEquals(1f, rotate.frameLayout.getScaleX(), 0.001f);
        assertFalse(stopped(rotate));
    }

    /** Front, back and second front images of the colour whose front image is given. */
    private static int[] colourSet(int front) {
        int[][] sets = {
                {R.drawable.luka_silver, R.drawable.rin_len_silver, R.drawable.miku_sing_silver},
                {R.drawable.luka_gold, R.drawable.rin_len_gold, R.drawable.miku_sing_gold},
                {R.drawable.luka_sakura, R.drawable.rin_len_sakura, R.drawable.miku_sing_sakura}};
        // Matches on the front image only, and an unknown id fails the test with that id in the
        // message.
        for (int[] set : sets) {
            if (set[0] == front) {
                return set;
            }
        }
        throw new AssertionError("not a front image: " + front);
    }

    @Test
    public void rotate3DCutInPicksEachColourWithItsOwnImages() {
        Set<Integer> fronts = new HashSet<>();
        // Stops as soon as all three fronts have shown up. The 200 tries bound the loop, and if a
        // colour never appears, the size check below fails.
        for (int i = 0; i < 200 && fronts.size() < 3; i++) {
            // Only created, never started, because the images are already chosen at creation.
            Rotate3DCutIn cutin = Robolectric.buildService(Rotate3DCutIn.class).create().get();
            int front = resId(cutin.frontView);
            assertEquals(colourSet(front)[1], resId(cutin.backView));
            fronts.add(front);
        }
        assertEquals(3, fronts.size());
    }

    @Test
    public void slideCutIn2MikuSlidesItsSetToTheCentreAndFinishes() throws Exception {
        SlideCutIn2Miku cutin = startAsHost(SlideCutIn2Miku.class);
        assertEquals(R.drawable.miku_slide_back01, resId(cutin.imageViewBack1));
        assertEquals(R.drawable.miku_slide_back02, resId(cutin.imageViewBack2));
        assertEquals(R.drawable.miku_slide_back03, resId(cutin.imageViewBack3));
        assertEquals(R.drawable.miku_slide_logo, resId(cutin.imageViewLogo));
        assertEquals(R.drawable.miku_slide_shadow, resId(cutin.imageViewShadow));
        assertEquals(R.drawable.miku_slide_chara, resId(cutin.imageViewChara));
        assertSlides(cutin, cutin.imageViewBack1, cutin.imageViewLogo, cutin.imageViewChara,
                cutin.imageViewShadow, -1);
        assertEquals(0f, cutin.imageViewBack2.getTranslationX(), 0.01f);
        assertEquals(0f, cutin.imageViewBack3.getTranslationX(), 0.01f);
    }

    @Test
    public void slideCutIn2KaitoSlidesItsSetTheMirroredWayAndFinishes() throws Exception {
        SlideCutIn2Kaito cutin = startAsHost(SlideCutIn2Kaito.class);
        assertEquals(R.drawable.kaito_slide_back01, resId(cutin.imageViewBack1));
        assertEquals(R.drawable.kaito_slide_logo, resId(cutin.imageViewLogo));
        assertEquals(R.drawable.kaito_slide_shadow, resId(cutin.imageViewShadow));
        assertEquals(R.drawable.kaito_slide_chara, resId(cutin.imageViewChara));
        assertSlides(cutin, cutin.imageViewBack1, cutin.imageViewLogo, cutin.imageViewChara,
                cutin.imageViewShadow, 1);
    }

    /**
     * The one-character slides: the character comes in from the given side (-1 left, 1 right),
     * overshoots the centre by a fifteenth of the width and eases back to it, the shadow mirrors
     * it, both leave across the screen, and the cut-in finishes at 3000 ms.
     */
    private void assertSlides(CutinService cutin, ImageView back, ImageView logo,
            ImageView chara, ImageView shadow, int side) throws InterruptedException {
        // The back image spans the cut-in, so its width serves as the screen width. With a width
        // of 320 and a character 100 wide, centre is 110 and width / 15 is 21, so for side -1 the
        // character must lie between 89 and 110 and the shadow between 110 and 131.
        int width = back.getWidth();
        int centre = (width - chara.getWidth()) / 2;
        assertTrue(centre > 0);

        advance(1200);
        assertEquals(centre, logo.getTranslationX(), 0.01f);
        assertBetween(centre, centre + side * width / 15, chara.getTranslationX());
        assertBetween(centre, centre - side * width / 15, shadow.getTranslationX());

        // After 2600 ms in all, the character and the shadow stand a full width away in opposite
        // directions, and the logo and the back have faded out.
        advance(1400);
        assertEquals(-side * width, chara.getTranslationX(), 0.01f);
        assertEquals(side * width, shadow.getTranslationX(), 0.01f);
        assertEquals(0f, logo.getAlpha(), 0.001f);
        assertEquals(0f, back.getAlpha(), 0.001f);
        // Still running, because advance moved only the looper clock and the finish timer runs on
        // real time.
        assertFalse(stopped(cutin));
        assertFinishesAfter(3000, cutin, (View) back.getParent());
    }

    /** Asserts that the value lies between the two ends, in either order. */
    private static void assertBetween(float end, float otherEnd, float value) {
        // Either order is accepted, because side decides which end is the larger.
        assertTrue(value + " not between " + end + " and " + otherEnd,
                value >= Math.min(end, otherEnd) && value <= Math.max(end, otherEnd));
    }

    @Test
    public void slideCutIn2RinRenDropsTheLogoAndCrossesTwoCharactersAndFinishes() throws Exception {
        SlideCutIn2RinRen cutin = startAsHost(SlideCutIn2RinRen.class);
        assertEquals(R.drawable.rinren_slide_back01, resId(cutin.imageViewBack1));
        assertEquals(R.drawable.rinren_slide_logo, resId(cutin.imageViewLogo));
        assertEquals(R.drawable.rinren_slide_rin, resId(cutin.imageViewChara1));
        assertEquals(R.drawable.rinren_slide_rin_shadow, resId(cutin.imageViewShadow1));
        assertEquals(R.drawable.rinren_slide_ren, resId(cutin.imageViewChara2));
        assertEquals(R.drawable.rinren_slide_ren_shadow, resId(cutin.imageViewShadow2));
        int width = cutin.imageViewBack1.getWidth();
        int height = cutin.imageViewBack1.getHeight();
        int centre = (width - cutin.imageViewChara1.getWidth()) / 2;
        int middle = (height - cutin.imageViewChara1.getHeight()) / 2;

        advance(1200);
        assertEquals(centre, cutin.imageViewLogo.getTranslationX(), 0.01f);
        assertEquals(middle, cutin.imageViewLogo.getTranslationY(), 0.01f);
        // Chara1 settles like the side 1 slide and chara2 like the side -1 slide, so they end on
        // opposite sides of centre and later leave the opposite ways.
        assertBetween(centre, centre + width / 15, cutin.imageViewChara1.getTranslationX());
        assertBetween(centre, centre - width / 15, cutin.imageViewChara2.getTranslationX());

        advance(1400);
        assertEquals(-width, cutin.imageViewChara1.getTranslationX(), 0.01f);
        assertEquals(width, cutin.imageViewShadow1.getTranslationX(), 0.01f);
        assertEquals(width, cutin.imageViewChara2.getTranslationX(), 0.01f);
        assertEquals(-width, cutin.imageViewShadow2.getTranslationX(), 0.01f);
        assertEquals(0f, cutin.imageViewLogo.getAlpha(), 0.001f);
        assertFinishesAfter(3000, cutin, cutin.frameLayout);
    }

    @Test
    public void slideCutIn2RandomPlaysEachSetWithItsOwnSlidesAndFinishes() throws Exception {
        List<SlideCutIn2Random> cutins = new ArrayList<>();
        // startAsHost moves startedAt each time, so the final wait counts from the last of the 30
        // starts.
        for (int i = 0; i < 30; i++) {
            cutins.add(startAsHost(SlideCutIn2Random.class));
        }
        // All 30 services share one looper clock, so a single 2600 ms advance brings each of them
        // to the end state that assertSlides checks.
        advance(2600);
        Set<Integer> sets = new HashSet<>();
        for (SlideCutIn2Random cutin : cutins) {
            int width = cutin.imageViewBack1.getWidth();
            int chara = resId(cutin.imageViewChara1);
            sets.add(chara);
            // The first character's image tells the set. Each set must keep its own logo and exit
            // directions: Miku's character ends at +width, while Kaito's and Rin's end at -width.
            if (chara == R.drawable.miku_slide_chara) {
                assertEquals(R.drawable.miku_slide_logo, resId(cutin.imageViewLogo));
                assertEquals(width, cutin.imageViewChara1.getTranslationX(), 0.01f);
                assertEquals(-width, cutin.imageViewShadow1.getTranslationX(), 0.01f);
            } else if (chara == R.drawable.kaito_slide_chara) {
                assertEquals(R.drawable.kaito_slide_logo, resId(cutin.imageViewLogo));
                assertEquals(-width, cutin.imageViewChara1.getTranslationX(), 0.01f);
                assertEquals(width, cutin.imageViewShadow1.getTranslationX(), 0.01f);
            } else {
                assertEquals(R.drawable.rinren_slide_rin, chara);
                assertEquals(R.drawable.rinren_slide_ren, resId(cutin.imageViewChara2));
                assertEquals(-width, cutin.imageViewChara1.getTranslationX(), 0.01f);
                assertEquals(width, cutin.imageViewChara2.getTranslationX(), 0.01f);
                assertEquals(width, cutin.imageViewShadow1.getTranslationX(), 0.01f);
                assertEquals((cutin.imageViewBack1.getHeight() - cutin.imageViewChara1.getHeight()) / 2,
                        cutin.imageViewLogo.getTranslationY(), 0.01f);
            }
        }
        assertEquals(3, sets.size());
        // All 30 real-time finishes must come within runUntil's 8000 ms cap of the last start.
        runUntil(() -> cutins.stream().allMatch(CutInServicesTest::stopped));
        for (SlideCutIn2Random cutin : cutins) {
            assertFalse(cutin.frameLayout.isAttachedToWindow());
        }
    }

    @Test
    public void slideCutIn2AnimationHelpersReachTheirEndStates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These are bare views, never attached to a window, so nothing draws them.
        ImageView[] views = new ImageView[6];
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(context);
        }
        SlideCutIn2Animation sca = new SlideCutIn2Animation();
        // The first three helpers are read through view properties, and the _2x ones through the
        // view Animation they set, via drawnAt.
        sca.bgAnimationStart_fadeIn(views[0]);
        sca.bgAnimationStart_LeftToCenter(views[1], 320);
        sca.bgAnimationStart_RightToCenter(views[2], 320);
        sca.bgAnimationStart_fadeIn_2x(views[3]);
        sca.bgAnimationStart_LeftToCenter_2x(views[4], 320);
        sca.bgAnimationStart_RightToCenter_2x(views[5], 320);

        // At 1500 ms the plain fade is only part way, and the two slides have arrived at
        // translation 0 with full alpha.
        advance(1500);
        assertBetween(0.1f, 0.9f, views[0].getAlpha());
        for (int i = 1; i <= 2; i++) {
            assertEquals(0f, views[i].getTranslationX(), 0.01f);
            assertEquals(1f, views[i].getAlpha(), 0.001f);
        }
        assertBetween(0.1f, 0.9f, drawnAt(views[3]).getAlpha());
        for (int i = 4; i <= 5; i++) {
            assertEquals(1f, drawnAt(views[i]).getAlpha(), 0.001f);
        }

        advance(1100);
        for (int i = 0; i <= 2; i++) {
            assertEquals(0f, views[i].getAlpha(), 0.001f);
            assertEquals(0f, views[i].getTranslationX(), 0.01f);
        }
        for (int i = 3; i <= 5; i++) {
            // drawnAt must run before hasEnded, because a call to getTransformation past the end
            // is what marks a never-drawn animation as ended.
            Transformation end = drawnAt(views[i]);
            assertTrue(views[i].getAnimation().hasEnded());
            assertEquals(0f, end.getAlpha(), 0.001f);
            float[] matrix = new float[9];
            end.getMatrix().getValues(matrix);
            // Index 2 of the Matrix values is MTRANS_X, the x translation.
            assertEquals(0f, matrix[2], 0.01f);
        }
    }

    /** How a view animation draws its view now. */
    private static Transformation drawnAt(View view) {
        Transformation transformation = new Transformation();
        // Views outside a window are never drawn, so the animation is asked directly at the
        // current animation time, which follows the uptime clock that advance moves.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(),
                transformation);
        return transformation;
    }
}
