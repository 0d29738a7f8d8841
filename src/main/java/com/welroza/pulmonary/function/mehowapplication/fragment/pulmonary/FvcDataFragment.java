/*
 * Shows one FVC record next to the current member's predicted values and draws its curves on two
 * charts in a pager. init reads the predicted values and copies the application's record list. It
 * shows the last record with showText, then builds both charts. Each chart load is posted to
 * mHandler, so the first load (setDataFvc) fills listPoint and the axis ranges before setDataFvc2
 * hands those points to the DrawPointCurveView overlay. A broadcast carrying a record index makes
 * resflashData swap in another record from the same copy and repeat the text and chart steps; the
 * receiver uses the context saved in onAttach.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.FvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.activity.views.DrawPointCurveView;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragment;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class FvcDataFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Application context saved in onAttach; init, both chart setups and the receiver registration
     * use it, so it is null until the fragment is attached.
     */
    private Context mContext;

    //fvc右侧显示
    private TextView tvPercentFvc, tvPercentIFev1, tvPercentPef, tvPercentFev1Fvc, tvPercentMmef;
    private TextView tvReallyFvc, tvReallyIFev1, tvReallyPef, tvReallyFev1_Fvc, tvReallyFef25_75,
            tvReallyIFev3, tvReallyFev6, tvReallyFev0_5, tvReallyFev0_75, tvReallyExtra,
            tvReallyVe, tvReallyLung;
    private TextView tvPredictFvc, tvPredictIFev1, tvPredictPef, tvPredictFev1_Fvc, tvPredictMmef;
    private TextView tvNameY, tvNameX;
    private ImageView vpPriontOne, vpPriontTwo;
    private ProgressBar progressBarFvc, progressBarFev1, progressBarPef, progressBarFev1fvc;
    private RelativeLayout relaTitle;
    private TextView tvBottom;
    /**
     * Percent-of-predicted values from the last showText call; each keeps its previous value when
     * its predicted value is 0.
     */
    private float precentFev1 = 0, precentFvc = 0, precentPef = 0, precentFev1Fvc = 0, precentMMef = 0;
    /**
     * Index of the selected pager page, 0 for the first page and 1 for the second; only the page
     * listener sets it.
     */
    private int dataid = 0;
    private UserMember memberInfo;
    private List<MemberInfo> memberInfoList;
    private FvcSqliteData fvcSqliteData;
    private List<FvcSqliteData> fvcSqliteDataList;

    private ViewPager viewPager;
    private View view_01, view_02;
    private LayoutInflater mInflater;
    private List<View> mViewList = new ArrayList<>();
    private LineChart mChart, mChart2;
    private YAxis mLeftAxis, mLeftAxis2;
    private XAxis mXAxis, mXAxis2;
    /**
     * Half-height of the first chart's y range; its x range is four times this. Example: 5 gives y
     * from -5 to 5 and x from 0 to 20.
     */
    private float Y_One_Count = 5;
    /**
     * Points for the overlay on the second page. setDataFvc replaces this list and setDataFvc2
     * copies it into the overlay, so the first must run before the second.
     */
    private List<PointOnLine> listPoint = new ArrayList<>();
    /**
     * Y half-range and x maximum shared by the second chart and its overlay; setDataFvc sets them
     * to 11 and 16 or, for a large volume, 16 and 26.
     */
    private float Y_count = 11;
    private float X_count = 16;
    private PointOnLine pointOnLine;
    private List<PulmonaryData> listFvcPoint, listFvcPoint2;
    /**
     * Index of the record last shown; only a different index triggers a reload.
     */
    private int slectPoint = 0;
    private Entry mEntry, mEntry2;
    private DrawPointCurveView mDrawPointCurveView;
    private int userAge = 0;

    /**
     * Predicted values stay 0 when there is no current member; showText treats 0 as no prediction
     * and hides the matching bar.
     */
    private float FVCpredict = 0;
    private float FEV1predict = 0;
    private float PEFpredict = 0;
    private float MMEFpredict = 0;
    private float FEV1toFVCpredict = 0;//fev1/fvc预计值
    /**
     * Bound to the Looper of the thread that constructs the fragment; every chart load is posted
     * through it.
     */
    private Handler mHandler = new Handler();
    private FvcDataFragmentReceiver fvcDataFragmentReceiver;

    @Override
    public void onFragmentChange(boolean ifChange, int currentIndex) {
        super.onFragmentChange(ifChange, currentIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_theme_pulmonary_data, container, false);
        init(view);
        return view;
    }

    /**
     * Wires the views and fills them in a fixed order. Predicted values come first because
     * showText divides by them. The initial record comes next, then the charts, whose setup queues
     * the curve loads only if a record was chosen.
     */
    private void init(View view) {
        // Registers once per view; onDestroyView unregisters and clears the field so the next init
        // registers again.
        startBroadcastData();
        progressBarFvc = (ProgressBar) view.findViewById(R.id.progressBar_fvc);
        progressBarFev1 = (ProgressBar) view.findViewById(R.id.progressBar_fev1);
        progressBarPef = (ProgressBar) view.findViewById(R.id.progressBar_pef);
        progressBarFev1fvc = (ProgressBar) view.findViewById(R.id.progressBar_fev1_fvc);

        relaTitle = (RelativeLayout) view.findViewById(R.id.pulmonary_data_rela_title);
        relaTitle.setVisibility(View.GONE);
        tvBottom = (TextView) view.findViewById(R.id.tv_bottom);
        tvBottom.setVisibility(View.VISIBLE);

        tvPredictFvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fvc_predict);
        tvPredictIFev1 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_predict);
        tvPredictPef = (TextView) view.findViewById(R.id.pd_fvc_tv_pef_predict);
        tvPredictFev1_Fvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_fvc_predict);//fev1/fvc预计值
        tvPredictMmef = (TextView) view.findViewById(R.id.pd_fvc_tv_pef25_75_predict);

        tvReallyFvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fvc_real);
        tvReallyIFev1 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_real);
        tvReallyPef = (TextView) view.findViewById(R.id.pd_fvc_tv_pef_real);
        tvReallyFev1_Fvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_fvc_real);
        tvReallyFef25_75 = (TextView) view.findViewById(R.id.pd_fvc_tv_pef25_75_real);
        tvReallyIFev3 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev3_real);
        tvReallyFev6 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev6_real);
        tvReallyFev0_5 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev0_5_real);
        tvReallyFev0_75 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev0_75_real);
        tvReallyExtra = (TextView) view.findViewById(R.id.pd_fvc_tv_extra_real);
        tvReallyVe = (TextView) view.findViewById(R.id.pd_fvc_tv_ev_real);
        tvReallyLung = (TextView) view.findViewById(R.id.pd_fvc_tv_lung_real);

        tvPercentFvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fvc_percent);
        tvPercentIFev1 = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_percent);
        tvPercentPef = (TextView) view.findViewById(R.id.pd_fvc_tv_pef_percent);
        tvPercentFev1Fvc = (TextView) view.findViewById(R.id.pd_fvc_tv_fev1_fvc_percent);
        tvPercentMmef = (TextView) view.findViewById(R.id.pd_fvc_tv_pef25_75_percent);

        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
        // Without a current member all predicted fields stay 0, so showText hides every progress
        // bar.
        if (memberInfo != null) {//预计值
            FVCpredict = MyUnits.sub2Nun(MyPredicted.getFvc(memberInfo));
            FEV1predict = MyUnits.sub2Nun(MyPredicted.getFev1(memberInfo));
            PEFpredict = MyUnits.sub2Nun(MyPredicted.getPef(memberInfo));
            MMEFpredict = MyUnits.sub2Nun(MyPredicted.getMmef(memberInfo));
            FEV1toFVCpredict = MyUnits.sub2Nun(MyPredicted.getFev1toFvc(memberInfo));
            userAge = MyUnits.getUserAge(memberInfo.getBirthday());
            // Predicted text is shown only for ages 18 to 70 inclusive. Outside that range the
            // text is blanked, but the values still feed the percentages in showText. Example: at
            // age 17 the predicted FVC is empty while its percent bar still appears.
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
                tvPredictFev1_Fvc.setText(FEV1toFVCpredict + "");
            } else {
                tvPredictFev1_Fvc.setText("");
            }
            if (userAge >= 18 && userAge <= 70) {
                tvPredictMmef.setText(MMEFpredict + "");
            } else {
                tvPredictMmef.setText("");
            }

        }

        // Copies the application's list as it is now; broadcast indices address this copy, so
        // records added later are not reachable until the view is rebuilt.
        fvcSqliteDataList = new ArrayList<>();
        fvcSqliteDataList.addAll(WelrozaApplication.getInstance().getListFvc());
        if (fvcSqliteDataList != null && fvcSqliteDataList.size() > 0) {
            // Starts on the last entry of the copy.
            fvcSqliteData = fvcSqliteDataList.get(fvcSqliteDataList.size() - 1);
            slectPoint = fvcSqliteDataList.size() - 1;
            showText();
        } else {
            // With no records there is nothing to compare with the predictions, so all four bars
            // are hidden and the measured text keeps its layout defaults.
            progressBarFev1fvc.setVisibility(View.GONE);
            progressBarPef.setVisibility(View.GONE);
            progressBarFvc.setVisibility(View.GONE);
            progressBarFev1.setVisibility(View.GONE);
        }

        tvNameY = (TextView) view.findViewById(R.id.fvc_chart_name_y);
        tvNameX = (TextView) view.findViewById(R.id.fvc_chart_name_x);
        vpPriontOne = (ImageView) view.findViewById(R.id.fvc_vp_one);
        vpPriontTwo = (ImageView) view.findViewById(R.id.fvc_vp_two);
        viewPager = (ViewPager) view.findViewById(R.id.fvc_chart_vp);
        mInflater = getActivity().getLayoutInflater();
        // Both pages are inflated without a parent; the pager adapter attaches them when it
        // instantiates them.
        view_01 = mInflater.inflate(R.layout.activity_aa_layou_one, null);
        view_02 = mInflater.inflate(R.layout.activity_aa_layou_two, null);
        mChart = (LineChart) view_01.findViewById(R.id.svc_chart_one);
        mChart2 = (LineChart) view_02.findViewById(R.id.svc_chart_two);
        mDrawPointCurveView = (DrawPointCurveView) view_02.findViewById(R.id.draw_curve);
        // initChart must come first: its posted curve load builds listPoint and the axis ranges
        // that the load queued by initChart2 reads.
        initChart();//初始化曲线图表
        initChart2();

        mViewList.clear();
        mViewList.add(view_01);
        mViewList.add(view_02);
        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        // With only two pages, a limit of 1 keeps both alive, so neither chart is destroyed while
        // the other is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the axis captions and the two indicator dots to match the chart on the
                // selected page.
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

    }


    /**
     * Fills measured values, ratios and percent-of-predicted bars for fvcSqliteData, which both
     * callers set to a record first. Each percentage is the measured value times 100 over the
     * predicted value, cast to int for the bar. The bar is green at 80 and above, yellow from 60
     * to 79 and red below 60. Example: FVC 3.2 against a predicted 4.0 gives 80.0%, bar 80, green.
     */
    private void showText() {
        tvReallyFvc.setText(fvcSqliteData.getFvc() + "");
        tvReallyIFev1.setText(fvcSqliteData.getFev1() + "");
        tvReallyPef.setText(fvcSqliteData.getPef() + "");
        // FEV1/FVC in percent, passed through MyUnits.sub2Nun. Example: FEV1 2.4 and FVC 3.0 give
        // 80.0.
        tvReallyFev1_Fvc.setText(MyUnits.sub2Nun(fvcSqliteData.getFev1() * 100 / fvcSqliteData.getFvc()) + "");
        tvReallyFef25_75.setText(fvcSqliteData.getMmef() + "");
        tvReallyIFev3.setText(fvcSqliteData.getFev3() + "");
        tvReallyFev6.setText(fvcSqliteData.getFev6() + "");
        tvReallyFev0_5.setText(fvcSqliteData.getFev05() + "");
        tvReallyFev0_75.setText(fvcSqliteData.getFev075() + "");
        tvReallyExtra.setText(fvcSqliteData.getVextr() + "");
        // The same ratio form, for Vextr against FVC.
        tvReallyVe.setText(MyUnits.sub2Nun(fvcSqliteData.getVextr() * 100 / fvcSqliteData.getFvc()) + "");
        tvReallyLung.setText(MyUnits.sub2Nun(MyPredicted.getLungAge(memberInfo, fvcSqliteData.getFev1())) + "");

        if (fvcSqliteData != null) {
            // A predicted value of 0 means no prediction, so the bar is hidden and the percent
            // text keeps whatever it showed before.
            if (FVCpredict != 0) {
                precentFvc = MyUnits.sub2Nun(fvcSqliteData.getFvc() * 100 / FVCpredict);
                tvPercentFvc.setText(precentFvc + "%");
                // Truncated, not rounded: 79.9% becomes 79 and falls in the yellow band.
                int pro = (int) precentFvc;
                progressBarFvc.setProgress(pro);
                progressBarFvc.setVisibility(View.VISIBLE);

                if (pro >= 80) {
                    progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                } else if (pro >= 60 && pro < 80) {
                    progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                } else if (pro < 60) {
                    progressBarFvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                }
            } else {
                progressBarFvc.setVisibility(View.GONE);
            }

            if (FEV1predict != 0) {
                precentFev1 = MyUnits.sub2Nun(fvcSqliteData.getFev1() * 100 / FEV1predict);
                tvPercentIFev1.setText(precentFev1 + "%");
                int pro = (int) precentFev1;
                progressBarFev1.setProgress(pro);
                progressBarFev1.setVisibility(View.VISIBLE);
                if (pro >= 80) {
                    progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                } else if (pro >= 60 && pro < 80) {
                    progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                } else if (pro < 60) {
                    progressBarFev1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                }
            } else {
                progressBarFev1.setVisibility(View.GONE);
            }
            if (PEFpredict != 0) {
                precentPef = MyUnits.sub2Nun(fvcSqliteData.getPef() * 100 / PEFpredict);
                tvPercentPef.setText(precentPef + "%");
                int pro = (int) precentPef;
                progressBarPef.setProgress(pro);
                progressBarPef.setVisibility(View.VISIBLE);
                if (pro >= 80) {
                    progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                } else if (pro >= 60 && pro < 80) {
                    progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                } else if (pro < 60) {
                    progressBarPef.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                }
            } else {
                progressBarPef.setVisibility(View.GONE);
            }

            // MMEF gets a percent text but has no bar.
            if (MMEFpredict != 0) {
                precentMMef = MyUnits.sub2Nun(fvcSqliteData.getMmef() * 100 / MMEFpredict);
                tvPercentMmef.setText(precentMMef + "%");
            }

            // Compares the measured ratio in percent with the predicted ratio. Example: FEV1 2.4
            // and FVC 3.0 give 80.0, which against a predicted 85.0 is about 94.1%, green.
            if (FEV1toFVCpredict != 0) { //进度百分比=fev1x100/fvc * 100 /fev1toFvc

                precentFev1Fvc = MyUnits.sub2Nun(
                        MyUnits.sub2Nun(fvcSqliteData.getFev1() * 100 / fvcSqliteData.getFvc()) * 100 / FEV1toFVCpredict);
                tvPercentFev1Fvc.setText(precentFev1Fvc + "%");
                int pro = (int) precentFev1Fvc;
                progressBarFev1fvc.setProgress(pro);
                progressBarFev1fvc.setVisibility(View.VISIBLE);
                if (pro >= 80) {
                    progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
                } else if (pro >= 60 && pro < 80) {
                    progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
                } else if (pro < 60) {
                    progressBarFev1fvc.setProgressDrawable(getResources().getDrawable(R.drawable.progress_red));
                }
            } else {
                progressBarFev1fvc.setVisibility(View.GONE);
            }
        } else {
            progressBarFev1fvc.setVisibility(View.GONE);
            progressBarPef.setVisibility(View.GONE);
            progressBarFvc.setVisibility(View.GONE);
            progressBarFev1.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the second chart as a non-interactive grid and mirrors its ranges into the
     * DrawPointCurveView overlay, which draws the points over it; the chart itself holds only
     * placeholder entries.
     */
    private void initChart2() {
        Description description = new Description();
        description.setText("");
        mChart2.setDescription(description);
        mChart2.getDescription().setEnabled(true);
        //设置是否可触摸
        mChart2.setTouchEnabled(false);
        // 能否拖拽
        mChart2.setDragEnabled(false);
        // 能否缩放
        mChart2.setScaleEnabled(false);
        //是否绘制网格背景
        mChart2.setDrawGridBackground(false);
        //是否可以双指缩放
        mChart2.setPinchZoom(false);
        //背景
        mChart2.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart2.setBorderColor(mContext.getResources().getColor(R.color.white));
        //图例
        Legend l = mChart2.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);//设置线条形状
        l.setTextColor(mContext.getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);
        //点按图表中的值时返回选定值的自定义气泡
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(mChart2); // For bounds control
        mChart2.setMarker(mv); // Set the marker to the chart

        mXAxis2 = mChart2.getXAxis();
        mXAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);//设置轴标签的位置
        mXAxis2.setTextColor(mContext.getResources().getColor(R.color.white));//轴标签颜色
        mXAxis2.setTextSize(12f);//轴标签字体大小
        mXAxis2.setDrawGridLines(true);//为刻度线绘制网格线
        // A 15-unit dash followed by a 10000-unit gap, so each grid line shows as one short dash
        // unless the chart is longer than the gap.
        mXAxis2.enableGridDashedLine(15f, 10000f, 0f);//虚线线条
        mXAxis2.setGridColor(mContext.getResources().getColor(R.color.white));
        mXAxis2.setAxisLineColor(mContext.getResources().getColor(R.color.white));//轴线颜色

        mXAxis2.setAxisMaximum(X_count);//设置x轴的最大值和最小值
        mXAxis2.setAxisMinimum(0);
        // The overlay keeps its own copy of the ranges to map points onto the chart's grid, so
        // every change to these axes must be repeated there, as revertAxis2 does.
        mDrawPointCurveView.currXAxisMax = X_count;//设置画笔的x轴最大值和最小值
        mDrawPointCurveView.currXAxisMin = 0;
        mXAxis2.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        mXAxis2.setEnabled(true);

        mLeftAxis2 = mChart2.getAxisLeft();
        mLeftAxis2.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis2.setTextSize(12f);
        mLeftAxis2.setAxisMaximum(Y_count);//设置y轴的最大值和最小值
        mLeftAxis2.setAxisMinimum(-Y_count);
        mDrawPointCurveView.currYAxisMax = Y_count;//设置画笔的y轴最大值和最小值
        mDrawPointCurveView.currYAxisMin = -Y_count;
        mLeftAxis2.setDrawGridLines(true);
        mLeftAxis2.enableGridDashedLine(15f, 10000f, 0f);//虚线线条
        mLeftAxis2.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis2.setAxisLineColor(mContext.getResources().getColor(R.color.white));

        YAxis rightAxis = mChart2.getAxisRight();
        rightAxis.setEnabled(false);
        // Starts with a one-entry (0,0) set, so drawExpandPoint finds non-null data.
        LineDataSet set = createSet(2);
        LineData dataL = new LineData(set);
        mChart2.setData(dataL);
        // Curves load only when init picked a record; otherwise the chart keeps its placeholder.
        if (fvcSqliteData != null) {
            getDataFvc2();
        }

    }

    /**
     * The worker thread does nothing but post back to mHandler. The update therefore runs on that
     * handler's thread after anything already queued, including the load posted by getDataFvc.
     */
    private void getDataFvc2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChangedFvc2();
                    }
                });
            }
        }).start();
    }

    private void notifyDataChangedFvc2() {
        setDataFvc2();
        mChart2.invalidate();
    }

    //设置数据
    private void setDataFvc2() {
        // Appends to the overlay's queue rather than replacing it; resflashData clears the overlay
        // first so points of two records are not mixed.
        mDrawPointCurveView.mPointQueue.addAll(listPoint);
        // Reapplies X_count and Y_count, which setDataFvc may have widened after initChart2 first
        // set them.
        revertAxis2();//恢复状态
        mDrawPointCurveView.redrawView();
    }

    /**
     * Builds a one-entry (0,0) placeholder set bound to the left axis, drawn as a cubic Bézier
     * line without circles, values or highlighting.
     */
    private LineDataSet createSet(int type) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(0, 0));
        LineDataSet set = new LineDataSet(yVals, "");
        // 依附左侧y轴
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        if (type == 0) {
            set.setColor(getActivity().getResources().getColor(R.color.white));
        } else {
            set.setColor(getResources().getColor(R.color.colorMainBlue));
        }
        set.setColor(getResources().getColor(R.color.colorMainBlue));
        set.setDrawCircles(false);// 不显示数据点圆圈
        // 设置线宽
        set.setLineWidth(2f);
        set.setFillAlpha(25);// 设置透明度
        set.setFillColor(mContext.getResources().getColor(R.color.white));// 设置颜色
        set.setDrawCircleHole(true);//设置曲线值的圆点是空心
        set.setHighlightEnabled(false);
        set.setDrawValues(false);//设置折线线上不绘制值
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线图样式为三次贝塞尔曲线
        return set;
    }

    /**
     * Pushes the current X_count and Y_count to both the overlay and the chart axes. Example:
     * after a record with a volume above 11, both get x from 0 to 26 and y from -16 to 16.
     */
    private void revertAxis2() {
        mDrawPointCurveView.currXAxisMax = X_count;//设置画笔的x轴最大值和最小值
        mDrawPointCurveView.currXAxisMin = 0;
        mDrawPointCurveView.currYAxisMax = Y_count;
        mDrawPointCurveView.currYAxisMin = -Y_count;

        mXAxis2.resetAxisMaximum();//重置x轴（y轴）的轴值
        mXAxis2.resetAxisMinimum();
        mLeftAxis2.resetAxisMaximum();
        mLeftAxis2.resetAxisMinimum();
        mXAxis2.setAxisMaximum(X_count);//设置x轴的最大值和最小值
        mXAxis2.setAxisMinimum(0);
        mLeftAxis2.setAxisMaximum(Y_count);
        mLeftAxis2.setAxisMinimum(-Y_count);
        drawExpandPoint();

    }


    /**
     * Appends an entry at (1.5,1.5) to the second chart's first data set, creating that set if
     * there is none. It then signals the change and scrolls to the entry count. The data is set
     * only in initChart2, so each call adds one more entry: after n loads the set holds n+1.
     */
    private void drawExpandPoint() {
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

            // let the chart know it's data has changed
            mChart2.notifyDataSetChanged();
            mChart2.moveViewToX(data2.getEntryCount());
        }
    }

    /**
     * Sets up the first chart with touch on but no drag or zoom. The x axis runs from 0 to four
     * times Y_One_Count and the y axis from -Y_One_Count to Y_One_Count. A placeholder set stays
     * in place until the record's curve is posted.
     */
    private void initChart() {
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        mChart.getDescription().setEnabled(true);
        //设置是否可触摸
        mChart.setTouchEnabled(true);
        // 能否拖拽
        mChart.setDragEnabled(false);
        // 能否缩放
        mChart.setScaleEnabled(false);
        //是否绘制网格背景
        mChart.setDrawGridBackground(false);
        //是否可以双指缩放
        mChart.setPinchZoom(false);
        //背景
        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        mChart.setBorderColor(mContext.getResources().getColor(R.color.white));
        //图例
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.EMPTY);//设置线条形状
        l.setTextColor(mContext.getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);

        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置轴标签的位置
        mXAxis.setTextColor(mContext.getResources().getColor(R.color.white));//轴标签颜色
        mXAxis.setTextSize(12f);//轴标签字体大小
        mXAxis.setDrawGridLines(true);//为刻度线绘制网格线
        mXAxis.enableGridDashedLine(15f, 10000f, 0f);//虚线线条
        mXAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));//轴线颜色
        mXAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        mXAxis.setAxisMaximum(Y_One_Count * 4);//设置x轴的最大值和最小值
        mXAxis.setAxisMinimum(0);
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);

        mLeftAxis = mChart.getAxisLeft();
        mLeftAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setTextSize(12f);
        mLeftAxis.setAxisMaximum(Y_One_Count);//设置y轴的最大值和最小值
        mLeftAxis.setAxisMinimum(-Y_One_Count);
        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(15f, 10000f, 0f);//虚线线条
        mLeftAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        LineDataSet set = createSet(0);
        LineData dataL = new LineData(set);
        mChart.setData(dataL);
        // The record is passed explicitly, so the posted load uses this record even if the field
        // changes before it runs.
        if (fvcSqliteData != null) {
            getDataFvc(fvcSqliteData);
        }

    }

    private void getDataFvc(final FvcSqliteData fvcSqliteData) {
        // The JSON parse and the chart update run on mHandler's thread once init has returned.
        // Posted here rather than from a worker thread, so it always runs before the flow-volume
        // update that getDataFvc2 posts next, which reads the points this one builds.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataChangedFvc(fvcSqliteData);
            }
        });
    }

    /**
     * Parses the record's stored JSON into points, rebuilds the first chart from them and redraws
     * it; setDataFvc also refreshes listPoint and the ranges the second chart reads.
     */
    private void notifyDataChangedFvc(FvcSqliteData fvcSqliteData) {
        listFvcPoint = MyGson.parseJsonArray(fvcSqliteData.getListJson(), PulmonaryData.class);
        setDataFvc(listFvcPoint);
        mChart.invalidate();

    }

    //设置数据
    private void setDataFvc(List<PulmonaryData> listFvcPoint) {
        // Each point gives the first chart an entry (ptime, pvs) and the overlay a point (-pvs,
        // volume), in the same order.
        ArrayList<Entry> values = new ArrayList<Entry>();
        listPoint = new ArrayList<>();
        // Y_count, X_count and Y_One_Count restart from their defaults for each record, so the loop
        // below can only widen them from 11, 16 and 5.
        Y_count = 11;
        X_count = 16;
        Y_One_Count = 5;
        // A null or empty list still yields one (0,0) entry and one origin point, so both charts
        // receive non-empty data.
        if (listFvcPoint != null && listFvcPoint.size() > 0) {
            Log.i("test", "FVC -画图-listFvcPoint:== " + listFvcPoint.size());
            Log.i("test", "FVC -画图-listFvcPoint:== " + listFvcPoint);
            for (int i = 0; i < listFvcPoint.size(); i++) {
                values.add(new Entry(listFvcPoint.get(i).getPtime(), listFvcPoint.get(i).getPvs()));
                pointOnLine = new PointOnLine();
                pointOnLine.setX(-listFvcPoint.get(i).getPvs());
                pointOnLine.setY(listFvcPoint.get(i).getVolume());
                // Y_One_Count grows to the largest absolute pvs. Example: pvs values 3.0 and -7.3
                // raise it from 5 to 7.3.
                if (listFvcPoint.get(i).getPvs() >= 0) {
                    if (listFvcPoint.get(i).getPvs() > Y_One_Count) {
                        Y_One_Count = listFvcPoint.get(i).getPvs();
                    }
                } else {
                    if (-listFvcPoint.get(i).getPvs() > Y_One_Count) {
                        Y_One_Count = -listFvcPoint.get(i).getPvs();
                    }
                }

                // Volume uses two fixed bands, not the largest value. Any absolute volume above 11
                // switches to 16 and 26. Y_count is then 16, so only values above 16 reach this
                // branch again, and they give the same result.
                if (listFvcPoint.get(i).getVolume() >= 0) {
                    if (listFvcPoint.get(i).getVolume() > Y_count) {
                        Y_count = 16;
                        X_count = 26;
                    }
                } else {
                    if (-listFvcPoint.get(i).getVolume() > Y_count) {
                        Y_count = 16;
                        X_count = 26;
                    }
                }
                listPoint.add(pointOnLine);
            }
        } else {
            values.add(new Entry(0, 0));
            pointOnLine = new PointOnLine();
            pointOnLine.setX(0);
            pointOnLine.setY(0);
            listPoint.add(pointOnLine);
        }

        // Adds 1 and truncates to leave room above the largest pvs. Example: 7.3 becomes 8, so y
        // spans -8 to 8 and x 0 to 32; with every pvs within 5 the result is 6.
        int Y_One_Cou = (int) (Y_One_Count + 1);
        Y_One_Count = Y_One_Cou;
        // Runs before setData below, so drawExpandPoint0 inside it works on the data the chart
        // holds at that moment.
        revertAxis();//恢复状态
        LineDataSet set = new LineDataSet(values, "");
        // 依附左侧y轴
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 白色显示
        set.setColor(mContext.getResources().getColor(R.color.white));
        // 不显示数据点圆圈
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        // 设置透明度
        set.setFillAlpha(25);
        // 设置颜色
        set.setFillColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);//设置曲线值的圆点是实心/空心
        set.setHighlightEnabled(false);
        set.setDrawValues(false);//设置折线线上不绘制值
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线图样式为三次贝塞尔曲线
        // Replaces the chart's data entirely, dropping the placeholder set and every entry added
        // to it.
        LineData data = new LineData(set);
        mChart.setData(data);
    }

    /**
     * Clears and then sets both axes of the first chart from Y_One_Count, then appends an origin
     * entry through drawExpandPoint0.
     */
    private void revertAxis() {
        mXAxis.resetAxisMaximum();//重置x轴（y轴）的轴值
        mXAxis.resetAxisMinimum();
        mLeftAxis.resetAxisMaximum();
        mLeftAxis.resetAxisMinimum();
        mXAxis.setAxisMaximum(Y_One_Count * 4);//设置x轴的最大值和最小值
        mXAxis.setAxisMinimum(0);
        mLeftAxis.setAxisMaximum(Y_One_Count);
        mLeftAxis.setAxisMinimum(-Y_One_Count);
        drawExpandPoint0();
    }


    /**
     * Does for the first chart what drawExpandPoint does for the second, except that the appended
     * entry is at (0,0).
     */
    private void drawExpandPoint0() {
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

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();
            mChart.moveViewToX(data2.getEntryCount());
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * Switches to the record at the given index of the copy made in init. The chart loads are
     * queued before showText runs. The text changes within this call, and both charts redraw on
     * later mHandler turns.
     */
    private void resflashData(int resflashdata) {
        Log.i("test", "FVC--刷新-resflashdata:== " + resflashdata);
        Log.i("test", "FVC--刷新-slectPoint:== " + slectPoint);
        // An index equal to slectPoint is ignored. init sets slectPoint to the last record of the
        // list, which it shows.
        if (slectPoint != resflashdata) {
            slectPoint = resflashdata;
            // Cleared before the range check below.
            mDrawPointCurveView.clearCurveView();

            // An index at or past the list size hides the bars. The text and first chart stay on
            // the previous record, while slectPoint already holds the new index.
            if (fvcSqliteDataList != null && fvcSqliteDataList.size() > 0 && resflashdata < fvcSqliteDataList.size()) {
                fvcSqliteData = fvcSqliteDataList.get(resflashdata);
                getDataFvc(fvcSqliteData);
                getDataFvc2();
                showText();
            } else {
                progressBarFev1fvc.setVisibility(View.GONE);
                progressBarPef.setVisibility(View.GONE);
                progressBarFvc.setVisibility(View.GONE);
                progressBarFev1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers on the application context saved in onAttach. The null check keeps one
     * registration per view, matched by the unregister in onDestroyView.
     */
    public void startBroadcastData() {
        if (fvcDataFragmentReceiver == null) {
            fvcDataFragmentReceiver = new FvcDataFragmentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welroza.record.ACTION_RECORD_DATA_FVC");
            // 注册广播
            mContext.registerReceiver(fvcDataFragmentReceiver, filter);
        }
    }


    /**
     * Forwards the int extra as a record index; a broadcast without the extra gives 0, the first
     * record.
     */
    public class FvcDataFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.welroza.record.ACTION_RECORD_DATA_FVC".equals(action)) {
                Log.e("test", "广播获取 action: " + intent.getIntExtra("recorddata", 0));
                resflashData(intent.getIntExtra("recorddata", 0));

            }
        }
    }


    /**
     * Serves the two prebuilt chart pages. Its methods read the outer mViewList, which is the same
     * list object passed to the constructor.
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
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; the view stays in mViewList and is added again when the
            // pager re-instantiates it.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the fragment, which lets the receiver and chart setup
        // use it without holding the activity.
        this.mContext = context.getApplicationContext();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same context used to register; clearing the field lets the next
        // init register again.
        if (fvcDataFragmentReceiver != null) {
            mContext.unregisterReceiver(fvcDataFragmentReceiver);
            fvcDataFragmentReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
