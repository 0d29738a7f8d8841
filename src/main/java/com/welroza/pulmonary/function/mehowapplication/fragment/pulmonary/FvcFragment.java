/*
 * Runs a forced-breathing lung test against a Bluetooth device and turns the incoming flow frames
 * into two live curves and a set of measured indices. The start button sends a start command, and
 * its success callback sets isTestBegin. Frames then arrive as EventBus events and are queued in
 * DrawLineThreadFvc, which feeds each frame to addEntry2 for the volume-time chart and to
 * addEntry3 for the flow-volume curve. Both methods update shared accumulator fields on that
 * thread and post chart work to the main thread through mHandler. After eight consecutive
 * near-zero frames, testOverFollowing stops the device and runs showData, which derives the
 * indices from the sample list, shows them against predicted values and stores the record in two
 * local tables. The drawing thread and the EventBus subscription exist only between onResume on
 * this fragment's page and stopPulmonaryBiz.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSave;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PulmonaryDataFvc;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;
import com.welroza.pulmonary.function.mehowapplication.activity.views.DrawPointCurveView;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;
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
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FvcDataSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.FvcDataSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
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
 * Acts as the click handler for its own buttons and charts, and as the chart selection listener,
 * whose callbacks are empty here.
 */
public class FvcFragment extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Only one of the two buttons is visible at a time: the test button while idle and the over
     * button while a test runs.
     */
    private Button fvcBtnTest;
    private Button fvcBtnOver;

    /**
     * Each bar shows a measured value as a percentage of its predicted value. It is green from 80,
     * yellow from 60 to 79 and red below 60, and stays hidden until showData fills it.
     */
    private ProgressBar progressBarFvc;
    private ProgressBar progressBarFev1;
    private ProgressBar progressBarPef;
    private ProgressBar progressBarFev1fvc;
    private ProgressBar progressBarMmef;

    /**
     * Application context taken in onAttach, so it does not hold the activity. It is used for
     * toasts, broadcasts, intents and asset access, including from background callbacks.
     */
    private Context mContext;
    /**
     * Exactly one of this animation panel and the results panel (linearLayout) is visible at a
     * time. The toggle button, test start, abort and normal end each switch between them.
     */
    private RelativeLayout relativeLayoutAnimation;

    private LinearLayout linearLayout;
    private ToggleButton toggleButton;
    private ImageView imageViewPlay;
    /**
     * Background of imageViewPlay. stopPulmonaryBiz sets it to null and onResume reads it back, so
     * every use checks for null first.
     */
    private AnimationDrawable animationDrawable;

    /**
     * All three records are created fresh at each test start. showData fills fvcSave, copies it
     * into fvcSqliteData, and converts that into fvcSqliteShortData.
     */
    private FvcSave fvcSave;
    private FvcSqliteData fvcSqliteData;
    private FvcSqliteShortData fvcSqliteShortData;


    PulmonaryParam pulmonaryParamFvc;
    /**
     * Gson text of listPuPoint, built at the end of showData and stored with the record. It is
     * cleared at each test start.
     */
    private String listJson = "";
    /**
     * One sample per processed frame. getVolume holds that frame's flow velocity, getPvs the
     * accumulated volume and getPtime the accumulated time. showData works only from this list.
     */
    private PulmonaryData puPoint;
    private List<PulmonaryData> listPuPoint;

    /**
     * Timestamps taken when the test starts, so a stored record carries its start time and not its
     * end time.
     */
    private String fvcDate;
    private String fvcTime;
    private String fvcSecond;

    private final String TAG = "FvcFragment";

    /**
     * Bound to the looper of the thread that constructs the fragment. All view, chart and
     * animation changes made from the drawing thread go through it.
     */
    private Handler mHandler = new Handler();


    private float pefVolment; //peak positive velocity
    private float pefVolment2; //peak negative velocity
    private float pefVolmentZero; //peak velocity used to locate time zero

    /**
     * Highest accumulated volume from the PEF sample back to index 1. It starts from 0, so it is
     * never below 0.
     */
    private float maxPvs;
    /**
     * Accumulated volume at the sample where the peak velocity occurred. Comparing it with the 25%
     * and 75% volume levels picks the search direction for the MMEF times.
     */
    private float pefPvs; //volume at PEF
    private int intPvZero; //index of the PEF point
    /**
     * One-shot flags that showData sets to true before its searches. Each is cleared on the first
     * match, so each search keeps only its first hit.
     */
    private boolean isPvZero;

    private boolean seek75;
    private boolean seek25;
    private boolean isPvZero5;
    private boolean isPvZero75;
    private boolean isPvZero1;
    private boolean isPvZero3;
    private boolean isPvZero6;
    private float timezero; //extrapolated start time of the expiration
    private boolean isPvZeroPosition;
    /**
     * Index of the first sample, searching back from the peak, whose time is at or before
     * timezero. The FEV windows are measured from the volume at this index.
     */
    private int timezeroPosition;

    float lungAge;
    /**
     * Stage of the peak-and-trough tracker in addEntry2. It runs from 0 to 6, and each stage waits
     * for the volume to reverse direction.
     */
    private int countNum;
    /**
     * Times at which the volume crosses 25% and 75% of FVC. time25to75 is their absolute
     * difference.
     */
    private float time25, time75, time25to75;
    private float mmefVolment;
    /**
     * The pvs fields hold volumes exhaled 0.5, 0.75, 1, 3 and 6 seconds after timezero. The
     * zeroFev fields hold the raw accumulated volume of the samples used for them.
     */
    private float pvs5;
    private float zeroFev5;
    private float pvs75;
    private float zeroFev75;
    private float pvs1;
    private float zeroFevOne;
    private float pvs3;
    private float zeroFev3;
    private float pvs6;
    private float zeroFev6;
    /**
     * pvsextra is the volume between timezero and the highest volume before the peak. pvsfvc is
     * the forced vital capacity that all other volumes are clamped to.
     */
    private float pvsextra;
    private float pvsfvc;

    /**
     * nomalMax and nomalMin are the overall extremes of mVolumeAdd in a test, and nomalMin is the
     * low end of FVC. The numbered fields hold alternating peaks and troughs found by the countNum
     * tracker.
     */
    private float nomalMax;
    private float nomalMax1;
    private float nomalMax2;
    private float nomalMax3;
    private float nomalMin;
    private float nomalMin1;
    private float nomalMin2;
    private float nomalMin3;
    /**
     * Wall-clock time of the tracker's last transition. Stages after the first need 500 ms since
     * that transition before they can advance.
     */
    private long startTime;

    /**
     * Set by onFragmentChange. onResume starts the drawing thread and the subscription only when
     * it equals OWN_PAGE_INDEX.
     */
    private int mCurrPageIndex = 0;
    private final int OWN_PAGE_INDEX = 1; //page index of this fragment in the ViewPager
    /**
     * Set by onFragmentChange. onPause tears the test down once after a switch and then clears it,
     * so a plain pause keeps the thread running.
     */
    private boolean fragIsSwitch = false;
    /**
     * Becomes true only in the start command's success callback. It is cleared on normal end,
     * abort and switch-away. While false, frames are discarded and queued frames are not drawn.
     * While true, the two detail screens refuse to open.
     */
    private boolean isTestBegin;

    /**
     * Created in onResume and interrupted in stopPulmonaryBiz. A stopped thread is never
     * restarted; onResume creates a new instance instead.
     */
    private DrawLineThreadFvc mDrawLineThread;


    /**
     * Ratio of the pixel length of the X axis to that of the Y axis. It is 0 until the layout
     * runnable posted in init has run, and the volume-time axis sync uses it to keep the two axes
     * proportional.
     */
    private int XYAxisLenRatio = 0;

    /**
     * Mirrors of the volume-time chart's current bounds. The expand methods compare against these
     * fields rather than reading the chart, so they must be changed together with the axis.
     */
    private float currXAxisMax = 0f;
    private float currXAxisMin = 0f;
    private float currYAxisMax = 0f;
    private float currYAxisMin = 0f;
    private final float X_AXIS_MAX = 20f;
    private final float X_AXIS_MIN = 0f;
    private final float Y_AXIS_MAX = 5f;
    private final float Y_AXIS_MIN = -5f;
    /**
     * Growth steps for the volume-time chart: 10 on X when the time reaches its end, and 2 on Y
     * when the volume reaches either bound.
     */
    private final int X_EXPAND_INTERVAL = 10;
    private final int y_EXPAND_INTERVAL = 2;


    private ViewPager viewPager;
    private LayoutInflater mInflater;
    private View view_01;
    private View view_02;

    /**
     * Volume-time chart on the first page. It receives one entry per processed frame through
     * mRefreshChartTask.
     */
    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mLeftAxis;

    /**
     * Flow-volume chart on the second page. Curve samples go to mDrawPointCurveView; this chart
     * supplies the axes and receives only the points added by drawExpandPoint.
     */
    private LineChart mChart2;
    private XAxis mXAxis2;
    private YAxis mLeftAxis2;

    /**
     * Volume-time accumulators. mVolumeAdd adds the negative of velocity times time, so positive
     * flow moves the curve downward.
     */
    private float mVolumeAdd = 0;
    private float mTimeAdd = 0;
    private float mEffectVelocity = 0;
    private float mEffectTime = 0;
    private float mEffectVolume = 0;

    /**
     * Last non-negative velocity actually added to the flow-volume curve. It is written on the
     * main thread and read by addEntry3 to smooth sudden drops.
     */
    private float pefSlowAdd = 0;

    /**
     * Flow-volume accumulators. Unlike mVolumeAdd, mVolumeAdd2 adds velocity times time with its
     * sign unchanged.
     */
    private float mVolumeAdd2 = 0;
    private float mTimeAdd2 = 0;
    private float mEffectVelocity2 = 0;
    private float mEffectTime2 = 0;
    private float mEffectVolume2 = 0;

    /**
     * Current bounds of the flow-volume chart. Every change is copied into mDrawPointCurveView, so
     * the curve it draws is scaled like the chart's axes.
     */
    public float currXAxisMax2 = 0f;
    public float currXAxisMin2 = 0f;
    private float currYAxisMax2 = 0f;
    private float currYAxisMin2 = 0f;
    /**
     * Default flow-volume ranges are 0 to 16 on X and -11 to 11 on Y. Each expansion moves one
     * bound by EXPAND_INTERVAL.
     */
    private final float X_AXIS_MAX2 = 16f;
    private final float X_AXIS_MIN2 = 0f;
    private final float Y_AXIS_MAX2 = 11f;
    private final float Y_AXIS_MIN2 = -11f;
    private final int EXPAND_INTERVAL = 2;

    /**
     * Axis titles shared by both pages. onPageSelected rewrites them for the page being shown.
     */
    private TextView tvNameX;
    private TextView tvNameY;

    private Entry mEntry;
    /**
     * Data of mChart, read again at each addEntry2 call and used by mRefreshChartTask on the main
     * thread.
     */
    private LineData data;


    private Entry mEntry2;

    /**
     * Index of the page shown in the ViewPager, set by onPageSelected.
     */
    private int dataid=0;
    private List<View> mViewList = new ArrayList<View>();
    /**
     * Page indicator dots. The dot for the current page is dark and the other is gray.
     */
    private ImageView vpPriontOne;
    private ImageView vpPriontTwo;
    //predicted values
    private TextView tvPredictFvc;
    /**
     * Predicted-value labels. They are filled once in init and left blank when the member's age is
     * outside 18 to 70.
     */
    private TextView tvPredictIFev1;
    private TextView tvPredictPef;
    private TextView tvPredictFev1_Fvc;
    private TextView tvPredictMmef;

    //measured values
    private TextView tvReallyFvc;
    /**
     * Measured-value labels. setStartView blanks them at each test start and showData refills
     * them.
     */
    private TextView tvReallyIFev1;
    private TextView tvReallyPef;
    private TextView tvReallyFev1_Fvc;
    private TextView tvReallyFef25_75;
    private TextView tvReallyIFev3;
    private TextView tvReallyFev6;
    private TextView tvReallyFev0_5;
    private TextView tvReallyFev0_75;
    private TextView tvReallyExtra;
    private TextView tvReallyEv;
    private TextView tvReallyLungAge;

    //percentage of predicted
    private TextView tvPercentFvc;
    /**
     * Percent-of-predicted labels. They stay blank when the matching predicted value is 0.
     */
    private TextView tvPercentIFev1;
    private TextView tvPercentPef;
    private TextView tvPercentFev1_Fvc;
    private TextView tvPercentMmef;

    /**
     * Member being tested. It is read in init and again at each test start, and showData uses it
     * for lung age and the stored member id.
     */
    private UserMember memberInfo;

    /**
     * Computed once in init and 0 when no member was set. Outside ages 18 to 70 only the displayed
     * predictions are blank; these values still feed the percentages in showData.
     */
    private float FVCpredict = 0f;
    private float FEV1predict = 0f;
    private float PEFpredict = 0f;
    private float FEV1_FVCpredict = 0f;
    private float MMEFpredict = 0f;

    private int userAge=0;

    /**
     * View on the second page that draws the flow-volume curve point by point, with bounds
     * mirrored from the currXAxis2 and currYAxis2 fields.
     */
    private DrawPointCurveView mDrawPointCurveView;


    private List<PulmonaryDataFvc> listFvcDataDelete = new ArrayList<PulmonaryDataFvc>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init runs before the view is returned. It calls getActivity, so the fragment must
        // already be attached.
        View inflate = inflater.inflate(R.layout.activity_theme_fvc, container, false);
        init(inflate);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept so that later callbacks do not hold on to the activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Player of the most recent end-of-test prompt, replaced by each call to playRing.
     */
    private MediaPlayer player = null;
    private AssetManager assetManager;
    private String picnum="";

    @Override
    public void onClick(View v) {
        // Handles five sources: the panel toggle, test start, test over, and the two charts that
        // open detail screens.
        switch (v.getId()) {
            case R.id.fvc_toggle_btn:

                // Only swaps the two panels; the test itself is not affected.
                if (toggleButton.isChecked()) {
                    relativeLayoutAnimation.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    relativeLayoutAnimation.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.fvc_btn_test:
                // A test starts only when the device is connected and a member is selected.
                // Otherwise a toast is shown and no state changes.
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                } else {

                    // Frames are ignored by addEntry2 until one has a velocity magnitude above
                    // 0.025. This clears the flag left by the previous test.
                    istartFvc = false;

                    // A member id of 0 stops the start with a prompt, before any state is reset.
                    if(WelrozaApplication.getInstance().getMemberId() == 0){
                        ShowToast.showToast(mContext, getResources().getString(R.string.svc_people_message));
                        return;
                    }
                    // The member is read again here, so results and the stored member id follow
                    // the member chosen at this start.
                    memberInfo = WelrozaApplication.getInstance().getUserMemberNow();

                    listJson="";
                    // New sample list for this test. The volume-time detail screen and showData
                    // read from it.
                    listPuPoint = new ArrayList<PulmonaryData>();
                    puPoint = new PulmonaryData();
                    // Bars stay hidden during the test and appear again only for results that
                    // showData computes.
                    progressBarFvc.setVisibility(View.GONE);
                    progressBarFev1.setVisibility(View.GONE);
                    progressBarPef.setVisibility(View.GONE);
                    progressBarFev1fvc.setVisibility(View.GONE);
                    progressBarMmef.setVisibility(View.GONE);

                    // All three timestamps are taken at the moment of start.
                    fvcSecond = DateUtil.getStringDate();
                    fvcDate = DateUtil.getStringDateShort();
                    fvcTime = DateUtil.getTimeShort();

                    fvcSave = new FvcSave();
                    fvcSqliteData = new FvcSqliteData();
                    fvcSqliteShortData = new FvcSqliteShortData();
                    // Drops frames still queued from an earlier test, so they are not drawn into
                    // this one.
                    mDrawLineThread.clearPulmonaryParam();

                    // Accumulators, peaks and end detection must be zero before the first frame is
                    // processed.
                    setStartNum();

                    //reset both charts before a new test
                    revertAxis();
                    revertAxis2();
                    // clearValues removes the datasets. The next added point recreates one through
                    // createSet, which begins at (0, 0).
                    mChart.clearValues();
                    mChart2.clearValues();
                    // Clears the curve already drawn; its axis bounds were reset by revertAxis2
                    // just above.
                    mDrawPointCurveView.clearCurveView();
                    setStartView();
                    // isTestBegin becomes true only when this start command succeeds. Until then,
                    // incoming frames are discarded.
                    initBluetoothTest();

                    // The animation panel is shown and the toggle is checked so the two stay in
                    // step.
                    relativeLayoutAnimation.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    toggleButton.setChecked(true);

                    // Swaps the buttons so the user can end the test early.
                    fvcBtnTest.setVisibility(View.GONE);
                    fvcBtnOver.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fvc_btn_test_over:
                // Ending early also requires a connection. When disconnected, only a toast is
                // shown and the test keeps running.
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext, getResources().getString(R.string.blue_disconnect));
                } else {

                    // Stopped here directly because this runs on the main thread, not through the
                    // stopMovie post.
                    if (animationDrawable != null) {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                    }

                    relativeLayoutAnimation.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    // Stops the device without computing results. The samples stay in listPuPoint,
                    // so the detail screens can still show them.
                    testAbortFollowing();
                }
                break;
            case R.id.draw_curve:
                // Blocked while a test is running, because the drawing thread is still changing
                // the point queue and the bounds.
                if (isTestBegin) {
                    LogUtil.d(TAG, "\u6b63\u5728\u6d4b\u8bd5\uff0c\u7ed3\u675f\u540e\u67e5\u770b\uff01");
                } else {
                    LogUtil.d(TAG, "mPointQueue size: " + mDrawPointCurveView.mPointQueue.size());
                    // Passes the curve points and the current flow-volume bounds so the detail
                    // screen can show the same scale.
                    Intent intent = new Intent(mContext, CoordScaleFvcVVActivity.class);
                    intent.putExtra("PointQueue", mDrawPointCurveView.mPointQueue);
                    intent.putExtra("currXAxisMax", currXAxisMax2);
                    intent.putExtra("currXAxisMin", currXAxisMin2);
                    intent.putExtra("currYAxisMax", currYAxisMax2);
                    intent.putExtra("currYAxisMin", currYAxisMin2);
                    intent.putExtra("testType", 3);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.svc_chart_one:
                if (isTestBegin) {
                    LogUtil.d(TAG, "\u6b63\u5728\u6d4b\u8bd5\uff0c\u7ed3\u675f\u540e\u67e5\u770b\uff01");
                } else {
                    // Passes the sample list and the volume-time bounds the chart has reached.
                    Intent intent = new Intent(mContext, CoordScaleActivity.class);
                    intent.putExtra("pulmonaryDataList", (Serializable) listPuPoint);
                    intent.putExtra("currXAxisMax", currXAxisMax);
                    intent.putExtra("currXAxisMin", currXAxisMin);
                    intent.putExtra("currYAxisMax", currYAxisMax);
                    intent.putExtra("currYAxisMin", currYAxisMin);
                    intent.putExtra("testType", 2);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Receives pulmonary data frames from the device and queues them for drawing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(Cmd81Pulmonary pulmonaryParam) {
        // Runs on an EventBus background thread. Frames arriving while no test is running are
        // logged and dropped, not queued.
        if (!isTestBegin) {
            LogUtil.w(TAG, "\u524d\u9762\u7684fragment\u7684\u6570\u636e\uff0c\u53d1\u4e86\u8fc7\u6765");
        } else {
            // Appends under the drawing thread's lock. The frames are drawn in arrival order.
            mDrawLineThread.addPulmonaryParam(pulmonaryParam.getmPulmonaryParamList());
        }
    }


    /**
     * Set by the first frame whose velocity magnitude is above 0.025. Frames before it add no
     * sample, time or volume.
     */
    private boolean istartFvc = false;
    private int testEndMonitor = 0; //number of consecutive near-zero velocity frames
    /**
     * Armed by the first processed frame, which is nonzero, so that the end counter runs only once
     * flow has been seen.
     */
    private boolean monitorEndMode = false;

    /**
     * Posted from the drawing thread. The null check covers the time after stopPulmonaryBiz has
     * cleared the drawable.
     */
    private final Runnable startMovie = new Runnable() {
        @Override
        public void run() {
            if (null != animationDrawable) {
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }

        }
    };

    /**
     * Posted for frames whose velocity is exactly 0 after the start.
     */
    private final Runnable stopMovie = new Runnable() {
        @Override
        public void run() {
            if (null != animationDrawable) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        }
    };

    /**
     * Appends the current volume/time point to the volume-time chart.
     */
    private final Runnable mRefreshChartTask = new Runnable() {
        // Runs on the main thread and reads mTimeAdd and mVolumeAdd when it runs, so the point
        // drawn is the latest accumulated value at that moment.
        @Override
        public void run() {
            ILineDataSet set = data.getDataSetByIndex(0);
            // After clearValues at test start there is no dataset, so one is recreated here,
            // beginning at (0, 0).
            if (set == null) {
                set = createSet(0);
                data.addDataSet(set);
            }
            mEntry = new Entry(mTimeAdd, mVolumeAdd);
            data.addEntry(mEntry, 0);
            data.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.moveViewToX(data.getEntryCount());

        }
    };

    /**
     * Looks up every view, fills the predicted values, builds both chart pages and posts the
     * axis-ratio measurement. It must run before any test or drawing.
     */
    private void init(View view) {
        progressBarFvc = (ProgressBar) view.findViewById(R.id.progressBar_fvc);
        progressBarFev1 = (ProgressBar) view.findViewById(R.id.progressBar_fev1);
        progressBarPef = (ProgressBar) view.findViewById(R.id.progressBar_pef);
        progressBarFev1fvc = (ProgressBar) view.findViewById(R.id.progressBar_fev1_fvc);
        progressBarMmef = (ProgressBar) view.findViewById(R.id.progressBar_mmef);


        tvNameY = (TextView) view.findViewById(R.id.fvc_chart_name_y);
        tvNameX = (TextView) view.findViewById(R.id.fvc_chart_name_x);

        vpPriontOne = (ImageView) view.findViewById(R.id.fvc_vp_one);
        vpPriontTwo = (ImageView) view.findViewById(R.id.fvc_vp_two);


        pulmonaryParamFvc = new PulmonaryParam();
        pulmonaryParamFvc.setAverageVelocity(0);
        pulmonaryParamFvc.setDurationTime(0);

        // memberInfo is read here and again at each test start. A later member switch does not
        // change the predictions, but the lung age and the memberId stored by showData follow it.
        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();

        // The test and over buttons share this fragment's onClick.
        fvcBtnTest = (Button) view.findViewById(R.id.fvc_btn_test);
        fvcBtnOver = (Button) view.findViewById(R.id.fvc_btn_test_over);
        fvcBtnTest.setOnClickListener(this);
        fvcBtnOver.setOnClickListener(this);

        tvPredictFvc = (TextView) view.findViewById(R.id.fvc_tv_fvc_predict);
        tvPredictIFev1 = (TextView) view.findViewById(R.id.fvc_tv_fev1_predict);
        tvPredictPef = (TextView) view.findViewById(R.id.fvc_tv_pef_predict);
        tvPredictFev1_Fvc = (TextView) view.findViewById(R.id.fvc_tv_fev1_fvc_predict);
        tvPredictMmef = (TextView) view.findViewById(R.id.fvc_tv_pef25_75_predict);
        tvPercentMmef = (TextView) view.findViewById(R.id.fvc_tv_pef25_75_percent);

        tvReallyFvc = (TextView) view.findViewById(R.id.fvc_tv_fvc_real);
        tvReallyIFev1 = (TextView) view.findViewById(R.id.fvc_tv_fev1_real);
        tvReallyPef = (TextView) view.findViewById(R.id.fvc_tv_pef_real);
        tvReallyFev1_Fvc = (TextView) view.findViewById(R.id.fvc_tv_fev1_fvc_real);
        tvReallyFef25_75 = (TextView) view.findViewById(R.id.fvc_tv_pef25_75_real);
        tvReallyIFev3 = (TextView) view.findViewById(R.id.fvc_tv_fev3_real);
        tvReallyFev6 = (TextView) view.findViewById(R.id.fvc_tv_fev6_real);
        tvReallyFev0_5 = (TextView) view.findViewById(R.id.fvc_tv_fev0_5_real);
        tvReallyFev0_75 = (TextView) view.findViewById(R.id.fvc_tv_fev0_75_real);
        tvReallyExtra = (TextView) view.findViewById(R.id.fvc_tv_extra_real);
        tvReallyEv = (TextView) view.findViewById(R.id.fvc_tv_ev_real);
        tvReallyLungAge = (TextView) view.findViewById(R.id.fvc_tv_lung_real);

        tvPercentFvc = (TextView) view.findViewById(R.id.fvc_tv_fvc_percent);
        tvPercentIFev1 = (TextView) view.findViewById(R.id.fvc_tv_fev1_percent);
        tvPercentPef = (TextView) view.findViewById(R.id.fvc_tv_pef_percent);
        tvPercentFev1_Fvc = (TextView) view.findViewById(R.id.fvc_tv_fev1_fvc_percent);

        //predicted values are only shown for ages 18 to 70
        if(memberInfo != null) {
            // All five predictions come from MyPredicted for the current member and are passed
            // through MyUnits.sub2Nun before display.
            FVCpredict = MyUnits.sub2Nun(MyPredicted.getFvc(memberInfo));
            FEV1predict = MyUnits.sub2Nun(MyPredicted.getFev1(memberInfo));
            PEFpredict = MyUnits.sub2Nun(MyPredicted.getPef(memberInfo));
            FEV1_FVCpredict = MyUnits.sub2Nun(MyPredicted.getFev1toFvc(memberInfo));
            MMEFpredict = MyUnits.sub2Nun(MyPredicted.getMmef(memberInfo));
            userAge = MyUnits.getUserAge(memberInfo.getBirthday());

            // The same age check guards each of the five predictions. Ages 18 and 70 are included.
            if (userAge >= 18 && userAge <= 70) {
                tvPredictFvc.setText(FVCpredict + "");
            } else {
                tvPredictFvc.setText("");
            }
            if (userAge >= 18 && userAge <= 70) {
                tvPredictIFev1.setText(FEV1predict + "");
            } else {
                tvPredictIFev1.setText("");
            }
            if (userAge >= 18 && userAge <= 70) {
                tvPredictPef.setText(PEFpredict + "");
            } else {
                tvPredictPef.setText("");
            }
            if (userAge >= 18 && userAge <= 70) {
                tvPredictFev1_Fvc.setText(FEV1_FVCpredict + "");
            } else {
                tvPredictFev1_Fvc.setText("");
            }
            if (userAge >= 18 && userAge <= 70) {
                tvPredictMmef.setText(MMEFpredict + "");
            } else {
                tvPredictMmef.setText("");
            }
        }
        linearLayout = (LinearLayout) view.findViewById(R.id.line_fvc_content);
        // Animation panel shown during a test. It holds imageViewPlay.
        relativeLayoutAnimation = (RelativeLayout) view.findViewById(R.id.rela_fvc_movie_pic);
        toggleButton = (ToggleButton) view.findViewById(R.id.fvc_toggle_btn);
        toggleButton.setOnClickListener(this);

        imageViewPlay = (ImageView) view.findViewById(R.id.iv_fvc_play_pic);
        // The drawable is set as the background first and then read back as an AnimationDrawable.
        // The resource must therefore be an animation list for the cast to hold.
        imageViewPlay.setBackgroundResource(R.drawable.fvc_ball_animation);
        animationDrawable = (AnimationDrawable) imageViewPlay.getBackground();

        viewPager = (ViewPager) view.findViewById(R.id.fvc_chart_vp);
        mInflater = getActivity().getLayoutInflater();
        // The two pages are inflated without a parent. The adapter adds and removes them from the
        // ViewPager.
        view_01 = mInflater.inflate(R.layout.activity_aa_layou_one, null);
        view_02 = mInflater.inflate(R.layout.activity_aa_layou_two, null);

        mChart = (LineChart) view_01.findViewById(R.id.svc_chart_one);
        // The second page holds both the flow-volume chart and the curve view drawn over it.
        mChart2 = (LineChart) view_02.findViewById(R.id.svc_chart_two);

        mDrawPointCurveView = (DrawPointCurveView) view_02.findViewById(R.id.draw_curve);

        // Both charts must be set up before the adapter is attached, because the chart calls in
        // initChart2 also write bounds into mDrawPointCurveView.
        initChart();
        initChart2();
        mViewList.add(view_01);
        mViewList.add(view_02);
        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        // With two pages and a limit of 1, both pages stay attached, so the chart that is off
        // screen keeps receiving points.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is labeled volume over time and page 1 flow over volume, matching the two
                // charts.
                dataid = position;
                if (dataid == 0) {
                    tvNameY.setText(getResources().getString(R.string.svc_volume));
                    tvNameX.setText(getResources().getString(R.string.svc_time));
                    vpPriontOne.setImageResource(R.mipmap.fvc_image_bot_black);
                    vpPriontTwo.setImageResource(R.mipmap.fvc_image_bot_gray);
                } else {
                    tvNameY.setText(getResources().getString(R.string.svc_flow));
                    tvNameX.setText(getResources().getString(R.string.svc_volume));
                    vpPriontOne.setImageResource(R.mipmap.fvc_image_bot_gray);
                    vpPriontTwo.setImageResource(R.mipmap.fvc_image_bot_black);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Posted so that the chart has been laid out and its width and height are known.
        mChart.post(new Runnable() {
            @Override
            public void run() {
                float density = SystemUtil.getScreenDensity(mContext);
                LogUtil.w(TAG, "chartViewWidth: " + mChart.getWidth() + " chartViewHeight: " + mChart.getHeight());

                //ratio of the drawn X axis length to the drawn Y axis length
                float chartViewXAxisLen = mChart.getWidth() - 30f * density;
                float chartViewYAxisLen = mChart.getHeight() - 60f * density;
                LogUtil.w(TAG, "chartViewXAxisLen: " + chartViewXAxisLen + " chartViewYAxisLen: " + chartViewYAxisLen);

                // Example: width 1080 and height 600 at density 3 give 990 and 420, and 990 / 420
                // rounds to 2.
                XYAxisLenRatio = Math.round(chartViewXAxisLen / chartViewYAxisLen);
                LogUtil.w(TAG, "ratio: " + XYAxisLenRatio);

                // A ratio that rounds below 1, as when the Y length is more than twice the X
                // length, becomes 2.
                if (XYAxisLenRatio < 1) {
                    XYAxisLenRatio = 2;
                }

            }
        });
        // These clicks open the detail screens through onClick.
        mDrawPointCurveView.setOnClickListener(this);
        mChart.setOnClickListener(this);
    }

    /**
     * Sets up the volume-time chart with fixed ranges (0 to 20 on X, -5 to 5 on Y) and no dragging
     * or scaling. Touch stays on for the marker, and the chart starts with a single dataset.
     */
    private void initChart() {

        // Selection events reach the empty onValueSelected.
        mChart.setOnChartValueSelectedListener(this);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.getDescription().setEnabled(true);
        mChart.setTouchEnabled(true);
        // disable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);

        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart.setBorderColor(getActivity().getResources().getColor(R.color.white));


        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);
        l.setTextColor(getActivity().getResources().getColor(R.color.colorMainBlue));


        l.setEnabled(false);

        // The marker view shows touched values; it is tied to this chart.
        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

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
        // The current-bound fields start equal to the axis limits, which the expand comparisons
        // rely on.
        currXAxisMax = X_AXIS_MAX;
        currXAxisMin = X_AXIS_MIN;

        mXAxis.setAvoidFirstLastClipping(true);
        mXAxis.setEnabled(true);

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
        // Only the left axis is used; dataset values are tied to it by createSet.
        rightAxis.setEnabled(false);


        // Type 0 gives a white line.
        LineDataSet set = createSet(0);

        LineData dataL = new LineData(set);
        mChart.setData(dataL);
    }

    /**
     * Sets up the flow-volume chart like initChart but with touch disabled, ranges of 0 to 16 and
     * -11 to 11, and a blue dataset.
     */
    private void initChart2() {
        mChart2.setOnChartValueSelectedListener(this);
        Description description = new Description();
        description.setText("");
        mChart2.setDescription(description);
        mChart2.getDescription().setEnabled(true);
        mChart2.setTouchEnabled(false);
        // disable scaling and dragging
        mChart2.setDragEnabled(false);
        mChart2.setScaleEnabled(false);
        mChart2.setDrawGridBackground(false);

        mChart2.setPinchZoom(false);
        mChart2.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart2.setBorderColor(getActivity().getResources().getColor(R.color.white));

        Legend l = mChart2.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);
        l.setTextColor(getActivity().getResources().getColor(R.color.colorMainBlue));

        l.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(mChart2);
        mChart2.setMarker(mv);

        mXAxis2 = mChart2.getXAxis();
        mXAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis2.setTextColor(getActivity().getResources().getColor(R.color.white));
        mXAxis2.setTextSize(12f);

        mXAxis2.setDrawGridLines(true);
        mXAxis2.enableGridDashedLine(15f, 10000f, 0f);
        mXAxis2.setGridColor(getActivity().getResources().getColor(R.color.white));
        mXAxis2.setAxisLineColor(getActivity().getResources().getColor(R.color.white));
        mXAxis2.setAxisMaximum(X_AXIS_MAX2);
        mXAxis2.setAxisMinimum(X_AXIS_MIN2);
        currXAxisMax2 = X_AXIS_MAX2;
        currXAxisMin2 = X_AXIS_MIN2;
        // The curve view is given the same bounds as the chart, so its points line up with the
        // axes.
        mDrawPointCurveView.currXAxisMax = currXAxisMax2;
        mDrawPointCurveView.currXAxisMin = currXAxisMin2;

        mXAxis2.setAvoidFirstLastClipping(true);
        mXAxis2.setEnabled(true);

        mLeftAxis2 = mChart2.getAxisLeft();
        mLeftAxis2.setTextColor(getActivity().getResources().getColor(R.color.white));
        mLeftAxis2.setTextSize(12f);
        mLeftAxis2.setAxisMaximum(Y_AXIS_MAX2);
        mLeftAxis2.setAxisMinimum(Y_AXIS_MIN2);
        currYAxisMax2 = Y_AXIS_MAX2;
        currYAxisMin2 = Y_AXIS_MIN2;
        mDrawPointCurveView.currYAxisMax = currYAxisMax2;
        mDrawPointCurveView.currYAxisMin = currYAxisMin2;

        mLeftAxis2.setDrawGridLines(true);
        mLeftAxis2.enableGridDashedLine(15f, 10000f, 0f);
        mLeftAxis2.setGridColor(getActivity().getResources().getColor(R.color.white));
        mLeftAxis2.setAxisLineColor(getActivity().getResources().getColor(R.color.white));

        YAxis rightAxis = mChart2.getAxisRight();
        rightAxis.setEnabled(false);


        // Any type other than 0 takes the main blue color.
        LineDataSet set = createSet(2);

        LineData dataL = new LineData(set);
        mChart2.setData(dataL);
    }

    /**
     * Builds a line dataset with a single entry at (0, 0), so every curve starts at the origin.
     * Circles, values and highlight are off, and the line is drawn as a cubic Bezier.
     */
    private LineDataSet createSet(int type) {
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(0f, 0f));

        // create a dataset
        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        if (type == 0) {
            set.setColor(getActivity().getResources().getColor(R.color.white));
        } else {
            set.setColor(getResources().getColor(R.color.colorMainBlue));
        }

        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setFillAlpha(25);

        set.setFillColor(getActivity().getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);

        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        return set;
    }

    /**
     * Extends the X axis of the volume-time chart to the given value.
     *
     * @param value      new bound of the X axis
     * @param syncYAxis whether to extend the Y axis to keep the axis length ratio
     */
    private void expandXAxis(float value, boolean syncYAxis) {

        // One bound moves per call: a value below the minimum lowers it and a value above the
        // maximum raises it. A value inside the range returns at once without syncing Y.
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

            // Example: X from 0 to 30 with ratio 2 needs a Y span of 15. The current -5 to 5 is
            // 10, so Y grows by 5: upward for positive volume, downward for negative, and 2.5 each
            // way when the volume is 0.
            float xTotal = Math.abs(currXAxisMax - currXAxisMin);
            float yShouldBeTotal = xTotal / XYAxisLenRatio;

            float yCurr = Math.abs(currYAxisMax - currYAxisMin);


            // When Y already spans enough, it is left unchanged and only a log line is written.
            if (yShouldBeTotal <= yCurr) {
                LogUtil.e(TAG, "syncYAxi \u5931\u8d25\uff1a " + yShouldBeTotal + " " + yCurr);

            } else {
                float yExpandInterval = yShouldBeTotal - yCurr;

                LogUtil.i(TAG, "yExpandInterval: " + yExpandInterval);

                // The nested calls pass false, so this sync does not bounce back into X.
                if (mVolumeAdd > 0) {
                    expandYAxis(currYAxisMax + yExpandInterval, false);
                } else if (mVolumeAdd < 0) {
                    expandYAxis(currYAxisMin - yExpandInterval, false);
                } else {
                    expandYAxis(currYAxisMax + (yExpandInterval/2), false);
                    expandYAxis(currYAxisMin - (yExpandInterval/2), false);
                }

            }

        }

    }

    /**
     * Extends the Y axis of the volume-time chart to the given value.
     *
     * @param value      new bound of the Y axis
     * @param syncXAxis whether to extend the X axis to keep the axis length ratio
     */
    private void expandYAxis(float value, boolean syncXAxis) {

        // Same rule as expandXAxis: one bound moves, and a value inside the range returns at once.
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
            // The target is passed as a bound value, not as a growth step. Example: Y from -7 to 5
            // is 12, times ratio 2 gives 24. With X at 0 to 20, X grows to 24; with X already past
            // 24, it stays.
            float shouldBeTotal = XYAxisLenRatio * yTotal;

            expandXAxis(shouldBeTotal, false);

        }

    }

    /**
     * Restores the default axes of the volume-time chart.
     */
    private void revertAxis() {
        // Resets the fields and the chart axes together, because the expand methods compare
        // against the fields.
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

        // Adds a point at (0, 0) so the chart redraws with the restored bounds.
        drawExpandPoint0();
    }

    /**
     * Adds a (0, 0) point to the volume-time chart so it redraws.
     */
    private void drawExpandPoint0() {
        // After clearValues the data object remains but has no dataset, so a new one is created
        // before the point is added.
        LineData data2 = mChart.getData();
        if (data2 != null) {
            ILineDataSet set = data2.getDataSetByIndex(0);
            if (set == null) {
                set = createSet(0);
                data2.addDataSet(set);
            }
            mEntry = new Entry(0f, 0f);
            data2.addEntry(mEntry, 0);
            data2.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.moveViewToX(data2.getEntryCount());

            LogUtil.w(TAG,"expandXAxi2: \u62d3\u5c55\u540e\u7f6e\u70b9");
        }

    }

    /**
     * Extends the X axis of the flow-volume chart to the given value.
     *
     * @param value      new bound of the X axis
     * @param syncYAxis whether to extend the Y axis to the same length
     */
    private void expandXAxis2(float value, boolean syncYAxis) {

        // Same one-bound rule as expandXAxis. Every moved bound is also copied into the curve
        // view.
        LogUtil.i(TAG, "expandXAxi: " + value);

        if (value < currXAxisMin2) {
            currXAxisMin2 = value;

            mDrawPointCurveView.currXAxisMin = currXAxisMin2;

            mXAxis2.resetAxisMinimum();
            mXAxis2.setAxisMinimum(currXAxisMin2);
        } else if (value > currXAxisMax2) {
            currXAxisMax2 = value;
            mDrawPointCurveView.currXAxisMax = currXAxisMax2;
            mXAxis2.resetAxisMaximum();
            mXAxis2.setAxisMaximum(currXAxisMax2);
        } else {
            return;
        }

        if (syncYAxis) {

            float xTotal = Math.abs(currXAxisMax2 - currXAxisMin2);
            // For the flow-volume chart the two spans are kept equal, not scaled by
            // XYAxisLenRatio. Example: X from 0 to 24 against Y from -11 to 11 (22) grows Y by 2,
            // to 13 for positive flow.
            float yShouldBeTotal = xTotal;

            float yCurr = Math.abs(currYAxisMax2 - currYAxisMin2);


            // Returning here skips drawExpandPoint. The moved X bound is already set on the chart.
            if (yShouldBeTotal <= yCurr) {
                LogUtil.e(TAG, "syncYAxi \u5931\u8d252\uff1a " + yShouldBeTotal + " " + yCurr);
                return;
            }
            float yExpandInterval = yShouldBeTotal - yCurr;

            LogUtil.i(TAG, "yExpandInterval2: " + yExpandInterval);

            // The direction follows the sign of the latest flow value in mEffectVelocity2. A zero
            // flow splits the growth evenly.
            if (mEffectVelocity2 > 0) {
                expandYAxis2(currYAxisMax2 + yExpandInterval, false);
            } else if (mEffectVelocity2 < 0) {
                expandYAxis2(currYAxisMin2 - yExpandInterval, false);
            } else {
                expandYAxis2(currYAxisMax2 + (yExpandInterval/2), false);
                expandYAxis2(currYAxisMin2 - (yExpandInterval/2), false);
            }



        }

        // Adds a point so the chart redraws with its new bounds.
        drawExpandPoint();

    }

    /**
     * Extends the Y axis of the flow-volume chart to the given value.
     *
     * @param value      new bound of the Y axis
     * @param syncXAxis whether to extend the X axis to the same length
     */
    private void expandYAxis2(float value, boolean syncXAxis) {
        // Same one-bound rule. Each change is also copied into the curve view.
        if (value < currYAxisMin2) {
            currYAxisMin2 = value;
            mDrawPointCurveView.currYAxisMin = currYAxisMin2;
            mLeftAxis2.resetAxisMinimum();
            mLeftAxis2.setAxisMinimum(value);
        } else if (value > currYAxisMax2) {
            currYAxisMax2 = value;
            mDrawPointCurveView.currYAxisMax = currYAxisMax2;
            mLeftAxis2.resetAxisMaximum();
            mLeftAxis2.setAxisMaximum(value);
        } else {
            return;
        }

        if (syncXAxis) {

            // Mirror of the sync in expandXAxis2: X is grown to match the Y span, in the direction
            // of the sign of mVolumeAdd2.
            float yTotal = Math.abs(currYAxisMax2 - currYAxisMin2);
            float shouldBeTotal = yTotal;
            float xTotal = Math.abs(currXAxisMax2 - currXAxisMin2);

            if (shouldBeTotal <= xTotal) {
                LogUtil.e(TAG, "syncxAxi2 \u5931\u8d25\uff1a " + shouldBeTotal + " " + xTotal);
                return;
            }

            float XExpandInterval = shouldBeTotal - xTotal;
            LogUtil.i(TAG, "XExpandInterval2: " + XExpandInterval);

            if (mVolumeAdd2 > 0) {
                expandXAxis2(currXAxisMax2 + XExpandInterval, false);
            } else if (mVolumeAdd2 < 0) {
                expandXAxis2(currXAxisMin2 - XExpandInterval, false);
            } else {
                expandXAxis2(currXAxisMax2 + (XExpandInterval/2), false);
                expandXAxis2(currXAxisMin2 - (XExpandInterval/2), false);
            }

        }

        drawExpandPoint();

    }

    /**
     * Restores the default axes of the flow-volume chart.
     */
    private void revertAxis2() {
        // Resets the fields, the curve view's copies and the chart axes, all to the defaults.
        currXAxisMax2 = X_AXIS_MAX2;
        currXAxisMin2 = X_AXIS_MIN2;
        currYAxisMax2 = Y_AXIS_MAX2;
        currYAxisMin2 = Y_AXIS_MIN2;
        mDrawPointCurveView.currXAxisMax = currXAxisMax2;
        mDrawPointCurveView.currXAxisMin = currXAxisMin2;
        mDrawPointCurveView.currYAxisMax = currYAxisMax2;
        mDrawPointCurveView.currYAxisMin = currYAxisMin2;
        mXAxis2.resetAxisMaximum();
        mXAxis2.resetAxisMinimum();
        mLeftAxis2.resetAxisMaximum();
        mLeftAxis2.resetAxisMinimum();
        mXAxis2.setAxisMaximum(currXAxisMax2);
        mXAxis2.setAxisMinimum(currXAxisMin2);
        mLeftAxis2.setAxisMaximum(currYAxisMax2);
        mLeftAxis2.setAxisMinimum(currYAxisMin2);


        drawExpandPoint();
    }

    /**
     * Adds a point to the flow-volume chart so the new axes are redrawn.
     */
    private void drawExpandPoint() {
        // Adds a fixed point to the flow-volume dataset so the chart redraws. Curve samples never
        // pass through this dataset.
        LineData data2 = mChart2.getData();
        if (data2 != null) {
            ILineDataSet set = data2.getDataSetByIndex(0);
            if (set == null) {
                set = createSet(2);
                data2.addDataSet(set);
            }
            mEntry2 = new Entry(1.5f, 1.5f);
            data2.addEntry(mEntry2, 0);
            data2.notifyDataChanged();
            mChart2.notifyDataSetChanged();
            mChart2.moveViewToX(data2.getEntryCount());
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Resets all measurement state before a test.
     */
    public void setStartNum() {
        // Called before each test and from stopPulmonaryBiz. It does not reset istartFvc,
        // startTime or pefVolment2.
        mVolumeAdd = 0;
        // Resets the volume-time accumulators.
        mTimeAdd = 0;
        mEffectVelocity = 0;
        mEffectTime = 0;
        mEffectVolume = 0;

        // Resets the flow-volume accumulators.
        mVolumeAdd2 = 0;
        mTimeAdd2 = 0;
        mEffectVelocity2 = 0;
        mEffectTime2 = 0;
        mEffectVolume2 = 0;

        // The extremes start from 0, so nomalMax is never below 0 and nomalMin never above 0
        // within a test.
        nomalMax = 0;
        nomalMax1 = 0;
        nomalMax2 = 0;
        nomalMax3 = 0;
        nomalMin = 0;
        nomalMin1 = 0;
        nomalMin2 = 0;
        nomalMin3 = 0;

        zeroFevOne = 0;
        zeroFev3 = 0;
        zeroFev6 = 0;
        zeroFev5 = 0;
        zeroFev75 = 0;

        // Restarts the peak-and-trough tracker and the flow smoothing.
        countNum = 0;
        pefSlowAdd = 0;

        // Clears everything showData derived, so a new test does not begin with the previous PEF
        // index or time zero.
        intPvZero = 0;
        pefVolmentZero = 0;
        maxPvs = 0;
        pefPvs = 0;
        timezero = 0;
        timezeroPosition = 0;
        pvsfvc = 0;
        pvsextra = 0;
        pvs5 = 0;
        pvs75 = 0;
        pvs1 = 0;
        pvs3 = 0;
        pvs6 = 0;

        pefVolment = 0;
        pefVolmentZero = 0;

        // The end counter and its arming flag must both be reset, or a new test could end after
        // its first few frames.
        testEndMonitor = 0;
        monitorEndMode = false;

    }

    /**
     * Sends the start command only when BleService.myBle is non-null. With no device object,
     * nothing is sent and isTestBegin stays false, so incoming frames keep being discarded.
     */
    public void initBluetoothTest() {

        if (BleService.myBle != null) {
            Cmd03PulmonaryStart cmd03 = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(cmd03, new OnRespResultListener() {
                @Override
                public void onSuccess(int code) {
                    LogUtil.i(TAG, "Cmd03PulmonaryStar onSuccess");
                    // From here on, onMessageEvent queues frames and the drawing thread consumes
                    // them.
                    isTestBegin = true;
                }

                @Override
                public void onFailure(int code) {
                    LogUtil.w(TAG, "Cmd03PulmonaryStar onFailure");
                    // On a timeout, a toast is shown and a reconnect broadcast is sent. Other
                    // failure codes are only logged.
                    if (code == ProtocolVh.CODE_TIMEOUT) {
                        if (mContext != null) {
                            Toast.makeText(getActivity(), R.string.connect_ble_again, Toast.LENGTH_LONG).show();
                            Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CONNECT_AGAIN");
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the stop command when a device object exists. The result is only logged.
     */
    public void initBluetoothTestEnd() {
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

    /**
     * Posts a toast to the main thread. It does not end the test, and the frame that caused it is
     * still processed.
     */
    private void testOverFollowingError() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mContext != null) {
                    ShowToast.showToast(mContext, "Error!");
                }

            }
        });

    }

    /**
     * Ends the test normally and shows the results.
     */
    private void testOverFollowing() {
        // Called on the drawing thread. Clearing the flag first stops the thread from taking more
        // frames while the results are computed.
        isTestBegin = false;
        initBluetoothTestEnd();

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                relativeLayoutAnimation.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                fvcBtnOver.setVisibility(View.GONE);
                fvcBtnTest.setVisibility(View.VISIBLE);

            }
        });

        // showData runs on the drawing thread, and its view updates are posted to the main thread.
        showData();
    }

    /**
     * Ends the test on user request without computing results.
     */
    private void testAbortFollowing() {
        // Unlike testOverFollowing, no results are computed and nothing is stored.
        isTestBegin = false;
        initBluetoothTestEnd();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fvcBtnOver.setVisibility(View.GONE);
                fvcBtnTest.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Blanks the measured and percent labels. The predicted labels are left as they are.
     */
    public void setStartView() {
        tvReallyFvc.setText("");
        tvReallyIFev1.setText("");
        tvReallyPef.setText("");
        tvReallyFev1_Fvc.setText("");
        tvReallyFef25_75.setText("");
        tvReallyIFev3.setText("");
        tvReallyFev6.setText("");
        tvReallyFev0_5.setText("");
        tvReallyFev0_75.setText("");

        tvPercentFvc.setText("");
        tvPercentIFev1.setText("");
        tvPercentPef.setText("");
        tvPercentFev1_Fvc.setText("");
        tvPercentMmef.setText("");

        tvReallyExtra.setText("");
        tvReallyEv.setText("");
        tvReallyLungAge.setText("");
    }


    /**
     * Computes the FVC indices from the recorded curve, shows them and stores the record locally.
     */
    public void showData() {

        // Reset here because these three are not cleared by setStartNum.
        time25 = 0;
        time75 = 0;
        mmefVolment = 0;

        // With no samples, nothing is shown or stored.
        if (listPuPoint != null && listPuPoint.size() != 0) {
            isPvZero = true;
            isPvZeroPosition = true;
            isPvZero5 = true;
            isPvZero75 = true;
            isPvZero1 = true;
            isPvZero3 = true;
            isPvZero6 = true;
            seek25 = true;
            seek75 = true;

            //show PEF
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a peak of 6.0 against a predicted PEF of 7.5 gives 6.0 × 100 / 7.5
                    // = 80, and a progress of 80 turns the bar green.
                    tvReallyPef.setText(MyUnits.sub2Nun(pefVolment) + "");
                    if (PEFpredict != 0) {
                        float ftvPerPef = MyUnits.sub2Nun((MyUnits.sub2Nun(pefVolment) * 100) / PEFpredict);
                        tvPercentPef.setText(ftvPerPef + "%");
                        int pro = (int) ftvPerPef;
                        progressBarPef.setProgress(pro);
                        progressBarPef.setVisibility(View.VISIBLE);
                        if (pro >= 80) {
                            progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (pro >= 60 && pro < 80) {
                            progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (pro < 60) {
                            progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    }
                }
            });

            //find the last PEF point and extrapolate time zero from it
            for (int i = listPuPoint.size() - 1; i > 0; i--) {
                // Searches from the last sample down to index 1. The exact float match works
                // because each sample's volume holds the same float that was compared with
                // pefVolmentZero in addEntry2.
                if (isPvZero == true && listPuPoint.get(i).getVolume() == pefVolmentZero) {
                    intPvZero = i;
                    pefPvs = listPuPoint.get(i).getPvs();

                    if (listPuPoint.get(i).getPvs() >= 0) {
                        // Both branches subtract |pvs| / peak from the sample time. Example: a
                        // time of 0.8, pvs of -0.9 and peak of 6 give 0.8 - 0.15 = 0.65.
                        timezero = listPuPoint.get(i).getPtime() - (listPuPoint.get(i).getPvs() / pefVolmentZero);
                    } else {
                        timezero = listPuPoint.get(i).getPtime() + (listPuPoint.get(i).getPvs() / pefVolmentZero);
                    }
                    isPvZero = false;
                    break;
                }
            }

            // If no PEF sample was found, intPvZero is 0 and this loop does not run.
            for (int i = intPvZero; i > 0; i--) {
                // Finds the first sample at or before timezero, searching back from the peak. If
                // none is found, timezeroPosition stays at 0 from setStartNum.
                if (isPvZeroPosition == true && (listPuPoint.get(i).getPtime() - timezero <= 0)) {
                    timezeroPosition = i;
                    isPvZeroPosition = false;
                    break;
                }
            }

            // Looks only from the peak back toward the start, so a later rise in volume does not
            // count.
            for (int i = intPvZero; i > 0; i--) {
                if (maxPvs < listPuPoint.get(i).getPvs()) {
                    maxPvs = listPuPoint.get(i).getPvs();
                }
            }

            //volumes exhaled at 0.5, 0.75, 1, 3 and 6 seconds after time zero
            for (int j = timezeroPosition; j < listPuPoint.size(); j++) {
                // Each window covers from its target time up to the next one; FEV6 has no upper
                // end. The else-if chain lets one sample fill only one value. Example: with
                // timezero 0.65, the first sample at or after 1.15 and before 1.40 sets FEV0.5.
                if (isPvZero5 == true && (listPuPoint.get(j).getPtime() - (timezero + 0.5f) >= 0) && (listPuPoint.get(j).getPtime() < timezero + 0.75f)) {
                    zeroFev5 = listPuPoint.get(j).getPvs();
                    // Each volume is measured from the sample at timezeroPosition. A window with
                    // no sample leaves its value at 0.
                    pvs5 = zeroFev5 - listPuPoint.get(timezeroPosition).getPvs();
                    isPvZero5 = false;
                } else if (isPvZero75 == true && (listPuPoint.get(j).getPtime() - (timezero + 0.75f) >= 0) && (listPuPoint.get(j).getPtime() < timezero + 1f)) {
                    zeroFev75 = listPuPoint.get(j).getPvs();
                    pvs75 = zeroFev75 - listPuPoint.get(timezeroPosition).getPvs();
                    isPvZero75 = false;
                } else if (isPvZero1 == true && (listPuPoint.get(j).getPtime() - (timezero + 1f) >= 0) && (listPuPoint.get(j).getPtime() < timezero + 3f)) {
                    zeroFevOne = listPuPoint.get(j).getPvs();
                    pvs1 = zeroFevOne - listPuPoint.get(timezeroPosition).getPvs();
                    isPvZero1 = false;
                } else if (isPvZero3 == true && (listPuPoint.get(j).getPtime() - (timezero + 3f) >= 0) && (listPuPoint.get(j).getPtime() < timezero + 6f)) {
                    zeroFev3 = listPuPoint.get(j).getPvs();
                    pvs3 = zeroFev3 - listPuPoint.get(timezeroPosition).getPvs();
                    isPvZero3 = false;
                } else if (isPvZero6 == true && (listPuPoint.get(j).getPtime() - (timezero + 6f) >= 0)) {
                    zeroFev6 = listPuPoint.get(j).getPvs();
                    pvs6 = zeroFev6 - listPuPoint.get(timezeroPosition).getPvs();
                    isPvZero6 = false;
                }
            }

            // Example: maxPvs 0.1 and a lowest volume of -4.2 give an FVC of 4.3.
            pvsfvc = MyUnits.sub2Nun(maxPvs - nomalMin);

            //times at 25% and 75% of FVC, used for MMEF
            if ((pefPvs <= (maxPvs - (pvsfvc / 4f))) && (pefPvs > (maxPvs - (pvsfvc * 3f / 4f)))) {
                // In this case the PEF volume lies between the 25% and 75% levels. The 25% point
                // is searched backward and the 75% point forward. Example: with maxPvs 0.1 and FVC
                // 4.3, the levels are -0.975 and -3.125.
                for (int i = intPvZero; i > 0; i--) {
                    if (seek25 == true && (listPuPoint.get(i).getPvs() >= (maxPvs - (pvsfvc / 4f)))) {
                        // Backward searches take the time of the sample after the match. The loop
                        // does not break, but the flag keeps the first match.
                        time25 = listPuPoint.get(i + 1).getPtime();
                        seek25 = false;
                    }
                }

                for (int i = intPvZero; i < listPuPoint.size(); i++) {
                    if (seek75 == true && (listPuPoint.get(i).getPvs() <= (maxPvs - (pvsfvc * 3f / 4f)))) {
                        time75 = listPuPoint.get(i).getPtime();
                        seek75 = false;
                    }
                }
            } else if (pefPvs >= (maxPvs - (pvsfvc / 4f))) {
                // The PEF is still above the 25% level, so both crossings come later and both are
                // searched forward.
                for (int i = intPvZero; i < listPuPoint.size(); i++) {
                    if (seek25 == true && (listPuPoint.get(i).getPvs() <= (maxPvs - (pvsfvc / 4f)))) {
                        time25 = listPuPoint.get(i).getPtime();
                        seek25 = false;
                    }
                    if (seek75 == true && (listPuPoint.get(i).getPvs() <= (maxPvs - (pvsfvc * 3f / 4f)))) {
                        time75 = listPuPoint.get(i).getPtime();
                        seek75 = false;
                    }
                }
            } else if (pefPvs <= (maxPvs - (pvsfvc * 3f / 4f))) {
                // The PEF is already below the 75% level, so both crossings lie earlier and both
                // are searched backward.
                for (int i = intPvZero; i > 0; i--) {
                    if (seek25 == true && (listPuPoint.get(i).getPvs() >= (maxPvs - (pvsfvc / 4f)))) {
                        time25 = listPuPoint.get(i + 1).getPtime();
                        seek25 = false;
                    }
                    if (seek75 == true && (listPuPoint.get(i).getPvs() >= (maxPvs - (pvsfvc * 3f / 4f)))) {
                        time75 = listPuPoint.get(i + 1).getPtime();
                        seek75 = false;
                    }
                }
            }


            // MMEF is half of FVC divided by the time between the crossings. Example: 4.3 / (2 ×
            // 1.1) gives 1.95. When the two times are equal, MMEF stays 0.
            if (time75 != time25) {
                time25to75 = time75 - time25;
                if (time25to75 < 0f)
                    time25to75 = -time25to75;
                mmefVolment = MyUnits.sub2Nun(pvsfvc / (time25to75 * 2f));
            }

            // The volumes are made positive, because the accumulated volume falls during positive
            // flow.
            if (pvs5 >= 0f) pvs5 = MyUnits.sub2Nun(pvs5);
            else pvs5 = MyUnits.sub2Nun(-pvs5);

            if (pvs75 >= 0f) pvs75 = MyUnits.sub2Nun(pvs75);
            else pvs75 = MyUnits.sub2Nun(-pvs75);

            if (pvs1 >= 0f) pvs1 = MyUnits.sub2Nun(pvs1);
            else pvs1 = MyUnits.sub2Nun(-pvs1);

            if (pvs3 >= 0f) pvs3 = MyUnits.sub2Nun(pvs3);
            else pvs3 = MyUnits.sub2Nun(-pvs3);

            if (pvs6 >= 0f) pvs6 = MyUnits.sub2Nun(pvs6);
            else pvs6 = MyUnits.sub2Nun(-pvs6);

            // Example: maxPvs 0.1 with a volume of -0.1 at timezero gives an extrapolated volume
            // of 0.2.
            pvsextra = MyUnits.sub2Nun(maxPvs - listPuPoint.get(timezeroPosition).getPvs());

            // An extrapolated volume that reaches FEV0.5 is replaced by a quarter of FEV0.5.
            if (pvsextra >= pvs5) pvsextra = MyUnits.sub2Nun(pvs5 / 4f);

            // Each FEV is capped at FVC and must exceed the one before it. Once one becomes FVC,
            // every later one does as well. Example: FEV0.5 1.8, FEV0.75 2.4 and FEV1 0 (no
            // sample) make FEV1, FEV3 and FEV6 all 4.3.
            if (pvs5 >= pvsfvc) pvs5 = pvsfvc;
            if (pvs75 >= pvsfvc || pvs75 <= pvs5) pvs75 = pvsfvc;
            if (pvs1 >= pvsfvc || pvs1 <= pvs75) pvs1 = pvsfvc;
            if (pvs3 >= pvsfvc || pvs3 <= pvs1) pvs3 = pvsfvc;
            if (pvs6 >= pvsfvc || pvs6 <= pvs3) pvs6 = pvsfvc;

            // Runs on the main thread after the values above are final.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pvsextra < 0f) {
                        pvsextra = -pvsextra;
                    }
                    tvReallyExtra.setText(pvsextra + "");
                    tvReallyFev0_5.setText(pvs5 + "");
                    tvReallyFev0_75.setText(pvs75 + "");
                    tvReallyIFev1.setText(pvs1 + "");
                    tvReallyIFev3.setText(pvs3 + "");
                    tvReallyFev6.setText(pvs6 + "");
                    tvReallyFvc.setText(pvsfvc + "");
                    tvReallyFef25_75.setText(mmefVolment + "");

                    int pro = 0;

                    // Sets the MMEF bar's progress and color but leaves the bar hidden; only the
                    // text percentage is shown.
                    if (MMEFpredict != 0) {
                        float ftvPermmef = MyUnits.sub2Nun((MyUnits.sub2Nun(mmefVolment) * 100) / MMEFpredict);
                        tvPercentMmef.setText(ftvPermmef + "%");
                        pro = (int) ftvPermmef;
                        progressBarMmef.setProgress(pro);
                        progressBarMmef.setVisibility(View.GONE);
                        if (pro >= 80) {
                            progressBarMmef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (pro >= 60 && pro < 80) {
                            progressBarMmef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (pro < 60) {
                            progressBarMmef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    }

                    // Same percentage and color rule as PEF, applied to FVC.
                    if (FVCpredict != 0) {
                        float ftvPerFvc = MyUnits.sub2Nun((MyUnits.sub2Nun(pvsfvc) * 100) / FVCpredict);
                        tvPercentFvc.setText(ftvPerFvc + "%");
                        pro = (int) ftvPerFvc;
                        progressBarFvc.setProgress(pro);
                        progressBarFvc.setVisibility(View.VISIBLE);
                        if (pro >= 80) {
                            progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (pro >= 60 && pro < 80) {
                            progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (pro < 60) {
                            progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    }

                    // FEV1 uses the clamped one-second volume.
                    if (FEV1predict != 0) {
                        float ftvPerFev1 = MyUnits.sub2Nun((MyUnits.sub2Nun(pvs1) * 100) / FEV1predict);
                        tvPercentIFev1.setText(ftvPerFev1 + "%");
                        pro = (int) ftvPerFev1;
                        progressBarFev1.setProgress(pro);
                        progressBarFev1.setVisibility(View.VISIBLE);
                        if (pro >= 80) {
                            progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                        } else if (pro >= 60 && pro < 80) {
                            progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                        } else if (pro < 60) {
                            progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                        }
                    }

                    //FEV1/FVC
                    if (nomalMax - nomalMin != 0) {
                        // The ratio is shown whenever the volume moved away from 0 at all.
                        // Example: 3.5 / 4.3 gives 81.4.
                        tvReallyFev1_Fvc.setText(MyUnits.sub2Nun(pvs1 * 100 / pvsfvc) + "");

                        // The percentage is the ratio divided by the predicted ratio. Example:
                        // 81.4 against 80 gives 101.7.
                        if (FEV1_FVCpredict != 0) {
                            float ftvPerff = MyUnits.sub2Nun(MyUnits.sub2Nun(pvs1) * 100 / MyUnits.sub2Nun(pvsfvc) * 100 / FEV1_FVCpredict);
                            tvPercentFev1_Fvc.setText(ftvPerff + "%");
                            pro = (int) ftvPerff;
                            progressBarFev1fvc.setProgress(pro);
                            progressBarFev1fvc.setVisibility(View.VISIBLE);

                            if (pro >= 80) {
                                progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                            } else if (pro >= 60 && pro < 80) {
                                progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                            } else if (pro < 60) {
                                progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                            }
                        }

                    } else {
                        tvReallyFev1_Fvc.setText("0");
                    }
                }
            });

            //lung age
            lungAge = MyPredicted.getLungAge(memberInfo, pvs1);

            // Example: an extrapolated volume of 0.2 with an FVC of 4.3 gives an EV of 4.65.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    float ev = 100f * pvsextra / pvsfvc;
                    if (ev < 0.0f) {
                        ev = -ev;
                    }
                    tvReallyEv.setText(MyUnits.sub2Nun(ev) + "");
                    tvReallyLungAge.setText(lungAge + "");
                }
            });

            if (listPuPoint != null && listPuPoint.size() > 0) {
                // The whole sample list is turned into Gson text and stored with the record.
                listJson = MyGson.toJson(listPuPoint);
                Log.i("fvc", "gson==" + listJson);
            }

            // A record is stored only when some positive flow was seen. It uses the member read at
            // test start.
            if (pefVolment != 0) {
                fvcSave.setMemberId(memberInfo.getMemberId());
                fvcSave.setFvc(pvsfvc);
                fvcSave.setFev1(pvs1);
                fvcSave.setPef(MyUnits.sub2Nun(pefVolment));
                fvcSave.setMmef(mmefVolment);

                fvcSave.setFev3(pvs3);
                fvcSave.setFev6(pvs6);
                fvcSave.setFev05(pvs5);
                fvcSave.setFev075(pvs75);

                if (pvsextra < 0) {
                    pvsextra = -pvsextra;
                }
                fvcSave.setVextr(pvsextra);

                // The local record takes the results from fvcSave and the three timestamps from
                // the test start.
                fvcSqliteData.setMemberId(fvcSave.getMemberId());
                fvcSqliteData.setFvc(fvcSave.getFvc());
                fvcSqliteData.setFev1(fvcSave.getFev1());
                fvcSqliteData.setPef(fvcSave.getPef());
                fvcSqliteData.setMmef(fvcSave.getMmef());
                fvcSqliteData.setFev3(fvcSave.getFev3());
                fvcSqliteData.setFev6(fvcSave.getFev6());
                fvcSqliteData.setFev05(fvcSave.getFev05());
                fvcSqliteData.setFev075(fvcSave.getFev075());
                fvcSqliteData.setVextr(fvcSave.getVextr());
                fvcSqliteData.setCreateDate(fvcDate);
                fvcSqliteData.setCreateTime(fvcTime);
                fvcSqliteData.setCreateAll(fvcSecond);
                fvcSqliteData.setCreateStamp(DateUtil.dateToStamp(fvcSecond));
                fvcSqliteData.setListJson(listJson);
                fvcSqliteData.save();
                // A copy in the short table waits for UploadDataService, which sends it and deletes it.
                fvcSqliteShortData = new Gson().fromJson(new Gson().toJsonTree(fvcSqliteData), FvcSqliteShortData.class);
                fvcSqliteShortData.save();
            }
        }
    }

    /**
     * Adds one frame to the volume-time curve and detects the end of the test.
     */
    private void addEntry2(PulmonaryParam pulmonaryParam) {

        // The chart's data is read again each frame; mRefreshChartTask later uses the same object.
        data = mChart.getData();
        if (data != null) {
            // Example: an average velocity of 6000 becomes 6.0.
            mEffectVelocity = pulmonaryParam.getAverageVelocity() / 1000f;
            // A velocity beyond 16 in either direction posts an error toast, but the frame is
            // still used.
            if (mEffectVelocity > 16f || mEffectVelocity < -16f) {
                testOverFollowingError();
            }

            // Once set, the start flag stays set until the next test start clears it.
            if (mEffectVelocity > 0.025 || mEffectVelocity < -0.025) {
                istartFvc = true;
            }

            if (istartFvc) {
                // The animation runs while flow is nonzero and stops on frames of exactly 0.
                if (mEffectVelocity != 0) {
                    mHandler.post(startMovie);
                } else {
                    mHandler.post(stopMovie);
                }

                // PEF is the largest non-negative velocity, and pefVolment2 the most negative one.
                if (mEffectVelocity >= 0 && mEffectVelocity > pefVolment) {
                    pefVolment = mEffectVelocity;
                }

                if (mEffectVelocity < 0 && mEffectVelocity < pefVolment2) {
                    pefVolment2 = mEffectVelocity;
                }


                // Example: a duration of 100 gives a step of 0.01. At velocity 6.0 that is 0.06 of
                // volume, which lowers mVolumeAdd by 0.06.
                mEffectTime = pulmonaryParam.getDurationTime() / 10000f;
                mEffectVolume = mEffectVelocity * mEffectTime;

                mVolumeAdd += -mEffectVolume;
                mTimeAdd += mEffectTime;

                // Tracks the same maximum as pefVolment, starting from 0. showData uses it to find
                // the PEF sample.
                if (mEffectVelocity >= pefVolmentZero) {
                    pefVolmentZero = mEffectVelocity;
                }

                puPoint = new PulmonaryData();
                puPoint.setVolume(mEffectVelocity);
                puPoint.setPvs(mVolumeAdd);
                puPoint.setPtime(mTimeAdd);

                // Once the list holds 3001 samples, each new one removes the oldest, so the size
                // stays at 3001.
                if (listPuPoint.size() > 3000) {
                    listPuPoint.remove(0);
                    listPuPoint.add(puPoint);
                } else {
                    listPuPoint.add(puPoint);
                }


                //track alternating volume maxima and minima
                if (countNum == 0) {
                    // Stage 0 follows the rising maximum. The first drop moves to stage 1 if it
                    // comes within 50 ms of the last new maximum or at least 500 ms after it.
                    if (nomalMax1 <= mVolumeAdd) {
                        startTime = System.currentTimeMillis();
                        nomalMax1 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500)
                            || (System.currentTimeMillis() - startTime <= 50))
                            && (nomalMax1 > mVolumeAdd)) {
                        startTime = System.currentTimeMillis();
                        countNum++;
                        nomalMin1 = mVolumeAdd;
                    }
                } else if (countNum == 1) {
                    // Stages 1 to 5 alternate between trough and peak. Each needs 500 ms since the
                    // last transition, and stage 5 ends the tracker at 6.
                    if (nomalMin1 >= mVolumeAdd) {
                        nomalMin1 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500))
                            && (nomalMin1 < mVolumeAdd)) {
                        startTime = System.currentTimeMillis();
                        countNum++;
                        nomalMax2 = mVolumeAdd;
                    }
                } else if (countNum == 2) {
                    if (nomalMax2 <= mVolumeAdd) {
                        nomalMax2 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500))
                            && (nomalMax2 > mVolumeAdd)) {
                        startTime = System.currentTimeMillis();
                        countNum++;
                        nomalMin2 = mVolumeAdd;
                    }
                } else if (countNum == 3) {
                    if (nomalMin2 >= mVolumeAdd) {
                        nomalMin2 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500))
                            && (nomalMin2 < mVolumeAdd)) {
                        startTime = System.currentTimeMillis();
                        countNum++;
                        nomalMax3 = mVolumeAdd;
                    }
                } else if (countNum == 4) {
                    if (nomalMax3 <= mVolumeAdd) {
                        nomalMax3 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500))
                            && (nomalMax3 > mVolumeAdd)) {
                        startTime = System.currentTimeMillis();
                        countNum++;
                        nomalMin3 = mVolumeAdd;
                    }
                } else if (countNum == 5) {
                    if (nomalMin3 >= mVolumeAdd) {
                        nomalMin3 = mVolumeAdd;
                    } else if (((System.currentTimeMillis() - startTime >= 500))
                            && (nomalMin3 < mVolumeAdd)) {
                        startTime = 0L;
                        countNum++;
                    }
                }


                //end the test after enough consecutive frames with near-zero velocity
                if ((mEffectVelocity != 0)) {
                    monitorEndMode = true;
                }
                if (monitorEndMode) {
                    // Counts consecutive frames with a velocity magnitude of at most 0.025.
                    // Example: a sixth quiet frame takes the count to 6; a louder frame resets it
                    // to 0.
                    if (mEffectVelocity <= 0.025 && mEffectVelocity >= -0.025) {
                        LogUtil.w(TAG, "\u5224\u65ad\u81ea\u52a8\u7ed3\u675f\uff1a" + testEndMonitor);
                        testEndMonitor++;
                        // The prompt sound plays once, at the fourth quiet frame.
                        if(testEndMonitor == 4){
                            playRing();

                        }
                        // The eighth quiet frame ends the test. Returning skips the extremes
                        // update and the chart posts for this frame.
                        if (testEndMonitor >= 8) {
                            testOverFollowing();
                            return;
                        }
                    } else if ((mEffectVelocity > 0.025 || mEffectVelocity < -0.025) && testEndMonitor > 0) {
                        testEndMonitor = 0;
                    }
                }


                // These overall extremes feed FVC and the FEV1/FVC guard in showData.
                if (nomalMax <= mVolumeAdd) {
                    nomalMax = mVolumeAdd;
                }
                if (nomalMin >= mVolumeAdd) {
                    nomalMin = mVolumeAdd;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: time reaching 20 moves the X end to 30, with no Y sync.
                        if (mTimeAdd >= currXAxisMax) {
                            expandXAxis(currXAxisMax + X_EXPAND_INTERVAL, false);
                        }

                        // Example: a volume of -5.1 moves the Y minimum to -7. The sync then
                        // raises the X end to 24 when the ratio is 2.
                        if (mVolumeAdd >= currYAxisMax) {
                            expandYAxis(currYAxisMax + y_EXPAND_INTERVAL, true);
                        } else if (mVolumeAdd <= currYAxisMin) {
                            expandYAxis(currYAxisMin - y_EXPAND_INTERVAL, true);
                        }
                    }
                });

                LogUtil.e(TAG, "\u663e\u793aFrameNumber: " + pulmonaryParam.getSequence());
                LogUtil.e(TAG, "mEffectVelocity: " + mEffectVelocity + " mEffectTime: " + mEffectTime + " mEffectVolume: " + mEffectVolume);
                LogUtil.e(TAG, "mVolumeAdd: " + mVolumeAdd + " mTimeAdd: " + mTimeAdd);

                // Added after the axis post, so the point is drawn with the new bounds.
                mHandler.post(mRefreshChartTask);
            }


        }

    }

    /**
     * Adds one frame to the flow-volume curve, extending the axes when needed.
     */
    private void addEntry3(PulmonaryParam pulmonaryParam) {

        // The velocity is scaled the same way as in addEntry2, but kept separately for the
        // flow-volume curve.
        mEffectVelocity2 = pulmonaryParam.getAverageVelocity() / 1000f;

        //smooth out sudden drops of positive flow
        if (mEffectVelocity2 >= 0.0 && (pefSlowAdd - mEffectVelocity2) > 3f) {
            // Example: pefSlowAdd 6.0 and a new 2.5 is a drop of 3.5, so 6.001 is used instead.
            // Negative velocities are never replaced.
            mEffectVelocity2 = pefSlowAdd + 0.001f;
        }

        // The volume here keeps the sign of the flow, unlike mVolumeAdd.
        mEffectTime2 = pulmonaryParam.getDurationTime() / 10000f;
        mEffectVolume2 = mEffectVelocity2 * mEffectTime2;

        mVolumeAdd2 += mEffectVolume2;
        mTimeAdd2 += mEffectTime2;

        // X grows by 2 once the volume comes within 8 of the max, for example above 8 while the
        // axis ends at 16. The low side grows only when the volume is more than 8 below the min.
        // Only one check runs per frame. A frame that triggers an expansion goes to redrawView
        // rather than addPoint, so it does not update pefSlowAdd.
        // The chart and the curve view are changed on the main thread, with this frame's values.
        final float volumeAdd = mVolumeAdd2, effectVelocity = mEffectVelocity2;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (volumeAdd > currXAxisMax2 - 8f) {
                    expandXAxis2(currXAxisMax2 + EXPAND_INTERVAL, true);
                    mDrawPointCurveView.redrawView();
                } else if (volumeAdd < currXAxisMin2 - 8f) {
                    expandXAxis2(currXAxisMin2 - EXPAND_INTERVAL, true);
                    mDrawPointCurveView.redrawView();
                } else if (effectVelocity > currYAxisMax2) {
                    expandYAxis2(currYAxisMax2 + EXPAND_INTERVAL, true);
                    mDrawPointCurveView.redrawView();
                } else if (effectVelocity < currYAxisMin2) {
                    expandYAxis2(currYAxisMin2 - EXPAND_INTERVAL, true);
                    mDrawPointCurveView.redrawView();
                } else {
                    // The frame's point reaches the curve view only in this branch.
                    mDrawPointCurveView.addPoint(volumeAdd, effectVelocity);
                    if (effectVelocity >= 0) {
                        pefSlowAdd = effectVelocity;
                    }
                }
            }
        });


    }

    /**
     * Serves the two inflated pages. The views argument is stored, but the count and items are
     * read from mViewList.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the same preinflated view each time; destroyItem removes it again.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

    }

    /**
     * Consumes queued data frames and draws them on both charts.
     */
    class DrawLineThreadFvc extends Thread {
        /**
         * Frame queue shared with the EventBus thread. Every access locks on this thread object.
         */
        private List<PulmonaryParam> mPulmonaryParamList = new LinkedList<PulmonaryParam>();

        /**
         * Called from onMessageEvent on the EventBus thread.
         */
        private void addPulmonaryParam(List<PulmonaryParam> l) {
            synchronized (this) {
                mPulmonaryParamList.addAll(l);
            }
        }

        /**
         * Adds only the first frame of the list; an empty list throws from get(0).
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> l) {
            synchronized (this) {
                mPulmonaryParamList.add(l.get(0));
                LogUtil.w(TAG, "addSinglePulmonaryParam: " + l.get(0).getSequence());
            }
        }

        /**
         * Removes by index, not by object.
         */
        private void removePulmonaryParam(int l) {
            synchronized (this) {
                mPulmonaryParamList.remove(l);
            }
        }

        /**
         * Used at test start and when the thread exits.
         */
        private void clearPulmonaryParam() {
            synchronized (this) {
                mPulmonaryParamList.clear();
            }
        }

        @Override
        public void run() {
            LogUtil.v(TAG, "DrawLineThread start");

            // Polls the queue every 4 ms, and frames wait in the queue while isTestBegin is false.
            // Each frame is taken off the queue and then feeds both charts.
            while (!this.isInterrupted()) {
                PulmonaryParam head = null;
                synchronized (this) {
                    // Frames are taken only while a test runs, so frames queued earlier wait.
                    if (mPulmonaryParamList.size() > 0 && isTestBegin) {
                        head = mPulmonaryParamList.remove(0);
                    }
                }
                // Drawing happens outside the lock, so the EventBus thread is not held up by chart
                // work.
                if (head != null) {
                    addEntry2(head);
                    addEntry3(head);
                }
                // An interrupt during the sleep throws and ends the loop. The isInterrupted check
                // covers an interrupt that arrives while a frame is being drawn.
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Removes every pending post on mHandler, including UI updates from showData that have
            // not run yet.
            mHandler.removeCallbacksAndMessages(null);
            clearPulmonaryParam();
            LogUtil.v(TAG, "DrawLineThread thread over");
        }

        public void stopRun() {
            LogUtil.w(TAG, "stopRun DrawLineThread Thread");
            interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work starts only when this fragment's page is the current one.
        if (mCurrPageIndex == OWN_PAGE_INDEX) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) imageViewPlay.getBackground();
            }
            // A finished thread cannot be restarted, so a new one is created when the old one is
            // gone or dead.
            if ((mDrawLineThread == null) || (mDrawLineThread.isAlive() == false)) {
                Log.w("ysh", "fvc create draw thread");
                mDrawLineThread = new DrawLineThreadFvc();
                mDrawLineThread.start();
            }
            // The check prevents registering twice when onResume runs again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Log.w("ysh", "fvc \u6b64fragment \u805a\u7126\uff0c\u5e76\u4e14\u663e\u793a");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown happens only after a page switch; it stops the device and resets the buttons.
        if (fragIsSwitch) {
            fragIsSwitch = false;
            isTestBegin = false;

            stopPulmonaryBiz();
            fvcBtnTest.setVisibility(View.VISIBLE);
            fvcBtnOver.setVisibility(View.GONE);
            Log.w("ysh", "fvc \u6b64fragment \u5931\u53bb\u7126\u70b9\uff0c\u5e76\u4e14\u88ab\u5207\u8d70");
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
        // Stops the device and the thread before the fragment goes away, then drops any pending
        // posts.
        stopPulmonaryBiz();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onFragmentChange(boolean ifChange, int currentIndex) {
        super.onFragmentChange(ifChange, currentIndex);
        // Both values are read by onResume and onPause.
        mCurrPageIndex = currentIndex;

        fragIsSwitch = ifChange;
    }

    /**
     * Stops the animation, the device measurement and the drawing thread.
     */
    private void stopPulmonaryBiz() {

        // animationDrawable is assigned in init and again in onResume, which restores it after it
        // is nulled here.
        if (animationDrawable != null) {
            // The drawable is stopped if running, then cleared in either case; onResume reads it
            // back.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable = null;
            } else {
                animationDrawable = null;
            }

        }

        // Zeroes the accumulators, but the sample list is kept.
        setStartNum();
        initBluetoothTestEnd();

        // The thread is interrupted and the reference dropped, so onResume starts a fresh one.
        if (mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            mDrawLineThread = null;
        }

        // Unregistering stops new frames from reaching the queue.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Uploads an FVC record; on failure it is stored locally.
     */
    private void saveFvcData(final FvcSave fvcSave, List<PulmonaryData> pulmonaryDataList, final String listJson) {
        // Builds the upload request from the saved results and the raw samples.
        FvcDataSaveReq reqBody = new FvcDataSaveReq();
        reqBody.setToken(Constant.API_TOKEN);
        // The start time is converted from local time with DateUtil before upload.
        reqBody.setCreateDate(DateUtil.localtoGTM(fvcSecond, Constant.LOCAL_TIMEZONE));
        reqBody.setMemberId(fvcSave.getMemberId());
        reqBody.setFvc(fvcSave.getFvc());
        reqBody.setFev1(fvcSave.getFev1());
        reqBody.setPef(fvcSave.getPef());
        reqBody.setMmef(fvcSave.getMmef());
        reqBody.setFev3(fvcSave.getFev3());
        reqBody.setFev6(fvcSave.getFev6());
        reqBody.setFev05(fvcSave.getFev05());
        reqBody.setFev075(fvcSave.getFev075());
        reqBody.setVextr(fvcSave.getVextr());
        reqBody.setWaveData(pulmonaryDataList);

        DataSendTransferHttp.httpPostReq(reqBody, FvcDataSaveResp.class, new OnRespHttpListener() {

            @Override
            public void onResponse(BaseResp baseResp) {
                // A nonzero return code stores the record in the short table instead. It is
                // written into the existing fvcSqliteShortData field.
                if (baseResp.getRetCode() != 0) {
                    LogUtil.w("test", "FvcDataSaveRe \u5931\u8d25code\uff1a " + baseResp.getRetCode() + " \u9519\u8bef\u8bf4\u660e: " + baseResp.getMsg());
                    fvcSqliteShortData.setMemberId(fvcSave.getMemberId());
                    fvcSqliteShortData.setFvc(fvcSave.getFvc());
                    fvcSqliteShortData.setFev1(fvcSave.getFev1());
                    fvcSqliteShortData.setPef(fvcSave.getPef());
                    fvcSqliteShortData.setMmef(fvcSave.getMmef());
                    fvcSqliteShortData.setFev3(fvcSave.getFev3());
                    fvcSqliteShortData.setFev6(fvcSave.getFev6());
                    fvcSqliteShortData.setFev05(fvcSave.getFev05());
                    fvcSqliteShortData.setFev075(fvcSave.getFev075());
                    fvcSqliteShortData.setVextr(fvcSave.getVextr());
                    fvcSqliteShortData.setCreateDate(fvcDate);
                    fvcSqliteShortData.setCreateTime(fvcTime);
                    fvcSqliteShortData.setCreateAll(fvcSecond);
                    fvcSqliteShortData.setCreateStamp(DateUtil.dateToStamp(fvcSecond));
                    fvcSqliteShortData.setListJson(listJson);

                    fvcSqliteShortData.save();

                } else {
                    // On success the response is only logged.
                    FvcDataSaveResp fvcDataSaveResp = (FvcDataSaveResp) baseResp;
                    LogUtil.w("test", "FvcDataSaveRe : " + fvcDataSaveResp);
                }
            }

        });
    }

    /**
     * Plays the end-of-test prompt sound.
     */
    private MediaPlayer playRing(){
        // Opens the sound from the app's assets and plays it.
        try {
            // Each prompt creates a new player, which releases itself on completion. On an
            // IOException the player is released and no completion listener is set.
            player = new MediaPlayer();
            assetManager = mContext.getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd("didi13.mp3");
            player.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // Closing the descriptor is fine once setDataSource has returned.
            fileDescriptor.close();
            // Prepares synchronously, so playback can start at once.
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            return null;
        }

        // The listener is set after start and releases the player when playback completes.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp.isPlaying()) {
                    mp.pause();
                    mp.reset();

                }
                // The release runs even when the player has already stopped.
                mp.release();
                LogUtil.d(TAG, "playPromptTon release");
            }
        });
        return player;
    }
}
