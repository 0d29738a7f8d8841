/*
 * Runs the on-screen six-minute test: a three-second countdown, then a 360-second timer with a
 * shrinking arc, a running road animation and spoken prompts, and finally hands the test data to
 * the end screen. A single Handler runnable inside Refreshpage drives everything once a second and
 * reposts itself. onCreate posts it first, and it reads and changes the shared counters recLen,
 * secondsLeft and endPending. Each voice prompt is created into the one mediaPlayer field and
 * released by stopVoice when it finishes or when the activity is destroyed; destruction also
 * removes the pending tick.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czp.library.ArcProgress;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

import java.util.Locale;

/**
 *六分钟测试界面
 */

public class SixRunStartActivity extends BaseFragmnetActivity implements View.OnClickListener {
    private RelativeLayout relaSixstartOne;//计时显示页面
    private RelativeLayout relaSixstartTwo;//测试显示页面
    private TextView tv_numOne;//计时
    private TextView tv_numTwo;//测量时间
    private TextView tv_back;//返回箭头
    private int recLen = 3;               //倒计时秒数
    /**
     * Seconds left in the test; it only goes down, one per tick, after recLen has reached 0.
     */
    private int secondsLeft = 360;
    /**
     * Full test length, the denominator for the arc progress. It must equal the starting value of
     * secondsLeft so the arc begins near 100.
     */
    private int totalSeconds = 360;
    private MediaPlayer mediaPlayer;//播放对象
    private Context mContext;
    private AnimationDrawable animationDrawable;//跑道动画
    private ImageView imageView;
    private ArcProgress sixMyProgress;//六分钟圆弧动画
    private SixminData sixminData;//实体类
    /**
     * Stays true until the end screen has been launched, so that launch in the tick happens once.
     */
    private boolean endPending = true;
    /**
     * Holds the Handler and the repeating runnable; onDestroy removes its callbacks.
     */
    Refreshpage ticker = new Refreshpage();
    /**
     * Starts the road frame animation from the pre-draw pass instead of directly in init. The
     * listener is never removed, so start runs before every draw, and returning true lets each
     * draw go ahead.
     */
    ViewTreeObserver.OnPreDrawListener startAnimationOnPreDraw=new ViewTreeObserver.OnPreDrawListener(){
        @Override
        public boolean onPreDraw() {
            animationDrawable.start();
            return true;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixrun_start);
        mContext = getApplicationContext();
        init();
        // First tick comes one second after creation; each tick then reposts itself.
        ticker.handler.postDelayed(ticker.runnable,1000);
    }

    private void init() {
        // Kept only to be forwarded unchanged to the end screen, under the key "sixminstart".
        sixminData= (SixminData) getIntent().getSerializableExtra("sixminexcle");
        sixMyProgress= (ArcProgress) findViewById(R.id.sixmin_myProgress);
        tv_back= (TextView) findViewById(R.id.activity_sixrun_start_back);
        tv_back.setOnClickListener(this);
        //倒计时
        tv_numOne= (TextView) findViewById(R.id.six_run_start_tv_num);
        relaSixstartOne= (RelativeLayout) findViewById(R.id.six_run_start_rela_one);
        //显示时间
        tv_numTwo= (TextView) findViewById(R.id.six_run_start_tv_num_two);
        relaSixstartTwo= (RelativeLayout) findViewById(R.id.six_run_start_rela_two);
       //跑道动画开始
        imageView= (ImageView) findViewById(R.id.sixmin_image);
        // The background must be set first so getBackground returns the drawable that is cast to
        // AnimationDrawable below.
        imageView.setBackgroundResource(R.drawable.sixmin_road_animation);
        animationDrawable=(AnimationDrawable) imageView.getBackground();
        imageView.getViewTreeObserver().addOnPreDrawListener(startAnimationOnPreDraw);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_sixrun_start_back:
                finish();
                break;
            default:
                break;
        }
    }

    //判断语言，播放对应的声音
    public static boolean isZh(Context context) {
        // Returns true when the language code of the current configuration locale ends in "zh",
        // e.g. "zh"; the ticker uses it to pick the Chinese or the English clip.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
    //播放音乐
    public void playVoice( ) {

        try {

            // Plays whatever clip the ticker has just created; if MediaPlayer.create gave null
            // this throws, and the catch below only prints the trace.
            mediaPlayer.start();

            // Each clip releases itself on completion, so the field is null again well before the
            // next prompt a minute later.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    stopVoice();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
    //停止播放音乐
    public void stopVoice( ) {

        // Null-safe so it can run from the completion callback and again from onDestroy; nulling
        // the field makes the second call do nothing.
        if (mediaPlayer != null){

            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mediaPlayer.reset();
            }

            mediaPlayer.release();
            mediaPlayer = null;

        }

    }

    class Refreshpage{
        Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // Checked before the decrement below, so the end screen opens on the tick after
                // secondsLeft reached 0; endPending limits it to one launch.
                if(secondsLeft==0&&endPending==true){
                    endPending=false;
                    ShowToast.showToast(mContext,getResources().getString(R.string.six_start_test_over));
                    Intent intentEnd=new Intent(SixRunStartActivity.this,SixRunEndActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("sixminstart",sixminData);
                    intentEnd.putExtras(bundle);
                    startActivity(intentEnd);
                    SixRunStartActivity.this.finish();
                }
                // Prompts fire at 300, 240, 180, 120 and 60 seconds left, one per elapsed minute.
                // Like the end check, each fires one tick after the timer first shows that value.
                if(secondsLeft==300){
                    if (isZh(mContext))

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.minute1);

                    else

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.en5);
                    playVoice();
                }
                if(secondsLeft==240){
                    if (isZh(mContext))

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.minute2);

                    else

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.en4);
                    playVoice();
                }
                if(secondsLeft==180){
                    if (isZh(mContext))

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.minute3);

                    else

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.en3);
                    playVoice();
                }
                if(secondsLeft==120){
                    if (isZh(mContext))

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.minute4);

                    else

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.en2);
                    playVoice();
                }
                if(secondsLeft==60){
                    if (isZh(mContext))

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.minute5);

                    else

                        mediaPlayer = MediaPlayer.create(mContext, R.raw.en1);
                    playVoice();
                }
                // The first three ticks count recLen down 3→2→1→0 on the countdown page. From the
                // fourth tick on, each tick takes one second off secondsLeft and shows the test
                // page.
                if(recLen==0){
                    secondsLeft--;
                    relaSixstartOne.setVisibility(View.GONE);
                    relaSixstartTwo.setVisibility(View.VISIBLE);
                    // Integer percent of time left: at 359 s, 359*100/360 = 99; at 180 s, 50; at 0
                    // s, 0.
                    sixMyProgress.setProgress(secondsLeft*100/totalSeconds);
                    // Seconds are scaled by 1000 before being formatted.
                    tv_numTwo.setText(MyUnits.TurnToMins(secondsLeft*1000));
                }else {
                    recLen--;
                    tv_numOne.setText(recLen+"");
                }
                Log.i("six","rethree=="+secondsLeft);
                //每隔1000ms更新一次
                handler.postDelayed(ticker.runnable, 1000);

            }

        };
    }
    @Override
    protected void onResume() {
        Log.i("six","onResume");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("six","onDestroy");
        stopVoice();
        // Stops further ticks so none touches the views or opens the end screen after destruction.
        ticker.handler.removeCallbacks(ticker.runnable);
        // The animation is stopped and dropped only if it is still running.
        if(animationDrawable.isRunning()){
            animationDrawable.stop();
            animationDrawable=null;
        }
    }
}
