/*
 * Shows a splash layout and, 2000 ms after each resume, opens LoginActivity and finishes. The
 * delayed runnable lives in the inner Firstpage holder; onResume posts it while onPause and
 * onDestroy remove it, so it fires only if the screen is not paused during the whole delay. After
 * running it stores a count of 1 in ChangeViewPreferences.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;

public class FirstPageActivity extends BaseActivity {

    Firstpage splashTimer=new Firstpage();

    /**
     * The no-argument Handler binds to the looper of the thread creating it, the main thread here,
     * so the runnable runs on the UI thread.
     */
    class Firstpage{
        Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                int launchCount =ChangeViewPreferences.getInstance(
                        getApplicationContext())
                        .getCount();
                // Both branches open LoginActivity and finish; they differ only in the context
                // passed to setClass.
                if(launchCount==0){
                    Intent intent=new Intent();
                    intent.setClass(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent=new Intent();
                    intent.setClass(FirstPageActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                ChangeViewPreferences.getInstance(getApplicationContext()).setCount(1);
                // Posts this runnable again; removeCallbacks in onPause or onDestroy drops that
                // post when either runs within the delay.
                handler.postDelayed(splashTimer.runnable,2000);
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashTimer.handler.postDelayed(splashTimer.runnable,2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops it from firing while this screen is paused. onResume
        // puts it back, so coming back here starts the delay again.
        splashTimer.handler.removeCallbacks(splashTimer.runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashTimer.handler.removeCallbacks(splashTimer.runnable);
    }
}
