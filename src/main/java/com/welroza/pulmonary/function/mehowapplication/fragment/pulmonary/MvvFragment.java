/*
 * Runs a ventilation test on a BLE device. A start click resets all buffers and axes and sends a
 * start command, and once the device acknowledges, flow frames arriving through EventBus are
 * queued for a background drawing thread. That thread turns each frame into accumulated time and
 * volume, plots them on a line chart through mHandler, widens the axes as the curve grows, and
 * ends the test itself after 12 seconds. On that timed end, calcMvvResult finds the curve's peaks
 * and troughs, derives a breathing rate and a ventilation value, shows them and saves a record.
 * The thread and the EventBus subscription exist only while onFragmentChange, onResume and onPause
 * treat this page as the current one.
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
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSave;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteShortData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ShowToast;
import com.welroza.pulmonary.function.mehowapplication.activity.units.SystemUtil;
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
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.MvvDataSaveReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MvvDataSaveResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;
import com.welroza.pulmonary.function.mehowapplication.server.tools.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最大通气量
 *
 */

public class MvvFragment  extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {
    private Context mContext;
    private TextView tvReallyRR,tvReallyMvv;
    private Button mvvBtnStop,mvvBtnTest;
    private LineChart mChart;
    private LineData data;
    private Entry mEntry;
    private int pointNum=0;
    private UserMember memberInfo;
    private MvvSqliteData mvvSqliteData;
    private MvvSqliteShortData mvvSqliteShortData;
    /**
     * listJson is reset at each start. mvvSecond, mvvDate and mvvTime are stamped from DateUtil at
     * the start click, so a saved record carries the start time rather than the finish time.
     */
    private String listJson="",mvvSecond="",mvvDate,mvvTime;
    private MvvSave mvvSave;
    private PointOnLine lPoint;
    /**
     * Downsampled copy of the curve: addEntry2 keeps one frame in six and at most 501 points, and
     * calcMvvResult serializes it into listJson. Recreated on each start click.
     */
    private List<PointOnLine> listPoint;
    private XAxis mXAxis;//X轴
    private YAxis mLeftAxis;//左侧Y轴
    private final String TAG = "MvvFragment";
    //默認是首页
    private int mCurrPageIndex = 0;
    //fragment页面的索引位
    private final int OWN_PAGE_INDEX = 2;
    //fragment是否发生切换 true:切换
    private boolean fragIsSwitch = false;
    /**
     * Mirrors of the chart's axis bounds, kept in step by initChart, expandXAxis, expandYAxis and
     * revertAxis. The running totals are compared against these to decide when to widen, and they
     * are passed to CoordScaleActivity.
     */
    private float currXAxisMax = 0,currXAxisMin = 0 ,currYAxisMax = 0,currYAxisMin = 0;
    /**
     * Starting window: 0 to 20 on the time axis and -5 to 5 on the volume axis, restored by
     * revertAxis at each start.
     */
    private final float X_AXIS_MAX = 20,X_AXIS_MIN = 0, Y_AXIS_MAX = 5,Y_AXIS_MIN = -5;
    /**
     * Steps used when the curve reaches an edge: the time axis grows by 10 and the volume axis by
     * 2.
     */
    private final int X_EXPAND_INTERVAL = 10,y_EXPAND_INTERVAL = 2;
    /**
     * Chart width over height, rounded. It is 0 until the measurement posted in init runs.
     * expandXAxis divides by it and expandYAxis multiplies by it to keep both spans in proportion.
     */
    private int XYAxisLenRatio = 0;
    /**
     * True from the device's acknowledgement of the start command until a timed end, an abort or a
     * page switch. It gates both onMessageEvent and the drawing thread's dequeue.
     */
    private boolean isTestBegin = false;
    /**
     * Every plotted (time, volume) point of the current test, capped at 3000 by dropping the
     * oldest. Source for calcMvvResult and for the chart-scale screen.
     */
    private LinkedList<PointOnLine> mPointOnLineList = new LinkedList<>();
    /**
     * Created with the fragment. It carries the chart and text updates posted from the drawing
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Running volume and elapsed time since airflow first passed the noise threshold. Both are
     * reset by setStartNum.
     */
    private float mVolumeAdd = 0;//体积(L)
    private float mTimeAdd = 0;//时间(s)
    private float mEffectVelocity = 0, mEffectTime = 0, mEffectVolume = 0;
    private PulmonaryParam pulmonaryParamMvv;
    /**
     * All of these are zeroed by setStartNum at each start. showData reads nomalMax2, nomalMax3,
     * nomalMin2 and nomalMin3, and writes nomalNum and nomalMaxAll.
     */
    private float nomalNum,nomalMax1,nomalMax2,nomalMax3,nomalMaxAll,nomalMaxOne,nomalMaxTwo,nomalMaxThree, nomalMaxFour,nomalMaxFive,nomalMin1,nomalMin2,nomalMin3,nomalMaxSix;
    /**
     * Millisecond stamps. showData takes its period from beginTime and endTime.
     */
    private long startTime=0,beginTime=0,endTime=0,allendTime;
    private int countNum=0;
    private long startTime2=0,endTime2=0,allendTime2;
    private AssetManager assetManager;
    /**
     * Latches true at the first frame whose velocity magnitude exceeds 0.025 and stays true until
     * the next start click. Quiet frames before the first breath therefore add neither time nor
     * volume.
     */
    private boolean istartMvv=false;
    /**
     * Point list that showData2 scans; cleared at each start click.
     */
    private LinkedList<PointOnLine> mPointCalcList = new LinkedList<>();
    private boolean isAccCalcPoint = false;
    private float prevEffectVelocity = 0;
    private float mVolumeAdd2 = 0;//体积(L)
    private float mTimeAdd2 = 0;//时间(s)

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_theme_mvv, container, false);
        // init needs the inflated view, so it runs before the view is returned. The chart's size
        // ratio is measured later, because init posts that work to the chart.
        init(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the chart opens the scale view only when no test is running, so the list is
            // not handed over while the drawing thread still appends to it.
            case R.id.mvv_line_chart1:
                if (isTestBegin) {
                    LogUtil.d(TAG, "正在测试，结束后查看！");
                }else {
                    LogUtil.d(TAG,"mPointOnLineList size: "+mPointOnLineList.size());
                    Intent intent=new Intent(mContext, CoordScaleActivity.class);
                    // The LinkedList goes in as a Serializable extra, along with the current axis
                    // bounds and a test type of 4.
                    intent.putExtra("PointOnLineList",mPointOnLineList);
                    intent.putExtra("currXAxisMax",currXAxisMax);
                    intent.putExtra("currXAxisMin",currXAxisMin);
                    intent.putExtra("currYAxisMax",currYAxisMax);
                    intent.putExtra("currYAxisMin",currYAxisMin);
                    intent.putExtra("testType",4);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.mvv_btn_test://开始
                // A start needs a live BLE link; otherwise a toast is shown and nothing is reset.
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext,getResources().getString(R.string.blue_disconnect));
                    return;
                }
                // Clearing the latch makes the next test wait for real airflow again before
                // addEntry2 counts any time.
                istartMvv=false;
                // A member must be selected, meaning an id other than 0.
                if (WelrozaApplication.getInstance().getMemberId()!=0) {
                    listJson="";
                    pointNum=0;
                    mvvSecond = DateUtil.getStringDate();
                    mvvDate= DateUtil.getStringDateShort();
                    mvvTime= DateUtil.getTimeShort();
                    mvvSave=new MvvSave();
                    mvvSqliteData=new MvvSqliteData();
                    mvvSqliteShortData=new MvvSqliteShortData();
                    listPoint=new ArrayList<>();
                    lPoint=new PointOnLine();
                    // Buffers are emptied before the start command is sent, so no frame of the new
                    // test lands in stale lists.
                    mPointOnLineList.clear();
                    mPointCalcList.clear();
                    // Discards frames left queued from a previous run, such as those remaining
                    // after an automatic stop. mDrawLineThread is created in onResume when this
                    // page is current, and this call relies on that having happened.
                    mDrawLineThread.clearPulmonaryParam();
                    setStartNum();
                    // revertAxis restores the starting window before the chart's old values are
                    // cleared, so the first new points are drawn in the default 0..20 by -5..5
                    // frame.
                    revertAxis();
                    setStartView();
                    mChart.clearValues();//从某个点注释开始画图
                    // The test is not live until the device acknowledges. isTestBegin turns true
                    // in the success callback, and frames arriving before that are dropped by
                    // onMessageEvent.
                    initBluetoothTest();
                    mvvBtnTest.setVisibility(View.GONE);
                    mvvBtnStop.setVisibility(View.VISIBLE);
                } else {
                    ShowToast.showToast(getActivity(),getResources().getString(R.string.svc_people_message));
                }
                break;
            case R.id.mvv_btn_stop://停止
                if (!BleService.isConnected) {
                    ShowToast.showToast(mContext,getResources().getString(R.string.blue_disconnect));
                    return;
                }
                // A manual stop sends the stop command and restores the buttons, but computes no
                // result and saves nothing.
                testAbortFollowing();
                break;
            default:
                break;
        }
    }
    /**
     * Timed end of a test, called from addEntry2 on the drawing thread. The button swap is
     * therefore posted, and calcMvvResult runs on that same thread. Clearing isTestBegin first
     * stops the thread from taking further frames.
     */
    private void testOverFollowing() {
        isTestBegin = false;
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mvvBtnStop.setVisibility(View.GONE);
                mvvBtnTest.setVisibility(View.VISIBLE);
            }
        });
        calcMvvResult();//输出结果
    }
    /**
     * Same teardown as testOverFollowing but without the result calculation.
     */
    private void testAbortFollowing() {
        isTestBegin = false;//测试结束
        initBluetoothTestEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mvvBtnStop.setVisibility(View.GONE);
                mvvBtnTest.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Blanks both result fields at the start of a test, so an earlier result is not shown while
     * measuring.
     */
    public void setStartView() {
        tvReallyMvv.setText("");
        tvReallyRR.setText("");
    }
    //峰谷
    public void calcMvvResult() {
        // Scans the whole plotted curve for turning points. It derives the rate RR from the
        // spacing of peaks and troughs, and Mvv from their volume swings. Nothing is shown or
        // saved when fewer than three turning points remain after trimming.
        PointOnLine prevP = null;
        int trend = 0;//0:还没有进入趋势，1：上升，-1：下降
        float halfPeriodTime = 0;
        ArrayList<PointOnLine> peakTroughList = new ArrayList<>();
        ArrayList<PointOnLine> peakList = new ArrayList<>();//波峰列表
        ArrayList<PointOnLine> troughList = new ArrayList<>();//波谷列表
        boolean findFirstPoint = false;
        float vcSun = 0;//一次完整波形的气流速率积分 即一次呼吸过程中的总体积
        Iterator<PointOnLine> iter = mPointOnLineList.iterator();//遍历
        LogUtil.w(TAG, "Listsize: " + mPointOnLineList.size());
        LogUtil.w("test", "listPoint: " + listPoint.size());
        while (iter.hasNext()) {
            PointOnLine currP = iter.next();
            // Leading points at exactly zero volume are skipped. The first non-zero point seeds
            // prevP; since it is then compared with itself, it sets no trend.
            if (!findFirstPoint) {
                if (currP.y == 0)
                    continue;
                else {
                    prevP = currP;
                    findFirstPoint = true;
                    LogUtil.w(TAG, "3 找到第一个点：" + prevP);
                }
            }

            // Three-state scan. Trend 0 waits for a change in y and picks a direction. While
            // rising, the first drop marks the previous point as a peak; while falling, the first
            // rise marks a trough. Trend then returns to 0, and equal neighbours never change
            // state. Example y = 0.1, 0.4, 0.3, 0.0, 0.2: it rises at 0.4, records peak 0.4 on the
            // drop to 0.3, falls at 0.0, and records trough 0.0 on the rise to 0.2.
            if (trend == 1) {
                if (currP.y < prevP.y) {//上升 拐点 波峰
                    LogUtil.d(TAG, "3 上升 拐点 波峰");
                    peakList.add(prevP);
                    trend = 0;
                }
            } else if(trend == -1){
                if (currP.y > prevP.y) {//下降 拐点 波谷
                    LogUtil.d(TAG, "3 下降 拐点 波谷");
                    troughList.add(prevP);
                    trend = 0;
                }
            }else { //趋势为0
                if (currP.y > prevP.y) {
                    trend = 1;
                    LogUtil.d(TAG, "3 进入上升趋势");
                }else if (currP.y < prevP.y) {
                    trend = -1;
                    LogUtil.d(TAG, "3 进入下降趋势");
                }
            }
                prevP = currP;
        }
        // Peaks and troughs are collected in separate lists, so they are merged and bubble-sorted
        // by x to restore time order before neighbours are paired.
        peakTroughList.addAll(peakList);//加上波峰
        peakTroughList.addAll(troughList);//加上波谷
        for (int i = 0; i < peakTroughList.size()-1; i++) {//冒泡排序 将所有波峰波谷按照时间升序排列
            for (int j = 0; j < peakTroughList.size()-1-i; j++) {
                if(peakTroughList.get(j).x > peakTroughList.get(j+1).x){
                    PointOnLine temp=peakTroughList.get(j);
                    peakTroughList.set(j,peakTroughList.get(j+1));
                    peakTroughList.set(j+1,temp);
                }
            }
        }
        for (int i = 1; i < peakTroughList.size(); i++) {
            LogUtil.w(TAG, "3 x - x: " + (peakTroughList.get(i).x - peakTroughList.get(i - 1).x));
        }
        int size = peakTroughList.size();
        LogUtil.i(TAG, "3 size: " + size);
        int periodCnt;
        float allPeriodTime;
        // With fewer than three turning points, nothing is computed, shown or saved.
        if (size < 3) {//有效点不足
            LogUtil.d(TAG, "3 波形异常，数据不足");//奇怪的波形
        } else {
            //去掉首尾两点
            peakTroughList.remove(size-1);//去掉最后一个点
            // The last point was removed first so that size-1 still indexed it; removing index 0
            // first would have shifted the list. At least three points must remain after this.
            peakTroughList.remove(0);//去掉第一个点
            size = peakTroughList.size();
            LogUtil.i(TAG, "3 size 2 : " + size);
            if (size < 3) {//有效点不足
                LogUtil.d(TAG, "3 波形异常，数据不足");//奇怪的波形
            } else {
                // Comparing the first two points decides whether the list is treated as opening on
                // a peak. The pairing below assumes that peaks and troughs alternate.
                if (peakTroughList.get(0).y > peakTroughList.get(1).y) {
                    LogUtil.d(TAG, "3 第一个是波峰");

                    if (peakTroughList.get(size - 1).y > peakTroughList.get(size - 2).y) {
                        LogUtil.w(TAG, "3 最后一个是波峰");
                        // Peak first and peak last, for example size 5 (P T P T P): periodCnt is 2
                        // and the span runs from the first peak to the last.
                        periodCnt = size / 2;
                        allPeriodTime = peakTroughList.get(size - 1).x - peakTroughList.get(0).x;
                    } else {
                        LogUtil.w(TAG, "3 最后一个是波谷");
                        // Peak first and trough last, for example size 4 (P T P T): periodCnt is 1
                        // and the span ends at the last peak, at index size-2.
                        periodCnt = (size - 1) / 2;
                        allPeriodTime = peakTroughList.get(size - 2).x - peakTroughList.get(0).x;
                    }
                    //波峰减去 波谷 从index 1开始
                    for (int i = 1; i < periodCnt * 2; i = i + 2) {
                        // Pairs start at index 1, so each pair is a peak followed by a trough;
                        // with P T P T P, i takes 1 and 3. halfPeriodTime feeds only RR2.
                        halfPeriodTime += peakTroughList.get(i).x - peakTroughList.get(i - 1).x;
                    }
                    for (int i = 1; i < periodCnt * 2; i = i + 2) {
                        // vcSun adds each peak-to-trough volume swing. abs makes the sign of the
                        // accumulated volume irrelevant.
                        vcSun += Math.abs(peakTroughList.get(i).y - peakTroughList.get(i - 1).y);
                    }
                } else {//第一个点就是波谷
                    LogUtil.d(TAG, "3 第一个是波谷");
                    if (peakTroughList.get(size - 1).y > peakTroughList.get(size - 2).y) {
                        LogUtil.w(TAG, "3 2 最后一个是波峰");
                        // Trough first and peak last, for example size 4 (T P T P): periodCnt is 1
                        // and the span runs between the troughs at indexes 0 and 2. Trough to
                        // trough with size 5 gives periodCnt 2 over indexes 0 to 4.
                        periodCnt = (size - 1) / 2;
                        allPeriodTime = peakTroughList.get(size - 2).x - peakTroughList.get(0).x;
                    } else {
                        LogUtil.w(TAG, "3 2 最后一个是波谷");
                        periodCnt = (size) / 2;
                        allPeriodTime = peakTroughList.get(size - 1).x - peakTroughList.get(0).x;
                    }  //波峰减去 波谷 从index 2开始
                    // Pairs start at index 2, so the first trough is skipped. With T P T P T, i
                    // takes 2 and 4, and each pair is a peak and the trough after it.
                    for (int i = 2; i <= periodCnt * 2; i = i + 2) {
                        halfPeriodTime += peakTroughList.get(i).x - peakTroughList.get(i - 1).x;
                    }
                    for (int i = 2; i <= periodCnt * 2; i = i + 2) {
                        vcSun += Math.abs(peakTroughList.get(i).y - peakTroughList.get(i - 1).y);
                    }
                }
                LogUtil.w(TAG, "3 periodCnt: " + periodCnt + " allPeriodTime: " + allPeriodTime + " halfPeriodTime: " + halfPeriodTime + " x2: " + 2 * halfPeriodTime);
                // The average period is the span divided by the cycle count, and 60 over it gives
                // cycles per minute when x is in seconds. Example P T P T P at x = 2, 3, 4, 5, 6:
                // span 4, periodCnt 2, period 2 s, so RR = 30.
                final float RR = 60 / (allPeriodTime / periodCnt);
                // Alternative rate from the peak-to-trough durations alone; it is logged and not
                // used further.
                final float RR2 = 60 / (2 * halfPeriodTime / periodCnt);//呼吸速率(BPM)
                Log.w(TAG, "3 RR: " + RR + " RR2: " + RR2);
                // Mean volume swing per counted cycle. Swings of 2.0 and 2.0 give vcSun 4.0 and
                // averageGap 2.0.
                float averageGap = vcSun / periodCnt;
                LogUtil.w(TAG, "3 vcSun: " + vcSun + " averageGap: " + averageGap);
                // Mean swing times rate; averageGap 2.0 with RR 30 gives 60.
                final float Mvv = averageGap * RR;//最大通气量
                Log.w(TAG, "3 Mvv: " + Mvv);
                // The results are displayed even when the RR check below then skips saving.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvReallyRR.setText(" "+ MyUnits.sub2Nun(RR));
                        tvReallyMvv.setText(" "+ MyUnits.sub2Nun(Mvv));
                    }
                });
                // A rate below one per minute ends the method here, so such a test is displayed
                // but not stored.
                if(RR < 1)
                    return;

                // The member id comes from memberInfo, read once in init, not from the application
                // id checked at the start click.
                mvvSave.setMemberId(memberInfo.getMemberId());
                mvvSave.setMvv(MyUnits.sub2Nun(Mvv));
                mvvSave.setRr(MyUnits.sub2Nun(RR));
                // listJson was reset to an empty string at test start, so an empty listPoint stores an
                // empty list string.
                if (listPoint!=null&&listPoint.size()>0){
                    listJson= MyGson.toJson(listPoint);
                }
                // The mvvSqliteData record copies the rounded values from mvvSave, plus the
                // start-time stamps and the downsampled curve.
                mvvSqliteData.setMemberId(mvvSave.getMemberId());
                mvvSqliteData.setMvv(mvvSave.getMvv());
                mvvSqliteData.setRr(mvvSave.getRr());
                mvvSqliteData.setCreateDate(mvvDate);
                mvvSqliteData.setCreateTime(mvvTime);
                mvvSqliteData.setCreateAll(mvvSecond);
                mvvSqliteData.setListJson(listJson);
                // Writes the local record, and a copy in the short table that UploadDataService sends and deletes.
                mvvSqliteData.save();
                // Gson round trip: serializing the saved record to a JSON tree and reading it back
                // as MvvSqliteShortData copies every field whose JSON name matches. The result
                // replaces the instance created at the start click.
                mvvSqliteShortData = new Gson().fromJson(new Gson().toJsonTree(mvvSqliteData), MvvSqliteShortData.class);
                mvvSqliteShortData.save();
            }
        }
    }
    /**
     * Zeroes every running accumulator and time stamp. It is called at each start click and from
     * stopPulmonaryBiz, so a new test or a page switch starts from zero time and volume.
     */
    public void setStartNum() {
        mVolumeAdd=0;
        mTimeAdd = 0;
        mEffectVelocity = 0;
        mEffectTime = 0;
        mEffectVolume = 0;
        startTime = 0;
        endTime = 0;
        beginTime = 0;
        allendTime = 0;
        startTime2= 0;
        endTime2= 0;
        allendTime2= 0;
        nomalMax1 = 0;
        nomalMax2 = 0;
        nomalMax3 = 0;
        nomalMin1 = 0;
        nomalMin2 = 0;
        nomalMin3 = 0;
        nomalMaxAll = 0;
        nomalMaxOne = 0;
        nomalMaxTwo = 0;
        nomalMaxThree = 0;
        nomalMaxFour = 0;
        nomalMaxFive = 0;
        nomalMaxSix = 0;
        countNum = 0;
        isAccCalcPoint = false;
        prevEffectVelocity = 0;
        mVolumeAdd2 = 0;
        mTimeAdd2 = 0;
    }
    /**
     * Runs on an EventBus background thread, separate from the drawing thread, and hands the batch
     * to mDrawLineThread under its lock. Delivery needs the registration made in onResume.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(final Cmd81Pulmonary event) {
        // Frames arriving while no test is live are logged and dropped, including those that
        // arrive before the device acknowledges a start.
        if (!isTestBegin) {
            LogUtil.w(TAG, "前面的fragment的数据，发了过来");
        }
        else {
            mDrawLineThread.addPulmonaryParam(event.getmPulmonaryParamList());
        }
    }

    /**
     * Turns one frame into chart state and runs on the drawing thread. The velocity is scaled by
     * 1/1000. Once airflow has started, the frame's duration adds time and velocity times duration
     * adds volume. The point is then stored, sampled and plotted.
     */
    private void addEntry2(PulmonaryParam pulmonaryParam) {
        data = mChart.getData();
        if (data != null) {

            //数据转换计算
            mEffectVelocity = (float) (pulmonaryParam.getAverageVelocity()) / 1000;//1cm³/ms=0.001L/s
            //小于一定 值，属于噪声数据
            if(mEffectVelocity >0.025 || mEffectVelocity < -0.025){
                // Example: 0.03 passes and -0.02 does not. Once set, the latch stays on, so later
                // quiet frames still advance time.
                istartMvv=true;
            }
            //判断后才开始计算
            if(istartMvv){//只有气流开始才累积体积 气流速率
                // The duration is divided by 10000, so a frame duration of 200 adds 0.02 s.
                mEffectTime = (float) (pulmonaryParam.getDurationTime()) / 10000;//时间(s)
                mEffectVolume = mEffectVelocity * mEffectTime;
                // Volume accumulates with the opposite sign to the velocity. A velocity of 0.5
                // over 0.02 s gives 0.01, which lowers mVolumeAdd by 0.01.
                mVolumeAdd += -mEffectVolume;
                mTimeAdd += mEffectTime;
                LogUtil.w(TAG,"mTimeAdd："+mTimeAdd);
                // More than 12 s of accumulated time ends the test from this thread: a sound
                // plays, isTestBegin clears and the result is computed. The frame that crosses the
                // limit is not plotted.
                if(mTimeAdd > 12){//持续超过12秒自动结束测试
                    LogUtil.w(TAG,"判断自动结束 持续时间超过12秒："+mTimeAdd);
                    playRing();
                    testOverFollowing();
                } else {
                    // Axis changes touch the chart, so they are posted. The checks use the totals
                    // as they stand when the task runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reaching the right edge adds 10 to the time span without resizing
                            // the volume axis. For example, 20.0 s widens 0..20 to 0..30.
                            if (mTimeAdd >= currXAxisMax) {
                                //扩展时间x轴
                                expandXAxis(currXAxisMax + X_EXPAND_INTERVAL, false);
                            }
                            // Reaching either volume edge adds 2 on that side, and expandYAxis
                            // then stretches the time axis to keep the width-to-height proportion.
                            if (mVolumeAdd >= currYAxisMax) {
                                //扩展体积y轴
                                expandYAxis(currYAxisMax + y_EXPAND_INTERVAL, true);//同步x轴
                            }
                            else if (mVolumeAdd <= currYAxisMin) {
                                expandYAxis(currYAxisMin - y_EXPAND_INTERVAL, true);
                            }
                        }
                    });
                    LogUtil.w(TAG,"显示FrameNumber: "+pulmonaryParam.getSequence());
                    LogUtil.i(TAG, "mEffectVelocity: " + mEffectVelocity + " mEffectTime: " + mEffectTime + " mEffectVolume: " + mEffectVolume);
                    // pointNum cycles through 0, then 1 to 6. A point is stored on the first frame
                    // and whenever the count exceeds 5, after which the count restarts at 1.
                    // Frames 1, 7, 13 and so on are kept, one in six.
                    if (pointNum == 0){
                        lPoint=new PointOnLine();
                        lPoint.setX(MyUnits.sub2Nun(mTimeAdd));
                        lPoint.setY(MyUnits.sub2Nun(mVolumeAdd));
                        pointNum++;
                        // Above 500 stored points, the oldest is dropped before the new one is
                        // added, so the list holds at most 501.
                        if (listPoint.size()>500){
                            listPoint.remove(0);
                            listPoint.add(lPoint);
                        } else {
                            listPoint.add(lPoint);
                        }
                    }else if (pointNum > 0 && pointNum <=5){
                        pointNum++;
                    }else if (pointNum >5){
                        lPoint=new PointOnLine();
                        lPoint.setX(MyUnits.sub2Nun(mTimeAdd));
                        lPoint.setY(MyUnits.sub2Nun(mVolumeAdd));
                        pointNum=1;
                        if (listPoint.size()>500){
                            listPoint.remove(0);
                            listPoint.add(lPoint);
                        } else {
                            listPoint.add(lPoint);
                        }
                    }
                    // Every plotted frame is kept here unrounded, up to 3000; beyond that the
                    // oldest point is discarded.
                    mPointOnLineList.offer(new PointOnLine(mTimeAdd, mVolumeAdd));
                    if (mPointOnLineList.size() > 3000)
                        mPointOnLineList.poll();//丢弃头结点
                    // The task reads mTimeAdd and mVolumeAdd when it runs. If several frames are
                    // processed before it runs, it plots the latest totals.
                    mHandler.post(mRefreshChartTask);
                    //线程投递到主线程的消息队列 立马执行动作
                }
            }
        }
    }
    /**
     * Wires the views and configures the chart. The member record is read once here, so a member
     * chosen later is picked up only when the view is created again.
     */
    private void init(View view) {
        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
        pulmonaryParamMvv = new PulmonaryParam();
        pulmonaryParamMvv.setAverageVelocity(0);
        pulmonaryParamMvv.setDurationTime(0);
        mvvBtnTest = (Button) view.findViewById(R.id.mvv_btn_test);
        mvvBtnTest.setOnClickListener(this);
        mvvBtnStop = (Button) view.findViewById(R.id.mvv_btn_stop);
        mvvBtnStop.setOnClickListener(this);
        tvReallyMvv = (TextView) view.findViewById(R.id.mvv_tv_mvv_real);
        tvReallyRR = (TextView) view.findViewById(R.id.mvv_tv_rr_real);
        mChart = (LineChart) view.findViewById(R.id.mvv_line_chart1);
        initChart();
        // Posting to the chart defers the measurement until after layout, when the width and
        // height are known.
        mChart.post(new Runnable() {
            @Override
            public void run() {
                float density = SystemUtil.getScreenDensity(mContext);//屏幕密度
                LogUtil.w(TAG, "chartViewWidth: " + mChart.getWidth() + " chartViewHeight: " + mChart.getHeight());
                float chartViewXAxisLen = mChart.getWidth() - density * 30;
                float chartViewYAxisLen = mChart.getHeight() - density * 60;
                LogUtil.w(TAG, "chartViewXAxisLen: " + chartViewXAxisLen + " chartViewYAxisLen: " + chartViewYAxisLen);
                // Example: a 1080 by 600 px chart at density 3 gives 990 / 420, about 2.36, which
                // rounds to 2.
                XYAxisLenRatio = Math.round(chartViewXAxisLen / chartViewYAxisLen);
                LogUtil.w(TAG, "ratio: " + XYAxisLenRatio);
                if (XYAxisLenRatio < 1)
                    XYAxisLenRatio = 2;//各种奇葩机型 随便取一个
            }
        });
        mChart.setOnClickListener(this);
    }
    private void initChart() {
        //设置点击事件监听
        mChart.setOnChartValueSelectedListener(this);
        //描述
        Description description=new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.getDescription().setEnabled(true);
        //设置手指触摸折线后,是否显示对应的标示
        mChart.setTouchEnabled(true);
        //滑动
        mChart.setDragEnabled(false);
        //放大
        mChart.setScaleEnabled(false);
        //不绘制网格背景
        mChart.setDrawGridBackground(false);
        //不允许同时放大
        mChart.setPinchZoom(false);
        //图表背景颜色
        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        //边界
        mChart.setBorderColor(getActivity().getResources().getColor(R.color.white));

        //图例
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);//不显示图标
        l.setTextColor(getActivity().getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);//隐藏
        //X轴
        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//位置底部
        mXAxis.setTextColor(getActivity().getResources().getColor(R.color.white));//颜色
        mXAxis.setTextSize(12f);//字体尺寸
        mXAxis.setDrawGridLines(true);//绘制网格线
        mXAxis.enableGridDashedLine(15, 10000, 0);//虚线
        mXAxis.setGridColor(getActivity().getResources().getColor(R.color.white));//网格颜色
        mXAxis.setAxisLineColor(getActivity().getResources().getColor(R.color.white));//颜色
        // The axis limits and the curr* mirrors are set together, because the expand methods
        // compare against the mirrors rather than the chart.
        mXAxis.setAxisMaximum(X_AXIS_MAX); // 最大值
        mXAxis.setAxisMinimum(X_AXIS_MIN); // 最小值
        currXAxisMax = X_AXIS_MAX;
        currXAxisMin = X_AXIS_MIN;
        mXAxis.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签条目被减掉在图表或屏幕的边缘
        mXAxis.setEnabled(true);
        //左侧Y轴
        mLeftAxis = mChart.getAxisLeft();
        mLeftAxis.setTextColor(getActivity().getResources().getColor(R.color.white));//颜色
        mLeftAxis.setTextSize(12f);//字体尺寸
        mLeftAxis.setAxisMaximum(Y_AXIS_MAX); // 最大值
        mLeftAxis.setAxisMinimum(Y_AXIS_MIN); // 最小值
        currYAxisMax = Y_AXIS_MAX;
        currYAxisMin = Y_AXIS_MIN;
        mLeftAxis.setDrawGridLines(true);//绘制网格线
        mLeftAxis.enableGridDashedLine(15, 10000, 0);//虚线
        mLeftAxis.setGridColor(getActivity().getResources().getColor(R.color.white));//网格颜色
        mLeftAxis.setAxisLineColor(getActivity().getResources().getColor(R.color.white));//颜色
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The data set starts with the origin entry from createSet. The refresh task and
        // drawExpandPoint both write to data set 0.
        LineDataSet set = createSet();
        //这里只能添加一条数据源。
        LineData dataL = new LineData(set);
        mChart.setData(dataL);
    }

    /**
     * Builds the single line set. It starts with an entry at (0, 0), so the curve begins at the
     * origin.
     */
    private LineDataSet createSet() {
        Log.w("ysh","mvv createSet");
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(0, 0));
        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.white));//折线颜色
        set.setDrawCircles(false);//是否画出数据的小环；
        set.setLineWidth(2f);//线宽
        set.setFillAlpha(25);
        set.setFillColor(getActivity().getResources().getColor(R.color.white));//填充区域颜色
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);//是否在点击后出现两条交叉轴 高光
        set.setDrawValues(false);//是否在点实体上绘制数值
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);//实现曲线 否则直线
        return set;
    }
    /**
     * Widens the time axis to include value on whichever side it falls; a value already inside
     * does nothing, including no Y sync. With syncYAxis, the volume span then grows toward the
     * side the volume currently lies on, until it reaches the X span divided by XYAxisLenRatio.
     */
    private void expandXAxis(float value, boolean syncYAxis) {
        //X轴超出当前范围时扩展
        if (value < currXAxisMin) {
            currXAxisMin = value;
            mXAxis.resetAxisMinimum();
            mXAxis.setAxisMinimum(value);
        } else if(value > currXAxisMax) {
            currXAxisMax = value;
            mXAxis.resetAxisMaximum();
            mXAxis.setAxisMaximum(value);
        }else
            return;
        if (syncYAxis) {//同步y轴
            float xTotal = Math.abs(currXAxisMax - currXAxisMin);
            // Example: X 0..30 with ratio 2 wants a volume span of 15. At -5..5 (span 10), the
            // axis grows by 5. If the volume span is already at least that, only a log line is
            // written.
            float yShouldBeTotal = xTotal / XYAxisLenRatio;
            float yCurr = Math.abs(currYAxisMax - currYAxisMin);
            if (yShouldBeTotal <= yCurr)
                LogUtil.e(TAG,"syncYAxi 失败： " + yShouldBeTotal + " " + yCurr);
            else {
                float yExpandInterval = yShouldBeTotal - yCurr;
                LogUtil.i(TAG,"yExpandInterval: " + yExpandInterval);
                // Positive volume grows the top and negative volume the bottom. Zero splits the
                // growth evenly, 2.5 on each side in the example. These calls pass false, so they
                // do not sync back.
                if (mVolumeAdd > 0)
                    expandYAxis(currYAxisMax + yExpandInterval, false);
                else if (mVolumeAdd < 0)
                    expandYAxis(currYAxisMin - yExpandInterval, false);
                else {
                    expandYAxis(currYAxisMax + yExpandInterval / 2f, false);
                    expandYAxis(currYAxisMin - yExpandInterval/ 2f, false);
                }
            }
        }
    }
    /**
     * Widens the volume axis in the same way. With syncXAxis, the time maximum is raised to the
     * volume span times the ratio; false is passed so the calls do not recurse.
     */
    private void expandYAxis(float value, boolean syncXAxis) {
        //Y轴超出当前范围时扩展
        if (value < currYAxisMin) {
            currYAxisMin = value;
            mLeftAxis.resetAxisMinimum();
            mLeftAxis.setAxisMinimum(value);
        }else if(value > currYAxisMax) {
            currYAxisMax = value;
            mLeftAxis.resetAxisMaximum();
            mLeftAxis.setAxisMaximum(value);
        }else
            return;
        if (syncXAxis) {//同步x轴
            float yTotal = Math.abs(currYAxisMax - currYAxisMin);
            // Example: volume -5..7 (span 12) with ratio 2 gives 24, which exceeds 20 and becomes
            // the new time maximum. A result inside the current range changes nothing.
            float xTotal = yTotal * XYAxisLenRatio;
            expandXAxis(xTotal,false);
        }
    }
    /**
     * Restores the starting window on both the chart and the mirrors, then adds an origin point
     * through drawExpandPoint and refreshes the chart.
     */
    private void revertAxis() {//坐标还原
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
     * Appends a (0, 0) entry to data set 0, creating the set if it is missing, then refreshes the
     * chart.
     */
    private void drawExpandPoint() {
        LineData data2 = mChart.getData();
        if (data2 != null) {//更新图表数据
            ILineDataSet set = data2.getDataSetByIndex(0);
            if (set == null) {
                set = createSet();
                data2.addDataSet(set);
            }

            mEntry = new Entry(0, 0);//s,L数据// 要添加到图表中时，需将entry对象放入其DataSet对象中。
            data2.addEntry(mEntry, 0);//根据之前坐标，创建一个新的点
            data2.notifyDataChanged();//通知图表
            mChart.notifyDataSetChanged();//更改数据集后调用
            mChart.moveViewToX(data2.getEntryCount());//平移到最新数据点 固定左侧x,y轴为原点
            LogUtil.w(TAG,"expandXAxi2: " + "拓展后置点");
        }
    }
    /**
     * Plots the latest running totals. It is posted from addEntry2 and uses the data field that
     * addEntry2 set from mChart.getData().
     */
    private final Runnable mRefreshChartTask = new Runnable() {
        @Override
        public void run() {
            ILineDataSet set = data.getDataSetByIndex(0);
            // The set can be missing after the chart's values were cleared at a start click. A new
            // one from createSet is then added, together with its origin entry.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }
            mEntry = new Entry(mTimeAdd, mVolumeAdd);//s,L数据// 要添加到图表中时，需将entry对象放入其DataSet对象中。
            data.addEntry(mEntry, 0);//根据之前坐标，创建一个新的点
            data.notifyDataChanged();//通知图表
            mChart.notifyDataSetChanged();//更改数据集后调用

            mChart.moveViewToX(data.getEntryCount());//平移到最新数据点 固定左侧x,y轴为原点
        }
    };
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }
    @Override
    public void onNothingSelected() {

    }
    /**
     * Takes the period from the beginTime-to-endTime span in milliseconds, scaled by how many
     * cycles countNum implies: halved for 5 or 6, two thirds for 4, whole for 3. 60000 over it
     * gives a per-minute rate. The mean of two peak-to-trough swings times that rate gives the
     * ventilation shown.
     */
    public void showData() {//计算
        long time1 = 0;
        if (countNum==5||countNum==6) {
            time1 = (endTime - beginTime)/2;
        } else  if (countNum==4) {
            time1 = (endTime - beginTime)*2/3;
        } else if (countNum==3) {
            time1 = endTime - beginTime;
        }
        // Example: countNum 3, beginTime 1000 and endTime 4000 give time1 3000 and nomalNum 20.
        // With swings of 2.0 and 1.0, nomalMaxAll is 1.5 × 20 = 30.
        nomalNum = 60000f / time1;
        nomalMaxAll = (nomalMax2 - nomalMin2 + (nomalMax3 - nomalMin3))/2f*nomalNum;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvReallyRR.setText(""+MyUnits.sub2Nun(nomalNum));
                tvReallyMvv.setText(""+MyUnits.sub2Nun(nomalMaxAll));
            }
        });
    }
    //峰顶峰底
    public void showData2() {
        // Same peak and trough detection as calcMvvResult, but over mPointCalcList. Turning points go
        // into one list in order, so no sort is needed.
        PointOnLine prevP = null;
        int trend = 0;//0:还没有进入趋势，1：上升，-1：下降
        float halfPeriodTime = 0;
        List<PointOnLine> peakTroughList = new ArrayList<>();
        boolean findFirstPoint = false;
        float vcSun = 0;//一次完整波形的气流速率积分 即一次呼吸过程中的总体积
        Iterator<PointOnLine> iter = mPointCalcList.iterator();//遍历
        while (iter.hasNext()) {
            PointOnLine currP = iter.next();
            if (!findFirstPoint) {
                if (currP.y == 0)
                    continue;
                else {
                    prevP = currP;
                    findFirstPoint = true;
                    LogUtil.w(TAG,"2 找到第一个点："+prevP);
                    // Unlike calcMvvResult, the first non-zero point itself enters the list, so it
                    // is the point that remove(0) drops below.
                    peakTroughList.add(prevP);
                }
            }
            if (trend == 1) {
                if (currP.y < prevP.y) {//上升 拐点 波峰
                    LogUtil.d(TAG, "2 上升 拐点 波峰");
                    peakTroughList.add(prevP);
                    trend = 0;
                }
            } else if(trend == -1){
                if (currP.y > prevP.y) {//下降 拐点 波谷
                    LogUtil.d(TAG, "2 下降 拐点 波谷");
                    peakTroughList.add(prevP);
                    trend = 0;
                }
            }else { //趋势为0
                if (currP.y > prevP.y) {//进入上升趋势
                    trend = 1;
                    LogUtil.d(TAG, "2 进入上升趋势");
                }else if (currP.y < prevP.y) {//进入下降趋势
                    trend = -1;
                    LogUtil.d(TAG, "2 进入下降趋势");
                }
            }
            prevP = currP;
        }
        LogUtil.w(TAG,"2 peakTroughList: " + peakTroughList.toString());
        int size = peakTroughList.size();
        for (int i = 1; i < size; i ++ ) {
            LogUtil.d(TAG, "2 x - x: " + (peakTroughList.get(i).x - peakTroughList.get(i - 1).x));
        }
        int periodCnt;
        float allPeriodTime;
        LogUtil.i(TAG,"2 size: " + size);
        if(size < 3){//有效点不足
            LogUtil.d(TAG, "2 波形异常，数据不足");//奇怪的波形
        }else {
            // Trimmed in the same order as in calcMvvResult, last point before first.
            peakTroughList.remove(size-1);//去掉最后一个点
            peakTroughList.remove(0);//去掉第一个点
            size = peakTroughList.size();
            LogUtil.i(TAG, "2 size 2 : " + size);
            if (peakTroughList.get(0).y > peakTroughList.get(1).y) {
                LogUtil.d(TAG, "2 第一个是波峰");

                if (peakTroughList.get(size - 1).y > peakTroughList.get(size - 2).y) {
                    LogUtil.w(TAG, "2 最后一个是波峰");
                    periodCnt = size / 2;
                    allPeriodTime = peakTroughList.get(size - 1).x - peakTroughList.get(0).x;
                } else {
                    LogUtil.w(TAG, "2 最后一个是波谷");
                    periodCnt = (size-1) / 2;
                    allPeriodTime = peakTroughList.get(size - 2).x - peakTroughList.get(0).x;
                }

                for (int i = 1; i < periodCnt * 2; i = i + 2) {
                    halfPeriodTime += peakTroughList.get(i).x - peakTroughList.get(i - 1).x;
                }
                for (int i = 1; i < periodCnt * 2; i = i + 2) {
                    vcSun += Math.abs(peakTroughList.get(i).y - peakTroughList.get(i - 1).y);
                }
            } else {//第一个点就是波谷
                LogUtil.d(TAG, "2 第一个是波谷");
                if (peakTroughList.get(size - 1).y > peakTroughList.get(size - 2).y) {
                    LogUtil.w(TAG, "22 最后一个是波峰");
                    periodCnt = (size-1) / 2;
                    allPeriodTime = peakTroughList.get(size - 2).x - peakTroughList.get(0).x;
                } else {
                    LogUtil.w(TAG, "22 最后一个是波谷");
                    periodCnt = size / 2;
                    allPeriodTime = peakTroughList.get(size - 1).x - peakTroughList.get(0).x;
                }

                for (int i = 2; i <= periodCnt * 2; i = i + 2) {
                    halfPeriodTime += peakTroughList.get(i).x - peakTroughList.get(i - 1).x;
                }
                for (int i = 2; i <= periodCnt * 2; i = i + 2)
                    vcSun += Math.abs(peakTroughList.get(i).y - peakTroughList.get(i - 1).y);
            }
            LogUtil.w(TAG, "2 periodCnt: " + periodCnt + " allPeriodTime: " + allPeriodTime + " halfPeriodTime: " + halfPeriodTime + " x2: " + 2 * halfPeriodTime);
            // Same rate and ventilation formulas as calcMvvResult, but the result is only
            // displayed, never saved.
            final float RR = 60 / (allPeriodTime / periodCnt);
            final float RR2 = 60 / (2 * halfPeriodTime / periodCnt);//呼吸速率(BPM)
            Log.w(TAG, "2 RR: " + RR + " RR2: " + RR2);
            float averageGap = vcSun / periodCnt;
            LogUtil.w(TAG, "2 2 vcSun: " + vcSun + " averageGap: " + averageGap);
            final float Mvv = averageGap * RR;//最大通气量
            Log.w(TAG, "2 Mvv: " + Mvv);
            // Ventilation from RR2 instead; it is only logged.
            final float Mvv2 = averageGap * RR2;//最大通气量
            Log.w(TAG, "2 Mvv2: " + Mvv2);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvReallyRR.setText("" + MyUnits.sub2Nun(RR));
                    tvReallyMvv.setText("" + MyUnits.sub2Nun(Mvv));
                }
            });
        }
    }
    /**
     * Sends the start command when BleService.myBle exists. If it is null, nothing is sent and
     * isTestBegin stays false.
     */
    public void initBluetoothTest() {
        if (BleService.myBle != null) {
            //Send start to ble 发开始测试指令给外设
            Cmd03PulmonaryStart cmd03 = new Cmd03PulmonaryStart();
            DataSendTransferBle.writeBleDevice(cmd03, new OnRespResultListener() {
                @Override
                public void onSuccess(int code) {
                    LogUtil.i(TAG, "Cmd03PulmonaryStar onSuccess");
                    // Only this acknowledgement makes the test live for onMessageEvent and the
                    // drawing thread.
                    isTestBegin = true;
                }

                @Override
                public void onFailure(int code) {
                    LogUtil.w(TAG, "Cmd03PulmonaryStar onFailure");
                    // A timeout shows a reconnect prompt and broadcasts the reconnect action;
                    // other failure codes are only logged.
                    if (code == ProtocolVh.CODE_TIMEOUT) {
                        if (mContext != null) {
                            Toast.makeText(getActivity(), R.string.connect_ble_again, Toast.LENGTH_LONG).show();
                            Tools.broadUpdate(mContext, "com.BleService.ACTION_BLE_CONNECT_AGAIN");//app端连接断开
                        }
                    }
                }
            });
        }
    }
    /**
     * Sends the stop command. Either outcome is only logged, and callers reset their own state
     * without waiting for it.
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
     * Consumer for queued frames. onMessageEvent appends batches from the EventBus thread, and run
     * takes one at a time, about every 4 ms, while a test is live. All list access locks on the
     * thread object.
     */
    class DrawLineThreadMvv extends Thread {
        private List<PulmonaryParam> mPulmonaryParamList;//待绘制的数据

        public DrawLineThreadMvv() {
            mPulmonaryParamList = new LinkedList<PulmonaryParam>();
        }

        private void addPulmonaryParam(List<PulmonaryParam> l) {
            synchronized (this) {
                mPulmonaryParamList.addAll(l);
            }
        }

        /**
         * Queues only the first element of the given list.
         */
        private void addSinglePulmonaryParam(List<PulmonaryParam> l) {
            synchronized (this) {
                mPulmonaryParamList.add(l.get(0));
                LogUtil.w(TAG,"addSinglePulmonaryParam: "+l.get(0).getSequence());
            }
        }

        /**
         * Also called from run while the lock is already held; Java monitors are reentrant, so
         * this does not block.
         */
        private void removePulmonaryParam(int l) {
            synchronized (this) {
                mPulmonaryParamList.remove(l);
            }
        }

        private void clearPulmonaryParam() {
            synchronized (this) {
                mPulmonaryParamList.clear();//清除列表
            }
        }

        @Override
        public void run() {
            LogUtil.v(TAG, "DrawLineThread start");
            // Ends when the thread is interrupted, whether the flag is seen here or the interrupt
            // is thrown out of sleep.
            while (!this.isInterrupted()) {
                PulmonaryParam param = null;
                synchronized (this) {
                    // Frames are taken only while isTestBegin is true. After a stop they stay
                    // queued until the next start or teardown clears the queue.
                    if (mPulmonaryParamList.size() > 0 && isTestBegin) {
                        param = mPulmonaryParamList.get(0);
                        removePulmonaryParam(0);
                    }
                }
                // addEntry2 runs outside the lock, so onMessageEvent can keep adding frames while
                // one is processed.
                if (param != null) {
                    addEntry2(param);
                }
                try {
                    Thread.sleep(4);//每4ms处理一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during sleep clears the interrupted flag, so the loop is left
                    // with break rather than by the while check.
                    break;
                }
            }
            // On exit, all pending posts on mHandler are dropped and the queue is emptied.
            mHandler.removeCallbacksAndMessages(null);
            clearPulmonaryParam();
            LogUtil.v(TAG, "DrawLineThread thread over");
        }

        /**
         * 给正在运行的线程发送中断请求
         */
        public void stopRun() {
            LogUtil.w(TAG, "stopRun DrawLineThread Thread");
            // Returns at once; the thread stops at its next flag check or sleep.
            this.interrupt();
        }
    }
    /**
     * Created and started in onResume when this page is current; interrupted and set to null by
     * stopPulmonaryBiz.
     */
    private DrawLineThreadMvv mDrawLineThread;
    @Override
    public void onResume() {
        super.onResume();
        // Only the page at index 2 starts the thread and subscribes. mCurrPageIndex comes from
        // onFragmentChange, which must have reported that index.
        if (mCurrPageIndex == OWN_PAGE_INDEX) {//开启线程
            // A new thread is made only if none exists or the old one has finished, since a Thread
            // cannot be started twice.
            if(mDrawLineThread == null || !mDrawLineThread.isAlive()){//线程还没有创建或者已经退出
                Log.w("ysh","mvv create draw thread");
                mDrawLineThread = new DrawLineThreadMvv();
                mDrawLineThread.start();
            }
            // The check avoids a second registration when onResume runs again without a teardown
            // in between.
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            Log.w("ysh","mvv 此fragment 聚焦，并且显示");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Teardown happens only after onFragmentChange has reported a switch. A pause with no
        // switch keeps the thread, the subscription and any running test.
        if(fragIsSwitch){
            fragIsSwitch = false;
            isTestBegin = false;
            stopPulmonaryBiz();
            mvvBtnStop.setVisibility(View.GONE);
            mvvBtnTest.setVisibility(View.VISIBLE);
            Log.w("ysh","mvv 此fragment 失去焦点，并且被切走");//失去焦点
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
        // Stops the thread, sends the stop command and unsubscribes before the handler's pending
        // posts are removed.
        stopPulmonaryBiz();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public void onFragmentChange(boolean ifChange, int currentIndex) {
        super.onFragmentChange(ifChange, currentIndex);
        // The index and the switch flag are read later by onResume and onPause.
        mCurrPageIndex = currentIndex;//保存当前的页面的索引位
        fragIsSwitch = ifChange;
        LogUtil.e("ysh", "mvv onFragmentChange: " + ifChange + " index: " + currentIndex);
    }
    /**
     * Shared teardown for page switches and destruction. It resets the accumulators, sends stop,
     * interrupts and drops the thread so onResume builds a new one, and unsubscribes so frames
     * stop arriving.
     */
    private void stopPulmonaryBiz() {
        setStartNum();
        initBluetoothTestEnd();
        if(mDrawLineThread != null) {
            mDrawLineThread.stopRun();
            mDrawLineThread = null;
        }
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    private MediaPlayer player = null;
    /**
     * Plays a sound from the app's assets using a new MediaPlayer on each call; it is called from
     * addEntry2 when the test times out. The player releases itself when playback completes.
     */
    private MediaPlayer playRing() {
        try {
            player = new MediaPlayer();
            assetManager = mContext.getAssets();
            //使用AssetFileDescriptor文件化对象获取文件信息。
            AssetFileDescriptor fileDescriptor = assetManager.openFd("didi13.mp3");
            //设置音乐文件起始位置 与 音乐文件占内存大小。
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // Closing the descriptor right after setDataSource is allowed; the player does not
            // need it afterward.
            fileDescriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp.isPlaying()) {
                    mp.pause();
                    mp.reset();
                }
                mp.release();
                LogUtil.d(TAG,"playPromptTon release");
            }
        });
        return player;
    }
    /**
     * Posts a result to the server, with createDate set to the start stamp converted from local
     * time using the configured time zone. If the server reports a non-zero code, the result is
     * saved into mvvSqliteShortData instead, using the values captured at test start.
     */
    private void saveMvvData(MvvSave mvvSave, List<PointOnLine> mPointOnLineList, String listJson) {//将测试的用户数据进行上传服务器
        MvvDataSaveReq req = new MvvDataSaveReq();
        req.setCreateDate(DateUtil.localtoGTM(mvvSecond,Constant.LOCAL_TIMEZONE));
        req.setToken(Constant.API_TOKEN);
        req.setMemberId(mvvSave.getMemberId());//uid
        req.setMvv(mvvSave.getMvv());//最大通气量
        req.setRr(mvvSave.getRr());//呼吸频率
        req.setWaveData(mPointOnLineList);
        DataSendTransferHttp.httpPostReq(req, MvvDataSaveResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
                // Any non-zero retCode counts as a failure and keeps the record locally; a success
                // is only logged.
                if (resp.getRetCode() != 0) {//失败
                    LogUtil.w("test", "MvvDataSaveRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    mvvSqliteShortData.setMemberId(mvvSave.getMemberId());
                    mvvSqliteShortData.setMvv(mvvSave.getMvv());
                    mvvSqliteShortData.setRr(mvvSave.getRr());
                    mvvSqliteShortData.setCreateDate(mvvDate);
                    mvvSqliteShortData.setCreateTime(mvvTime);
                    mvvSqliteShortData.setCreateAll(mvvSecond);
                    mvvSqliteShortData.setListJson(listJson);
                    mvvSqliteShortData.save();
                } else {//成功
                    MvvDataSaveResp mvvDataSaveResp = (MvvDataSaveResp) resp;
                    LogUtil.w("test", "MvvDataSaveRe : " + mvvDataSaveResp);
                }
            }
        });
    }
}
