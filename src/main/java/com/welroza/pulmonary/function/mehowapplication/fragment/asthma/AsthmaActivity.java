/*
 * Runs a peak-flow test against a Bluetooth device and keeps each member's best morning and
 * evening reading per day. A test starts only after the medication and symptom popups have been
 * confirmed; then a start command goes to the device, and flow samples arrive through EventBus on
 * a background thread. The samples are queued into DrawLineThreadAst, which drains them one at a
 * time into addEntry2. addEntry2 tracks the highest positive velocity and ends the test after a
 * run of quiet samples. showData then stores the day's record with LitePal and refreshes the
 * progress bars. The worker thread and the UI share voluePEF, isTestBegin and the end-detection
 * counters, and all view changes are posted through mHandler.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.asthma;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czp.library.ArcProgress;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.AsthmaShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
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
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class AsthmaActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Worker that drains queued flow samples into addEntry2; onResume creates and starts it, and
     * stopPulmonaryBiz interrupts it and drops the reference.
     */
    private DrawLineThreadAst mDrawLineThread;
    /**
     * Highest positive velocity seen since setStartView reset it; written on the worker thread in
     * addEntry2 and later stored by showData.
     */
    private float voluePEF = 0;
    /**
     * Percentage of pefPredict for the last reading, computed in showData and shown on the arc and
     * the morning or evening label.
     */
    private float precentPef = 0;
    private TextView pefM, pefN, pefMpre, pefNpre;
    /**
     * Chosen once per test by updateIsEvening; decides whether showData writes the morning or the
     * evening field of today's record.
     */
    private boolean isEvening = false;
    private AsthmaData asthmaDataOther;
    private Context mContext;
    private final String TAG = "AsthmaActivity";
    private RelativeLayout relativeLayoutAnimation;
    private ArcProgress arcProgress;
    private TextView tvPef, tvPefPrencent;
    private TextView backTheme;
    private TextView asthmaTitleData;
    private Button test;
    private Button stop;
    /**
     * True only after the device acknowledged the start command; while false, onMessageEvent drops
     * incoming samples and testOverFollowing skips saving.
     */
    private boolean isTestBegin = false;
    private ImageView toggleButton;
    /**
     * Inverse toggle: true means the animation panel is hidden and the next tap shows it, false
     * means it is visible.
     */
    private boolean isOpenPlay = true;
    private TextView tvMedia, tvSym;
    private PopupWindow dialogWin;
    private TextView tvDialogTitle;
    private Button btnDialogOK;
    private Button btnDialogCancel;
    /**
     * iSym and iMedia are 1 once any non-"none" box was checked in the matching popup, and 0 after
     * the "none" box was checked.
     */
    private int iSym = 0, iMedia;
    private int morningMedia;
    private int nightMedia;
    private int needMedia = 0;
    private int sym_kesou;
    private int sym_hxkn = 0;
    private int sym_yxsm;
    private CheckBox ck_btn0;
    private CheckBox ck_btn1;
    private CheckBox ck_btn2;
    private CheckBox ck_btn3;
    /**
     * Display labels collected by whichever popup is confirmed; onClick clears it and stringtext
     * before opening either popup, since both popups share it.
     */
    private List<String> listSym = new ArrayList<String>();
    /**
     * Medication codes 1, 2 and 3 for the three boxes, or a single 0 when "none" was confirmed;
     * stored as JSON with each reading.
     */
    private List<Integer> listMedication = new ArrayList<Integer>();
    /**
     * Symptom codes 1, 2 and 3 for the three boxes, or a single 0 when "none" was confirmed;
     * stored as JSON with each reading.
     */
    private List<Integer> listSymptom = new ArrayList<Integer>();
    private String stringtext = "";
    /**
     * Latest sample velocity, i.e. the device's average velocity divided by 1000.
     */
    private float mEffectVelocity = 0;
    /**
     * Count of consecutive quiet samples (within ±0.025); 4 plays the end tone and 8 ends the
     * test, and any louder sample resets it to 0.
     */
    private int testEndMonitor = 0;
    /**
     * Arms end detection; set on the first positive sample after the test started and cleared by
     * setStartView.
     */
    private boolean monitorEndMode = false;
    private short memberId = 1;
    /**
     * Predicted PEF for the current member, computed once in initViews; when it is 0, the
     * percentages are hidden and not computed.
     */
    private float pefPredict = 0;
    private String creatDate = "", creatAll = "", asthmaSecond = "", currentMonth = "", medicationJson = "", symptomJson = "";
    private AsthmaData asthmaDataQuery, asthmaDataListQuery;
    private AsthmaShortData asthmaShortData;
    /**
     * Set by the first sample above 0.025, so a test does not count quiet samples before the user
     * starts blowing; cleared when Start is tapped.
     */
    private boolean istartAst = false;
    private MediaPlayer player = null;
    private AssetManager assetManager;
    private ImageView imageViewPlay;
    private AnimationDrawable animationDrawable;
    private ProgressBar progressBarMoring;
    private ProgressBar progressBarNight;
    private AsthmaReceiver asthmaReceiver;
    private UserMember memberInfo;
    /**
     * Created on the thread that builds the activity, the main thread, so runnables posted from
     * the worker thread touch views there.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted from the worker thread while exhaling so the ball animation starts on the main
     * thread; the running check avoids restarting it.
     */
    private final Runnable startMovie = new Runnable() {
        @Override
        public void run() {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    };
    /**
     * Posted when a started test sees a non-positive sample, pausing the ball animation on the
     * main thread.
     */
    private final Runnable stopMovie = new Runnable() {
        @Override
        public void run() {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    };

    /**
     * Starts the ball animation just before a draw; returning true lets the draw go ahead.
     */
    ViewTreeObserver.OnPreDrawListener startAnimationOnPreDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, because every findViewById there looks into
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_asthma);
        mContext = getApplicationContext();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the back, history, animation toggle, both popup fields and the
        // start and stop buttons.
        switch (v.getId()) {
            case R.id.activity_theme_asthma_back:
                finish();
                break;
            case R.id.theme_asthma_title_data:
                // Opens the PEF history screen with the extra "name" set to "1".
                Intent intentPef = new Intent(this, AsthmaPefDataTwoActivity.class);
                intentPef.putExtra("name", "1");
                startActivity(intentPef);
                break;
            case R.id.ast_toggle_open://动画
                if (isOpenPlay) {
                    relativeLayoutAnimation.setVisibility(View.VISIBLE);
                    toggleButton.setBackgroundResource(R.mipmap.ast_movie_icon_on);
                    isOpenPlay = false;
                } else {
                    relativeLayoutAnimation.setVisibility(View.GONE);
                    toggleButton.setBackgroundResource(R.mipmap.ast_movie_icon_under);
                    isOpenPlay = true;
                }
                break;
            case R.id.ast_tv_media:
                // Resets the medication flags before building a fresh popup, so a cancelled
                // earlier choice does not leak into this one.
                iMedia = 0;
                morningMedia = 0;
                nightMedia = 0;
                needMedia = 0;
                listSym.clear();
                stringtext = "";
                dialogMediaChoice();
                // The popup is full screen and focusable, and is shown centred over the activity's
                // root view.
                dialogWin.showAtLocation((View) findViewById(R.id.asthma_theme), Gravity.CENTER, 0, 0);
                dialogWin.update();
                break;
            case R.id.ast_tv_sym:
                iSym = 0;
                sym_kesou = 0;
                sym_yxsm = 0;
                sym_hxkn = 0;
                listSym.clear();
                stringtext = "";
                initDialogWin();
                dialogWin.showAtLocation((View) findViewById(R.id.asthma_theme), Gravity.CENTER, 0, 0);
                dialogWin.update();
                break;
            case R.id.asthma_btn_test:
                // Start is refused without a connected device, without a current member, or while
                // either popup field still shows its prompt text, meaning it was never confirmed.
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                    return;
                }
                istartAst = false;
                if (memberInfo == null) {
                    ShowToast.showToast(getApplicationContext(), getResources().getString(R.string.svc_people_message));
                    return;
                }
                if (tvMedia.getText().equals(getResources().getString(R.string.ast_pls_use_m))) {
                    ShowToast.showToast(mContext, getString(R.string.ast_pls_use_m_more));
                    return;
                }
                if (tvSym.getText().equals(getResources().getString(R.string.ast_pls_c_z))) {
                    ShowToast.showToast(mContext, getString(R.string.ast_pls_use_z_more));
                    return;
                }
                // Empties samples left from an earlier test before the new start command, so
                // addEntry2 does not see stale flow.
                mDrawLineThread.clearPulmonaryParam();
                // Morning or evening is fixed at start, so a test that crosses noon is still saved
                // to the slot chosen here.
                updateIsEvening();
                setStartView();
                // Samples are only accepted once this command succeeds and sets isTestBegin; until
                // then onMessageEvent drops them.
                initBluetoothTest();
                test.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                // Keeps the animation panel as the toggle left it, because setStartView and the
                // button swap do not touch it.
                if (isOpenPlay) {
                    relativeLayoutAnimation.setVisibility(View.GONE);
                } else {
                    relativeLayoutAnimation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.asthma_btn_stop:
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                    return;
                }
                // A manual stop never calls showData, so the reading from an aborted test is not
                // saved.
                testAbortFollowing();
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                break;
        }
    }

    public void showData() {
        // Runs on the worker thread, from testOverFollowing; the database reads here happen on
        // that thread, and view updates and saves are posted to mHandler.
        asthmaDataOther = new AsthmaData();
        // Comparisons and saves use the value after MyUnits.sub2Nun.
        voluePEF = MyUnits.sub2Nun(voluePEF);
        creatAll = DateUtil.getStringDate();
        creatDate = DateUtil.getStringDateShort();
        asthmaSecond = DateUtil.getStringDate();
        // Timestamps are taken when the test ends, so a record gets the date the test finished.
        currentMonth = DateUtil.getCurrMon(creatDate);
        medicationJson = MyGson.toJson(listMedication);
        symptomJson = MyGson.toJson(listSymptom);
        asthmaDataListQuery = new AsthmaData();
        asthmaDataQuery = new AsthmaData();
        asthmaShortData = new AsthmaShortData();
        asthmaDataQuery.setCurrentMonth(currentMonth);
        // Most recent row for this member and today's date, or null if today has no record yet; it
        // decides between replacing and inserting.
        asthmaDataListQuery = DataSupport.where("memberId = ? and createDate = ?", memberId + "", creatDate).findLast(AsthmaData.class);
        Log.i("test", "aaa=" + asthmaDataListQuery);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isEvening) {
                    //是上午
                    if (asthmaDataListQuery != null) {
                        // Today's morning value is replaced only by a strictly higher reading; an
                        // equal or lower one leaves the record and the morning label as they were.
                        if (voluePEF > asthmaDataListQuery.getPefMorning()) {
                            if (pefPredict != 0) {
                                // Percentage is reading * 100 / predicted: 4.2 against 6.0 gives
                                // 420 / 6 = 70 before sub2Nun, which setProgressM paints in the
                                // 60–80 band.
                                precentPef = MyUnits.sub2Nun((voluePEF * 100) / pefPredict);
                                pefM.setText(MyUnits.sub2Nun(voluePEF) + "/" + pefPredict);
                                pefMpre.setText(precentPef + "%");
                            } else {
                                pefM.setText(MyUnits.sub2Nun(voluePEF) + "");
                                pefMpre.setVisibility(View.GONE);
                                pefNpre.setVisibility(View.GONE);
                            }
                            // Removes all of today's rows for this member before saving, so each
                            // member keeps one AsthmaData row per day.
                            DataSupport.deleteAll(AsthmaData.class, "memberId = ? and createDate = ?", memberId + "", creatDate);
                            asthmaDataQuery.setMemberId(memberId);
                            asthmaDataQuery.setPefMorning(voluePEF);
                            // The replacing row is written with the evening value as 0.
                            asthmaDataQuery.setPefEvening(0);
                            asthmaDataQuery.setCreateAll(creatAll);
                            asthmaDataQuery.setCreateDate(creatDate);
                            asthmaDataQuery.setCurrentMonth(currentMonth);
                            asthmaDataQuery.setMedication(medicationJson);
                            asthmaDataQuery.setSymptom(symptomJson);
                            // The save happens inside the posted runnable, so it runs on the main
                            // thread after the labels are set.
                            saveDataSqlite(asthmaDataQuery);
                            setProgressM(precentPef);
                        } else {
                            if (pefPredict != 0) {
                                precentPef = MyUnits.sub2Nun((voluePEF * 100) / pefPredict);
                            }
                        }
                    } else {
                        // First reading of the day: stored as the morning value without any
                        // comparison.
                        if (pefPredict != 0) {
                            precentPef = MyUnits.sub2Nun(voluePEF * 100 / pefPredict);
                            pefM.setText(MyUnits.sub2Nun(voluePEF) + "/" + pefPredict);
                            pefMpre.setText(precentPef + "%");
                        } else {
                            pefM.setText(MyUnits.sub2Nun(voluePEF) + "");
                            pefMpre.setVisibility(View.GONE);
                            pefNpre.setVisibility(View.GONE);
                        }
                        asthmaDataQuery.setMemberId(memberId);
                        asthmaDataQuery.setPefMorning(voluePEF);
                        asthmaDataQuery.setPefEvening(0);
                        asthmaDataQuery.setCreateAll(creatAll);
                        asthmaDataQuery.setCreateDate(creatDate);
                        asthmaDataQuery.setCurrentMonth(currentMonth);
                        asthmaDataQuery.setMedication(medicationJson);
                        asthmaDataQuery.setSymptom(symptomJson);
                        saveDataSqlite(asthmaDataQuery);
                        setProgressM(precentPef);
                    }
                    // The centre text and the arc always show this test's reading, even when it
                    // did not replace the stored value; the int cast truncates, e.g. 70.6 shows as
                    // 70.
                    tvPef.setText(MyUnits.sub2Nun(voluePEF) + "");
                    Log.i("testaa", "precentPef==" + precentPef);
                    arcProgress.setProgress((int) precentPef);
                    if (pefPredict != 0) {
                        tvPefPrencent.setText(precentPef + "%");
                    } else {
                        tvPefPrencent.setVisibility(View.GONE);
                    }
                } else {
                    if (asthmaDataListQuery != null) {
                        // Evening branch: same rule as the morning one, comparing against the
                        // stored evening value.
                        if (voluePEF > asthmaDataListQuery.getPefEvening()) {
                            if (pefPredict != 0) {
                                precentPef = MyUnits.sub2Nun((voluePEF * 100) / pefPredict);
                                pefN.setText(MyUnits.sub2Nun(voluePEF) + "/" + pefPredict);
                                pefNpre.setText(precentPef + "%");
                            } else {
                                pefN.setText(MyUnits.sub2Nun(voluePEF) + "");
                                pefMpre.setVisibility(View.GONE);
                                pefNpre.setVisibility(View.GONE);
                            }
                            DataSupport.deleteAll(AsthmaData.class, "memberId = ? and createDate = ?", memberId + "", creatDate);
                            asthmaDataQuery.setMemberId(memberId);
                            // Keeps the morning value stored earlier today, because the row is
                            // deleted and rewritten as a whole.
                            if (asthmaDataListQuery.getPefMorning() != 0) {
                                asthmaDataQuery.setPefMorning(asthmaDataListQuery.getPefMorning());
                            } else {
                                asthmaDataQuery.setPefMorning(0);
                            }
                            asthmaDataQuery.setPefEvening(voluePEF);
                            asthmaDataQuery.setCreateAll(creatAll);
                            asthmaDataQuery.setCreateDate(creatDate);
                            asthmaDataQuery.setCurrentMonth(currentMonth);
                            asthmaDataQuery.setMedication(medicationJson);
                            asthmaDataQuery.setSymptom(symptomJson);
                            saveDataSqlite(asthmaDataQuery);
                            setProgressN(precentPef);
                        } else {
                            if (pefPredict != 0) {
                                precentPef = MyUnits.sub2Nun((voluePEF * 100) / pefPredict);
                            }
                        }
                    } else {
                        // No record today: the evening reading is stored with the morning value as
                        // 0.
                        if (pefPredict != 0) {
                            precentPef = MyUnits.sub2Nun(voluePEF * 100 / pefPredict);
                            pefN.setText(MyUnits.sub2Nun(voluePEF) + "/" + pefPredict);
                            pefNpre.setText(precentPef + "%");
                        } else {
                            pefN.setText(MyUnits.sub2Nun(voluePEF) + "");
                            pefMpre.setVisibility(View.GONE);
                            pefNpre.setVisibility(View.GONE);
                        }
                        asthmaDataQuery.setMemberId(memberId);
                        asthmaDataQuery.setPefMorning(0);
                        asthmaDataQuery.setPefEvening(voluePEF);
                        asthmaDataQuery.setCreateAll(creatAll);
                        asthmaDataQuery.setCreateDate(creatDate);
                        asthmaDataQuery.setCurrentMonth(currentMonth);
                        asthmaDataQuery.setMedication(medicationJson);
                        asthmaDataQuery.setSymptom(symptomJson);
                        saveDataSqlite(asthmaDataQuery);
                        setProgressN(precentPef);
                    }
                    tvPef.setText(MyUnits.sub2Nun(voluePEF) + "");
                    arcProgress.setProgress((int) precentPef);
                    if (pefPredict != 0) {
                        tvPefPrencent.setText(precentPef + "%");
                    } else {
                        tvPefPrencent.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void addEntry2(PulmonaryParam pulmonaryParam) {
        // Device velocity is divided by 1000; all thresholds below apply to this scaled value.
        mEffectVelocity = pulmonaryParam.getAverageVelocity() / 1000.0f;
        // A sample beyond ±16 only shows an error toast; processing goes on with the same sample.
        if (mEffectVelocity > 16 || mEffectVelocity < -16) {
            if (mContext != null) {
                testOverFollowingError();
            }
        }
        // Starts tracking on the first sample above 0.025; quieter samples before that are
        // ignored, so the test does not end before any blow.
        if (mEffectVelocity > 0.025) {
            istartAst = true;
        }
        if (istartAst) {
            if (mEffectVelocity > 0) {
                //开始结束判断
                monitorEndMode = true;
            }
            // Trace: after start, samples 0.5, 3.0, 4.2, 1.0 keep the count at 0; then four
            // samples within ±0.025 play the tone, and four more end the test with voluePEF 4.2. A
            // sample of 0.1 or -0.1 in between resets the count.
            if (monitorEndMode) {
                if (mEffectVelocity <= 0.025 && mEffectVelocity >= -0.025) {
                    LogUtil.w(TAG, "判断自动结束：" + testEndMonitor);
                    testEndMonitor++;
                    if (testEndMonitor == 4) {
                        //播放结束音效
                        playRing();
                    }
                    // Returns right after ending, so this quiet sample does not change the
                    // animation or the peak.
                    if (testEndMonitor >= 8) {
                        testOverFollowing();
                        return;
                    }
                } else if (mEffectVelocity > 0.025 || mEffectVelocity < -0.025) {
                    //判断中间呼气补充正常流程  清空判断结束数据
                    if (testEndMonitor > 0) {
                        testEndMonitor = 0;
                    }
                }
            }
            // Any positive flow runs the ball animation and any other flow stops it, both posted
            // to the main thread.
            if (mEffectVelocity > 0) {
                //动画向上吹气  其他：吸气
                mHandler.post(startMovie);
            } else {
                mHandler.post(stopMovie);
            }
            //PEF吹气值
            if (mEffectVelocity > 0) {
                // Keeps the running maximum of positive velocity; negative (inhaled) samples never
                // lower or raise the peak.
                if (mEffectVelocity > voluePEF) {
                    voluePEF = mEffectVelocity;
                }
            }
        }
    }

    private void testOverFollowingError() {
        // Called from the worker thread, so the toast is posted to the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    ShowToast.showToast(mContext, "Error!");
                }
            }
        });
    }

    private void testOverFollowing() {
        // Saves only when the device had acknowledged the start; clearing the flag afterwards
        // makes onMessageEvent drop the remaining samples.
        if (isTestBegin) {
            showData();
        }
        isTestBegin = false;
        // Sends the stop command, then swaps the buttons back on the main thread.
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stop.setVisibility(View.GONE);
                test.setVisibility(View.VISIBLE);
            }
        });
    }

    private void testAbortFollowing() {
        // Same teardown as a normal end, without showData.
        isTestBegin = false;
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stop.setVisibility(View.GONE);
                test.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called on the worker thread at the fourth quiet sample; it builds a new MediaPlayer for each
     * call and plays the end tone from the app assets.
     */
    private MediaPlayer playRing() {
        try {
            player = new MediaPlayer();
            assetManager = mContext.getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd("didi13.mp3");
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has taken its file descriptor,
            // offset and length.
            fileDescriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The player frees itself when playback completes; the reference stored in the player
        // field is not used for that.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp.isPlaying()) {
                    mp.pause();
                    mp.reset();
                }
                mp.release();
                LogUtil.d(TAG, "playPromptTon release");
            }
        });
        return player;
    }

    /**
     * EventBus delivers on a background thread, so the samples are only appended to the worker
     * queue and handled in order there.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd81Pulmonary event) {
        // Drops packets that arrive before the start acknowledgement or after the test ended.
        if (!isTestBegin) {
            LogUtil.w(TAG, "还没开始，数据不处理");
            return;
        }
        mDrawLineThread.addPulmonaryParam(event.getmPulmonaryParamList());
    }

    private void updateIsEvening() {
        // Hours 1 to 12 count as morning; hour 0 and hours 13 to 23 count as evening, e.g. 00:30
        // gives hour 0 and is saved as an evening reading.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour > 0 && hour <= 12) {
            isEvening = false;
        } else {
            isEvening = true;
        }
    }

    public void initBluetoothTest() {
        // Nothing is sent when there is no device handle; isTestBegin then stays false and every
        // sample is dropped.
        if (BleService.myBle != null) {
            Cmd03PulmonaryStart cmd03PulmonaryStar = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(cmd03PulmonaryStar, new OnRespResultListener() {
                @Override
                public void onSuccess(int cmdResp) {
                    // The only place isTestBegin becomes true, which opens onMessageEvent to
                    // samples.
                    isTestBegin = true;
                    LogUtil.i(TAG, "Cmd03PulmonaryStar onSuccess");
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtil.w(TAG, "Cmd03PulmonaryStar onFailure");
                    // Only a timeout shows a toast and broadcasts the reconnect action; other
                    // error codes are only logged.
                    if (errorCode == ProtocolVh.CODE_TIMEOUT) {
                        Toast.makeText(mContext, R.string.connect_ble_again, Toast.LENGTH_LONG).show();
                        Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CONNECT_AGAIN");
                    }
                }
            });
        }
    }

    public void initBluetoothTestEnd() {
        // Stop is sent from normal ends, aborts and lifecycle teardown alike; its result is only
        // logged.
        if (BleService.myBle != null) {
            Cmd04PulmonaryStop cmd04PulmonaryStop = new Cmd04PulmonaryStop();
            DataSendTransferBle.writeBleDevice(cmd04PulmonaryStop, new OnRespResultListener() {
                @Override
                public void onSuccess(int cmdResp) {
                    LogUtil.i(TAG, "Cmd04PulmonaryStop onSuccess");
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtil.w(TAG, "Cmd04PulmonaryStop onFailure");
                }
            });
        }
    }

    /**
     * Resets the end-detection state and the peak before a test and shows zeroes on the arc;
     * istartAst is cleared separately in onClick.
     */
    public void setStartView() {
        monitorEndMode = false;
        testEndMonitor = 0;
        voluePEF = 0;
        mEffectVelocity = 0;
        tvPef.setText("0.0");
        arcProgress.setProgress(0);
        tvPefPrencent.setText("0%");
        // With no predicted value, the percentage labels are hidden because no percentage can be
        // computed.
        if (pefPredict != 0) {
            pefMpre.setVisibility(View.VISIBLE);
            pefNpre.setVisibility(View.VISIBLE);
            tvPefPrencent.setVisibility(View.VISIBLE);
        } else {
            pefMpre.setVisibility(View.GONE);
            pefNpre.setVisibility(View.GONE);
            arcProgress.setProgress(0);
            tvPefPrencent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进度
     *
     * @param pre 占预计值的百分比
     */
    private void setProgressM(float pre) {
        // Colour bands: 80 or more is green, 60 to just under 80 is yellow, under 60 is red; the
        // bar gets the int-truncated value, e.g. 79.9 becomes 79 with yellow.
        if (pre >= 80) {
            progressBarMoring.setProgress((int) pre);
            progressBarMoring.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green_gray));
        } else if (pre < 80 && pre >= 60) {
            progressBarMoring.setProgress((int) pre);
            progressBarMoring.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow_gray));
        } else if (pre < 60) {
            progressBarMoring.setProgress((int) pre);
            progressBarMoring.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red_gray));
        }
    }

    /**
     * Same bands as setProgressM, applied to the evening bar.
     */
    private void setProgressN(float pre) {
        if (pre >= 80) {
            progressBarNight.setProgress((int) pre);
            progressBarNight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green_gray));
        } else if (pre < 80 && pre >= 60) {
            progressBarNight.setProgress((int) pre);
            progressBarNight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow_gray));
        } else if (pre < 60) {
            progressBarNight.setProgress((int) pre);
            progressBarNight.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red_gray));
        }
    }

    /**
     * Builds a new symptom dialog each time it opens, so the checkbox state starts empty on every
     * open. listSymptom is rebuilt when the choice is confirmed.
     */
    private void initDialogWin() {
        View view = LayoutInflater.from(AsthmaActivity.this).inflate(R.layout.asthma_popupwindow, null);
        dialogWin = new PopupWindow(view);
        dialogWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWin.setFocusable(true);
        tvDialogTitle = (TextView) view.findViewById(R.id.tv_title);
        btnDialogCancel = (Button) view.findViewById(R.id.btn_ok);
        btnDialogOK = (Button) view.findViewById(R.id.btn_cancel);
        ck_btn0 = (CheckBox) view.findViewById(R.id.ck_btn0);
        ck_btn1 = (CheckBox) view.findViewById(R.id.ck_btn1);
        ck_btn2 = (CheckBox) view.findViewById(R.id.ck_btn2);
        ck_btn3 = (CheckBox) view.findViewById(R.id.ck_btn3);
        ck_btn0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The first box is exclusive: checking it unchecks the other three, whose
                // listeners then reset their own flags to 0.
                if (ck_btn0.isChecked()) {
                    ck_btn1.setChecked(false);
                    ck_btn2.setChecked(false);
                    ck_btn3.setChecked(false);
                    iSym = 0;
                    sym_kesou = 0;
                    sym_hxkn = 0;
                    sym_yxsm = 0;
                }
            }
        });
        ck_btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn1.isChecked()) {
                    // Checking any of the other three boxes unchecks the first one, and setting
                    // iSym to 1 marks that a symptom was chosen.
                    ck_btn0.setChecked(false);
                    iSym = 1;
                    sym_kesou = 1;
                } else {
                    sym_kesou = 0;
                }
            }
        });
        ck_btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn2.isChecked()) {
                    ck_btn0.setChecked(false);
                    iSym = 1;
                    sym_hxkn = 1;
                } else {
                    sym_hxkn = 0;
                }
            }
        });
        ck_btn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn3.isChecked()) {
                    ck_btn0.setChecked(false);
                    iSym = 1;
                    sym_yxsm = 1;
                } else {
                    sym_yxsm = 0;
                }
            }
        });
        tvDialogTitle.setText(getResources().getString(R.string.ast_pls_c_z));
        btnDialogOK.setText(getResources().getString(R.string.detailed_positive));
        btnDialogCancel.setText(getResources().getString(R.string.detailed_native));
        btnDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list on every confirm, so earlier symptom codes are replaced rather than
                // appended.
                listSymptom = new ArrayList<Integer>();
                if (iSym == 1) {
                    if (sym_kesou == 1) {
                        listSym.add(getString(R.string.ast_cough));
                        listSymptom.add(1);
                    }
                    if (sym_hxkn == 1) {
                        listSym.add(getString(R.string.ast_breath_no));
                        listSymptom.add(2);
                    }
                    if (sym_yxsm == 1) {
                        listSym.add(getString(R.string.ast_sleep_no));
                        listSymptom.add(3);
                    }
                    // Joins the labels with commas, e.g. two checked boxes give "label1,label2";
                    // stringtext was emptied by onClick before the popup opened.
                    if (listSym != null) {
                        if (listSym.size() > 0) {
                            for (int i = 0; i < listSym.size(); i++) {
                                if (!stringtext.equals("")) {
                                    stringtext = stringtext + "," + listSym.get(i);
                                } else {
                                    stringtext = listSym.get(i);
                                }
                            }
                        }
                    }
                    tvSym.setText(stringtext);
                } else {
                    // "None" is stored as the single code 0 and shown with its own text, which is
                    // no longer the prompt, so Start is allowed.
                    tvSym.setText(R.string.ast_none);
                    listSymptom.add(iSym);

                }
                // Cancelling only closes the popup, so the field keeps its previous text and the
                // lists keep their previous codes.
                dialogWin.dismiss();
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWin.dismiss();
            }
        });
    }

    private void dialogMediaChoice() {
        // Medication popup built the same way as the symptom popup, with its own layout and a new
        // PopupWindow each time it opens.
        View view = LayoutInflater.from(AsthmaActivity.this).inflate(R.layout.asthma_popupwindow_media, null);
        dialogWin = new PopupWindow(view);
        dialogWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWin.setFocusable(true);
        tvDialogTitle = (TextView) view.findViewById(R.id.tv_title);
        btnDialogCancel = (Button) view.findViewById(R.id.btn_ok);
        btnDialogOK = (Button) view.findViewById(R.id.btn_cancel);
        ck_btn0 = (CheckBox) view.findViewById(R.id.ck_btn0);
        ck_btn1 = (CheckBox) view.findViewById(R.id.ck_btn1);
        ck_btn2 = (CheckBox) view.findViewById(R.id.ck_btn2);
        ck_btn3 = (CheckBox) view.findViewById(R.id.ck_btn3);
        ck_btn0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As in the symptom popup, the first box means "none" and is exclusive with the
                // other three.
                if (ck_btn0.isChecked()) {
                    ck_btn1.setChecked(false);
                    ck_btn2.setChecked(false);
                    ck_btn3.setChecked(false);
                    iMedia = 0;
                    morningMedia = 0;
                    nightMedia = 0;
                    needMedia = 0;
                }
            }
        });
        ck_btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn1.isChecked()) {
                    ck_btn0.setChecked(false);
                    iMedia = 1;
                    morningMedia = 1;
                } else {
                    morningMedia = 0;
                }
            }
        });
        ck_btn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn2.isChecked()) {
                    ck_btn0.setChecked(false);
                    iMedia = 1;
                    nightMedia = 1;
                } else {
                    nightMedia = 0;
                }
            }
        });
        ck_btn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ck_btn3.isChecked()) {
                    ck_btn0.setChecked(false);
                    iMedia = 1;
                    needMedia = 1;
                } else {
                    needMedia = 0;
                }
            }
        });

        tvDialogTitle.setText(getResources().getString(R.string.ast_pls_use_m));
        btnDialogOK.setText(getResources().getString(R.string.detailed_positive));
        btnDialogCancel.setText(getResources().getString(R.string.detailed_native));
        btnDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list per confirm; codes 1, 2 and 3 follow the order of the checked
                // boxes.
                listMedication = new ArrayList<Integer>();
                if (iMedia == 1) {
                    if (morningMedia == 1) {
                        listSym.add(getResources().getString(R.string.pef_med_mor));
                        listMedication.add(1);
                    }
                    if (nightMedia == 1) {
                        listSym.add(getResources().getString(R.string.pef_med_nig));
                        listMedication.add(2);
                    }
                    if (needMedia == 1) {
                        listSym.add(getResources().getString(R.string.pef_med_now));
                        listMedication.add(3);
                    }
                    if (listSym != null) {
                        if (listSym.size() > 0) {
                            for (int i = 0; i < listSym.size(); i++) {
                                if (!stringtext.equals("")) {
                                    stringtext = stringtext + "," + listSym.get(i);
                                } else {
                                    stringtext = listSym.get(i);
                                }
                            }
                        }
                    }
                    tvMedia.setText(stringtext);
                } else {
                    // Choosing "none" stores the single code 0 and replaces the prompt text, so
                    // the start check passes.
                    tvMedia.setText(R.string.ast_use_m_no);
                    listMedication.add(iMedia);
                }

                dialogWin.dismiss();
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWin.dismiss();
            }
        });
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    public void startBroadcastData() {
        // Registers at most once, on the application context; onDestroy unregisters through the
        // same context.
        if (asthmaReceiver == null) {
            asthmaReceiver = new AsthmaReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welroza.record.ACTION_RECORD_DATA_PEF");
            mContext.registerReceiver(asthmaReceiver, filter);
        }
    }

    private void initViews() {
        startBroadcastData();
        // Member, memberId and pefPredict are read once here; a member change while the screen is
        // open is not picked up.
        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
        memberId = memberInfo.getMemberId();
        WelrozaApplication.getInstance().setMemberId(memberId);
        pefPredict = MyUnits.sub2Nun(MyPredicted.getPef(memberInfo));
        arcProgress = (ArcProgress) findViewById(R.id.ast_myprogress);
        tvPef = (TextView) findViewById(R.id.ast_pef_round);
        tvPefPrencent = (TextView) findViewById(R.id.ast_pef_precent_round);
        toggleButton = (ImageView) findViewById(R.id.ast_toggle_open);
        toggleButton.setOnClickListener(this);
        relativeLayoutAnimation = (RelativeLayout) findViewById(R.id.ast_play_animation);
        tvMedia = (TextView) findViewById(R.id.ast_tv_media);
        tvMedia.setOnClickListener(this);
        tvSym = (TextView) findViewById(R.id.ast_tv_sym);
        tvSym.setOnClickListener(this);
        progressBarMoring = (ProgressBar) findViewById(R.id.ast_progressBar_moring);
        progressBarNight = (ProgressBar) findViewById(R.id.ast_progressBar_night);
        imageViewPlay = (ImageView) findViewById(R.id.ast_iv_play_pic);
        imageViewPlay.setBackgroundResource(R.drawable.asthma_ball_animation);
        animationDrawable = (AnimationDrawable) imageViewPlay.getBackground();
        backTheme = (TextView) findViewById(R.id.activity_theme_asthma_back);
        backTheme.setOnClickListener(this);
        asthmaTitleData = (TextView) findViewById(R.id.theme_asthma_title_data);
        asthmaTitleData.setOnClickListener(this);
        test = (Button) findViewById(R.id.asthma_btn_test);
        test.setOnClickListener(this);
        stop = (Button) findViewById(R.id.asthma_btn_stop);
        stop.setOnClickListener(this);
        pefM = (TextView) findViewById(R.id.asthma_tv_pef_moring);
        pefN = (TextView) findViewById(R.id.asthma_tv_pef_afternoon);
        pefMpre = (TextView) findViewById(R.id.asthma_tv_pef_moring_precent);
        pefNpre = (TextView) findViewById(R.id.asthma_tv_pef_afternoon_precent);
        // Runs after the labels are bound, because its broadcast leads to showView, which writes
        // into them.
        queryDataSqlite();
        setStartView();
    }

    /**
     * 更新界面数据
     */
    private void showView() {
        // Today's rows for this member; only the first one is shown, since showData keeps one row
        // per day.
        List<AsthmaData> listAsthma = DataSupport.where("memberId = ? and createDate = ?", memberId + "", DateUtil.getStringDateShort()).find(AsthmaData.class);
        if (listAsthma != null) {
            if (listAsthma.size() > 0) {
                // A stored 0 means no reading in that slot yet, shown as "0.0", 0% and an empty
                // bar.
                if (listAsthma.get(0).getPefEvening() == 0) {
                    pefN.setText("0.0");
                    setProgressN(0);
                    pefNpre.setText("0%");
                } else {
                    // Without a predicted value, the reading is shown alone with "0%" and an empty
                    // bar.
                    if (pefPredict == 0) {
                        pefNpre.setText("0%");
                        pefN.setText(MyUnits.sub2Nun(listAsthma.get(0).getPefEvening()) + "");
                        setProgressN(0);
                    } else {
                        // Shows "reading/predicted" with the percentage, e.g. 3.0 against 6.0 is
                        // 50%, so the bar is red.
                        pefN.setText(listAsthma.get(0).getPefEvening() + "/" + pefPredict);
                        pefNpre.setText(MyUnits.sub2Nun((listAsthma.get(0).getPefEvening() * 100) / pefPredict) + "%");
                        setProgressN((int) MyUnits.sub2Nun( (listAsthma.get(0).getPefEvening() * 100) / pefPredict));
                    }
                }
                if (listAsthma.get(0).getPefMorning() == 0) {
                    pefM.setText("0.0");
                    setProgressM(0);
                    pefMpre.setText("0%");
                } else {
                    if (pefPredict == 0) {
                        pefMpre.setText("0%");
                        pefM.setText(MyUnits.sub2Nun(listAsthma.get(0).getPefMorning()) + "");
                        setProgressM(0);
                    } else {
                        pefM.setText(listAsthma.get(0).getPefMorning() + "/" + pefPredict);
                        pefMpre.setText(MyUnits.sub2Nun((listAsthma.get(0).getPefMorning() * 100) / pefPredict) + "%");
                        setProgressM((int) MyUnits.sub2Nun( (listAsthma.get(0).getPefMorning() * 100) / pefPredict));
                    }
                }
            }
        }
    }

    private void stopPulmonaryBiz() {
        // The drawable reference is dropped here and fetched again from the image view in
        // onResume.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable = null;
            } else {
                animationDrawable = null;
            }
        }
        isTestBegin = false;
        initBluetoothTestEnd();
        // Interrupts the worker, which clears its queue on exit; onResume starts a new one.
        if (mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            mDrawLineThread = null;
        }
        // Unregistering stops onMessageEvent; onResume registers again, so this must run on every
        // pause to keep registrations paired.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void queryDataSqlite() {
        // Looks for any stored reading of this member, of any date; if one exists, the broadcast
        // makes the receiver refresh today's labels.
        asthmaDataListQuery = DataSupport.where("memberId = ?", memberId + "").findLast(AsthmaData.class);
        if (asthmaDataListQuery != null) {
            Log.i("test", "查询数据库：" + "asthmaDataListQuery=" + asthmaDataListQuery);
            Tools.broadUpdate(mContext, "com.welroza.record.ACTION_RECORD_DATA_PEF");
        }
    }

    private void saveDataSqlite(AsthmaData asthmaDataList) {
        // Saves the full record, then keeps one AsthmaShortData row per member and day by deleting
        // that day's rows and saving a copy.
        asthmaDataList.save();
        DataSupport.deleteAll(AsthmaShortData.class, "memberId = ? and createDate = ?", memberId + "", asthmaDataList.getCreateDate());
        // Copies through a Gson JSON tree, so the fields whose names match in AsthmaShortData
        // carry over.
        asthmaShortData = new Gson().fromJson(new Gson().toJsonTree(asthmaDataList), AsthmaShortData.class);
        asthmaShortData.save();
        // Refreshes the cached latest record so later comparisons see the row just saved.
        asthmaDataListQuery = DataSupport.where("memberId = ?", memberId + "").findLast(AsthmaData.class);
    }

    public class AsthmaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes the morning and evening labels from the database when the PEF record
            // broadcast arrives.
            if ("com.welroza.record.ACTION_RECORD_DATA_PEF".equals(action)) {
                showView();
            }
        }
    }

    /**
     * Serialises sample handling on one thread; the queue is guarded by this thread object's
     * monitor, because EventBus appends on other threads.
     */
    class DrawLineThreadAst extends Thread {
        /**
         * 等待绘制的数据
         */
        private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<PulmonaryParam>();

        /**
         * 添加数据
         *
         * @param l 绘制数据
         */
        private void addPulmonaryParam(List<PulmonaryParam> l) {
            synchronized (this) {
                mPulmonaryParamList.addAll(l);
            }
        }

        /**
         * 添加数据
         *
         * @param l 绘制数据
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> l) {
            // Queues only the first element of the given list.
            synchronized (this) {
                mPulmonaryParamList.add(l.get(0));
            }
        }

        /**
         * 移除指定位置的数据
         *
         * @param l 移除数据的位置
         */
        private void removePulmonaryParam(int l) {
            // Removes by position in the queue, not by value.
            synchronized (this) {
                mPulmonaryParamList.remove(l);
            }
        }

        /**
         * 清空数据
         */
        private void clearPulmonaryParam() {
            synchronized (this) {
                mPulmonaryParamList.clear();
            }
        }

        @Override
        public void run() {
            // Takes at most one sample per pass and then sleeps 4 ms, so it handles about 250
            // samples a second at most.
            while (!isInterrupted()) {
                PulmonaryParam param = null;
                synchronized (this) {
                    if (mPulmonaryParamList.size() > 0) {
                        param = mPulmonaryParamList.remove(0);
                    }
                }
                if (param != null) {
                    // addEntry2 runs outside the lock, so EventBus can keep appending while a
                    // sample is processed.
                    addEntry2(param);
                }
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during sleep throws and clears the flag, so the loop must break
                    // here; an interrupt at another time ends it through the isInterrupted check.
                    break;
                }
            }
            // Leftover samples are discarded when the thread ends.
            clearPulmonaryParam();
        }

        /**
         * 停止
         */
        public void stopRun() {
            interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the drawable again because stopPulmonaryBiz set it to null on pause.
        animationDrawable = (AnimationDrawable) imageViewPlay.getBackground();
        // Starts a worker only if none is running, so returning to the screen does not leave two
        // workers on one queue.
        if (null == mDrawLineThread || !mDrawLineThread.isAlive()) {
            mDrawLineThread = new DrawLineThreadAst();
            mDrawLineThread.start();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops a running test without saving and puts the Start button back.
        stopPulmonaryBiz();
        test.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // The teardown runs again here; its null and registration checks let a second run pass
        // through.
        stopPulmonaryBiz();
        if (asthmaReceiver != null) {
            mContext.unregisterReceiver(asthmaReceiver);
        }
        super.onDestroy();
    }
}
