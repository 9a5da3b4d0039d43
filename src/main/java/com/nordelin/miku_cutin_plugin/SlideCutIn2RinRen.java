/*
 * Plays a cut-in of two characters, two shadows and a logo from frame_slide2chara. create() binds
 * the eight image views, sets their drawables and makes the Timer and Handler, so it must run
 * before start(). start() reads the laid-out sizes into the four size fields, starts the
 * background animations via SlideCutIn2Animation and the five foreground animations, then
 * schedules finishCutin() through the Handler after 3000 ms. Each foreground animation follows one
 * timeline: entry over 0–400 ms, hold or slow drift to 2000 ms, then exit or fade over 2000–2400
 * ms. The setters let SlideCutIn2Random run these methods on its own views.
 */
package com.nordelin.miku_cutin_plugin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

/**
 * Turns off lint's NewApi check for the whole class, so calls newer than the minimum API level are
 * not flagged.
 */
@SuppressLint("NewApi")
public class SlideCutIn2RinRen extends CutinService {
    //画像系
    FrameLayout frameLayout;
    ImageView imageViewBack1;
    ImageView imageViewBack2;
    ImageView imageViewBack3;
    ImageView imageViewLogo;
    ImageView imageViewShadow1;
    ImageView imageViewShadow2;
    ImageView imageViewChara1;
    ImageView imageViewChara2;

    //タイマー系
    Timer mTimer;
    Handler mHandler;

    //画像ステータス
    private int width;//背景画像x
    private int height;//背景画像y
    private int imgWidth;//キャラクタ画像x
    private int imgHeight;//キャラクタ画像y

    @Override
    protected View create() {
        Log.d("log0","view create!");

        View v;//最終的にreturnするview。ここにXMLをinflateして返してね

        //画像インフレート
        v = LayoutInflater.from(this).inflate(R.layout.frame_slide2chara, null);

        //フレーム、背景、プロダクトロゴ、前プロダクトシャドウ1、キャラクタ1、[前プロダクトシャドウ2]、[キャラクタ2]
        frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);
        imageViewBack1 = (ImageView) v.findViewById(R.id.imageViewBack1);
        imageViewBack2 = (ImageView) v.findViewById(R.id.imageViewBack2);
        imageViewBack3 = (ImageView) v.findViewById(R.id.imageViewBack3);
        imageViewLogo = (ImageView) v.findViewById(R.id.imageViewLogo);
        imageViewShadow1 = (ImageView) v.findViewById(R.id.imageViewShadow1);
        imageViewChara1 = (ImageView) v.findViewById(R.id.imageViewChara1);
        imageViewChara2 = (ImageView) v.findViewById(R.id.imageViewChara2);
        imageViewShadow2= (ImageView) v.findViewById(R.id.imageViewShadow2);

        //画像セット
        imageViewBack1.setImageResource(R.drawable.rinren_slide_back01);
        imageViewBack2.setImageResource(R.drawable.rinren_slide_back02);
        imageViewBack3.setImageResource(R.drawable.rinren_slide_back03);
        imageViewLogo.setImageResource(R.drawable.rinren_slide_logo);
        imageViewShadow1.setImageResource(R.drawable.rinren_slide_rin_shadow);
        imageViewChara1.setImageResource(R.drawable.rinren_slide_rin);
        imageViewShadow2.setImageResource(R.drawable.rinren_slide_ren_shadow);
        imageViewChara2.setImageResource(R.drawable.rinren_slide_ren);

        // The Timer is a daemon. The Handler binds to the looper of the thread running create(),
        // where the finish task is later posted.
        mTimer = new Timer(true);
        mHandler = new Handler();

        return v;//ここでreturnしてviewを生成
    }

    @Override
    protected void start( Intent intent, int flags, int startId ){
        Log.d("log1", "animation start!");
        // Read from laid-out views, so the values are 0 before layout. imgWidth and imgHeight come
        // from the first character but also place the logo and the second character.
        width = imageViewBack1.getWidth();//背景画像x
        height = imageViewBack1.getHeight();//背景画像y
        imgWidth = imageViewChara1.getWidth();//キャラクタ画像x
        imgHeight = imageViewChara1.getHeight();//キャラクタ画像y
        //背景アニメ発動
        SlideCutIn2Animation sca = new SlideCutIn2Animation();
        sca.bgAnimationStart_fadeIn(imageViewBack1);
        sca.bgAnimationStart_LeftToCenter(imageViewBack2, width);
        sca.bgAnimationStart_RightToCenter(imageViewBack3, width);

        //前景アニメーション
        frAnimationStart_Logo(imageViewLogo);
        frAnimationStart_Chara1(imageViewChara1);
        frAnimationStart_Chara2(imageViewChara2);
        frAnimationStart_Shadow1(imageViewShadow1);
        frAnimationStart_Shadow2(imageViewShadow2);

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
        // cancel() discards the pending finish task. A cancelled Timer throws on any later
        // schedule() call.
        mTimer.cancel();
    }

    //前景ロゴアニメーション
    protected void frAnimationStart_Logo(ImageView imgV){
        // Drops in from above. setY(-height) puts the logo one background height over its slot,
        // and setX(widthHalf) centres it horizontally with the character width. translationY is
        // then animated to heightHalf: height 1920 and imgHeight 800 give (1920-800)/2 = 560.
        imgV.setY(-height);
        int widthHalf = (width - imgWidth)/2;
        int heightHalf = (height - imgHeight)/2;
        imgV.setX(widthHalf);

        //センターへ
        ValueAnimator slideCenter = ObjectAnimator.ofFloat(imgV, "translationY", heightHalf);
        slideCenter.setDuration(400);
        slideCenter.setInterpolator(new LinearInterpolator());

        //透過
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(imgV, "alpha", 0);
        fadeOut.setDuration(400);
        fadeOut.setInterpolator(new LinearInterpolator());

        //アニメ再生
        AnimatorSet slideAnima = new AnimatorSet();
        slideAnima.play(slideCenter);
        // The fade starts 2000 ms after the set starts and ends at 2400 ms. Both the drop and the
        // fade are linear here.
        slideAnima.play(fadeOut).after(2000);
        slideAnima.start();
    }

    //前景1キャラアニメーション
    protected void frAnimationStart_Chara1(ImageView imgV){
        // Enters from the right and stops width/15 right of centre. With width 1080 and imgWidth
        // 600 that is 240 + 72 = 312. It then drifts to 240 and exits to -width. Shadow2 follows
        // the identical path.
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
        // before() starts the 1600 ms drift at 400 ms, so it ends at 2000 ms, exactly when the
        // exit begins. The after(2000) delay has to stay equal to 400 + 1600.
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000);
        slideAnima.start();
    }

    //前景1シャドアニメーション
    protected void frAnimationStart_Shadow1(ImageView imgV){
        // Mirror of Chara1. It comes from the left to width/15 short of centre (168 in the same
        // example), drifts to centre, then exits to the right. Chara2 follows this same path.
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
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000);
        slideAnima.start();
    }

    //前景2キャラアニメーション
    protected void frAnimationStart_Chara2(ImageView imgV){
        // Same path as Shadow1, so the second character crosses the first character and its
        // shadow.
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
        slideAnima.play(slideCenter).before(slideSlow);
        slideAnima.play(slideOut).after(2000);
        slideAnima.start();
    }

    //前景2シャドアニメーション
    protected void frAnimationStart_Shadow2(ImageView imgV){
        // Same path as Chara1: in from the right and out to the left.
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
     * SlideCutIn2Random uses these setters to supply all four sizes. Unlike in SlideCutIn2Miku,
     * height and imgHeight matter here, because the logo animation reads them.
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
