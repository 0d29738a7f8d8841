/*
 * Shows one saved FVC test. The record arrives as a serializable intent extra, and its measured
 * values fill the text views. Predicted values, loaded through LitePal for the user chosen in
 * preferences, produce the percent-of-predicted column. The test's stored samples are fetched with
 * a key built from the record's date and time and drawn on two ViewPager pages: a volume-over-time
 * line chart, and a flow-over-volume curve that DrawPointCurveView paints over a fixed-range
 * chart. init fills listFvc and listPoint before initChart and initChart2 run, because both charts
 * decide from those lists whether to load data.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcVt;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PulmonaryDataFvc;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserPerson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.ChangeViewPreferences;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.views.DrawPointCurveView;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 肺功能 FVC 数据界面
 */
public class PulmonaryDataFVCActivity extends BaseFragmnetActivity implements View.OnClickListener {

    private TextView tv_title;
    /**
     * Back button; onClick finishes the activity when it is tapped.
     */
    private TextView tv_back;

    /**
     * Volume-over-time chart on the first pager page; setDataFvc gives it time on x and volume on
     * y.
     */
    private LineChart mChart;
    /**
     * Chart on the second pager page that supplies only axes and grid; the flow-volume curve
     * itself is painted by mDrawPointCurveView on the same page.
     */
    private LineChart mChart2;
    /**
     * Application context used for colours and for the current-user preference; set in onCreate
     * before init runs.
     */
    private Context mContext;

    private LayoutInflater mInflater;
    private View view_01;
    private View view_02;

    /**
     * Axis captions above the pager, swapped by onPageSelected to match the visible chart.
     */
    private TextView tvNameX;
    private TextView tvNameY;

    private ViewPager viewPager;
    /**
     * Page indicator dots: the current page gets the black image and the other page gets the gray
     * one.
     */
    private ImageView vpPriontOne;
    private ImageView vpPriontTwo;

    private DrawPointCurveView mDrawPointCurveView; //画点类
    private PointOnLine pointOnLine; //曲线点类

    /**
     * Rows whose pid matches the current user's number; only the first row is read for predicted
     * values.
     */
    private List<UserPerson> userPersonData = null;
    /**
     * init replaces this with the record passed in the intent, so the initial empty instance is
     * not displayed.
     */
    private PulmonaryDataFvc pulmonaryDataFvc = new PulmonaryDataFvc();

    //计算百分比
    private float precentFev1 = 0, precentFvc = 0, precentPef = 0, precentFev1Fvc = 0, precentMMef = 0;
    //预测值
    private TextView tvPredictFvc, tvPredictIFev1, tvPredictPef, tvPredictFev1_Fvc, tvPredictMMef;
    //实测值
    private TextView tvReallyFvc, tvReallyIFev1, tvReallyPef, tvReallyFev1_Fvc, tvReallyFef25_75, tvReallyIFev3,
            tvReallyFev6, tvReallyFev0_5, tvReallyFev0_75, tvReallyExtra, tvReallyVe, tvReallyLung;
    //百分比
    private TextView tvPercentFvc, tvPercentIFev1, tvPercentPef, tvPercentFev1Fvc, tvPercentMmef;
    //保存
    private TextView tvCollent;
    /**
     * Index of the selected pager page: 0 for the volume-time chart, 1 for the flow-volume chart.
     * Only onPageSelected writes it.
     */
    private int dataid = 0 ; // 默认记录第一个界面 VPager 下标



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_pulmonary_data);
        mContext = getApplicationContext();
        // init loads the data, binds the views and builds both charts, all within onCreate.
        init();
    }


    /**
     * User number used as pid in the UserPerson query; it stays empty when the preference holds
     * none of the three values checked in init.
     */
    private String picnum = "";

    /**
     * The two inflated chart pages. MyPagerAdapter reads this list directly.
     */
    private List<View> mViewList = new ArrayList<>();
    private String fvcDate, fvcTime; //测试数据的日期和时间
    /**
     * Stored samples of this test, each row holding time, volume and flow; drives the volume-time
     * chart.
     */
    private List<FvcVt> listFvc = new ArrayList<>();
    /**
     * The same samples as points with volume on x and flow on y, fed to DrawPointCurveView.
     */
    private List<PointOnLine> listPoint = new ArrayList<>();
    /**
     * 初始化数据
     */
    private void init() {

        // Maps the current-user preference to a three-digit pid; any other value leaves picnum
        // unchanged.
        if(ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("first")){
            picnum = "001";
        }else if(ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("second")){
            picnum = "002";
        }else if(ChangeViewPreferences.getInstance(mContext).getIsNowUser().equals("three")){
            picnum = "003";
        }


        // Predicted values for this user; they are read below only when at least one row is found.
        userPersonData = DataSupport.where("pid = ?", picnum).find(UserPerson.class);


        // The caller must put a PulmonaryDataFvc under "pulfvclist", because its date and time are
        // read straight away.
        pulmonaryDataFvc = (PulmonaryDataFvc) getIntent().getSerializableExtra("pulfvclist");
        fvcDate = pulmonaryDataFvc.getFvcdate();
        fvcTime = pulmonaryDataFvc.getFvctime();

        // Samples are keyed by the date and time joined with a dot, so date D and time T give
        // "D.T". The record and the stored samples must therefore carry the same two strings.
        listFvc = DataSupport.where("fvcdata = ?",fvcDate+ "."+fvcTime).find(FvcVt.class);
        if (listFvc != null && listFvc.size() > 0) {
            for (int i = 0; i < listFvc.size(); i++) {
                // A fresh PointOnLine is created for each row; reusing one object would make every
                // list entry the same point.
                pointOnLine = new PointOnLine();
                pointOnLine.y = listFvc.get(i).getFvcflout();
                pointOnLine.x = listFvc.get(i).getFvcvolume();
                listPoint.add(pointOnLine);
            }
        }

        tv_back = (TextView) findViewById(R.id.pulmonary_data_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.pulmonary_data_fvc_title);
        // Title shows the test as date, a dash, then time.
        tv_title.setText(pulmonaryDataFvc.getFvcdate() + "-" + pulmonaryDataFvc.getFvctime());

        tvPredictFvc = (TextView) findViewById(R.id.pd_fvc_tv_fvc_predict);
        tvPredictIFev1 = (TextView) findViewById(R.id.pd_fvc_tv_fev1_predict);
        tvPredictPef = (TextView) findViewById(R.id.pd_fvc_tv_pef_predict);
        tvPredictFev1_Fvc = (TextView) findViewById(R.id.pd_fvc_tv_fev1_fvc_predict);
        tvPredictMMef = (TextView) findViewById(R.id.pd_fvc_tv_pef25_75_predict);
        tvReallyFvc = (TextView) findViewById(R.id.pd_fvc_tv_fvc_real);
        tvReallyIFev1 = (TextView) findViewById(R.id.pd_fvc_tv_fev1_real);
        tvReallyPef = (TextView) findViewById(R.id.pd_fvc_tv_pef_real);
        tvReallyFev1_Fvc = (TextView) findViewById(R.id.pd_fvc_tv_fev1_fvc_real);
        tvReallyFef25_75 = (TextView) findViewById(R.id.pd_fvc_tv_pef25_75_real);
        tvReallyIFev3 = (TextView) findViewById(R.id.pd_fvc_tv_fev3_real);
        tvReallyFev6 = (TextView) findViewById(R.id.pd_fvc_tv_fev6_real);
        tvReallyFev0_5 = (TextView) findViewById(R.id.pd_fvc_tv_fev0_5_real);
        tvReallyFev0_75 = (TextView) findViewById(R.id.pd_fvc_tv_fev0_75_real);
        tvReallyExtra = (TextView) findViewById(R.id.pd_fvc_tv_extra_real);
        tvReallyVe = (TextView) findViewById(R.id.pd_fvc_tv_ev_real);
        tvReallyLung = (TextView) findViewById(R.id.pd_fvc_tv_lung_real);
        tvPercentFvc = (TextView) findViewById(R.id.pd_fvc_tv_fvc_percent);
        tvPercentIFev1 = (TextView) findViewById(R.id.pd_fvc_tv_fev1_percent);
        tvPercentPef = (TextView) findViewById(R.id.pd_fvc_tv_pef_percent);
        tvPercentFev1Fvc = (TextView) findViewById(R.id.pd_fvc_tv_fev1_fvc_percent);
        tvPercentMmef = (TextView) findViewById(R.id.pd_fvc_tv_pef25_75_percent);



        //实测值
        tvReallyFvc.setText(pulmonaryDataFvc.getFvcfvc() + "");
        // Measured values are shown unrounded, appended to "" to turn them into text.
        tvReallyIFev1.setText(pulmonaryDataFvc.getFvcfev1() + "");
        tvReallyPef.setText(pulmonaryDataFvc.getFvcpef() + "");
        tvReallyFev1_Fvc.setText(pulmonaryDataFvc.getFvcfev1_fvc() + "");
        tvReallyFef25_75.setText(pulmonaryDataFvc.getFvcfef25_75() + "");

        tvReallyIFev3.setText(pulmonaryDataFvc.getFvcfev3() + "");
        tvReallyFev6.setText(pulmonaryDataFvc.getFvcfev6() + "");
        tvReallyFev0_5.setText(pulmonaryDataFvc.getFvcfev50() + "");
        tvReallyFev0_75.setText(pulmonaryDataFvc.getFvcfev75() + "");
        tvReallyExtra.setText(pulmonaryDataFvc.getFvcextra() + "");
        tvReallyVe.setText(pulmonaryDataFvc.getFvcev() + "");
        tvReallyLung.setText(pulmonaryDataFvc.getFvcla() + "");


        // Percentages and predicted values are filled only when a user row exists and its
        // getPusersvc() value is nonzero; otherwise those views keep their layout text.
        if (userPersonData != null && userPersonData.size() > 0) {

            if (userPersonData.get(0).getPusersvc() != 0) {
                if (userPersonData.get(0).getPuserfev1() != 0) {
                    // Percent of predicted is measured × 100 divided by predicted, with each step
                    // passed through MyUnits.sub2Nun. For example, a measured FEV1 of 3.0 against
                    // a predicted 4.0 gives 300 / 4 = 75 before that call. Each zero check keeps
                    // the divisor nonzero and leaves that percent view untouched.
                    precentFev1 = MyUnits.sub2Nun(MyUnits.sub2Nun(Float.valueOf(pulmonaryDataFvc.getFvcfev1()) * 100) / MyUnits.sub2Nun(userPersonData.get(0).getPuserfev1()));
                    tvPercentIFev1.setText(precentFev1 + "%");
                }
                if (userPersonData.get(0).getPuserfvc() != 0) {
                    precentFvc = MyUnits.sub2Nun(MyUnits.sub2Nun(Float.valueOf(pulmonaryDataFvc.getFvcfvc()) * 100) / MyUnits.sub2Nun(userPersonData.get(0).getPuserfvc()));
                    tvPercentFvc.setText(precentFvc + "%");
                }
                if (userPersonData.get(0).getPuserpef() != 0) {
                    precentPef = MyUnits.sub2Nun(MyUnits.sub2Nun(Float.valueOf(pulmonaryDataFvc.getFvcpef()) * 100) / MyUnits.sub2Nun(userPersonData.get(0).getPuserpef()));
                    tvPercentPef.setText(precentPef + "%");
                }
                if (userPersonData.get(0).getPuserfev1pef() != 0) {
                    // The FEV1/FVC percent takes the user's getPuserfev1pef() value as its
                    // predicted figure.
                    precentFev1Fvc = MyUnits.sub2Nun(MyUnits.sub2Nun(Float.valueOf(pulmonaryDataFvc.getFvcfev1_fvc()) * 100) / MyUnits.sub2Nun(userPersonData.get(0).getPuserfev1pef()));
                    tvPercentFev1Fvc.setText(precentFev1Fvc + "%");
                }
                if (userPersonData.get(0).getPusermmef() != 0) {
                    precentMMef = MyUnits.sub2Nun(MyUnits.sub2Nun(Float.valueOf(pulmonaryDataFvc.getFvcfef25_75()) * 100) / MyUnits.sub2Nun(userPersonData.get(0).getPusermmef()));
                    tvPercentMmef.setText(precentMMef + "%");
                }

                //预测
                if (userPersonData.get(0).getPuserfvc() != 0) {
                    tvPredictFvc.setText(MyUnits.sub2Nun(userPersonData.get(0).getPuserfvc()) + "");
                } else {
                    tvPredictFvc.setText("");
                }

                if (userPersonData.get(0).getPuserfev1() != 0) {
                    tvPredictIFev1.setText(MyUnits.sub2Nun(userPersonData.get(0).getPuserfev1()) + "");
                } else {
                    tvPredictIFev1.setText("");
                }

                if (userPersonData.get(0).getPuserpef() != 0) {
                    tvPredictPef.setText(MyUnits.sub2Nun(userPersonData.get(0).getPuserpef()) + "");
                } else {
                    tvPredictPef.setText("");
                }

                if (userPersonData.get(0).getPuserfvc() != 0) {
                    // The predicted FEV1/FVC ratio is derived as 100 × predicted FEV1 / predicted
                    // FVC, so 3.2 and 4.0 give 80. The FVC check above keeps the divisor nonzero.
                    tvPredictFev1_Fvc.setText((MyUnits.sub2Nun(100 * userPersonData.get(0).getPuserfev1() / userPersonData.get(0).getPuserfvc())) + "");
                } else {
                    tvPredictFev1_Fvc.setText("");
                }

                if (userPersonData.get(0).getPusermmef() != 0) {
                    tvPredictMMef.setText(MyUnits.sub2Nun(userPersonData.get(0).getPusermmef()) + "");
                } else {
                    tvPredictMMef.setText("");
                }

            }
        }



        tvNameY = (TextView)findViewById(R.id.fvc_chart_name_y);
        tvNameX = (TextView)findViewById(R.id.fvc_chart_name_x);

        vpPriontOne = (ImageView) findViewById(R.id.fvc_vp_one);
        vpPriontTwo = (ImageView) findViewById(R.id.fvc_vp_two);

        viewPager = (ViewPager)findViewById(R.id.fvc_chart_vp);
        mInflater = getLayoutInflater();
        // Pages are inflated without a parent; the adapter attaches them to the pager when needed.
        view_01 = mInflater.inflate(R.layout.activity_aa_layou_one, null);
        view_02 = mInflater.inflate(R.layout.activity_aa_layou_two, null);
        // The charts are looked up inside the inflated pages, because these views are not yet part
        // of the activity's own layout.
        mChart = (LineChart)view_01.findViewById(R.id.svc_chart_one);
        mChart2 = (LineChart)view_02.findViewById(R.id.svc_chart_two);
        mDrawPointCurveView = (DrawPointCurveView) view_02.findViewById(R.id.draw_curve);

        // Both charts are configured after listFvc and listPoint are filled, since each one checks
        // those lists before loading data.
        initChart();
        initChart2();

        mViewList.add(view_01);
        mViewList.add(view_02);

        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        // With two pages, a limit of one keeps the other page alive, so neither chart is torn down
        // when swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                // Page 0 plots volume against time in seconds and page 1 plots flow against
                // volume, so the captions and dots follow the selection.
                dataid = position;
                if(dataid == 0){
                    tvNameY.setText(getResources().getString(R.string.svc_volume));
                    tvNameX.setText("时间(s)");
                    vpPriontOne.setImageResource(R.mipmap.fvc_image_bot_black);
                    vpPriontTwo.setImageResource(R.mipmap.fvc_image_bot_gray);
                }else{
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

    }
    /**
     *
     * 图表二数据
     */
    private void initChart2() {

        // Empty description text keeps the chart's description label blank while it stays enabled.
        Description description = new Description();
        description.setText("");
        mChart2.setDescription(description);
        mChart2.getDescription().setEnabled(true);
        // Touch, drag and zoom are all off, so the grid stays fixed under the points drawn by
        // mDrawPointCurveView.
        mChart2.setTouchEnabled(false);
        mChart2.setDragEnabled(false);
        mChart2.setScaleEnabled(false);
        mChart2.setDrawGridBackground(false);
        mChart2.setPinchZoom(false);

        mChart2.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart2.setBorderColor(mContext.getResources().getColor(R.color.white));

        Legend l = mChart2.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);

        l.setTextColor(mContext.getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);

        //设置MarkerView
        MyMarkerView mv = new MyMarkerView(getApplicationContext(), R.layout.custom_marker_view);
        mv.setChartView(mChart2);

        mChart2.setMarker(mv);

        XAxis mXAxis2 = mChart2.getXAxis();
        mXAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis2.setTextColor(mContext.getResources().getColor(R.color.white));
        mXAxis2.setTextSize(12f);
        mXAxis2.setDrawGridLines(true);
        // A dash of 15 followed by a gap of 10000 makes each grid line show only as a short stub
        // from its start.
        mXAxis2.enableGridDashedLine(15, 10000, 0);
        mXAxis2.setGridColor(mContext.getResources().getColor(R.color.white));

        mXAxis2.setAxisLineColor(mContext.getResources().getColor(R.color.white));
        // The axis limits are fixed to x 0–16 and y −8–8 and copied into mDrawPointCurveView,
        // which needs the same ranges to place its points on this grid; change both together.
        mXAxis2.setAxisMaximum(X_AXIS_MAX2);
        mXAxis2.setAxisMinimum(X_AXIS_MIN2);
        mDrawPointCurveView.currXAxisMax = X_AXIS_MAX2;
        mDrawPointCurveView.currXAxisMin = X_AXIS_MIN2;
        mXAxis2.setAvoidFirstLastClipping(true);//使x轴完全适合屏幕
        mXAxis2.setEnabled(true);

        YAxis mLeftAxis2 = mChart2.getAxisLeft();

        mLeftAxis2.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis2.setTextSize(12f);


        mLeftAxis2.setAxisMaximum(Y_AXIS_MAX2);
        mLeftAxis2.setAxisMinimum(Y_AXIS_MIN2);
        mDrawPointCurveView.currYAxisMax = Y_AXIS_MAX2;
        mDrawPointCurveView.currYAxisMin = Y_AXIS_MIN2;


        mLeftAxis2.setDrawGridLines(true);
        mLeftAxis2.enableGridDashedLine(15, 10000, 0);
        mLeftAxis2.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis2.setAxisLineColor(mContext.getResources().getColor(R.color.white));

        YAxis rightAxis2 = mChart2.getAxisRight();
        rightAxis2.setEnabled(false);

        // The chart needs a data set before it draws its axes; createSet supplies a one-point
        // placeholder.
        LineDataSet set = createSet();
        LineData dataL = new LineData(set);
        mChart2.setData(dataL);


        // Points go to the curve view only when the test has samples; otherwise the page shows the
        // empty grid.
        if (listPoint != null && listPoint.size() > 0) {
            getDataFvc2();
        }
    }
    /**
     * 创建图表二的初始数据集
     * @return
     */
    private LineDataSet createSet() {

        // One entry at (0,0) keeps the chart's data non-empty. Its line colour matches the chart
        // background, so it does not stand out.
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        //最后显示的图形是根据这些点 的位置决定
        yVals.add(new Entry(0, 0));
        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.colorMainBlue));
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setFillAlpha(25);
        set.setFillColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);


        return set;
    }
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the thread that may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * 获取数据
     */
    private void getDataFvc2() {

        // The worker thread only posts back to mHandler. As a result, the curve is drawn on the
        // main thread after onCreate has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChangedFvc2(listPoint);
                    }
                });
            }
        }).start();
    }
    private void notifyDataChangedFvc2(List<PointOnLine> listS) {
        // Checks the passed list, but setDataFvc2 reads the listPoint field; here both are the
        // same list.
        if (listS != null && listS.size() > 0) {
            setDataFvc2();
        }
    }
    /**
     * 添加数据集
     */
    private void setDataFvc2() {
        // Appends without clearing the queue, so each call adds the whole test again; redrawView
        // then repaints with the queued points.
        mDrawPointCurveView.mPointQueue.addAll(listPoint);
        mDrawPointCurveView.redrawView();
    }
    /**
     * Fixed ranges of the second chart, shared with mDrawPointCurveView in initChart2. As constant
     * finals, they hold their values before any method runs.
     */
    private final float X_AXIS_MAX2 = (float)(16);
    private final float X_AXIS_MIN2 = (float)(0);
    private final float Y_AXIS_MAX2 = (float)(8);
    private final float Y_AXIS_MIN2 = (float)(-8);

    /**
     * 初始化图表
     */
    private void initChart() {
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.getDescription().setEnabled(true);
        // Touch is on, but dragging and scaling are off, so the chart neither pans nor zooms. No
        // axis limits are set here, so the chart fits its ranges to the data.
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);

        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(false);

        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart.setBorderColor(mContext.getResources().getColor(R.color.white));

        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);

        l.setTextColor(mContext.getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);

        XAxis mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setTextSize(12f);
        mXAxis.setDrawGridLines(true);
        mXAxis.enableGridDashedLine(15, 10000, 0);
        mXAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setAvoidFirstLastClipping(true);//使x轴完全适合屏幕
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);//绘制标签  指x轴上的对应数值

        YAxis mLeftAxis = mChart.getAxisLeft();

        mLeftAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setTextSize(12f);

        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(15, 10000, 0);
        mLeftAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Data is loaded only for a test with stored samples; otherwise the chart keeps no data.
        if (listFvc != null && listFvc.size() > 0) {
            getDataFvc();
        }

    }
    /**
     * 获取数据
     */
    private void getDataFvc() {

        // The same deferral as in getDataFvc2: the data is applied on the main thread after
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChangedFvc(listFvc);
                    }
                });
            }
        }).start();
    }


    private void notifyDataChangedFvc(List<FvcVt> listS) {
        if (listS != null && listS.size() > 0) {
            // setData replaces any earlier data, and invalidate makes the chart redraw with the
            // new set.
            setDataFvc(listS);
            mChart.invalidate();
        }
    }

    /**
     * 添加数据集
     */
    private void setDataFvc(List<FvcVt> listS) {

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < listS.size(); i++) {
            // Each sample becomes one entry with time on x and volume on y, in the order the query
            // returned them.
            values.add(new Entry(listS.get(i).getFvctime(), listS.get(i).getFvcvolume()));
        }

        LineDataSet set = new LineDataSet(values, "");

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // A white line on the blue chart background, with a faint white fill under it.
        set.setColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setFillAlpha(25);
        set.setFillColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);
        // Cubic Bézier mode smooths the line between samples instead of joining them with straight
        // segments.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData data = new LineData(set);

        mChart.setData(data);
    }



    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.pulmonary_data_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Pager adapter over the fixed list of two page views; each page view serves as its own key
     * object.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // Reads the outer mViewList rather than the views field; both refer to the list passed
            // in from init.
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page matches its key only when they are the same view instance, since
            // instantiateItem returns the view itself.
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view when the pager drops it. The view stays in mViewList, so it
            // can be added again later.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view at index 0 of the container and returns it as the key that
            // isViewFromObject compares against.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }


    }
}
