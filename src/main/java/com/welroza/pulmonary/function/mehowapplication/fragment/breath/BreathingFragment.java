/*
 * Runs a breathing training session against a Bluetooth device. The start button resets state and
 * sends a start command; once the device acknowledges it, pulmonary samples arriving on an
 * EventBus background thread are queued to a worker thread. The worker turns each sample into a
 * signed velocity, tracks inhale and exhale peaks and volumes, counts breath cycles down from 30,
 * and posts Runnables to a main-thread Handler that move the gauge thumbs and show the change from
 * one breath to the next. When the count reaches zero, the record is saved through LitePal, copied
 * to a short table, and the device is told to stop. A broadcast sent after each database query
 * refreshes the last-result labels.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.breath;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.BreathingShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.activity.views.RoundRelativeLayout;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.DataSendTransferBle;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.OnRespResultListener;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.bean.PulmonaryParam;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.ProtocolVh;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.notify.Cmd81Pulmonary;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd03PulmonaryStart;
import com.welroza.pulmonary.function.mehowapplication.bluemy.datalogic.protocol.cmd.transmit.Cmd04PulmonaryStop;
import com.welroza.pulmonary.function.mehowapplication.bluemy.servicer.BleService;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.Tools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * An Activity, despite its name. onCreate builds the views, onResume starts the worker thread and
 * the EventBus subscription, and onDestroy tears both down. Most numeric fields below are written
 * by the worker thread inside addEntry2 and read by Runnables on the main thread. Per-inhale
 * summaries are passed to the main thread through a concurrent queue; the other numeric values are
 * read straight from the fields.
 */
public class BreathingFragment extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvData;
    private TextView tvTitle;
    /**
     * Selected button from 1 to 5, set by the five tap buttons and written into each new record
     * through setBtap.
     */
    private int tap = 1;

    private TextView tvVc, tvVcOut, tvPef, tvPif, tvDW, tvSurplus;
    private final String TAG = BreathingFragment.class.getSimpleName();
    private LinearLayout layoutAfter;

    private boolean isTestBegin = false;
    private Context mContext;

    private DrawLineThreadAst mDrawLineThread;
    /**
     * Velocity of the last accepted sample: averageVelocity divided by 1000 with its sign flipped,
     * so positive means inhale and negative means exhale. The thumb Runnables read it when they
     * run on the main thread.
     */
    private float mEffectVelocity = 0.0f;

    /**
     * Session-wide peaks. voluePEF keeps the largest inhale velocity. voluePEFOut keeps the most
     * negative exhale velocity and is negated whenever it is stored in a record.
     */
    private float voluePEF = 0;
    /**
     * Running volume totals for the whole session, inhale and exhale, built up sample by sample in
     * addEntry2.
     */
    private float volueVc = 0;
    private float voluePEFOut = 0;
    private float volueVcOut = 0;

    private Button button1, button2, button3, button4, button5, btnStart;
    /**
     * Breath cycles still to do, counting down from 30. A value of 30 means nothing has been
     * counted since the last reset. A value of 24 or less means at least six cycles were done,
     * which is when leaving offers to save. Zero triggers the end of the session.
     */
    private int pifNum = 30;
    /**
     * True until showTextData has saved the finished record. While it stays true, back and the
     * data button may offer to save a partial record.
     */
    private boolean unsaved = true;
    private Handler mHandler = new Handler();
    private BreathingData breathingData;
    private BreathingShortData breathingShortData;
    private BreathingData breathingDataOnce = new BreathingData();
    /**
     * Date and time strings captured when the start button is pressed. They become the record's
     * bdate and btime, which saveData uses to find earlier short copies.
     */
    private String data, time = "";
    /**
     * Lets showTextData run its save-and-stop block once per started session.
     */
    private boolean isShowData = true;
    /**
     * Overwritten in initViews with the phone number stored in preferences. It scopes both the
     * saved records and the query in quarySqlite.
     */
    private String accId = "1";

    private ProgressBar progressBarPef, progressBarVc, progressBarVcout, progressBarPif;
    private TextView textViewDataPef, textViewDataVc, textViewDataVcOut, textViewDataPif;
    private boolean isInhaling = true;

    /**
     * Per-breath values. oncePif is the peak velocity of the current inhale, and everyVc is its
     * accumulated volume. Both are reset by postInhaleSummary when the inhale ends.
     */
    private float oncePif = 0, onceVc = 0, everyVc = 0;
    /**
     * Exhale counterparts. oncePef stays at or below zero because it tracks the most negative
     * velocity. showTvOutSurplus resets it and everyVcOut after using them.
     */
    private float oncePef = 0, onceVcOut = 0, everyVcOut = 0;
    private TextView textViewChangePif, textViewChangeVc, textViewChangePef, textViewChangeVcOut;

    private RoundRelativeLayout layoutMovie;
    private TextView tvThumbOne;
    private TextView tvThumbTwo;
    private TextView tvThumbThree;
    private RelativeLayout relativeLayout3;
    /**
     * 0 when idle, 1 during an inhale, 2 during an exhale. A change of phase is what posts the
     * summary of the breath that just ended.
     */
    private int phase = 0;
    /**
     * Direction flags for breath counting. numOut and numIn mark that an exhale or inhale sample
     * was seen. isNumInOut alternates so that only every second direction change counts.
     */
    private int numOut = 0;
    private int numIn = 0;
    private boolean isNumInOut = false;

    /**
     * Rolling pairs of per-breath results, recreated on each start. After each comparison the
     * older entry is removed, so a list holds the previous breath between updates.
     */
    private List<BreathingData> listOnce;
    private List<BreathingData> listOnceOut;
    /**
     * Peak and volume of each finished inhale, taken on the worker thread in the order the
     * summaries are posted.
     */
    private final Queue<float[]> inhaleSummaries = new ConcurrentLinkedQueue<float[]>();

    /**
     * All saved records for accId, reloaded by quarySqlite. showView displays the last element.
     */
    private List<BreathingData> breathingDataList;
    /**
     * Request code for the data screen. Only results for this code reset the session in
     * onActivityResult.
     */
    private static final int BREATH_DATA = 0;
    private BreathReceiver breathReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_breath_demo);
        // The receiver is registered on this application context, so onDestroy unregisters it from
        // the same object.
        mContext = getApplicationContext();
        initViews();
    }

    private void initViews() {
        // The receiver is registered before quarySqlite runs, so the broadcast that quarySqlite
        // may send is caught and shown by showView.
        startBroadcastData();
        accId = ChangeViewPreferences.getInstance(mContext).getUserPhone();
        tvBack = (TextView) findViewById(R.id.theme_breath_test_back);
        tvData = (TextView) findViewById(R.id.theme_breath_title_data);
        tvBack.setOnClickListener(this);
        tvData.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_test_title);
        tvSurplus = (TextView) findViewById(R.id.tv_test_surplus);
        tvPif = (TextView) findViewById(R.id.tv_pif_in);
        tvVc = (TextView) findViewById(R.id.tv_vc_in);
        tvPef = (TextView) findViewById(R.id.tv_pif_out);
        tvVcOut = (TextView) findViewById(R.id.tv_vc_out);
        layoutAfter = (LinearLayout) findViewById(R.id.line_bottom_one);
        tvDW = (TextView) findViewById(R.id.breath_text_dangwei);

        button1 = (Button) findViewById(R.id.btn_one);
        button2 = (Button) findViewById(R.id.btn_two);
        button3 = (Button) findViewById(R.id.btn_three);
        button4 = (Button) findViewById(R.id.btn_four);
        button5 = (Button) findViewById(R.id.btn_five);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);

        btnStart = (Button) findViewById(R.id.breath_start_test);
        btnStart.setOnClickListener(this);

        progressBarPif = (ProgressBar) findViewById(R.id.progressBar_pif);
        progressBarVc = (ProgressBar) findViewById(R.id.progressBar_vc_in);
        progressBarPef = (ProgressBar) findViewById(R.id.progressBar_pef);
        progressBarVcout = (ProgressBar) findViewById(R.id.progressBar_vc_out);

        textViewChangePif = (TextView) findViewById(R.id.tv_pif_this_change);
        textViewDataPif = (TextView) findViewById(R.id.tv_pif_date);
        textViewChangeVc = (TextView) findViewById(R.id.tv_vc_in_this_change);
        textViewDataVc = (TextView) findViewById(R.id.tv_vc_date);
        textViewChangePef = (TextView) findViewById(R.id.tv_pef_this_change);
        textViewDataPef = (TextView) findViewById(R.id.tv_pef_date);
        textViewChangeVcOut = (TextView) findViewById(R.id.tv_vc_out_this_change);
        textViewDataVcOut = (TextView) findViewById(R.id.tv_vc_out_date);

        layoutMovie = (RoundRelativeLayout) findViewById(R.id.rela_movie);
        tvThumbOne = (TextView) findViewById(R.id.breath_thumb_one);
        tvThumbTwo = (TextView) findViewById(R.id.breath_thumb_two);
        tvThumbThree = (TextView) findViewById(R.id.breath_thumb_three);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

        quarySqlite();
    }

    private void showView() {
        // Shows the last record's four values, or 0.0 for each when the account has none.
        if (breathingDataList != null && breathingDataList.size() > 0) {
            breathingDataOnce = breathingDataList.get(breathingDataList.size() - 1);
            tvPif.setText("" + breathingDataOnce.getBpif());
            tvVc.setText("" + breathingDataOnce.getBvc());
            tvPef.setText("" + breathingDataOnce.getBpef());
            tvVcOut.setText("" + breathingDataOnce.getBvcout());
        } else {
            tvPif.setText("0.0");
            tvVc.setText("0.0");
            tvPef.setText("0.0");
            tvVcOut.setText("0.0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BREATH_DATA:
                // Coming back from the data screen with RESULT_OK reloads the records, clears all
                // counters and labels, and reselects the first tap button.
                if (resultCode == RESULT_OK) {
                    quarySqlite();
                    setStartView();
                    setTextView();

                    if (tap != 1)
                        tap = 1;
                    // setTapBg greys all five buttons first; the chosen one is then highlighted
                    // blue.
                    setTapBg();
                    button1.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                    button1.setTextColor(getResources().getColor(R.color.white));
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.theme_breath_test_back:
                // Nothing has been counted since the last reset, so there is nothing to keep.
                if (pifNum == 30) {
                    finish();
                } else {
                    // At least six cycles are done and not yet saved. The record is filled from
                    // the session peaks and totals, and the user is asked whether to save before
                    // leaving.
                    if (pifNum <= 24 && unsaved) {
                        breathingData.setBpif(MyUnits.sub2Nun(voluePEF));
                        breathingData.setBvc(MyUnits.sub2Nun(volueVc));
                        // The exhale peak is kept negative, so it is negated to store a positive
                        // value.
                        breathingData.setBpef(MyUnits.sub2Nun(-voluePEFOut));
                        breathingData.setBvcout(MyUnits.sub2Nun(volueVcOut));
                        // Cycles completed. For example, pifNum 20 records 30 - 20 = 10.
                        breathingData.setTrain(30 - pifNum);
                        new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.prompt)
                                .setMessage(R.string.breath_train_no)
                                .setNegativeButton(R.string.detailed_native, null)
                                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveData();
                                        finish();

                                    }
                                }).show();
                    } else {
                        // Covers one to five counted cycles, or a record whose unsaved flag was
                        // cleared. The activity closes without saving.
                        finish();
                    }
                }
                break;
            case R.id.theme_breath_title_data:
                // A session is running or partly done, so the user must confirm before moving to
                // the data screen.
                if (pifNum < 30) {
                    if (pifNum <= 24 && unsaved) {
                        breathingData.setBpif(MyUnits.sub2Nun(voluePEF));
                        breathingData.setBvc(MyUnits.sub2Nun(volueVc));
                        breathingData.setBpef(MyUnits.sub2Nun(-voluePEFOut));
                        breathingData.setBvcout(MyUnits.sub2Nun(volueVcOut));
                        breathingData.setTrain(30 - pifNum);
                        new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.prompt)
                                .setMessage(R.string.breath_train_no)
                                .setNegativeButton(R.string.detailed_native, null)
                                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveData();

                                        // Opened for a result so that onActivityResult can reset
                                        // this screen when the user comes back.
                                        Intent intentData = new Intent(BreathingFragment.this, BreathingDataActivity.class);
                                        intentData.putExtra("name", "1");
                                        startActivityForResult(intentData, BREATH_DATA);

                                        // Stops taking samples, tells the device to stop, clears
                                        // the counters, and restores the idle layout.
                                        isTestBegin = false;
                                        initBluetoothTestEnd();
                                        setStartView();

                                        layoutAfter.setVisibility(View.VISIBLE);
                                        layoutMovie.setVisibility(View.GONE);
                                        relativeLayout3.setVisibility(View.GONE);
                                        tvTitle.setVisibility(View.VISIBLE);
                                        tvSurplus.setVisibility(View.GONE);
                                    }
                                }).show();
                    } else {
                        // Fewer than six cycles, or already saved. The same confirm-and-leave flow
                        // runs but nothing is saved.
                        new AlertDialog.Builder(this)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle(R.string.prompt)
                                .setMessage(R.string.breath_train_no)
                                .setNegativeButton(R.string.detailed_native, null)
                                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intentData = new Intent(BreathingFragment.this, BreathingDataActivity.class);
                                        intentData.putExtra("name", "1");
                                        startActivityForResult(intentData, BREATH_DATA);

                                        isTestBegin = false;
                                        initBluetoothTestEnd();
                                        setStartView();

                                        layoutAfter.setVisibility(View.VISIBLE);
                                        layoutMovie.setVisibility(View.GONE);
                                        relativeLayout3.setVisibility(View.GONE);
                                        tvTitle.setVisibility(View.VISIBLE);
                                        tvSurplus.setVisibility(View.GONE);
                                    }
                                }).show();
                    }
                } else {
                    // Idle screen. The data screen is opened without a result, so onActivityResult
                    // is not reached for this launch.
                    Intent intentData = new Intent(BreathingFragment.this, BreathingDataActivity.class);
                    intentData.putExtra("name", "1");
                    startActivity(intentData);
                }
                break;
            case R.id.btn_one:
                // Each tap button stores its number and then highlights itself after setTapBg has
                // greyed the others.
                if (tap != 1)
                    tap = 1;
                setTapBg();
                button1.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                button1.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_two:
                if (tap != 2)
                    tap = 2;
                setTapBg();
                button2.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                button2.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_three:
                if (tap != 3)
                    tap = 3;
                setTapBg();
                button3.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                button3.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_four:
                if (tap != 4)
                    tap = 4;
                setTapBg();
                button4.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                button4.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btn_five:
                if (tap != 5)
                    tap = 5;
                setTapBg();
                button5.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_blue));
                button5.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.breath_start_test:
                // Starting a session builds a fresh record stamped with the current date, time,
                // tap and account, and fresh comparison lists.
                data = MyUnits.getSystemData();
                time = MyUnits.getSystemTime();
                isShowData = true;

                listOnce = new ArrayList<BreathingData>();
                listOnceOut = new ArrayList<BreathingData>();
                breathingShortData = new BreathingShortData();

                breathingData = new BreathingData();
                breathingData.setBtap(tap);
                breathingData.setBdate(data);
                breathingData.setBtime(time);
                breathingData.setAccId(accId);

                // Drops samples left over from an earlier session so they are not counted toward
                // this one.
                if (mDrawLineThread != null) {
                    mDrawLineThread.clearPulmonaryParam();
                }

                // Resets pifNum to 30 and all peaks, totals and counting flags before the device
                // is started.
                setStartView();
                tvPif.setText("0.0");
                tvVc.setText("0.0");
                tvPef.setText("0.0");
                tvVcOut.setText("0.0");
                setTextView();
                // isTestBegin turns true only in the device's success callback, so samples are
                // ignored until the start is acknowledged.
                initBluetoothTest();

                layoutAfter.setVisibility(View.GONE);
                layoutMovie.setVisibility(View.VISIBLE);
                relativeLayout3.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvSurplus.setVisibility(View.VISIBLE);
                tvSurplus.setText(getString(R.string.breath_next) + ":" + pifNum + " " + getString(R.string.breath_ci));
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes the remaining-cycle label. It is posted by addEntry2 after each decrement.
     */
    private Runnable showTitle = new Runnable() {
        @Override
        public void run() {
            tvSurplus.setText(getString(R.string.breath_next) + ":" + pifNum + " " + getString(R.string.breath_ci));
        }
    };

    private Runnable showTvSurplus = new Runnable() {
        @Override
        public void run() {
            // Uses the peak and volume captured when the inhale ended, not the live fields, which
            // the worker has already reset for the next breath. A missing or zero-peak summary
            // changes nothing.
            float[] summary = inhaleSummaries.poll();
            if (summary != null && summary[0] > 0) {
                BreathingData bs = new BreathingData();
                bs.setBpif(MyUnits.sub2Nun(summary[0]));
                bs.setBvc(MyUnits.sub2Nun(summary[1]));
                listOnce.add(bs);


                if (listOnce != null && listOnce.size() > 1) {
                    float pifOne = listOnce.get(0).getBpif();
                    float pifTwo = listOnce.get(1).getBpif();

                    float vcOne = listOnce.get(0).getBvc();
                    float vcTwo = listOnce.get(1).getBvc();

                    float progressV = 0;
                    float pifTemp = 0;

                    // Percent change from the previous breath to this one. For example, a previous
                    // peak of 2.0 and a current peak of 2.5 give (2.5 - 2.0) * 100 / 2.0 = 25,
                    // shown as breath_go 25% with the bar at 25. A current peak of 1.5 gives -25,
                    // shown as breath_back 25%. Equal values give 0. Unequal values where either
                    // is zero leave the result at 0.
                    if (pifTwo != pifOne && pifOne != 0 && pifTwo != 0) {
                        pifTemp = (float) ((pifTwo - pifOne) * 100 / pifOne);
                        pifTemp = MyUnits.sub2Nun(pifTemp);
                    } else if (pifOne == pifTwo) {
                        pifTemp = 0;
                    }

                    if (vcTwo != vcOne && vcOne != 0 && vcTwo != 0) {
                        progressV = (float) ((vcTwo - vcOne) * 100 / vcOne);
                        progressV = MyUnits.sub2Nun(progressV);
                    } else if (vcOne == vcTwo) {
                        progressV = 0;
                    }

                    if (pifTemp > 0) {
                        textViewChangePif.setText(getString(R.string.breath_go) + " " + pifTemp + "%");
                        progressBarPif.setProgress((int) pifTemp);
                        progressBarPif.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_pef));
                    } else if (pifTemp < 0) {
                        textViewChangePif.setText(getString(R.string.breath_back) + " " + -pifTemp + "%");
                        progressBarPif.setProgress((int) -pifTemp);
                        progressBarPif.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_pef));
                    } else if (pifTemp == 0) {
                        textViewChangePif.setText(getString(R.string.breath_go) + " 0%");
                    }

                    // Volume changes of 1000% or more in either direction leave the volume label
                    // and bar unchanged.
                    if (progressV > 0 && progressV < 1000) {
                        textViewChangeVc.setText(getString(R.string.breath_go) + " " + progressV + "%");
                        progressBarVc.setProgress((int) progressV);
                        progressBarVc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_pef));
                    } else if (progressV < 0 && progressV > -1000) {
                        textViewChangeVc.setText(getString(R.string.breath_back) + " " + -progressV + "%");
                        progressBarVc.setProgress((int) -progressV);
                        progressBarVc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_pef));
                    } else if (progressV == 0) {
                        textViewChangeVc.setText(getString(R.string.breath_go) + " 0%");
                    }
                    // Drops the older breath, so the next summary is compared with this one.
                    listOnce.remove(0);
                }

            }
        }
    };

    /**
     * Captures this inhale's peak and volume into the queue and zeroes them on the worker thread.
     * The next inhale therefore starts from zero even before the main thread has run
     * showTvSurplus.
     */
    private void postInhaleSummary() {
        inhaleSummaries.add(new float[]{oncePif, everyVc});
        oncePif = 0;
        everyVc = 0;
        mHandler.post(showTvSurplus);
    }

    private Runnable showTvOutSurplus = new Runnable() {
        @Override
        public void run() {
            // Unlike the inhale side, this reads the live exhale peak and volume on the main
            // thread and resets them there. It only acts when an exhale peak below zero was
            // recorded.
            if (oncePef < 0) {
                BreathingData bs = new BreathingData();
                bs.setBpef(MyUnits.sub2Nun(-oncePef));
                bs.setBvcout(MyUnits.sub2Nun(everyVcOut));
                listOnceOut.add(bs);

                if (listOnceOut != null && listOnceOut.size() > 1) {
                    float pifOne = listOnceOut.get(0).getBpef();
                    float pifTwo = listOnceOut.get(1).getBpef();

                    float vcOne = listOnceOut.get(0).getBvcout();
                    float vcTwo = listOnceOut.get(1).getBvcout();

                    float progressV = 0;
                    float pifTemp = 0;

                    if (pifTwo != pifOne && pifOne != 0 && pifTwo != 0) {
                        pifTemp = (float) ((pifTwo - pifOne) * 100 / pifOne);
                        pifTemp = MyUnits.sub2Nun(pifTemp);
                    } else if (pifOne == pifTwo) {
                        pifTemp = 0;
                    }

                    if (vcTwo != vcOne && vcOne != 0 && vcTwo != 0) {
                        progressV = (float) ((vcTwo - vcOne) * 100 / vcOne);
                        progressV = MyUnits.sub2Nun(progressV);
                    } else if (vcOne == vcTwo) {
                        progressV = 0;
                    }

                    if (pifTemp > 0) {
                        textViewChangePef.setText(getString(R.string.breath_go) + " " + pifTemp + "%");
                        progressBarPef.setProgress((int) pifTemp);
                        progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_vc));
                    } else if (pifTemp < 0) {
                        textViewChangePef.setText(getString(R.string.breath_back) + " " + -pifTemp + "%");
                        progressBarPef.setProgress((int) -pifTemp);
                        progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_vc));
                    } else if (pifTemp == 0) {
                        textViewChangePef.setText(getString(R.string.breath_go) + " 0%");
                    }

                    if (progressV > 0 && progressV < 1000) {
                        textViewChangeVcOut.setText(getString(R.string.breath_go) + " " + progressV + "%");
                        progressBarVcout.setProgress((int) progressV);
                        progressBarVcout.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_vc));
                    } else if (progressV < 0 && progressV > -1000) {
                        textViewChangeVcOut.setText(getString(R.string.breath_back) + " " + -progressV + "%");
                        progressBarVcout.setProgress((int) -progressV);
                        progressBarVcout.setProgressDrawable(getResources().getDrawable(R.drawable.progress_white_vc));
                    } else if (progressV == 0) {
                        textViewChangeVcOut.setText(getString(R.string.breath_go) + " 0%");
                    }
                    listOnceOut.remove(0);
                }

                // Zeroing here starts the next exhale's peak and volume from nothing.
                oncePef = 0;
                everyVcOut = 0;
            }
        }
    };

    /**
     * Ends a finished session on the main thread. It fills the record from the session peaks and
     * totals, saves it, stops the device, and switches back to the result layout.
     */
    public void showTextData() {
        textViewDataPif.setText("0.0");
        textViewDataVc.setText("0.0");
        textViewDataPef.setText("0.0");
        textViewDataVcOut.setText("0.0");
        tvTitle.setVisibility(View.VISIBLE);
        tvSurplus.setVisibility(View.GONE);
        // The train count is the number of cycles done: 30 once the countdown reaches zero,
        // otherwise 30 - pifNum.
        if (pifNum <= 0) {
            breathingData.setTrain(30);
        } else {
            breathingData.setTrain(30 - pifNum);
        }
        breathingData.setBpif(MyUnits.sub2Nun(voluePEF));
        breathingData.setBvc(MyUnits.sub2Nun(volueVc));
        breathingData.setBpef(MyUnits.sub2Nun(-voluePEFOut));
        breathingData.setBvcout(MyUnits.sub2Nun(volueVcOut));

        // The body runs at most once per session. isShowData is set true only by the start button
        // and cleared at the end of the body, so later queued calls only rewrite the labels and
        // record fields without saving.
        while (isShowData) {
            try {
                saveData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing unsaved stops the back and data handlers from saving this finished record a
            // second time.
            unsaved = false;
            initBluetoothTestEnd();

            layoutAfter.setVisibility(View.VISIBLE);
            layoutMovie.setVisibility(View.GONE);
            relativeLayout3.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvSurplus.setVisibility(View.GONE);
            ShowToast.showToast(mContext, getString(R.string.breath_train_ok));
            setTextView();

            isShowData = false;
            // Setting pifNum back to 30 stops addEntry2 from posting showTvData again. It also
            // makes back and the data button treat the screen as idle.
            pifNum = 30;
        }
    }

    private Runnable showTvZero = new Runnable() {
        @Override
        public void run() {
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
            // Puts all three thumbs back at their resting 96dp top margin. It is posted on every
            // zero-velocity sample.
            layoutParams3.setMargins(dip2px(85), dip2px(96), 0, 0);
            tvThumbThree.setLayoutParams(layoutParams3);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvThumbTwo.getLayoutParams();
            layoutParams2.setMargins(dip2px(50), dip2px(96), 0, 0);
            tvThumbTwo.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvThumbOne.getLayoutParams();
            layoutParams1.setMargins(dip2px(14), dip2px(96), 0, 0);
            tvThumbOne.setLayoutParams(layoutParams1);
        }
    };

    private Runnable showTvPifVc = new Runnable() {
        @Override
        public void run() {
            if (oncePif > 0) {
                // Updates the session and current-breath inhale labels only after this breath has
                // a positive peak.
                tvPif.setText("" + MyUnits.sub2Nun(voluePEF));
                tvVc.setText("" + MyUnits.sub2Nun(volueVc));
                textViewDataPif.setText("" + MyUnits.sub2Nun(oncePif));
                textViewDataVc.setText("" + MyUnits.sub2Nun(everyVc));
            }
            // Thumb three rises from a 96dp top margin as inhale velocity grows. For example,
            // velocity 3 gives pro = (int) 28.98 = 28 and a top margin of 68dp. At velocity 6, pro
            // is 57 and the top margin is 39dp.
            if (0f < mEffectVelocity && mEffectVelocity <= 6) {
                int pro = (int) (mEffectVelocity * 9.66);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(96 - pro), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);
            } else if (mEffectVelocity > 6 && mEffectVelocity <= 9) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(38), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);

                // Above 6, thumb three is pinned at 38dp and thumb two climbs at twice the rate.
                // For example, velocity 7.5 gives (int) (1.5 * 19.32) = 28 and a top margin of
                // 68dp.
                int pro = (int) ((mEffectVelocity - 6) * 19.32);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvThumbTwo.getLayoutParams();
                layoutParams2.setMargins(dip2px(50), dip2px(96 - pro), 0, 0);
                tvThumbTwo.setLayoutParams(layoutParams2);
            } else if (mEffectVelocity > 9) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(38), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvThumbTwo.getLayoutParams();
                layoutParams2.setMargins(dip2px(50), dip2px(38), 0, 0);
                tvThumbTwo.setLayoutParams(layoutParams2);

                // Above 9, thumb one climbs the same way with no upper bound. For example,
                // velocity 15 gives pro 115 and a top margin of -19dp.
                int pro = (int) ((mEffectVelocity - 9) * 19.32);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvThumbOne.getLayoutParams();
                layoutParams1.setMargins(dip2px(14), dip2px(96 - pro), 0, 0);
                tvThumbOne.setLayoutParams(layoutParams1);
            }
        }
    };

    private Runnable showTvPefVc = new Runnable() {
        @Override
        public void run() {
            if (oncePef < 0) {
                tvPef.setText("" + MyUnits.sub2Nun(-voluePEFOut));
                tvVcOut.setText("" + MyUnits.sub2Nun(volueVcOut));
                textViewDataPef.setText("" + MyUnits.sub2Nun(-oncePef));
                textViewDataVcOut.setText("" + MyUnits.sub2Nun(everyVcOut));
            }
            // Exhale mirrors the inhale mapping using the magnitude of the negative velocity. For
            // example, -3 moves thumb three to 68dp.
            if (mEffectVelocity < 0 && mEffectVelocity >= -6) {
                int pro = (int) (-mEffectVelocity * 9.66);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(96 - pro), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);
            } else if (mEffectVelocity >= -9 && mEffectVelocity < -6) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(38), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);

                int pro = (int) (-(mEffectVelocity + 6) * 19.32);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvThumbTwo.getLayoutParams();
                layoutParams2.setMargins(dip2px(50), dip2px(96 - pro), 0, 0);
                tvThumbTwo.setLayoutParams(layoutParams2);
            } else if (mEffectVelocity >= -12 && mEffectVelocity < -9) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvThumbThree.getLayoutParams();
                layoutParams.setMargins(dip2px(85), dip2px(38), 0, 0);
                tvThumbThree.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvThumbTwo.getLayoutParams();
                layoutParams2.setMargins(dip2px(50), dip2px(38), 0, 0);
                tvThumbTwo.setLayoutParams(layoutParams2);

                int pro = (int) (-(mEffectVelocity + 9) * 19.32);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvThumbOne.getLayoutParams();
                layoutParams1.setMargins(dip2px(14), dip2px(96 - pro), 0, 0);
                tvThumbOne.setLayoutParams(layoutParams1);
            }
        }
    };

    private Runnable showTvData = new Runnable() {
        @Override
        public void run() {
            // Wraps showTextData so the worker thread can run it on the main thread through
            // mHandler.
            showTextData();
        }
    };

    private void addEntry2(PulmonaryParam pulmonaryParam) {
        // For example, averageVelocity -2500 gives -2.5, flipped to 2.5 and treated as inhale. A
        // value of 80 gives 0.08, which falls inside the dead band below and is skipped entirely,
        // including breath counting. A value of exactly 0 is kept and ends the current phase.
        mEffectVelocity = pulmonaryParam.getAverageVelocity() / 1000.0f;
        if (mEffectVelocity < 0.1 && mEffectVelocity > -0.1 && mEffectVelocity != 0) {
        } else {
            mEffectVelocity = -mEffectVelocity;
            //数值大于0是吸气  小于0是吹气
            if (mEffectVelocity > 0) {
                numIn = 1;
                if (phase == 2)
                    mHandler.post(showTvOutSurplus);

                // Entering or staying in the inhale phase. Coming from an exhale posts that
                // exhale's summary first.
                phase = 1;
                if (mEffectVelocity > oncePif) {
                    oncePif = mEffectVelocity;
                }

                // Volume grows by velocity times durationTime / 10000. For example, velocity 2.5
                // over a durationTime of 400 adds 2.5 * 0.04 = 0.1 to both the session total and
                // this breath's total.
                volueVc += (mEffectVelocity * (pulmonaryParam.getDurationTime() / 10000.0f));
                everyVc += (mEffectVelocity * (pulmonaryParam.getDurationTime() / 10000.0f));
                mHandler.post(showTvPifVc);

                // One decrement per full cycle. isNumInOut flips on each direction change, and
                // pifNum drops only on changes seen while it is false. Traced from rest: an inhale
                // followed by an exhale decrements 30 to 29 and sets the flag; the next inhale
                // only clears it; the next exhale decrements again to 28. pifNum never goes below
                // 0.
                if (numOut == 1 && !isNumInOut) {
                    if (pifNum > 0) {
                        pifNum -= 1;
                    }
                    numOut = 0;
                    isNumInOut = true;
                    mHandler.post(showTitle);
                } else if (numOut == 1 && isNumInOut) {
                    isNumInOut = false;
                    numOut = 0;
                }

                // onceVc and onceVcOut are recomputed only on the first sample after a direction
                // change. isInhaling is true while inhaling and false while exhaling.
                if (!isInhaling) {
                    onceVc = volueVc - onceVc;
                }
                isInhaling = true;

            } else if (mEffectVelocity < 0) {
                numOut = 1;
                // An inhale that turns straight into an exhale is summarised here, without waiting
                // for a zero sample.
                if (phase == 1)
                    postInhaleSummary();

                phase = 2;
                // oncePef follows the most negative velocity of this exhale, for example -4.2
                // replacing -3.1.
                if (mEffectVelocity < oncePef) {
                    oncePef = mEffectVelocity;
                }

                volueVcOut += ((-mEffectVelocity) * (pulmonaryParam.getDurationTime() / 10000.0f));
                everyVcOut += ((-mEffectVelocity) * (pulmonaryParam.getDurationTime() / 10000.0f));

                mHandler.post(showTvPefVc);

                if (numIn == 1 && !isNumInOut) {
                    if (pifNum > 0) {
                        pifNum -= 1;
                    }
                    numIn = 0;
                    isNumInOut = true;
                    mHandler.post(showTitle);
                } else if (numIn == 1 && isNumInOut) {
                    isNumInOut = false;
                    numIn = 0;
                }

                if (isInhaling) {
                    onceVcOut = volueVcOut - onceVcOut;
                }
                isInhaling = false;

            } else if (mEffectVelocity == 0) {
                // A zero sample ends whichever phase was running (phase 1 = inhale, 2 = exhale)
                // and posts its summary once. phase then drops to 0, so repeated zeros post
                // nothing more.
                if (phase == 1) {
                    postInhaleSummary();
                    phase = 0;
                } else if (phase == 2) {
                    mHandler.post(showTvOutSurplus);
                    phase = 0;
                }

                if (numIn == 1 && numOut == 1) {
                    if (pifNum > 0) {
                        pifNum -= 1;
                    }
                    numIn = 0;
                    numOut = 0;
                    mHandler.post(showTitle);
                }
                mHandler.post(showTvZero);
            }
            // pifNum reaches 0 on a direction change, and the end of the session is posted on the
            // next sample that is zero or exhaling. It may be posted several times before the main
            // thread runs it; the first run resets pifNum to 30, which stops further posts.
            if (mEffectVelocity <= 0 && pifNum == 0) {
                mHandler.post(showTvData);
            }
            // A new session inhale peak refreshes the labels immediately. The exhale check below
            // does the same for a new most-negative velocity.
            if (mEffectVelocity > 0 && mEffectVelocity > voluePEF) {
                voluePEF = mEffectVelocity;
                mHandler.post(showTvPifVc);
            }

            if (mEffectVelocity < 0 && mEffectVelocity < voluePEFOut) {
                voluePEFOut = mEffectVelocity;
                mHandler.post(showTvPefVc);
            }


        }
    }

    /**
     * Zeroes the current-breath labels and all four change bars. It does not touch the session
     * totals shown in tvPif, tvVc, tvPef and tvVcOut.
     */
    public void setTextView() {
        textViewDataPif.setText("0.0");
        textViewDataVc.setText("0.0");
        textViewChangePif.setText(getString(R.string.breath_go) + " 0%");
        textViewChangeVc.setText(getString(R.string.breath_go) + " 0%");
        progressBarPif.setProgress(0);
        progressBarVc.setProgress(0);

        textViewDataPef.setText("0.0");
        textViewDataVcOut.setText("0.0");
        textViewChangePef.setText(getString(R.string.breath_go) + " 0%");
        textViewChangeVcOut.setText(getString(R.string.breath_go) + " 0%");
        progressBarPef.setProgress(0);
        progressBarVcout.setProgress(0);
    }

    public void setStartView() {
        // Puts every counter, peak, total and flag back to its pre-session value. pifNum returns
        // to 30 and unsaved to true, so a new partial session can be offered for saving again.
        voluePEF = 0;
        volueVc = 0;
        voluePEFOut = 0;
        volueVcOut = 0;
        mEffectVelocity = 0.0f;
        pifNum = 30;

        isInhaling = true;
        oncePif = 0;
        onceVc = 0;
        everyVc = 0;
        oncePef = 0;
        onceVcOut = 0;
        everyVcOut = 0;

        unsaved = true;
        numIn = 0;
        numOut = 0;
        isNumInOut = false;
    }

    /**
     * Saves the session record and hands a copy on to the short table, which UploadDataService
     * uploads and empties. A session saved again replaces its earlier copy there.
     */
    private void saveData() {
        // The full record is saved first. Any short copy with the same date and time is deleted
        // before a new one is written, so each session leaves one short row.
        breathingData.save();
        DataSupport.deleteAll(BreathingShortData.class, "bdate = ? and btime = ?", breathingData.getBdate(), breathingData.getBtime());
        // Converting through a Gson JSON tree copies the fields whose names match into a new
        // BreathingShortData.
        breathingShortData = new Gson().fromJson(new Gson().toJsonTree(breathingData), BreathingShortData.class);
        breathingShortData.save();
    }

    /**
     * Used by the back key after the record has already been saved. Confirming saves it again and
     * closes the activity.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.prompt)
                .setMessage(R.string.breath_train_no)
                .setNegativeButton(R.string.detailed_native, null)
                .setPositiveButton(R.string.detailed_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveData();
                        finish();
                    }
                }).show();
    }

    /**
     * Greys every tap button and updates the label with the current tap number. Callers highlight
     * the chosen button afterwards.
     */
    private void setTapBg() {
        button1.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_gray));
        button1.setTextColor(getResources().getColor(R.color.login_account_text));
        button2.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_gray));
        button2.setTextColor(getResources().getColor(R.color.login_account_text));
        button3.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_gray));
        button3.setTextColor(getResources().getColor(R.color.login_account_text));
        button4.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_gray));
        button4.setTextColor(getResources().getColor(R.color.login_account_text));
        button5.setBackground(getResources().getDrawable(R.drawable.breath_btn_dangwei_bg_gray));
        button5.setTextColor(getResources().getColor(R.color.login_account_text));
        tvDW.setText(getString(R.string.train_wei) + " " + tap);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd81Pulmonary event) {
        // Runs on an EventBus background thread. Frames that arrive before the device acknowledges
        // the start are dropped. Otherwise the whole list is appended to the worker's queue, so
        // this thread is not held while samples are processed.
        if (!isTestBegin) {
            LogUtil.w(TAG, "还没开始，数据不处理");
        } else {
            mDrawLineThread.addPulmonaryParam(event.getmPulmonaryParamList());
        }
    }

    private void stopPulmonaryBiz() {
        // isTestBegin is cleared before the thread reference is dropped. Events that check the
        // flag afterwards are discarded instead of being handed to the worker.
        isTestBegin = false;

        initBluetoothTestEnd();
        if (mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            mDrawLineThread = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void initBluetoothTest() {
        // Does nothing when no BLE connection object exists. On success, sample handling is
        // enabled. On a timeout, the user is told to reconnect and a reconnect broadcast is sent.
        if (BleService.myBle != null) {
            Cmd03PulmonaryStart cmd03 = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(cmd03, new OnRespResultListener() {
                @Override
                public void onSuccess(int code) {
                    isTestBegin = true;
                    LogUtil.i(TAG, "Cmd03PulmonaryStar onSuccess");
                }

                @Override
                public void onFailure(int code) {
                    LogUtil.w(TAG, "Cmd03PulmonaryStar onFailure");
                    if (code == ProtocolVh.CODE_TIMEOUT) {
                        Toast.makeText(mContext, R.string.connect_ble_again, Toast.LENGTH_LONG).show();
                        Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CONNECT_AGAIN");
                    }
                }
            });
        }
    }

    public void initBluetoothTestEnd() {
        // Sends the stop command when a connection exists. Results are only logged, and
        // isTestBegin is left to the caller.
        if (BleService.myBle != null) {
            Cmd04PulmonaryStop cmd04 = new Cmd04PulmonaryStop();
            DataSendTransferBle.writeBleDevice(cmd04, new OnRespResultListener() {
                @Override
                public void onSuccess(int code) {
                    LogUtil.i(TAG, "Cmd04PulmonaryStop onSuccess");
                }

                @Override
                public void onFailure(int code) {
                    LogUtil.w(TAG, "Cmd04PulmonaryStop onFailure");
                }
            });
        }
    }


    public int px2dip(float pxValue) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts pixels to dp, rounding by adding 0.5 before truncating. For example, 300px at
        // density 2 gives 150.
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(float dpValue) {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding by adding 0.5 before truncating. For example, 38dp at
        // density 3 gives 114. All thumb margins pass through this.
        return (int) (dpValue * scale + 0.5f);
    }

    private void quarySqlite() {
        // Loads every saved record for the current account. When any exist, a broadcast is sent
        // that this activity's receiver turns into a showView call.
        breathingDataList = DataSupport.where("accId = ?", accId)
                .find(BreathingData.class);

        if (breathingDataList != null && breathingDataList.size() > 0) {
            Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_BREATH");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Creates a fresh worker if none exists or the previous one has ended, and subscribes to
        // sample events. onPause and onStop leave both running; only onDestroy stops them, through
        // stopPulmonaryBiz.
        if (mDrawLineThread == null || !mDrawLineThread.isAlive()) { // 单线程处理跳动曲线
            mDrawLineThread = new DrawLineThreadAst();
            mDrawLineThread.start();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public void startBroadcastData() {
        // Registers the receiver once; later calls find it already set and return.
        if (breathReceiver == null) {
            breathReceiver = new BreathReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welroza.record.ACTION_RECORD_DATA_BREATH");
            mContext.registerReceiver(breathReceiver, filter);
        }
    }

    public class BreathReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the record broadcast is handled, and it redraws the last-result labels from
            // breathingDataList.
            if ("com.welroza.record.ACTION_RECORD_DATA_BREATH".equals(action)) {
                showView();
            }
        }
    }

    class DrawLineThreadAst extends Thread {

        /**
         * Pending samples in arrival order. Every access takes this thread object's monitor.
         */
        private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<PulmonaryParam>();

        private void addPulmonaryParam(List<PulmonaryParam> mPulmonaryParamList) {
            synchronized (this) {
                this.mPulmonaryParamList.addAll(mPulmonaryParamList);
            }
        }

        /**
         * Appends only the first element of the given list. An empty list throws
         * IndexOutOfBoundsException.
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> mPulmonaryParamList) {
            synchronized (this) {
                this.mPulmonaryParamList.add(mPulmonaryParamList.get(0));
            }
        }

        private void removePulmonaryParam(int pos) {
            synchronized (this) {
                this.mPulmonaryParamList.remove(pos);
            }
        }

        private void clearPulmonaryParam() {
            synchronized (this) {
                this.mPulmonaryParamList.clear();
            }
        }

        @Override
        public void run() {
            // Each pass takes one sample and then sleeps 4 ms. At most about 250 samples a second
            // are processed, however fast frames arrive, and the rest wait in order.
            while (!isInterrupted()) {
                PulmonaryParam pulmonaryParam = null;
                // The head is read and removed under the same lock that the add and clear methods
                // take, so a clear from the start button cannot interleave with the take.
                // removePulmonaryParam re-enters the monitor, which Java allows.
                synchronized (this) {
                    if (mPulmonaryParamList.size() > 0) {
                        pulmonaryParam = mPulmonaryParamList.get(0);
                        removePulmonaryParam(0);
                    }
                }
                // addEntry2 runs outside the lock, so EventBus deliveries can keep appending while
                // a sample is processed.
                if (pulmonaryParam != null) {
                    addEntry2(pulmonaryParam);
                }
                try {
                    // An interrupt during the sleep lands in the catch and ends the loop. An
                    // interrupt between sleeps is caught by the isInterrupted check.
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Anything still queued is discarded when the thread ends.
            clearPulmonaryParam();
        }

        public void stopRun() {
            // Interrupts the thread; run ends at its next check or sleep.
            interrupt();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the device, the worker thread and the EventBus subscription before the receiver is
        // removed.
        stopPulmonaryBiz();
        if (breathReceiver != null) {
            mContext.unregisterReceiver(breathReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back follows the rules of the on-screen back button, with one difference: a record with
        // six or more unsaved cycles is saved at once, so it is kept even if the dialog is
        // dismissed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pifNum == 30) {
                finish();
            } else {
                if (pifNum <= 24 && unsaved) {
                    breathingData.setBpif(MyUnits.sub2Nun(voluePEF));
                    breathingData.setBvc(MyUnits.sub2Nun(volueVc));
                    breathingData.setBpef(MyUnits.sub2Nun(-voluePEFOut));
                    breathingData.setBvcout(MyUnits.sub2Nun(volueVcOut));
                    breathingData.setTrain(30 - pifNum);
                    // A failed save is logged and the dialog still appears.
                    try {
                        saveData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDialog();
                } else {
                    finish();
                }
            }
        } else {
            // Other keys get the default handling. Returning true for back keeps the default back
            // action from also running.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
