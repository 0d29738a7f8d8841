/*
 * Shows one stored MVV record at a time: its MVV and RR values as text, and its curve on a line
 * chart. On creation the fragment copies the record list from the application object, shows the
 * last record and draws it. Later, a broadcast carrying a record index picks another record from
 * that same list and redraws the chart. The chart's axes are rescaled from each record's points.
 * The broadcast receiver is registered when the view is built and unregistered when the view is
 * destroyed.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.welroza.pulmonary.function.mehowapplication.activity.beans.MvvSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * MVV 数据界面
 */
public class MvvDataFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public void onFragmentChange(boolean isCurrentIndex, int index) {
        super.onFragmentChange(isCurrentIndex, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds several test panels; init hides the title and SVC panel and shows only
        // the MVV panel.
        View v = inflater.inflate(R.layout.activity_theme_pulmonary_data_sm, container, false);
        init(v);
        return v;
    }

    private LinearLayout smMvv;
    private TextView smMvvmvv, smMvvRR;
    private RelativeLayout reTitle;
    private TextView tvSm;    //SM测试标题
    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mLeftAxis;
    /**
     * Half-height of the Y axis, shared by the Y range (-value..value) and the X range
     * (0..4*value); setData recomputes it for each record.
     */
    private float Y_One_Count = 5f;     //Y轴 上下的值
    private LinearLayout smSvc;

    // 存储数据库中MVV 数据
    private List<MvvSqliteData> mvvSqliteDataList;
    private MvvSqliteData mvvSqliteData;
    /**
     * Points parsed from the JSON of the record currently shown.
     */
    private List<PointOnLine> listMvvPoint;
    private UserMember memberInfo;
    /**
     * The (0,0) entry most recently appended by drawExpandPoint0.
     */
    private Entry mEntry;

    private short memberId = 0;
    /**
     * Index into mvvSqliteDataList of the record on screen; resflashData compares against it to
     * skip redundant reloads.
     */
    private int slectPoint = 0;   // 记录当前选择项的index


    /**
     * 初始化View
     */
    private void init(View v) {

        // Registration uses mContext, which onAttach has already set because attachment precedes
        // view creation.
        startBroadcastData();

        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();

        reTitle = (RelativeLayout) v.findViewById(R.id.pulmonary_data_rela_title);
        reTitle.setVisibility(View.GONE);

        tvSm = (TextView) v.findViewById(R.id.sm_name);
        smSvc = (LinearLayout) v.findViewById(R.id.sm_svc_content);
        smSvc.setVisibility(View.GONE);

        smMvv = (LinearLayout) v.findViewById(R.id.sm_mvv_content);
        smMvv.setVisibility(View.VISIBLE);
        smMvvmvv = (TextView) v.findViewById(R.id.sm_mvv_tv_mvv_real);
        smMvvRR = (TextView) v.findViewById(R.id.sm_mvv_tv_rr_real);
        tvSm.setText("");

        mvvSqliteDataList = new ArrayList<>();
        // The fragment keeps its own ArrayList, so indexes from broadcasts refer to this snapshot
        // taken at view creation.
        mvvSqliteDataList.addAll(WelrozaApplication.getInstance().getListMvv());

        if (mvvSqliteDataList != null && mvvSqliteDataList.size() > 0) {
            // The newest record is the last element; with an empty list the text views keep their
            // layout text and the chart keeps only the placeholder point.
            mvvSqliteData = mvvSqliteDataList.get(mvvSqliteDataList.size() - 1);
            // Marking the last index as selected means a broadcast naming that same index causes
            // no reload.
            slectPoint = mvvSqliteDataList.size() - 1;
            smMvvmvv.setText("" + mvvSqliteData.getMvv());
            smMvvRR.setText("" + mvvSqliteData.getRr());
        }

        mChart = (LineChart) v.findViewById(R.id.sm_chart);

        initChart();
    }


    /**
     * 初始化 图表
     */
    private void initChart() {

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        // Enabled but with empty text, so nothing visible is drawn in the description slot.
        mChart.getDescription().setEnabled(true);

        // 是否可以触摸
        mChart.setTouchEnabled(true);
        // 是否可以拖拽
        mChart.setDragEnabled(false);
        // 是否可以缩放
        mChart.setScaleEnabled(false);
        //是否能绘制网格背景
        mChart.setDrawGridBackground(false);
        //是否能双指缩放
        mChart.setPinchZoom(false);
        //图表背景色
        mChart.setBackgroundColor(getResources().getColor(R.color.colorMainBlue));
        // Uses the application context from onAttach, while the background colour above uses the
        // fragment's own resources.
        mChart.setBorderColor(mContext.getResources().getColor(R.color.white));

        // 获取此图表的图例
        Legend l = mChart.getLegend();
        // 图例的样式
        l.setForm(Legend.LegendForm.EMPTY);
        l.setTextColor(mContext.getResources().getColor(R.color.colorMainBlue));
        l.setEnabled(false);

        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X轴文字顏色
        mXAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setTextSize(12f);
        // 是否显示网格线
        mXAxis.setDrawGridLines(true);
        // A 15-unit dash followed by a 10000-unit gap draws only the first stretch of each grid
        // line.
        mXAxis.enableGridDashedLine(15f, 10000f, 0f);
        // 网格线顏色
        mXAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        // X轴顏色
        mXAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));
        // 避免首尾标签被裁剪
        mXAxis.setAvoidFirstLastClipping(true);
        // 最大值
        mXAxis.setAxisMaximum(4 * Y_One_Count);
        // 最小值
        mXAxis.setAxisMinimum(0);
        // With the initial Y_One_Count of 5 the X range starts as 0..20 and the Y range as -5..5
        // until a record is drawn.
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);

        mLeftAxis = mChart.getAxisLeft();
        mLeftAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setTextSize(12f);
        // 最大值
        mLeftAxis.setAxisMaximum(Y_One_Count);
        // 最小值
        mLeftAxis.setAxisMinimum(-Y_One_Count);
        // 是否显示网格线
        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(15f, 10000f, 0f);
        // 网格线顏色
        mLeftAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));

        YAxis rightAxis = mChart.getAxisRight();
        //隐藏右侧Y轴
        rightAxis.setEnabled(false);

        //设置数据
        LineDataSet set1 = createSet();
        // The single-point placeholder set gives the chart data to draw before any record is
        // parsed, and gives drawExpandPoint0 a set at index 0.
        LineData data = new LineData(set1);
        mChart.setData(data);
        // Only drawn when init found at least one stored record.
        if (mvvSqliteData != null) {
            getData(mvvSqliteData);
        }
    }

    /**
     * 设置数据格式
     */
    private LineDataSet createSet() {
        ArrayList<Entry> yVals = new ArrayList<>();
        // One entry at the origin so the set is never empty.
        yVals.add(new Entry(0, 0));
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(getActivity().getResources().getColor(R.color.white));
        set1.setDrawCircles(false);
        set1.setLineWidth(2f);
        set1.setFillAlpha(25);
        set1.setFillColor(getActivity().getResources().getColor(R.color.white));
        set1.setDrawCircleHole(true);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        return set1;
    }


    /**
     * Created with the fragment on the main thread, so posted work runs on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 设置数据
     */
    private void getData(MvvSqliteData mvvSqliteData) {

        // The worker thread only posts back to mHandler; JSON parsing and chart updates all happen
        // on the main thread, after the current message finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged(mvvSqliteData);
                    }
                });
            }
        }).start();
    }

    /**
     * 解析并刷新数据
     */
    private void notifyDataChanged(MvvSqliteData mvvSqliteData) {
        // The record stores its curve as a JSON array of points; parsing yields the list setData
        // plots.
        listMvvPoint = MyGson.parseJsonArray(mvvSqliteData.getListJson(), PointOnLine.class);
        setData(listMvvPoint);
        mChart.invalidate();
    }

    /**
     * 绘制数据
     */
    private void setData(List<PointOnLine> listMvvPoint) {
        ArrayList<Entry> values = new ArrayList<>();

        // The scale is reset per record so a tall earlier curve does not widen the axes of a later
        // one.
        Y_One_Count = 5.0f;

        if (listMvvPoint != null && listMvvPoint.size() > 0) {
            for (int i = 0; i < listMvvPoint.size(); i++) {
                values.add(new Entry(listMvvPoint.get(i).x, listMvvPoint.get(i).y));
                // Tracks the largest absolute y seen, but never below 5, so flat curves still get
                // a ±6 axis.
                if (listMvvPoint.get(i).y >= 0) {
                    if (listMvvPoint.get(i).y > Y_One_Count) {
                        Y_One_Count = listMvvPoint.get(i).y;
                    }
                } else {
                    if (-listMvvPoint.get(i).y > Y_One_Count) {
                        Y_One_Count = -listMvvPoint.get(i).y;
                    }
                }

            }
        } else {
            // With no points, a lone origin entry keeps the data set non-empty.
            values.add(new Entry(0, 0));
        }

        // Adds one unit of headroom and truncates: a peak |y| of 7.3 gives 8, so Y spans -8..8 and
        // X spans 0..32; a peak of exactly 5 gives 6.
        Y_One_Count = (int) (Y_One_Count + 1.0f);
        // Runs before mChart.setData below, so drawExpandPoint0 works on the data already on the
        // chart, not on the set built here.
        revertAxis();

        LineDataSet set1;
        set1 = new LineDataSet(values, "");
        // 线的Y轴依赖
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(mContext.getResources().getColor(R.color.white));
        set1.setDrawCircles(false);
        set1.setLineWidth(2f);
        set1.setFillAlpha(25);
        set1.setFillColor(mContext.getResources().getColor(R.color.white));
        set1.setDrawCircleHole(true);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        // Replaces the whole chart data; notifyDataChanged then calls invalidate to redraw.
        mChart.setData(data);
    }


    private void revertAxis() {
        // Clears the previous custom limits before the new ones, all derived from the updated
        // Y_One_Count, are applied.
        mXAxis.resetAxisMaximum();
        mXAxis.resetAxisMinimum();
        mLeftAxis.resetAxisMaximum();
        mLeftAxis.resetAxisMinimum();

        // 设置X轴的最大值和最小值
        mXAxis.setAxisMaximum(4 * Y_One_Count);
        mXAxis.setAxisMinimum(0);
        // 设置Y轴的最大值和最小值
        mLeftAxis.setAxisMaximum(Y_One_Count);
        mLeftAxis.setAxisMinimum(-Y_One_Count);


        drawExpandPoint0();
    }

    /**
     * 将（0，0）初始点加入曲线内
     */
    private void drawExpandPoint0() {
        LineData lineData2 = mChart.getData();
        if (lineData2 != null) {
            // Index 0 is the only set this class ever creates; a new placeholder set is added if
            // it is missing.
            ILineDataSet set2 = lineData2.getDataSetByIndex(0);

            if (set2 == null) {
                set2 = createSet();
                lineData2.addDataSet(set2);
            }
            mEntry = new Entry(0, 0);
            lineData2.addEntry(mEntry, 0);
            lineData2.notifyDataChanged();
            mChart.notifyDataSetChanged();
            // Scrolls to the entry count; with dragging and scaling disabled the fixed axis limits
            // still decide what is shown.
            mChart.moveViewToX(lineData2.getEntryCount());
        }
    }


    /**
     * 刷新数据
     */
    private void resflashData(int resflashdata) {
        Log.i("test", "Mvv--刷新-resflashdata:== " + resflashdata);
        Log.i("test", "Mvv--刷新-slectPoint:== " + slectPoint);
        // Only an index different from the last one accepted reloads the chart. slectPoint starts
        // at the index of the record init shows, which is the last one.
        if (slectPoint != resflashdata) {
            slectPoint = resflashdata;
            // The index is stored in slectPoint even when this bounds check rejects it, so
            // resending it later is ignored too.
            if (mvvSqliteDataList != null && mvvSqliteDataList.size() > 0 && resflashdata < mvvSqliteDataList.size()) {
                Log.i("test", "MVV--刷新-mvvSqliteDataList.size:== " + mvvSqliteDataList.size());
                mvvSqliteData = mvvSqliteDataList.get(resflashdata);
                smMvvmvv.setText("" + mvvSqliteData.getMvv());
                smMvvRR.setText("" + mvvSqliteData.getRr());
                // Text updates immediately; the chart follows once the posted runnable runs.
                getData(mvvSqliteData);
            }
        }
    }


    /**
     * 接收 MVV 数据广播
     */
    public class MvvDataFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.welroza.record.ACTION_RECORD_DATA_MVV".equals(action)) {
                // A missing extra reads as 0, which selects the first record.
                Log.e("test", "广播获取 Mvvv action: " + intent.getIntExtra("recorddata", 0));
                resflashData(intent.getIntExtra("recorddata", 0));
            }
        }
    }

    private MvvDataFragmentReceiver mvvDataFragmentReceiver;

    /**
     * 注册广播
     */
    public void startBroadcastData() {
        // The null check keeps repeated calls from registering a second receiver.
        if (mvvDataFragmentReceiver == null) {
            mvvDataFragmentReceiver = new MvvDataFragmentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.welroza.record.ACTION_RECORD_DATA_MVV");
            // Registered on the application context, so onDestroyView must unregister it on that
            // same context.
            mContext.registerReceiver(mvvDataFragmentReceiver, intentFilter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private Context mContext;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept for receiver registration and resource lookups, so the
        // fragment does not hold on to the activity.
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
        // Clearing the field lets the next onCreateView register a fresh receiver.
        if (mvvDataFragmentReceiver != null) {
            mContext.unregisterReceiver(mvvDataFragmentReceiver);
            mvvDataFragmentReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
