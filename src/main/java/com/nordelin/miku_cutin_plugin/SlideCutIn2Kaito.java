/*
 * Runs a slide cut-in built from six stacked images: create() inflates the layout, loads the
 * images and makes the timer and handler, and start() measures the views and then launches every
 * animation at once. Three background images go to SlideCutIn2Animation, while the logo, character
 * and shadow use this class's own routines, which read the width and imgWidth fields that start()
 * has just stored. All motion ends by 2400 ms, and a timer task posted through mHandler calls
 * finishCutin at 3000 ms unless destroy() cancels the timer first.
 */
package com.nordelin.miku_cutin_plugin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlicg.cutinlib.CutinService;

import java.util.Timer;
import java.util.TimerTask;

public class SlideCutIn2Kaito  extends CutinService {
    /**
     * Filled in start(); the frame animations read width and imgWidth, so start must store them
     * before calling those methods.
     */
    private int width;
    private int height;
    private int imgWidth;
    private int imgHeight;
    FrameLayout frameLayout;
    ImageView imageViewBack1;
    ImageView imageViewBack2;
    ImageView imageViewBack3;
    ImageView imageViewLogo;
    ImageView imageViewShadow;
    ImageView imageViewChara;
    Timer mTimer;
    Handler mHandler;

    @Override
    protected View create(){
        Log.d("log0","view create!");

        View v = LayoutInflater.from(this).inflate(R.layout.frame_slide, null);

        // 変数と id の紐づけ
        frameLayout = (FrameLayout)v.findViewById(R.id.framelayout);
        imageViewBack1 = (ImageView)v.findViewById(R.id.imageViewBack1);
        imageViewBack2 = (ImageView)v.findViewById(R.id.imageViewBack2);
        imageViewBack3 = (ImageView)v.findViewById(R.id.imageViewBack3);
        imageViewLogo = (ImageView)v.findViewById(R.id.imageViewLogo);
        imageViewShadow = (ImageView)v.findViewById(R.id.imageViewShadow);
        imageViewChara = (ImageView)v.findViewById(R.id.imageViewChara);

        imageViewBack1.setImageResource(R.drawable.kaito_slide_back01);
        imageViewBack2.setImageResource(R.drawable.kaito_slide_back02);
        imageViewBack3.setImageResource(R.drawable.kaito_slide_back03);
        imageViewLogo.setImageResource(R.drawable.kaito_slide_logo);
        imageViewShadow.setImageResource(R.drawable.kaito_slide_shadow);
        imageViewChara.setImageResource(R.drawable.kaito_slide_chara);

        // The daemon timer counts the delay off the main flow, and the handler, bound to the
        // thread running create(), carries finishCutin back to that thread.
        mTimer = new Timer(true);
        mHandler = new Handler();

        return v;
    }

    @Override
    protected void start(Intent intent, int flags, int startId) {
        // Sizes are read when start runs; if the views are not yet laid out, getWidth returns 0
        // and every offset derived from it becomes 0.
        Log.d("log1","animation start!");

        // 背景写真の大きさを取得
        width = imageViewBack1.getWidth();
        height = imageViewBack1.getHeight();

        // レイアウト用画像の大きさを取得
        imgWidth = imageViewChara.getWidth();
        imgHeight = imageViewChara.getHeight();

        //背景アニメ
        SlideCutIn2Animation sca = new SlideCutIn2Animation();


        // Background 1 fades in while backgrounds 2 and 3 slide in from opposite sides; all three
        // fade out between 2000 and 2400 ms.
        sca.bgAnimationStart_fadeIn(imageViewBack1);
        sca.bgAnimationStart_LeftToCenter(imageViewBack2, width);
        sca.bgAnimationStart_RightToCenter(imageViewBack3, width);

        //フレーム用アニメ
        frAnimationStart_Chara(imageViewChara);
        // The logo fades out and the other two leave the screen, all by 2400 ms.
        frAnimationStart_Logo(imageViewLogo);
        frAnimationStart_Shadow(imageViewShadow);



        //何秒後に処理をしたいのかを設定
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs at 3000 ms on the handler's thread, about 600 ms after every
                        // animation has ended.
                        finishCutin();

                    }
                });
            }
        }, 3000);//スタートから3秒後
    }

    @Override
    public void destroy (){
        // Cancelling drops the pending finish task if the service is destroyed before 3000 ms; a
        // cancelled Timer cannot take new tasks.
        mTimer.cancel();
    }

    //右外から画像が真ん中に向かってスライドし、透明化しながら消えていくアニメ
    protected void frAnimationStart_Logo(ImageView imgV){
        imgV.setX(width);
        // centerX is the translation that centres the image when its layout left is 0; e.g. width
        // 1080 and imgWidth 600 give 240, and integer division drops a half pixel for odd
        // differences.
        int centerX = (width - imgWidth) / 2;
        //真ん中までアニメーションさせる
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, centerX);
        slideCenter.setDuration(400);
        slideCenter.setInterpolator(new LinearInterpolator());

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, ImageView.ALPHA, 0f);
        fadeOut.setDuration(400);

        //アニメーションを連ねる
        AnimatorSet slideAnima = new AnimatorSet();
        //~/中央のアニメID、位置、プロパティ名を連ねる
        slideAnima.play(slideCenter);
        slideAnima.play(fadeOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }

    //右外から画像が減速しながら真ん中に向かってスライドし、奥へ移動しながら消えていくアニメ
    protected void frAnimationStart_Chara(ImageView imgV){
        // Timeline: 0-400 ms a fast move to centerX + width/15 (312 for 1080/600), 400-2000 ms a
        // linear drift back to centerX (240), then 2000-2400 ms out to -width, past the left edge.
        imgV.setX(width);
        int centerX = (width - imgWidth) / 2;
        //勢いよく真ん中の少し右側までアニメーションさせる
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, centerX + width/15);
        slideCenter.setDuration(400);

        //真ん中までアニメーションさせる
        ValueAnimator slideSlow = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, centerX);
        slideSlow.setDuration(1600);
        slideSlow.setInterpolator(new LinearInterpolator());

        //奥へ退場していく
        ValueAnimator slideOut = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, -width);
        slideOut.setDuration(400);

        //アニメーションを連ねる
        AnimatorSet slideAnima = new AnimatorSet();
        //~/中央のアニメID、位置、プロパティ名を連ねる
        slideAnima.play(slideCenter).before(slideSlow);
        // before() starts the drift when the fast move ends at 400 ms; the exit is timed from the
        // set's start, so it begins at 2000 ms just as the drift finishes.
        slideAnima.play(slideOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }

    //左外から画像が減速しながら真ん中に向かってスライドし、奥へ移動しながら消えていくアニメ
    protected void frAnimationStart_Shadow(ImageView imgV){
        // Mirror of the character: starts at x = -width, overshoots to centerX - width/15 (168 for
        // 1080/600), drifts back to centerX, then exits to +width.
        imgV.setX(-width);
        int centerX = (width - imgWidth) / 2;
        //勢いよく真ん中の少し左側までアニメーションさせる
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, centerX - width/15);
        slideCenter.setDuration(400);

        //真ん中までアニメーションさせる
        ValueAnimator slideSlow = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, centerX);
        slideSlow.setDuration(1600);
        slideSlow.setInterpolator(new LinearInterpolator());

        //奥へ退場していく
        ValueAnimator slideOut = ObjectAnimator.ofFloat(imgV, ImageView.TRANSLATION_X, width);
        slideOut.setDuration(400);

        //アニメーションを連ねる
        AnimatorSet slideAnima = new AnimatorSet();
        //~/中央のアニメID、位置、プロパティ名を連ねる
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000); //一定時間後に閉じる

        slideAnima.start();
    }


    /**
     * Setting these changes only what the next frame animation reads; start() overwrites all four
     * from the view sizes.
     */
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
