/*
 * Flips two stacked views as one animation. Each frame turns a Camera about the Y axis by an angle
 * taken from the interpolated time. The first frame at or past half way exchanges the two views'
 * visibility. The camera's matrix is then shifted so that the turn pivots on the given centre.
 */
package com.nordelin.miku_cutin_plugin;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about the vertical axis through (centerX, centerY). When the view is
 * edge-on, half way, the image that shows hides and the hidden one shows; the second half turns
 * from the far side back to face the screen, so the new image is not mirrored.
 */
public class ViewRotateAnimator extends Animation {

    // Ends well before the next flip, which starts 1000 ms later.
    private static final long DURATION = 600;

    private final View frontView;
    private final View backView;
    private final float centerX;
    private final float centerY;
    private final Camera camera = new Camera();
    private boolean reversed = false;
    /**
     * Never cleared, so one instance exchanges the views at most once, and each new flip needs a
     * new instance.
     */
    private boolean swapped = false;

    public ViewRotateAnimator(View frontView, View backView, int centerX, int centerY) {
        this.frontView = frontView;
        this.backView = backView;
        this.centerX = centerX;
        this.centerY = centerY;
        setDuration(DURATION);
    }

    /** Turns the other way. */
    public void reverse() {
        reversed = !reversed;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            if (!swapped) {
                swapped = true;
                swapImages();
            }
            // For example, t = 0.75 gives 135 - 180 = -45, so the second half runs from -90 up to
            // 0.
            degrees -= 180f;
        }
        if (reversed) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Without this pair the view would turn about its top-left corner instead of (centerX,
        // centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    private void swapImages() {
        int frontVisibility = frontView.getVisibility();
        // Each view takes the other's visibility, so which view ends up shown depends only on
        // which one showed before.
        frontView.setVisibility(backView.getVisibility());
        backView.setVisibility(frontVisibility);
    }
}
