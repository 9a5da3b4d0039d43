/*
 * Picks one of three character sets at random and plays the matching cut-in. create() draws num
 * from 0 to 2, inflates frame_slide for 0 and 1 or frame_slide2chara for 2, binds the views and
 * sets the drawables. start() must follow create(): it reads the laid-out sizes and branches on
 * the same num. It runs the background animations from SlideCutIn2Animation and the foreground
 * methods of SlideCutIn2Miku, SlideCutIn2Kaito or SlideCutIn2RinRen on this service's own views. A
 * Timer task posts finishCutin() through the Handler after 3000 ms, and destroy() cancels the
 * Timer.
 */
package com.nordelin.miku_cutin_plugin;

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

public class SlideCutIn2Random extends CutinService {
    //画像系
    FrameLayout frameLayout;
    ImageView imageViewBack1;
    ImageView imageViewBack2;
    ImageView imageViewBack3;
    ImageView imageViewLogo;
    ImageView imageViewShadow1;
    /**
     * Shadow2 and Chara2 are bound only in the num 2 branch of create() and stay null otherwise.
     * start() touches them only in the matching branch.
     */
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

    /**
     * Set only in create(). start() branches on it again so that the animations it runs match the
     * layout and drawables chosen there.
     */
    private int num;//キャラクタ番号

    @Override
    protected View create() {
        Log.d("log0","view create!");

        View v;//最終的にreturnするview。ここにXMLをinflateして返してね

        //キャラクタ選ぶよ
        Random rnd = new Random();
        // nextInt(3) yields 0, 1 or 2 with equal chance, from a new Random on each create().
        num = rnd.nextInt(3);//0=Miku or 1=Kaito or 2=RinRen

        // Branches 0 and 1 inflate the same frame_slide layout and bind the same ids, differing
        // only in drawables. The last branch uses frame_slide2chara, whose ids are numbered
        // (imageViewShadow1, imageViewChara1) and which adds a second character and shadow.
        if(num==0){
            //画像インフレート
            v = LayoutInflater.from(this).inflate(R.layout.frame_slide, null);

            //フレーム、背景、プロダクトロゴ、前プロダクトシャドウ1、キャラクタ1、[前プロダクトシャドウ2]、[キャラクタ2]
            frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);
            imageViewBack1 = (ImageView) v.findViewById(R.id.imageViewBack1);
            imageViewBack2 = (ImageView) v.findViewById(R.id.imageViewBack2);
            imageViewBack3 = (ImageView) v.findViewById(R.id.imageViewBack3);
            imageViewLogo = (ImageView) v.findViewById(R.id.imageViewLogo);
            imageViewShadow1 = (ImageView) v.findViewById(R.id.imageViewShadow);
            imageViewChara1 = (ImageView) v.findViewById(R.id.imageViewChara);

            //画像セット
            imageViewBack1.setImageResource(R.drawable.miku_slide_back01);
            imageViewBack2.setImageResource(R.drawable.miku_slide_back02);
            imageViewBack3.setImageResource(R.drawable.miku_slide_back03);
            imageViewLogo.setImageResource(R.drawable.miku_slide_logo);
            imageViewShadow1.setImageResource(R.drawable.miku_slide_shadow);
            imageViewChara1.setImageResource(R.drawable.miku_slide_chara);
        }else if(num==1){
            //画像インフレート
            v = LayoutInflater.from(this).inflate(R.layout.frame_slide, null);

            //フレーム、背景、プロダクトロゴ、前プロダクトシャドウ1、キャラクタ1、[前プロダクトシャドウ2]、[キャラクタ2]
            frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);
            imageViewBack1 = (ImageView) v.findViewById(R.id.imageViewBack1);
            imageViewBack2 = (ImageView) v.findViewById(R.id.imageViewBack2);
            imageViewBack3 = (ImageView) v.findViewById(R.id.imageViewBack3);
            imageViewLogo = (ImageView) v.findViewById(R.id.imageViewLogo);
            imageViewShadow1 = (ImageView) v.findViewById(R.id.imageViewShadow);
            imageViewChara1 = (ImageView) v.findViewById(R.id.imageViewChara);

            //画像セット
            imageViewBack1.setImageResource(R.drawable.kaito_slide_back01);
            imageViewBack2.setImageResource(R.drawable.kaito_slide_back02);
            imageViewBack3.setImageResource(R.drawable.kaito_slide_back03);
            imageViewLogo.setImageResource(R.drawable.kaito_slide_logo);
            imageViewShadow1.setImageResource(R.drawable.kaito_slide_shadow);
            imageViewChara1.setImageResource(R.drawable.kaito_slide_chara);
        } else {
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
        }

        // Made after the branch, so every choice gets a daemon Timer and a Handler on the thread
        // running create().
        mTimer = new Timer(true);
        mHandler = new Handler();

        return v;//ここでreturnしてviewを生成
    }

    @Override
    protected void start( Intent intent, int flags, int startId ){
        Log.d("log1", "animation start!");
        // Sizes come from this service's views and are 0 before layout. imgWidth is the width of
        // imageViewChara1, which in the two-character layout is the first character.
        width = imageViewBack1.getWidth();//背景画像x
        height = imageViewBack1.getHeight();//背景画像y
        imgWidth = imageViewChara1.getWidth();//キャラクタ画像x
        imgHeight = imageViewChara1.getHeight();//キャラクタ画像y
        //背景アニメ発動
        SlideCutIn2Animation sca = new SlideCutIn2Animation();
        if(num==0){
            //クラスを設定含めてインスタンス化
            SlideCutIn2Miku SCMiku = new SlideCutIn2Miku();
            SCMiku.setWidth(width);//背景画像x
            SCMiku.setHeight(height);//背景画像y
            SCMiku.setImgWidth(imgWidth);//キャラクタ画像x
            SCMiku.setImgHeight(imgHeight);//キャラクタ画像y

            //背景アニメーション
            sca.bgAnimationStart_fadeIn(imageViewBack1);
            sca.bgAnimationStart_LeftToCenter(imageViewBack2, width);
            sca.bgAnimationStart_RightToCenter(imageViewBack3, width);

            //前景アニメーション
            SCMiku.frAnimationStart_Chara(imageViewChara1);
            SCMiku.frAnimationStart_Logo(imageViewLogo);
            SCMiku.frAnimationStart_Shadow(imageViewShadow1);

        } else if(num==1){
            //クラスを設定含めてインスタンス化
            SlideCutIn2Kaito SCKaito = new SlideCutIn2Kaito();
            SCKaito.setWidth(width);//背景画像x
            SCKaito.setHeight(height);//背景画像y
            SCKaito.setImgWidth(imgWidth);//キャラクタ画像x
            SCKaito.setImgHeight(imgHeight);//キャラクタ画像y

            //背景アニメーション
            sca.bgAnimationStart_fadeIn(imageViewBack1);
            sca.bgAnimationStart_LeftToCenter(imageViewBack2, width);
            sca.bgAnimationStart_RightToCenter(imageViewBack3, width);

            //前景アニメーション
            SCKaito.frAnimationStart_Chara(imageViewChara1);
            SCKaito.frAnimationStart_Logo(imageViewLogo);
            SCKaito.frAnimationStart_Shadow(imageViewShadow1);
        } else{
            //クラスを設定含めてインスタンス化
            SlideCutIn2RinRen SCRinRen = new SlideCutIn2RinRen();
            SCRinRen.setWidth(width);//背景画像x
            SCRinRen.setHeight(height);//背景画像y
            SCRinRen.setImgWidth(imgWidth);//キャラクタ画像x
            SCRinRen.setImgHeight(imgHeight);//キャラクタ画像y

            //背景アニメーション
            sca.bgAnimationStart_fadeIn(imageViewBack1);
            sca.bgAnimationStart_LeftToCenter(imageViewBack2, width);
            sca.bgAnimationStart_RightToCenter(imageViewBack3, width);

            //前景アニメーション
            SCRinRen.frAnimationStart_Logo(imageViewLogo);
            SCRinRen.frAnimationStart_Chara1(imageViewChara1);
            SCRinRen.frAnimationStart_Chara2(imageViewChara2);
            SCRinRen.frAnimationStart_Shadow1(imageViewShadow1);
            SCRinRen.frAnimationStart_Shadow2(imageViewShadow2);
        }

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
        // cancel() drops the scheduled finish task and ends the timer thread.
        mTimer.cancel();
    }
}
