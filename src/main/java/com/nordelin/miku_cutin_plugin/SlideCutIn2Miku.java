/*
 * Plays a three-second cut-in. create() inflates frame_slide, fills six image views with
 * drawables, and makes the Timer and Handler. start() must run after create(), because it reads
 * the laid-out sizes of those views into width, height, imgWidth and imgHeight. start() then hands
 * the three background views to SlideCutIn2Animation and runs this class's character, logo and
 * shadow animations, which read only width and imgWidth. A Timer task posts finishCutin() through
 * the Handler 3000 ms later, and destroy() cancels the Timer; the setters let SlideCutIn2Random
 * reuse the animation methods on its own views.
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

public class SlideCutIn2Miku extends CutinService {

    FrameLayout frameLayout;
    ImageView imageViewBack1;
    ImageView imageViewBack2;
    ImageView imageViewBack3;
    ImageView imageViewLogo;
    ImageView imageViewShadow;
    ImageView imageViewChara;

    Timer mTimer;
    Handler mHandler;

    private int width;//背景画像x
    private int height;//背景画像y
    private int imgWidth;//キャラクタ画像x
    private int imgHeight;//キャラクタ画像y

    @Override
    protected View create() {
        Log.d("log0","view create!");

        View v = LayoutInflater.from(this).inflate(R.layout.frame_slide, null);
        frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);
        imageViewBack1 = (ImageView) v.findViewById(R.id.imageViewBack1);
        imageViewBack2 = (ImageView) v.findViewById(R.id.imageViewBack2);
        imageViewBack3 = (ImageView) v.findViewById(R.id.imageViewBack3);
        imageViewLogo = (ImageView) v.findViewById(R.id.imageViewLogo);
        imageViewShadow = (ImageView) v.findViewById(R.id.imageViewShadow);
        imageViewChara = (ImageView) v.findViewById(R.id.imageViewChara);

        imageViewBack1.setImageResource(R.drawable.miku_slide_back01);
        imageViewBack2.setImageResource(R.drawable.miku_slide_back02);
        imageViewBack3.setImageResource(R.drawable.miku_slide_back03);
        imageViewLogo.setImageResource(R.drawable.miku_slide_logo);
        imageViewShadow.setImageResource(R.drawable.miku_slide_shadow);
        imageViewChara.setImageResource(R.drawable.miku_slide_chara);

        // The Timer is a daemon, so its thread does not keep the process alive. The no-argument
        // Handler binds to the looper of the thread running create(), and the finish task is later
        // posted there.
        mTimer = new Timer(true);
        mHandler = new Handler();

        return v;
    }

    @Override
    protected void start( Intent intent, int flags, int startId ){
        intent.getIntExtra("aaa", 0);//intentからint型のデータを受け取る
        Log.d("log1", "animation start!");

        // getWidth() and getHeight() return the laid-out size, which is 0 before the view has been
        // measured and laid out. Every foreground position below is derived from width and
        // imgWidth.
        width = imageViewBack1.getWidth();//背景画像x
        height = imageViewBack1.getHeight();//背景画像y
        imgWidth = imageViewChara.getWidth();//キャラクタ画像x
        imgHeight = imageViewChara.getHeight();//キャラクタ画像y

        SlideCutIn2Animation sca = new SlideCutIn2Animation();

        //背景アニメーション
        sca.bgAnimationStart_fadeIn(imageViewBack1);
        sca.bgAnimationStart_LeftToCenter(imageViewBack2,width);
        sca.bgAnimationStart_RightToCenter(imageViewBack3,width);

        //前景アニメーション
        frAnimationStart_Chara(imageViewChara);
        frAnimationStart_Logo(imageViewLogo);
        frAnimationStart_Shadow(imageViewShadow);

        //タイマーのスケジュール。あとは勝手にやってね(´･ω･`)
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishCutin();
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void destroy(){
        // cancel() drops the pending finish task and ends the timer thread.
        mTimer.cancel();
    }

    //前景ロゴアニメーション
    protected void frAnimationStart_Logo(ImageView imgV){
        // setX(-width) parks the logo one background width to the left. widthHalf is the offset
        // that centres an imgWidth-wide image, e.g. width 1080 and imgWidth 600 give (1080-600)/2
        // = 240. The logo is centred using the character's width, not its own.
        imgV.setX(-width);
        int widthHalf = (width - imgWidth)/2;

        //センターへ
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, "translationX", widthHalf);
        slideCenter.setDuration(400);
        slideCenter.setInterpolator(new LinearInterpolator());

        //透過
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, "alpha", 0);
        fadeOut.setDuration(400);

        //アニメ再生
        AnimatorSet slideAnima = new AnimatorSet();
        slideAnima.play(slideCenter);
        // after(2000) counts from the start of the set. The logo slides in linearly over 0–400 ms,
        // holds, then fades to alpha 0 over 2000–2400 ms with the default interpolator.
        slideAnima.play(fadeOut).after(2000);
        slideAnima.start();
    }

    //前景キャラアニメーション
    protected void frAnimationStart_Chara(ImageView imgV){
        // Enters from the left, and the fast move stops width/15 short of centre: in the 1080/600
        // example 240 - 72 = 168. The linear drift then covers the last 72 px. width/15 is integer
        // division, so a width of 1000 gives 66.
        imgV.setX(-width);
        int widthHalf = (width - imgWidth)/2;

        //センターへ
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, "translationX", widthHalf-width/15);
        slideCenter.setDuration(400);

        //センターへゆっくり
        ValueAnimator slideSlow = ObjectAnimator.ofFloat(imgV, "translationX", widthHalf);
        slideSlow.setDuration(1600);
        slideSlow.setInterpolator(new LinearInterpolator());

        //退場
        ValueAnimator slideOut = ObjectAnimator.ofFloat(imgV, "translationX", width);
        slideOut.setDuration(400);

        //アニメ再生
        AnimatorSet slideAnima = new AnimatorSet();
        // before() starts the 1600 ms drift when the 400 ms entry ends, so the drift ends at
        // exactly 2000 ms, when after(2000) starts the exit. Changing one duration without the
        // other leaves a gap or two animators overlapping on translationX.
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000);
        slideAnima.start();
    }

    //前景シャドアニメーション
    protected void frAnimationStart_Shadow(ImageView imgV){
        // Mirror of the character. It starts one width to the right, stops width/15 right of
        // centre (240 + 72 = 312 in the same example), drifts left to centre, then exits to
        // -width, crossing the character as both leave.
        imgV.setX(width);
        int widthHalf = (width - imgWidth)/2;

        //センターへ
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, "translationX", widthHalf+width/15);
        slideCenter.setDuration(400);

        //センターへゆっくり
        ValueAnimator slideSlow = ObjectAnimator.ofFloat(imgV, "translationX", widthHalf);
        slideSlow.setDuration(1600);
        slideSlow.setInterpolator(new LinearInterpolator());

        //退場
        ValueAnimator slideOut = ObjectAnimator.ofFloat(imgV, "translationX", -width);
        slideOut.setDuration(400);

        //アニメ再生
        AnimatorSet slideAnima = new AnimatorSet();
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000);
        slideAnima.start();
    }

    /**
     * With these setters another instance, as in SlideCutIn2Random, can get sizes without running
     * start(). Only width and imgWidth affect the animations in this class.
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
