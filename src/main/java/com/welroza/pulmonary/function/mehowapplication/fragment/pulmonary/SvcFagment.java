/*
 * Runs one breathing test on a Bluetooth spirometer, plots cumulative volume against time while it
 * runs, and saves the derived lung volumes when it ends. The start button sends
 * Cmd03PulmonaryStart, and isTestBegin turns true only when the device acknowledges it.
 * Cmd81Pulmonary events arrive on an EventBus background thread and go into the queue of
 * DrawLineThread. That thread drains one sample every few milliseconds into addEntry2, which
 * integrates velocity times duration into mVolumeAdd, tracks peaks and troughs, posts chart
 * updates to mHandler, and ends the test by itself after a quiet spell. On that automatic end,
 * showTextData turns the recorded extremes into VC, IRV, TV, IC and ERV, shows them and stores
 * them; a manual stop stores nothing. The thread and the EventBus subscription exist only while
 * this fragment is the current page (index 0): onResume creates them, and a page switch or destroy
 * tears them down through stopPulmonaryBiz.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSave;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;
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
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragment;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks on the chart and the two test buttons; the chart-selection callbacks below
 * are left empty because highlighting is turned off on the data set.
 */
public class SvcFagment extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Read from the chart by addEntry2 on the drawing thread and written to by mRefreshChartTask
     * on the main thread.
     */
    private LineData data;
    private PointOnLine lPoint;
    /**
     * Recorded (time, volume) points of the current run. It is null until the first test starts,
     * is serialized to listJson when saving, and is handed to CoordScaleActivity on a chart tap.
     */
    private List<PointOnLine> listPoint;
    private ProgressBar progressBarVc, progressBarErv;
    /**
     * Predicted values are computed once in init from memberInfo; a value of 0 hides the matching
     * percentage and progress bar update in showTextData.
     */
    private float VCpredict;
    private float ERVpredict;
    private String listJson = "";
    private UserMember memberInfo;
    private SvcSqliteData svcData;

    /**
     * Every view or chart change made from the drawing thread is posted through this handler, so
     * removing its callbacks cancels all pending UI work.
     */
    private Handler mHandler = new Handler();

    // 累计体积
    private float mVolumeAdd = 0f;
    // 累计时间
    private float mTimeAdd = 0f;

    /**
     * Sample velocity after dividing the raw reading by 1000; magnitudes above 0.025 count as real
     * flow, both for starting the recording and for the auto-end monitor.
     */
    private float mEffectVelocity = 0f;
    // 时间
    private float mEffectTime = 0f;
    // 体积
    private float mEffectVolume = 0f;
    /**
     * Wall-clock time in milliseconds of the last peak/trough switch, used to demand at least 500
     * ms between switches.
     */
    private long startTime = 0;

    // 正常的最大值，最大值
    private float nomalMax = 0f;
    /**
     * nomalMax1..3 hold the first three tidal-breath peaks and nomalMin1..3 the troughs between
     * them, filled in order by the countNum state machine in addEntry2.
     */
    private float nomalMax1 = 0f;
    private float nomalMax2 = 0f;
    private float nomalMax3 = 0f;
    // 正常的最小值
    private float nomalMin = 0f;
    private float nomalMin1 = 0f;
    private float nomalMin2 = 0f;
    private float nomalMin3 = 0f;
    // VC最大值
    private float averageVcMax = 0f;
    // VC最小值
    private float averageVcMin = 0f;
    /**
     * Tidal-volume bounds derived from the peaks and troughs in showTextData, not averaged despite
     * the name.
     */
    private float averageTvMax = 0f;
    private float averageTvMin = 0f;

    /**
     * Phase of the peak/trough state machine, 0 to 6; even phases follow a peak and odd phases a
     * trough, and 6 stops tracking.
     */
    private int countNum = 0;
    private TextView tvReallyVc, tvReallyIRV, tvReallyERV, tvReallyTv, tvReallyIc;
    private TextView tvPredictVc, tvPredictErv, tvPercentVc, tvPercentErv;
    private Context mContext;
    private final String TAG = "SvcFagment";

    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mLeftAxis;
    private Entry mEntry;

    private PulmonaryParam pulmonaryParamSvc;
    private DrawLineThread mDrawLineThread;

    private Button svcBtnTest;
    private Button svcBtnTestEnd;
    /**
     * mCurrPageIndex is set by onFragmentChange; only when it equals OWN_PAGE_INDEX does onResume
     * start the drawing thread and subscribe to events.
     */
    private int mCurrPageIndex = 0;
    private final int OWN_PAGE_INDEX = 0;
    /**
     * Set by onFragmentChange and consumed by the next onPause, which stops the test only when a
     * page switch caused the pause.
     */
    private boolean fragIsSwitch = false;

    /**
     * Cached axis bounds that mirror what the chart shows; the expand methods compare against them
     * and CoordScaleActivity receives them.
     */
    private float currXAxisMax = 0;
    private float currXAxisMin = 0;
    private float currYAxisMax = 0;
    private float currYAxisMin = 0;

    private final float X_AXIS_MAX = 20;
    private final float X_AXIS_MIN = 0;
    private final float Y_AXIS_MAX = 5;
    private final float Y_AXIS_MIN = -5;
    /**
     * Step sizes when growing the axes: 10 on X, 2 on Y.
     */
    private final int X_EXPAND_INTERVAL = 10;
    private final int y_EXPAND_INTERVAL = 2;
    /**
     * Stays 0 until the chart has been laid out and the post in init runs; any result below 1 is
     * replaced by 2.
     */
    private int XYAxisLenRatio = 0; // X轴和Y轴长度比例
    private boolean isTestBegin = false;    // 测肺功能按钮，设置为true， 结束按钮，会设置为false

    // 当前数据的时间
    private String svcSecond = "", svcDate, svcTime;

    private SvcSave svcSave;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_theme_svc, container, false);
        mContext = getActivity();
        init(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.svc_line_chart1:
                // While a test is running, a chart tap is ignored apart from the log line, so the
                // zoom screen never sees a list still being filled.
                if (isTestBegin) {
                    LogUtil.d(TAG, "正在测试，结束后查看！");
                } else {
                    Intent intent = new Intent(getActivity(), CoordScaleActivity.class);
                    // The ArrayList of points goes as a Serializable extra together with the
                    // current axis bounds and a testType of 1.
                    intent.putExtra("PointOnLineList", (Serializable) listPoint);

                    intent.putExtra("currXAxisMax", currXAxisMax);
                    intent.putExtra("currXAxisMin", currXAxisMin);
                    intent.putExtra("currYAxisMax", currYAxisMax);
                    intent.putExtra("currYAxisMin", currYAxisMin);
                    intent.putExtra("testType", 1);

                    getActivity().startActivity(intent);
                }
                break;

            case R.id.svc_btn_test:
                // Nothing starts without a BLE connection, because the start command and all
                // samples travel over it.
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                    return;
                }

                // Clearing istartSvc makes the new run ignore samples until flow first exceeds the
                // 0.025 threshold.
                istartSvc = false;
                // 非用户不能开始测试
                if (WelrozaApplication.getInstance().getMemberId() != 0) {
                    listJson = "";
                    // Fresh SvcSave and point list for this run; listJson is emptied so a run
                    // without points stores an empty string.
                    svcSecond = DateUtil.getStringDate();
                    svcDate = DateUtil.getStringDateShort();
                    svcTime = DateUtil.getTimeShort();
                    svcSave = new SvcSave();
                    progressBarVc.setVisibility(View.GONE);
                    progressBarErv.setVisibility(View.GONE);

                    listPoint = new ArrayList<PointOnLine>();
                    lPoint = new PointOnLine();
                    // 清空数据集合
                    mDrawLineThread.clearPulmonaryParam();
                    // 重置数值
                    setStartNum();
                    // 还原坐标轴
                    revertAxis();
                    // 清空之前的折线图
                    mChart.clearValues();
                    // 测量前清空值
                    setStartView();
                    // 启动测试
                    initBluetoothTest();

                    // The start button hides and the stop button shows until one of the stop paths
                    // swaps them back.
                    svcBtnTest.setVisibility(View.GONE);
                    svcBtnTestEnd.setVisibility(View.VISIBLE);
                } else {
                    ShowToast.showToast(getActivity(), getResources().getString(R.string.svc_people_message));
                }
                break;

            case R.id.svc_btn_test_over:
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                    return;
                }
                // 手动停止后续停止调用
                testAbortFollowing();
                break;

            default:
                break;
        }
    }

    /**
     * 停止测试
     */
    private void testOverFollowing() {
        isTestBegin = false;
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                svcBtnTestEnd.setVisibility(View.GONE);
                svcBtnTest.setVisibility(View.VISIBLE);
            }
        });
        // 显示、保存数据
        showTextData();
    }

    /**
     * 手动停止测试
     */
    private void testAbortFollowing(){
        isTestBegin = false;
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                svcBtnTestEnd.setVisibility(View.GONE);
                svcBtnTest.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the results from the extremes. Example: nomalMax 3.2, nomalMin -1.1, peaks
     * 0.5/0.6/0.55 with countNum 6, troughs -0.1/-0.05 give VC 4.3, TvMax 0.6, TvMin -0.1, IRV
     * 2.6, TV 0.7, IC 3.3 and ERV -1.0, which is shown and stored as 1.0.
     */
    public void showTextData() {
        svcData = new SvcSqliteData();
        averageVcMax = nomalMax;
        averageVcMin = nomalMin;

        // TV maximum is the larger of the first two peaks; the third peak only counts once
        // countNum has passed 5, meaning the last trough was also seen.
        averageTvMax = (nomalMax1 <= nomalMax2) ? nomalMax2 : nomalMax1;
        averageTvMax = (averageTvMax <= nomalMax3 && countNum > 5) ? nomalMax3 : averageTvMax;

        // TV minimum is the lower of the first two troughs; nomalMin3 is not used.
        averageTvMin = (nomalMin1 <= nomalMin2) ? nomalMin1 : nomalMin2;

        // Posted because this method can run on the drawing thread, which may not touch views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // VC  vc=vcmax-vcmin
                tvReallyVc.setText(MyUnits.sub2Nun(averageVcMax - averageVcMin) + "");

                // vc百分比
                if (memberInfo != null && VCpredict != 0) {
                    // Percent of predicted VC. Example: measured 4.3 against a prediction of 4.0
                    // gives 107.5%, which selects the green drawable.
                    float ftvPerVc = MyUnits.sub2Nun(MyUnits.sub2Nun((averageVcMax - averageVcMin)) * 100 / VCpredict);
                    tvPercentVc.setText(ftvPerVc + "%");
                    int pro = (int) ftvPerVc;
                    progressBarVc.setProgress(pro);
                    progressBarVc.setVisibility(View.GONE);
                    // Colour bands: 80 and above green, 60 to 79 yellow, below 60 red.
                    if (pro >= 80) {
                        progressBarVc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                    } else if (pro >= 60 && pro < 80) {
                        progressBarVc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                    } else if (pro < 60) {
                        progressBarVc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                    }
                }

                // IRV = Vcmax-Tvmax
                tvReallyIRV.setText(MyUnits.sub2Nun(averageVcMax - averageTvMax) + "");
                // TV = Tvmax-Tvmim
                tvReallyTv.setText(MyUnits.sub2Nun(averageTvMax - averageTvMin) + "");
                // IC = VCmax-Tvmim
                tvReallyIc.setText(MyUnits.sub2Nun(averageVcMax - averageTvMin) + "");

                // ERV percentage is shown only with a member and a nonzero prediction; otherwise
                // only the measured ERV is written.
                if (memberInfo != null && ERVpredict != 0) {
                    // ERV = VCmim-Tvmim
                    if ((averageVcMin - averageTvMin) < 0) {
                        tvReallyERV.setText(-MyUnits.sub2Nun(averageVcMin - averageTvMin) + "");
                        float ftvPerErv = -MyUnits.sub2Nun(MyUnits.sub2Nun((averageVcMin - averageTvMin)) * 100 / MyUnits.sub2Nun(ERVpredict));
                        tvPercentErv.setText(ftvPerErv + "%");
                        int proerv = (int) ftvPerErv;
                        progressBarErv.setProgress(proerv);
                        progressBarErv.setVisibility(View.GONE);
                        if (proerv >= 80) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (proerv >= 60 && proerv < 80) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (proerv < 60) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    } else {
                        tvReallyERV.setText(MyUnits.sub2Nun(averageVcMin - averageTvMin) + "");
                        float ftvPerErv = MyUnits.sub2Nun(MyUnits.sub2Nun((averageVcMin - averageTvMin)) * 100 / MyUnits.sub2Nun(ERVpredict));
                        tvPercentErv.setText(ftvPerErv + "%");
                        int proerv = (int) ftvPerErv;
                        progressBarErv.setProgress(proerv);
                        progressBarErv.setVisibility(View.GONE);
                        if (proerv >= 80) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (proerv >= 60 && proerv < 80) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (proerv < 60) {
                            progressBarErv.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    }
                } else {
                    // Without a prediction only the magnitude of ERV is shown.
                    if (averageVcMin - averageTvMin < 0) {
                        tvReallyERV.setText(-MyUnits.sub2Nun(averageVcMin - averageTvMin) + "");
                    } else {
                        tvReallyERV.setText(MyUnits.sub2Nun(averageVcMin - averageTvMin) + "");
                    }
                }
            }
        });

        // A run is stored only when VC is nonzero after MyUnits.sub2Nun; memberInfo must be
        // non-null here because its id is read directly.
        if (MyUnits.sub2Nun(averageVcMax - averageVcMin) != 0) {
            svcSave.setMemberId(memberInfo.getMemberId());
            svcSave.setVc(MyUnits.sub2Nun(averageVcMax - averageVcMin));
            svcSave.setTv(MyUnits.sub2Nun(averageTvMax - averageTvMin));
            svcSave.setIc(MyUnits.sub2Nun(averageVcMax - averageTvMin));
            svcSave.setIrv(MyUnits.sub2Nun(averageVcMax - averageTvMax));

            if (averageVcMin - averageTvMin < 0) {
                // ERV is stored as a magnitude, matching what the screen shows.
                svcSave.setErv(-MyUnits.sub2Nun(averageVcMin - averageTvMin));
            } else {
                svcSave.setErv(MyUnits.sub2Nun(averageVcMin - averageTvMin));
            }

            // Points are stored as JSON only when some were recorded; otherwise listJson keeps its
            // empty value.
            if (listPoint != null && listPoint.size() > 0) {
                listJson = MyGson.toJson(listPoint);
            }

            svcData.setMemberId(svcSave.getMemberId());
            svcData.setVc(svcSave.getVc());
            svcData.setTv(svcSave.getTv());
            svcData.setIc(svcSave.getIc());
            svcData.setIrv(svcSave.getIrv());
            svcData.setErv(svcSave.getErv());
            svcData.setCreateDate(svcDate);
            svcData.setCreateTime(svcTime);
            svcData.setCreateAll(svcSecond);
            // The numeric stamp is parsed back from the same svcSecond string captured at start,
            // so all date fields agree.
            svcData.setCreateStamp(DateUtil.dateToStamp(svcSecond));
            svcData.setListJson(listJson);

            svcData.save();
            // A copy in the short table waits for UploadDataService, which sends it and deletes it.
            new Gson().fromJson(new Gson().toJsonTree(svcData), SvcSqliteShortData.class).save();
        }
    }

    /**
     * Clears only the measured and percentage texts; the predicted values set in init stay on
     * screen.
     */
    public void setStartView() {
        tvReallyVc.setText("");
        tvReallyIRV.setText("");
        tvReallyERV.setText("");
        tvReallyTv.setText("");
        tvReallyIc.setText("");
        tvPercentVc.setText("");
        tvPercentErv.setText("");
    }

    /**
     * Resets every accumulator, extreme, the phase counter and the auto-end monitor; called at
     * test start and from stopPulmonaryBiz, so a later run never inherits old peaks.
     */
    public void setStartNum() {
        mVolumeAdd = 0f;
        mTimeAdd = 0f;
        mEffectVelocity = 0f;
        mEffectTime = 0f;
        mEffectVolume = 0f;
        startTime = 0;
        nomalMax = 0f;
        nomalMax1 = 0f;
        nomalMax2 = 0f;
        nomalMax3 = 0f;
        nomalMin = 0f;
        nomalMin1 = 0f;
        nomalMin2 = 0f;
        nomalMin3 = 0f;
        averageVcMax = 0f;
        averageVcMin = 0f;
        averageTvMax = 0f;
        averageTvMin = 0f;
        countNum = 0;

        testEndMonitor = 0;  // 检测流速是否满足结束测试
        monitorEndMode = false; // 自动结束模式
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Runs on an EventBus background thread and only queues samples; the parsing and drawing
     * happen on DrawLineThread in arrival order.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd81Pulmonary event) {
        if (isTestBegin == false) {
            LogUtil.w(TAG, "前面的fragment的数据，发了过来");
            return;
        }
        mDrawLineThread.addPulmonaryParam(event.getmPulmonaryParamList());
    }

    /**
     * Runs on the main thread and reads mTimeAdd and mVolumeAdd when it runs, not when posted, so
     * under load it may plot a later value than the sample that posted it.
     */
    private final Runnable mRefreshChartTask = new Runnable() {
        @Override
        public void run() {
            // The data set is recreated if it has disappeared, so the entry below always has a set
            // at index 0.
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            mEntry = new Entry(mTimeAdd, mVolumeAdd);
            data.addEntry(mEntry, 0);
            data.notifyDataChanged();
            // let the chart know
            mChart.notifyDataSetChanged();
            // Scrolls to the entry count, keeping the newest points in view.
            mChart.moveViewToX(data.getEntryCount());     // 屏幕随着x轴移动

        }
    };

    // 流速接近零的连续次数
    private int testEndMonitor = 0;
    /**
     * Turned on by the first nonzero velocity of the run; from then on quiet samples are counted
     * toward the automatic end.
     */
    private boolean monitorEndMode = false;

    /**
     * Processes one sample on the drawing thread: scales it, integrates volume, updates the phase
     * machine, checks for the automatic end, tracks overall extremes and posts the axis and chart
     * updates.
     */
    private void addEntry2(PulmonaryParam pulmonaryParam) {
        data = mChart.getData();
        // Without chart data the sample is discarded and no state changes.
        if (data == null) return;

        // Example: a raw average velocity of 120 becomes 0.12, which is above 0.025 and starts
        // recording.
        mEffectVelocity = pulmonaryParam.getAverageVelocity() / 1000f;
        // 流速超过阈值才开始真正测试
        if (mEffectVelocity > 0.025 || mEffectVelocity < -0.025) {
            // Once set, recording continues for the rest of the run even if flow later falls below
            // the threshold.
            istartSvc = true;
        }

        if (istartSvc) {
            // Example: a raw duration of 100 becomes 0.01; with velocity 0.5 the volume step is
            // 0.005, subtracted from mVolumeAdd, so positive velocity lowers the curve.
            mEffectTime = pulmonaryParam.getDurationTime() / 10000f;
            mEffectVolume = mEffectVelocity * mEffectTime;

            mVolumeAdd += -mEffectVolume;
            mTimeAdd += mEffectTime;

            lPoint = new PointOnLine();
            lPoint.setX(MyUnits.sub2Nun(mTimeAdd));
            lPoint.setY(MyUnits.sub2Nun(mVolumeAdd));
            // 最多有3000个数据点
            if (listPoint.size() > 3000) {
                listPoint.remove(0);
                listPoint.add(lPoint);
            } else {
                listPoint.add(lPoint);
            }


            // Phases 0 to 5 alternate peak, trough, peak, trough, peak, trough. A phase keeps
            // extending its extreme while volume keeps moving its way, and switches once volume
            // turns back and 500 ms have passed since the last switch.
            if (countNum == 0) {
                // 依次记录潮气呼吸的峰值和谷值，峰谷之间至少间隔500ms
                if (nomalMax1 <= mVolumeAdd) {
                    // Only phase 0 restarts the timer on each new high, so a drop is accepted 500
                    // ms after the last rise or within 50 ms of it. With startTime still 0, a
                    // first sample below 0 passes at once and is taken as the first trough.
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    nomalMax1 = mVolumeAdd;
                } else if ((System.currentTimeMillis() - startTime >= 500 || System.currentTimeMillis() - startTime <= 50) && nomalMax1 > mVolumeAdd) {
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    countNum = countNum + 1;
                    nomalMin1 = mVolumeAdd;
                }
            } else if (countNum == 1) {
                if (nomalMin1 >= mVolumeAdd) {
                    nomalMin1 = mVolumeAdd;
                } else if (System.currentTimeMillis() - startTime >= 500 && nomalMin1 < mVolumeAdd) {
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    countNum = countNum + 1;
                    nomalMax2 = mVolumeAdd;
                }
            } else if (countNum == 2) {
                if (nomalMax2 <= mVolumeAdd) {
                    nomalMax2 = mVolumeAdd;
                } else if (System.currentTimeMillis() - startTime >= 500 && nomalMax2 > mVolumeAdd) {
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    countNum = countNum + 1;
                    nomalMin2 = mVolumeAdd;
                }
            } else if (countNum == 3) {
                if (nomalMin2 >= mVolumeAdd) {
                    nomalMin2 = mVolumeAdd;
                } else if (System.currentTimeMillis() - startTime >= 500 && nomalMin2 < mVolumeAdd) {
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    countNum = countNum + 1;
                    nomalMax3 = mVolumeAdd;
                }
            } else if (countNum == 4) {
                if (nomalMax3 <= mVolumeAdd) {
                    nomalMax3 = mVolumeAdd;
                } else if (System.currentTimeMillis() - startTime >= 500 && nomalMax3 > mVolumeAdd) {
                    startTime = System.currentTimeMillis(); // 获取系统时间
                    countNum = countNum + 1;
                    nomalMin3 = mVolumeAdd;
                }
            } else if (countNum == 5) {
                if (nomalMin3 >= mVolumeAdd) {
                    nomalMin3 = mVolumeAdd;
                } else if (System.currentTimeMillis() - startTime >= 500 && nomalMin3 < mVolumeAdd) {
                    // After the third trough the timer is cleared and countNum reaches 6, so no
                    // phase branch runs again in this test.
                    startTime = 0;
                    countNum = countNum + 1;
                }
            }

            // 检测流速是否满足结束测试
            if (mEffectVelocity != 0.0f) {
                monitorEndMode = true;      // 激活自动结束模式
            }
            // Consecutive quiet samples (magnitude up to 0.025) are counted: the 4th plays the
            // prompt sound, the 8th ends the test. Any sample with real flow resets the count.
            if (monitorEndMode) {
                if (mEffectVelocity <= 0.025 && mEffectVelocity >= -0.025) {
                    LogUtil.w(TAG, "判断自动结束：" + testEndMonitor);
                    testEndMonitor++;
                    if (testEndMonitor == 4) {
                        playRing();
                    }
                    if (testEndMonitor >= 8) {
                        testOverFollowing();   // 自动结束测试
                        // Returning here skips the extreme tracking and chart updates for the
                        // sample that ended the test.
                        return;
                    }

                } else if (mEffectVelocity > 0.025 || mEffectVelocity < -0.025) {
                    if (testEndMonitor > 0) {
                        testEndMonitor = 0;
                    }
                }
            }

            // 记录最大值
            if (nomalMax <= mVolumeAdd) {
                nomalMax = mVolumeAdd;
            }

            if (nomalMin >= mVolumeAdd) {
                nomalMin = mVolumeAdd;
            }

            // X grows by 10 whenever time reaches its maximum (e.g. time 20.1 moves the maximum
            // from 20 to 30); Y grows by 2 past whichever bound volume has reached and then brings
            // X along to keep the proportion.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 判断是否扩展X轴
                    if (mTimeAdd >= (currXAxisMax - 0))
                        expandXAxis((currXAxisMax + X_EXPAND_INTERVAL), false);
                    // 判断是否扩展Y轴
                    if (mVolumeAdd >= currYAxisMax)
                        expandYAxis((currYAxisMax + y_EXPAND_INTERVAL), true);
                    else if (mVolumeAdd <= currYAxisMin)
                        expandYAxis((currYAxisMin - y_EXPAND_INTERVAL), true);
                }
            });

            // Posted after the axis task; the handler runs posts in order, so the new bounds are
            // in place before the point is drawn.
            mHandler.post(mRefreshChartTask);
        }
    }


    /**
     * Looks up the views, reads the current member once, fills in the predicted values and
     * schedules measurement of the chart's aspect ratio after layout.
     */
    private void init(View view) {
        progressBarVc = (ProgressBar) view.findViewById(R.id.progressBar_vc);
        progressBarErv = (ProgressBar) view.findViewById(R.id.progressBar_erv);

        pulmonaryParamSvc = new PulmonaryParam();
        pulmonaryParamSvc.setAverageVelocity(0);
        pulmonaryParamSvc.setDurationTime(0);

        // Read only when the view is created, so a member change takes effect after the view is
        // built again.
        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();

        mChart = (LineChart) view.findViewById(R.id.svc_line_chart1);
        initChart();

        svcBtnTest = (Button) view.findViewById(R.id.svc_btn_test);
        svcBtnTest.setOnClickListener(this);
        svcBtnTestEnd = (Button) view.findViewById(R.id.svc_btn_test_over);
        svcBtnTestEnd.setOnClickListener(this);

        tvReallyVc = (TextView) view.findViewById(R.id.svc_tv_vc_real);
        tvPredictVc = (TextView) view.findViewById(R.id.svc_tv_vc_predict);
        tvPredictErv = (TextView) view.findViewById(R.id.svc_tv_erv_predict);
        tvPercentVc = (TextView) view.findViewById(R.id.svc_tv_vc_percent);
        tvPercentErv = (TextView) view.findViewById(R.id.svc_tv_erv_percent);
        tvReallyIRV = (TextView) view.findViewById(R.id.svc_tv_irv_real);
        tvReallyERV = (TextView) view.findViewById(R.id.svc_tv_erv_real);
        tvReallyTv = (TextView) view.findViewById(R.id.svc_tv_tv_real);
        tvReallyIc = (TextView) view.findViewById(R.id.svc_tv_ic_real);

        if (memberInfo != null) {
            // Predictions are kept for the percentage maths even when the age falls outside 18 to
            // 70, in which case only their display is blanked.
            VCpredict = MyUnits.sub2Nun(MyPredicted.getSvc(memberInfo));
            ERVpredict = MyUnits.sub2Nun(MyPredicted.getErv(memberInfo));
            if (MyUnits.getUserAge(memberInfo.getBirthday()) >= 18 && MyUnits.getUserAge(memberInfo.getBirthday()) <= 70) {
                tvPredictVc.setText(VCpredict + "");
            } else {
                tvPredictVc.setText("");
            }
            if (MyUnits.getUserAge(memberInfo.getBirthday()) >= 18 && MyUnits.getUserAge(memberInfo.getBirthday()) <= 70) {
                tvPredictErv.setText(ERVpredict + "");
            } else {
                tvPredictErv.setText("");
            }
        }

        // 获取x轴和y轴的长度比例
        mChart.post(new Runnable() {
            @Override
            public void run() {
                float density = SystemUtil.getScreenDensity(getActivity());
                LogUtil.w(TAG, "chartViewWidth: " + mChart.getWidth() + " chartViewHeight: " + mChart.getHeight());
                float chartViewXAxisLen = mChart.getWidth() - 30 * density;
                float chartViewYAxisLen = mChart.getHeight() - 60 * density;
                LogUtil.w(TAG, "chartViewXAxisLen: " + chartViewXAxisLen + " chartViewYAxisLen: " + chartViewYAxisLen);
                XYAxisLenRatio = Math.round(chartViewXAxisLen / chartViewYAxisLen);
                LogUtil.w(TAG, "ratio: " + XYAxisLenRatio);
                if (XYAxisLenRatio < 1)
                    XYAxisLenRatio = 2;
            }
        });

        // Drag and scale are disabled in initChart, so a tap on the chart arrives here as a plain
        // click.
        mChart.setOnClickListener(this);
    }

    // 初始化 charView
    private void initChart() {

        // Fixed axes from 0..20 and -5..5, white styling, no legend, no right axis, and one data
        // set that starts at the origin.
        mChart.setOnChartValueSelectedListener(this);

        // no description text
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        // The description is enabled but its text is empty, so nothing is drawn in its place.
        mChart.getDescription().setEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        // 不绘制网格背景
        mChart.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        // set an alternative background color
        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart.setBorderColor(getActivity().getResources().getColor(R.color.white));  // 图表边框颜色

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.EMPTY); // 线性形状
        l.setTextColor(getActivity().getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);    // 不显示图例

        // 设置标记view
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTextColor(getActivity().getResources().getColor(R.color.white));
        mXAxis.setTextSize(12f);
        mXAxis.setDrawGridLines(true);

        mXAxis.enableGridDashedLine(15f, 10000f, 0f);
        mXAxis.setGridColor(getActivity().getResources().getColor(R.color.white));
        mXAxis.setAxisLineColor(getActivity().getResources().getColor(R.color.white));

        mXAxis.setAxisMaximum(X_AXIS_MAX);
        mXAxis.setAxisMinimum(X_AXIS_MIN);
        currXAxisMax = X_AXIS_MAX;
        currXAxisMin = X_AXIS_MIN;

        mXAxis.setAvoidFirstLastClipping(true);     // 数据溢出去掉
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);

        mLeftAxis = mChart.getAxisLeft();

        mLeftAxis.setTextColor(getActivity().getResources().getColor(R.color.white));
        mLeftAxis.setTextSize(12f);
        mLeftAxis.setAxisMaximum(Y_AXIS_MAX);
        mLeftAxis.setAxisMinimum(Y_AXIS_MIN);
        currYAxisMax = Y_AXIS_MAX;
        currYAxisMin = Y_AXIS_MIN;

        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(15f, 10000f, 0f);
        mLeftAxis.setGridColor(getActivity().getResources().getColor(R.color.white));
        mLeftAxis.setAxisLineColor(getActivity().getResources().getColor(R.color.white));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // 设置折线图数据
        LineDataSet set = createSet();
        LineData dataL = new LineData(set);
        mChart.setData(dataL);
    }

    // 创建折线数据集
    private LineDataSet createSet() {

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(0, 0));

        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);   // 绑定Y轴
        set.setColor(getActivity().getResources().getColor(R.color.white));      // 线的颜色
        set.setDrawCircles(false);      // 不画圆点
        set.setLineWidth(2f);           // 线宽

        set.setFillAlpha(25);
        set.setFillColor(getActivity().getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);       // 去点的值
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);   // 贝塞尔曲线

        return set;
    }

    // 扩展X轴
    private void expandXAxis(float value, boolean syncYAxis){
        if (value < currXAxisMin) {
            currXAxisMin = value;
            mXAxis.resetAxisMinimum();
            mXAxis.setAxisMinimum(value);
        } else if (value > currXAxisMax) {
            currXAxisMax = value;
            mXAxis.resetAxisMaximum();
            mXAxis.setAxisMaximum(value);
        } else {
            return;
        }

        if (syncYAxis) {
            float xTotal = Math.abs(currXAxisMax - currXAxisMin);
            float yShouldBeTotal = xTotal / XYAxisLenRatio;
            float yCurr = Math.abs(currYAxisMax - currYAxisMin);
            if (yShouldBeTotal <= yCurr) {
                LogUtil.e(TAG, "syncYAxi 失败： "+yShouldBeTotal +" "+ yCurr);
                return;
            }
            float yExpandInterval = yShouldBeTotal - yCurr;
            LogUtil.i(TAG, "yExpandInterval: " + yExpandInterval);
            if (mVolumeAdd > 0) {
                expandYAxis(currYAxisMax + yExpandInterval, false);
            } else if (mVolumeAdd < 0) {
                expandYAxis(currYAxisMin - yExpandInterval, false);
            } else {
                expandYAxis(currYAxisMax + (yExpandInterval / 2), false);
                expandYAxis(currYAxisMin - (yExpandInterval / 2), false);
            }
        }
    }

    // 扩展Y轴
    private void expandYAxis(float value, boolean syncXAxis){
        if (value < currYAxisMin) {
            currYAxisMin = value;
            mLeftAxis.resetAxisMinimum();
            mLeftAxis.setAxisMinimum(value);
        } else if (value > currYAxisMax) {
            currYAxisMax = value;
            mLeftAxis.resetAxisMaximum();
            mLeftAxis.setAxisMaximum(value);
        } else {
            return;
        }

        if (syncXAxis) {
            float yTotal = Math.abs(currYAxisMax - currYAxisMin);
            expandXAxis(yTotal * XYAxisLenRatio, false);
        }
    }

    // 把X轴和Y轴还原回来
    private void revertAxis(){
        currXAxisMax = X_AXIS_MAX;
        currXAxisMin = X_AXIS_MIN;
        currYAxisMax = Y_AXIS_MAX;
        currYAxisMin = Y_AXIS_MIN;

        mXAxis.resetAxisMaximum();
        mXAxis.resetAxisMinimum();
        mLeftAxis.resetAxisMaximum();
        mLeftAxis.resetAxisMinimum();

        mXAxis.setAxisMaximum(currXAxisMax);
        mXAxis.setAxisMinimum(currXAxisMin);
        mLeftAxis.setAxisMaximum(currYAxisMax);
        mLeftAxis.setAxisMinimum(currYAxisMin);

        drawExpandPoint();
    }

    /**
     * Appends an entry at (X_AXIS_MIN, 0) and refreshes the chart; in the start sequence
     * mChart.clearValues() runs right after revertAxis.
     */
    private void drawExpandPoint(){
        LineData data2 = mChart.getData();
        if (data2 == null) return;

        ILineDataSet set = data2.getDataSetByIndex(0);
        if (set == null) {
            set = createSet();
            data2.addDataSet(set);
        }

        mEntry = new Entry(X_AXIS_MIN, 0);
        data2.addEntry(mEntry, 0);
        data2.notifyDataChanged();
        // let the chart know
        mChart.notifyDataSetChanged();
        mChart.moveViewToX(data2.getEntryCount());     // 屏幕随着x轴移动

        LogUtil.w(TAG, "expandXAxi2: 拓展后置点");
    }

    /*
     *  开始build蓝牙数据
    */
    public void initBluetoothTest() {
        if (null != BleService.myBle) {
            Cmd03PulmonaryStart mCmd03PulmonaryStar = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(mCmd03PulmonaryStar, new OnRespResultListener() {
                @Override
                public void onSuccess(int resultCode) {
                    LogUtil.i(TAG, "Cmd03PulmonaryStar onSuccess");
                    isTestBegin = true;
                }

                @Override
                public void onFailure(int resultCode) {
                    LogUtil.w(TAG, "Cmd03PulmonaryStar onFailure");
                    if (resultCode == ProtocolVh.CODE_TIMEOUT) {
                        Toast.makeText(getActivity(), R.string.connect_ble_again, Toast.LENGTH_LONG).show();
                        Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CONNECT_AGAIN");
                    }
                }
            });
        }
    }

    /*
        通知蓝牙和系统放弃监听数据
    */
    public void initBluetoothTestEnd() {
        if (null != BleService.myBle) {
            Cmd04PulmonaryStop mCmd04PulmonaryStop = new Cmd04PulmonaryStop();
            DataSendTransferBle.writeBleDevice(mCmd04PulmonaryStop, new OnRespResultListener() {
                @Override
                public void onSuccess(int resultCode) {
                    LogUtil.i(TAG, "Cmd04PulmonaryStop onSuccess");
                }

                @Override
                public void onFailure(int resultCode) {
                    LogUtil.w(TAG, "Cmd04PulmonaryStop onFailure");
                }
            });
        }
    }

    /**
     * Written on the drawing thread when flow first exceeds the threshold and cleared on the main
     * thread by the start click.
     */
    private boolean istartSvc = false;    // 是否真正测试
    /**
     * 绘制折线图数据的线程
     */
    class DrawLineThread extends Thread {
        private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<>();

        private void addPulmonaryParam(List<PulmonaryParam> pulmonaryParams) {
            synchronized (this) {
                mPulmonaryParamList.addAll(pulmonaryParams);
            }
        }

        /**
         * Adds only the first element; an empty list makes get(0) throw.
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> pulmonaryParams) {
            synchronized (this) {
                mPulmonaryParamList.add(pulmonaryParams.get(0));
                LogUtil.w(TAG, "addSinglePulmonaryParam: " + pulmonaryParams.get(0).getSequence());
            }
        }

        private void removePulmonaryParam(int index) {
            synchronized (this) {
                mPulmonaryParamList.remove(index);
            }
        }

        private void clearPulmonaryParam() {
            synchronized (this) {
                mPulmonaryParamList.clear();
            }
        }

        @Override
        public void run() {
            LogUtil.v(TAG, "DrawLineThread start");
            while (!this.isInterrupted()) {
                PulmonaryParam param = null;
                synchronized (this) {
                    if (mPulmonaryParamList.size() > 0 && isTestBegin) {
                        param = mPulmonaryParamList.remove(0);
                    }
                }
                if (param != null) {
                    addEntry2(param);
                }
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // On exit, pending chart and view posts are dropped and leftover samples discarded, so
            // a stopped thread leaves nothing behind.
            mHandler.removeCallbacksAndMessages(null);
            clearPulmonaryParam();
            LogUtil.v(TAG, "DrawLineThread thread over");
        }

        /**
         * Only requests the stop; it does not wait for the loop to finish its current sample.
         */
        public void stopRun() {
            LogUtil.w(TAG, "stopRun DrawLineThread Thread");
            this.interrupt();
        }
    }

    /**
     * Replaced on every playRing call; each instance releases itself when playback completes.
     */
    private MediaPlayer player = null;
    private AssetManager assetManager;

    /**
     * Plays the prompt sound from the app's assets, called on the drawing thread at the fourth
     * quiet sample. prepare() blocks until loading ends, and the descriptor can be closed once
     * setDataSource has returned.
     */
    private MediaPlayer playRing() {
        try {
            player = new MediaPlayer();
            assetManager = getActivity().getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd("didi13.mp3");
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return player;
        }

        // The completion listener is attached only after a successful start, and it releases the
        // player once playback ends.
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

    @Override
    public void onResume() {
        super.onResume();

        if (mCurrPageIndex == OWN_PAGE_INDEX) {
            if (mDrawLineThread == null || !mDrawLineThread.isAlive()) {
                Log.w("trace", "svc create draw thread");
                mDrawLineThread = new DrawLineThread();
                mDrawLineThread.start();
            }

            if (!EventBus.getDefault().isRegistered(SvcFagment.this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragIsSwitch) {
            fragIsSwitch = false;
            isTestBegin = false;
            stopPulmonaryBiz();

            svcBtnTest.setVisibility(View.VISIBLE);
            svcBtnTestEnd.setVisibility(View.GONE);
            Log.w("trace", "svc 此fragment 失去焦点，并且被切走");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopPulmonaryBiz();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onFragmentChange(boolean ifChange, int currentIndex) {
        super.onFragmentChange(ifChange, currentIndex);
        mCurrPageIndex = currentIndex;
        fragIsSwitch = ifChange;
        LogUtil.e("trace", "svc onFragmentChange: " + ifChange + " index: " + currentIndex);
    }

    /**
     * Resets counters, tells the device to stop when still connected, interrupts the drawing
     * thread and unsubscribes from events. isTestBegin is not changed here; the callers clear it
     * where needed.
     */
    private void stopPulmonaryBiz() {
        setStartNum();
        if (BleService.isConnected) {
            initBluetoothTestEnd();
        }
        if (mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            // onResume时重新创建线程
            mDrawLineThread = null;
        }
        if (EventBus.getDefault().isRegistered(SvcFagment.this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
