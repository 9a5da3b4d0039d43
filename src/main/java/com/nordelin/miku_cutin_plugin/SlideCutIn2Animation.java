/*
 * Holds entry animations for background images: a fade-in, and slides from the right or left
 * toward the layout position, each fading out 2000 ms after it starts and gone by 2400 ms. Each
 * comes in two forms: the plain one animates real view properties with ObjectAnimator and
 * AnimatorSet, while the _2x form uses view animations that change only how the image is drawn and
 * keep the last frame through fillAfter. Callers pass the slide distance as width; the stored
 * sizes are separate and reached only through the accessors.
 */
package com.nordelin.miku_cutin_plugin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class SlideCutIn2Animation {
    /**
     * These sizes are set only through the accessors below; the animation methods take width as an
     * argument instead.
     */
    private int width;
    private int height;
    private int imgWidth;
    private int imgHeight;

    //後景画像をフェードインさせたあと、透明化しながら消えていくアニメ
    protected void bgAnimationStart_fadeIn(ImageView imgV){
        // Starting from 0 matters because the one-value ofFloat animates from the current alpha up
        // to 1 over 2000 ms.
        imgV.setAlpha(0f);
        //~/中央のアニメID、位置、プロパティ名を連ねる
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(imgV, ImageView.ALPHA, 1f);
        fadeIn.setDuration(2000);

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, ImageView.ALPHA, 0f);
        fadeOut.setDuration(400);

        AnimatorSet slideAnima = new AnimatorSet();
        slideAnima.play(fadeIn);
        // The fade-out is delayed 2000 ms, exactly when the fade-in ends, so the image is fully
        // opaque only at that moment and transparent from 2400 ms; the alpha property then stays
        // 0.
        slideAnima.play(fadeOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }

    /**
     * Same timing as bgAnimationStart_fadeIn, but view animations alter only the drawing and not
     * the alpha property, so no alpha reset is needed first.
     */
    protected void bgAnimationStart_fadeIn_2x(ImageView imgV){
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(2000);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(400);
        fadeOut.setStartOffset(2000); //一定時間後に閉じる

        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet slideAnima = new AnimationSet(false);
        //~/中央のアニメID、位置を連ねる(前ほど先に)
        slideAnima.addAnimation(fadeIn);
        slideAnima.addAnimation(fadeOut);

        slideAnima.setFillEnabled(true);
        slideAnima.setFillAfter(true); //アニメ終了時にそのアニメからの変更を適用させておく

        imgV.startAnimation(slideAnima);
    }

    //右外から画像が真ん中に向かってスライドしたあと、透明化しながら消えていくアニメ
    protected void bgAnimationStart_RightToCenter(ImageView imgV, int width){
        // setX puts the image's left edge at x = width in parent coordinates by setting
        // translationX, so animating TRANSLATION_X to 0 returns it to its layout position; e.g.
        // width 1080 with layout left 0 starts at translationX 1080.
        imgV.setX(width);
        //真ん中までアニメーションさせる
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, 0f);
        slideCenter.setDuration(1000);
        slideCenter.setInterpolator(new LinearInterpolator()); //到着位置まで直線的に

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, ImageView.ALPHA, 0f);
        fadeOut.setDuration(400);

        //アニメーションを連ねる
        AnimatorSet slideAnima = new AnimatorSet();
        //~/中央のアニメID、位置、プロパティ名を連ねる
        slideAnima.play(slideCenter);
        // The fade starts at 2000 ms, 1000 ms after the slide arrives, and ends at 2400 ms.
        slideAnima.play(fadeOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }

    /**
     * TranslateAnimation offsets are relative to the view's own position and move only its
     * drawing, so unlike the setX version the view's x never changes.
     */
    protected void bgAnimationStart_RightToCenter_2x(ImageView imgV, int width){
        //真ん中までアニメーションさせる
        TranslateAnimation slideCenter = new TranslateAnimation(width, 0f, 0f, 0f);
        slideCenter.setDuration(1000);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(400);
        fadeOut.setStartOffset(2000); //一定時間後に閉じる

        AnimationSet slideAnima = new AnimationSet(false);
        //~/中央のアニメID、位置を連ねる(前ほど先に)
        slideAnima.addAnimation(slideCenter);
        slideAnima.addAnimation(fadeOut);

        slideAnima.setFillEnabled(true);
        slideAnima.setFillAfter(true); //アニメ終了時にそのアニメからの変更を適用させておく

        imgV.startAnimation(slideAnima);
    }

    //左外から画像が真ん中に向かってスライドしたあと、透明化しながら消えていくアニメ
    protected void bgAnimationStart_LeftToCenter(ImageView imgV, int width){
        // Mirror of the right-hand version: e.g. width 1080 with layout left 0 starts at x = -1080
        // and slides right to translationX 0.
        imgV.setX(-width);
        //真ん中までアニメーションさせる
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, 0f);
        slideCenter.setDuration(1000);
        slideCenter.setInterpolator(new LinearInterpolator()); //到着位置まで直線的に

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, ImageView.ALPHA, 0f);
        fadeOut.setDuration(400);

        //アニメーションを連ねる
        AnimatorSet slideAnima = new AnimatorSet();
        //~/中央のアニメID、位置、プロパティ名を連ねる
        slideAnima.play(slideCenter);
        slideAnima.play(fadeOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }

    /**
     * Left-hand counterpart of bgAnimationStart_RightToCenter_2x, drawn from -width relative to
     * its own position over 1000 ms with the same 2000 ms delayed fade.
     */
    protected void bgAnimationStart_LeftToCenter_2x(ImageView imgV, int width){
        //真ん中までアニメーションさせる
        TranslateAnimation slideCenter = new TranslateAnimation(-width, 0f, 0f, 0f);
        slideCenter.setDuration(1000);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(400);
        fadeOut.setStartOffset(2000); //一定時間後に閉じる

        AnimationSet slideAnima = new AnimationSet(false);
        //~/中央のアニメID、位置を連ねる(前ほど先に)
        slideAnima.addAnimation(slideCenter);
        slideAnima.addAnimation(fadeOut);

        slideAnima.setFillEnabled(true);
        slideAnima.setFillAfter(true); //アニメ終了時にそのアニメからの変更を適用させておく

        imgV.startAnimation(slideAnima);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

}
