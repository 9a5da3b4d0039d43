/*
 * Runs a flip cut-in: create() inflates a frame holding a front and a back image and picks one of
 * three colour sets at random, and start() fades the frame in and drives the rest from timer
 * tasks. Each timer task posts its work to mHandler, so the view changes run on the thread that
 * created the handler and not on the timer thread. The frame flips at 800 ms, the front image is
 * swapped and the frame flips again at 1800 ms, and at 2800 ms it scales up and fades out before
 * finishCutin. reverseFlag is shared between flips and toggles on each one, so consecutive flips
 * run in opposite directions.
 */
package com.nordelin.miku_cutin_plugin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlicg.cutinlib.CutinService;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Rotate3DCutIn extends CutinService {

    FrameLayout frameLayout;
    ImageView frontView;
    ImageView backView;
    float roStart = 0.0f;
    float roMid = 90.0f;
    float centerY;
    float centerX;
    int wakuColor;
    int rndNum;
    int rndNext1;
    int rndNext2;
    boolean reverseFlag = false;
    boolean secondFlag = true;
    boolean thirdFlag = true;
    View v;

    /**
     * mTimer fires the timed steps on its own daemon thread, and mHandler, built with no looper
     * argument, is bound to the thread that ran create(), so the posted steps can touch the views.
     */
    Timer mTimer;
    Handler mHandler;

    @Override
    protected View create(){
        Log.d("log0", "view create!");

        mTimer = new Timer(true);
        mHandler = new Handler();
        Random rnd = new Random();
        rndNum = rnd.nextInt(100);
        // nextInt(100) gives 0..99: 11..70 (60 values) pick set 0, 71..99 (29 values) pick set 1,
        // and 0..10 (11 values) fall through to set 2; e.g. 5 gives 2, 70 gives 0, 71 gives 1.
        if(rndNum > 10 && rndNum <= 70){
            wakuColor = 0;
        } else if(rndNum > 70 && rndNum < 100){
            wakuColor = 1;
        } else {
            wakuColor = 2;
        }
        v = LayoutInflater.from(this).inflate(R.layout.rotateview, null);
        frameLayout = (FrameLayout)v.findViewById(R.id.frame);
        frontView = (ImageView)v.findViewById(R.id.imageViewFront);
        backView = (ImageView)v.findViewById(R.id.imageViewBack);

        // 画像の色を変える
        if(wakuColor == 0){
            frontView.setImageResource(R.drawable.luka_silver);
            backView.setImageResource(R.drawable.rin_len_silver);
        } else if(wakuColor == 1){
            frontView.setImageResource(R.drawable.luka_gold);
            backView.setImageResource(R.drawable.rin_len_gold);
        } else {
            frontView.setImageResource(R.drawable.luka_sakura);
            backView.setImageResource(R.drawable.rin_len_sakura);
        }
        return v;
    }

    @Override
    protected void start(Intent intent, int flags, int startId) {
        Log.d("log1","animation start!");

        // thirdFlag gates the ending step scheduled below, so resetting it here re-arms that step
        // for each start.
        secondFlag = true;
        thirdFlag = true;

        // Alpha is forced to 0 first because ofFloat with a single value animates from the current
        // alpha, so the 300 ms fade always starts from invisible.
        frameLayout.setAlpha(0f);
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(frameLayout, FrameLayout.ALPHA, 1f);
        fadeIn.setDuration(300);
        AnimatorSet slideAnima = new AnimatorSet();
        slideAnima.play(fadeIn);
        slideAnima.start();

        //何秒後に処理をしたいのかを設定
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a fresh instance reverseFlag is false here, so this flip runs forward
                        // and leaves the flag true.
                        switchRotateView(reverseFlag);
                    }
                });
            }
        }, 800);

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The front image is replaced before the flip starts, and this flip gets
                        // reverseFlag true from the first one, so it runs reversed and sets the
                        // flag back to false.
                        if(wakuColor == 0){
                            frontView.setImageResource(R.drawable.miku_sing_silver);
                            switchRotateView(reverseFlag);
                        } else if(wakuColor == 1){
                            frontView.setImageResource(R.drawable.miku_sing_gold);
                            switchRotateView(reverseFlag);
                        } else {
                            frontView.setImageResource(R.drawable.miku_sing_sakura);
                            switchRotateView(reverseFlag);
                        }
                    }
                });
            }
        }, 1800);

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(thirdFlag) {
                            endAnimation();
                        }
                    }
                });
            }
        }, 2800);
    }

    /**
     * Both scales grow to 1.2 over 500 ms and then hold while the fade waits; the 200 ms fade
     * starts at 1000 ms, so finishCutin runs about 1200 ms after this call, near 4000 ms after
     * start.
     */
    private void endAnimation(){
        ValueAnimator scaleAnimX = ObjectAnimator.ofFloat(frameLayout, FrameLayout.SCALE_X, 1.2f);
        scaleAnimX.setDuration(500);
        ValueAnimator scaleAnimY = ObjectAnimator.ofFloat(frameLayout, FrameLayout.SCALE_Y, 1.2f);
        scaleAnimY.setDuration(500);

        ValueAnimator fadeOut = ObjectAnimator.ofFloat(frameLayout, FrameLayout.ALPHA, 0f);
        fadeOut.setDuration(200);

        AnimatorSet scaleAnima = new AnimatorSet();
        scaleAnima.play(scaleAnimX).with(scaleAnimY);

        AnimatorSet fadeAnima = new AnimatorSet();
        fadeAnima.play(fadeOut).after(1000);

        fadeAnima.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Attached to the fade set, the later of the two sets, so the cut-in ends only
                // once the frame is fully transparent.
                finishCutin();
            }
        });
        scaleAnima.start();
        fadeAnima.start();
    }

    @Override
    public void destroy (){
        // cancel() drops the pending tasks and ends the timer thread.
        mTimer.cancel();
    }

    // 表裏画像切替
    private void switchRotateView(boolean isReverse) {
        // The flag is toggled before the null check, so calls keep alternating direction even when
        // one returns early.
        reverseFlag = !reverseFlag;
        if (frontView == null || backView == null) {
            return;
        }

        // 手前側の画像を回転
        ViewRotateAnimator animator = new ViewRotateAnimator(frontView, backView,
                frameLayout.getWidth() / 2, frameLayout.getHeight() / 2);
        // isReverse holds the flag's value from before the toggle above. The pivot is the frame's
        // centre in whole pixels, e.g. a 721 px wide frame gives 360.
        if (isReverse) {
            animator.reverse();
        }

        frameLayout.startAnimation(animator);
    }
}
