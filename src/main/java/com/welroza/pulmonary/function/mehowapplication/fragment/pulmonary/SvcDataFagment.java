/*
 * Shows one stored SVC record's values beside the current user's predictions and percentages, and
 * draws that record's curve on a LineChart. onAttach keeps the application context that init, run
 * from onCreateView, needs to register the receiver and colour the chart; init fills the text from
 * the newest record in its own copy of the application list, then calls initChart. Each redraw
 * runs getData, a post to mHandler, notifyDataChanged, then setData, whose revertAxis rescales the
 * axes. A broadcast index runs resflashData, which repeats the fill and redraw for that record;
 * onDestroyView unregisters the receiver.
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
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SvcSqliteData;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.UserMember;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyGson;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyPredicted;
import com.welroza.pulmonary.function.mehowapplication.activity.units.MyUnits;
import com.welroza.pulmonary.function.mehowapplication.app.WelrozaApplication;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragment;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest stored SVC record and its curve. It switches records when a broadcast carries
 * an index into WelrozaApplication's SVC list.
 */
public class SvcDataFagment extends BaseFragment implements View.OnClickListener {

    private TextView tvSm;

    private LinearLayout smSvc;

    private TextView smSvcVc;

    private TextView smSvcIrv;

    private TextView smSvcErv;

    private TextView smSvcTv;

    private TextView smSvcIc;

    private LineChart mChart;

    private YAxis mLeftAxis;

    private XAxis mXAxis;

    /**
     * Origin point that drawExpandPoint0 last appended.
     */
    private Entry mEntry;

    /**
     * Points last parsed from a record's JSON.
     */
    private List<PointOnLine> listSvcPoint;

    /**
     * Index of the record on screen; init sets it to the newest index, so a broadcast for that
     * same index is ignored.
     */
    private int slectPoint = 0;

    /**
     * Half the Y axis span; the X axis spans four times it, so the default 5 gives Y from -5 to 5
     * and X from 0 to 20.
     */
    private float Y_One_Count = 5f;

    /**
     * Non-null while registered; startBroadcastData checks it so repeated calls register only
     * once.
     */
    private SvcDataFragmentReceiver svcDataFragmentReceiver;

    /**
     * Current user; when null both predictions stay 0.
     */
    private UserMember memberInfo;

    private TextView smSvcVcPredic;
    private TextView smSvcVcPrecent;

    /**
     * A prediction of 0 leaves its percentage text untouched.
     */
    private float VCpredict = 0;
    private float ERVpredict = 0;
    private TextView ervPredic;
    private TextView ervPrecent;

    private List<MemberInfo> memberInfoList;

    private SvcSqliteData svcSqliteData;

    /**
     * Copy of the application's SVC list made in init; broadcast indexes are looked up here, so
     * records added to the application list later are out of reach until the view is created
     * again.
     */
    private List<SvcSqliteData> svcSqliteDataList;

    private RelativeLayout reTitle;
    /**
     * Application context from onAttach, used to register the receiver and for most chart colours.
     */
    private Context mContext;
    @Override
    public void onFragmentChange(boolean ifChange, int currentIndex) {
        super.onFragmentChange(ifChange, currentIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_theme_pulmonary_data_sm, container, false);
        // init needs mContext, which onAttach has set by now.
        init(view);
        return view;
    }





    /**
     * Registers the receiver, binds views, computes predictions, shows the newest record, then
     * sets up the chart, which reads svcSqliteData to load its curve.
     */
    private void init(View view) {
        startBroadcastData();

        reTitle = (RelativeLayout) view.findViewById(R.id.pulmonary_data_rela_title);
        // The title bar is hidden in this fragment.
        reTitle.setVisibility(View.GONE);


        tvSm = (TextView) view.findViewById(R.id.sm_name);
        smSvc = (LinearLayout) view.findViewById(R.id.sm_svc_content);

        smSvcVc = (TextView) view.findViewById(R.id.sm_svc_tv_vc_real);
        smSvcIrv = (TextView) view.findViewById(R.id.sm_svc_tv_irv_real);
        smSvcErv = (TextView) view.findViewById(R.id.sm_svc_tv_erv_real);
        smSvcTv = (TextView) view.findViewById(R.id.sm_svc_tv_tv_real);
        smSvcIc = (TextView) view.findViewById(R.id.sm_svc_tv_ic_real);

        smSvcVcPredic = (TextView) view.findViewById(R.id.sm_svc_tv_vc_predict);
        smSvcVcPrecent = (TextView) view.findViewById(R.id.sm_svc_tv_vc_percent);
        ervPredic = (TextView) view.findViewById(R.id.sm_svc_tv_erv_predict);
        ervPrecent = (TextView) view.findViewById(R.id.sm_svc_tv_erv_percent);

        memberInfo = WelrozaApplication.getInstance().getUserMemberNow();
        if (memberInfo != null) {
            // Both predictions go through MyUnits.sub2Nun and are kept for the percentages
            // whatever the user's age.
            VCpredict = MyUnits.sub2Nun(MyPredicted.getSvc(memberInfo));
            ERVpredict = MyUnits.sub2Nun(MyPredicted.getErv(memberInfo));
            // 判断年龄是否在18-70
            if (MyUnits.getUserAge(memberInfo.getBirthday()) >= 18 && MyUnits.getUserAge(memberInfo.getBirthday()) <= 70) {
                // Predicted text shows only for ages 18 to 70 inclusive; otherwise it is blanked.
                smSvcVcPredic.setText(VCpredict + "");
            } else {
                smSvcVcPredic.setText("");
            }
            // 判断年龄是否在18-70
            if (MyUnits.getUserAge(memberInfo.getBirthday()) >= 18 && MyUnits.getUserAge(memberInfo.getBirthday()) <= 70) {
                ervPredic.setText(ERVpredict + "");
            } else {
                ervPredic.setText("");
            }
        }

        svcSqliteDataList = new ArrayList<SvcSqliteData>();
        // Only the list is new; its elements are the application's own record objects.
        svcSqliteDataList.addAll(WelrozaApplication.getInstance().getListSvc());


        tvSm.setText("");

        // With no records the value texts keep their layout content and svcSqliteData stays null,
        // so the chart shows only its placeholder point.
        if (svcSqliteDataList == null || svcSqliteDataList.size() <= 0) {

        } else {
            svcSqliteData = svcSqliteDataList.get(svcSqliteDataList.size() - 1);
            // Marks the newest record as shown, matching the broadcast index check.
            slectPoint = svcSqliteDataList.size() - 1;

            smSvcVc.setText(svcSqliteData.getVc() + "");
            smSvcIrv.setText(svcSqliteData.getIrv() + "");
            smSvcErv.setText(svcSqliteData.getErv() + "");
            smSvcTv.setText(svcSqliteData.getTv() + "");
            smSvcIc.setText(svcSqliteData.getIc() + "");
            // Example: VC 3.0 with VCpredict 4.0 gives 3.0 × 100 / 4.0 = 75, passed through
            // sub2Nun and suffixed with "%".
            if (VCpredict != 0) {
                smSvcVcPrecent.setText(MyUnits.sub2Nun(
                        (svcSqliteData.getVc() * 100f / VCpredict)) + "%");
            }
            if (ERVpredict != 0) {
                ervPrecent.setText(MyUnits.sub2Nun(
                        (svcSqliteData.getErv() * 100f / ERVpredict)) + "%");
            }
        }

        // Bound after the texts but before initChart, which configures it.
        mChart = (LineChart) view.findViewById(R.id.sm_chart);

        initChart();
    }

    /**
     * Fixes the chart's look: no dragging or scaling, hidden legend and right axis, white axes and
     * grid on the main blue background, and limits from Y_One_Count.
     */
    private void initChart() {
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.getDescription().setEnabled(true);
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

        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setTextSize(12f);

        mXAxis.setDrawGridLines(true);
        mXAxis.enableGridDashedLine(15f, 10000f, 0f);
        mXAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));
        mXAxis.setAvoidFirstLastClipping(true);
        // With the default of 5 this gives X from 0 to 20 until setData rescales.
        mXAxis.setAxisMaximum(Y_One_Count * 4f);
        mXAxis.setAxisMinimum(0f);
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);

        mLeftAxis = mChart.getAxisLeft();
        mLeftAxis.setTextColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setTextSize(12f);

        mLeftAxis.setAxisMaximum(Y_One_Count);
        mLeftAxis.setAxisMinimum(-Y_One_Count);
        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(15f, 10000f, 0f);
        mLeftAxis.setGridColor(mContext.getResources().getColor(R.color.white));
        mLeftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.white));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // A one-point placeholder set gives the chart data before any record loads, so
        // drawExpandPoint0 finds a first set.
        LineDataSet set = createSet();

        LineData dataL = new LineData(set);
        mChart.setData(dataL);
        // The curve loads only for a record that has stored JSON.
        if (svcSqliteData != null && svcSqliteData.getListJson() != null) {
            getData(svcSqliteData);
        }

    }

    /**
     * The worker thread only posts to mHandler, so notifyDataChanged and every chart change run
     * later on mHandler's thread, not inside the caller.
     */
    private void getData(final SvcSqliteData svcSqliteData) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged(svcSqliteData);

                    }
                });
            }
        }).start();

    }


    private void notifyDataChanged(SvcSqliteData svcSqliteData) {

        // MyGson turns the record's stored JSON array into points.
        listSvcPoint = MyGson.parseJsonArray(svcSqliteData.getListJson(), PointOnLine.class);

        setData(listSvcPoint);
        // Forces a redraw with the data setData installed.
        mChart.invalidate();
    }


    //设置线的数据
    private void setData(List<PointOnLine> listSvcPoint) {
        // Builds entries, sizes both axes from the largest absolute y, and installs a new one-set
        // LineData in place of the chart's data.
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Reset so a previous record's scale does not carry over; the loop only raises it.
        Y_One_Count = 5f;
        if (listSvcPoint == null || listSvcPoint.size() <= 0) {
            // An empty or missing list plots just the origin.
            values.add(new Entry(0, 0));

        } else {
            for (int i = 0; i < listSvcPoint.size(); i++) {
                values.add(new Entry(listSvcPoint.get(i).x, listSvcPoint.get(i).y));
                if (listSvcPoint.get(i).y >= 0) {
                    if (listSvcPoint.get(i).y > Y_One_Count) {
                        Y_One_Count = listSvcPoint.get(i).y;
                    }
                } else {
                    if (-listSvcPoint.get(i).y > Y_One_Count) {
                        Y_One_Count = -listSvcPoint.get(i).y;
                    }
                }
            }
        }

        // Example: a largest |y| of 6.3 gives (int) 7.3 = 7, so Y spans -7 to 7 and X 0 to 28; any
        // peak up to 5 gives 6.
        Y_One_Count = (int) (Y_One_Count + 1);

        // Limits apply before the new data is installed below, so the origin point
        // drawExpandPoint0 appends goes into the data the chart held until now.
        revertAxis();

        // Styled like createSet, with colours taken from mContext instead of the activity.
        LineDataSet set = new LineDataSet(values, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setFillAlpha(25);
        set.setFillColor(mContext.getResources().getColor(R.color.white));
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        LineData data = new LineData(set);

        mChart.setData(data);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * One-point set at the origin; colours come from getActivity(), so the fragment must be
     * attached.
     */
    private LineDataSet createSet() {

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(0, 0));

        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getActivity().getResources().getColor(R.color.white));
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
     * Clears previous limits, then sets Y from -Y_One_Count to Y_One_Count and X from 0 to four
     * times it, before adding the origin point.
     */
    private void revertAxis() {
        mXAxis.resetAxisMaximum();
        mXAxis.resetAxisMinimum();
        mLeftAxis.resetAxisMaximum();
        mLeftAxis.resetAxisMinimum();

        mXAxis.setAxisMaximum(Y_One_Count * 4f);
        mXAxis.setAxisMinimum(0f);
        mLeftAxis.setAxisMaximum(Y_One_Count);
        mLeftAxis.setAxisMinimum(-Y_One_Count);
        drawExpandPoint0();
    }

    /**
     * Created with the fragment, so posts run on the looper of the thread that built it.
     */
    private Handler mHandler = new Handler();

    /**
     * Appends an origin Entry to the first data set, creating that set if missing, makes data and
     * chart recount, and scrolls to an x equal to the total entry count; with no chart data it
     * does nothing.
     */
    private void drawExpandPoint0() {
        LineData data2 = mChart.getData();
        if (data2 != null) {
            ILineDataSet set = data2.getDataSetByIndex(0); // 获取第一条线
            if (set == null) {
                set = createSet();
                data2.addDataSet(set);
            }

            mEntry = new Entry(0, 0);
            data2.addEntry(mEntry, 0);

            data2.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.moveViewToX(data2.getEntryCount());
        }

    }


        // 刷新 svc 广播数据
        private void resflashData(final int resflashdata) {

            // slectPoint holds the index of the record on screen, so a broadcast for that index
            // changes nothing.
            if (slectPoint == resflashdata) {

            } else {

                // Stored before the bounds check, so an out-of-range index is remembered, and a
                // repeat broadcast of it is ignored while the old record stays on screen.
                slectPoint = resflashdata;

                // An empty list or an index past the end changes nothing else.
                if (svcSqliteDataList == null || svcSqliteDataList.size() <= 0) {
                }else if (resflashdata >= svcSqliteDataList.size()) {
                } else {

                    svcSqliteData = svcSqliteDataList.get(resflashdata);

                    smSvcVc.setText(svcSqliteData.getVc() + "");
                    smSvcIrv.setText(svcSqliteData.getIrv() + "");
                    smSvcErv.setText(svcSqliteData.getErv() + "");
                    smSvcTv.setText(svcSqliteData.getTv() + "");
                    smSvcIc.setText(svcSqliteData.getIc() + "");
                    if (VCpredict != 0) {
                        smSvcVcPrecent.setText(MyUnits.sub2Nun(
                                (svcSqliteData.getVc() * 100f / VCpredict)) + "%");
                    }
                    if (ERVpredict != 0) {
                        ervPrecent.setText( MyUnits.sub2Nun(
                                (svcSqliteData.getErv() * 100f / ERVpredict)) + "%");
                    }
                    // Redraws the curve for the new record through the same posted path initChart
                    // uses.
                    getData(svcSqliteData);

                }
            }
        }

        // 广播接受者
        public class SvcDataFragmentReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 拿到记录序号，更新UI
                String action = intent.getAction();
                // Only this action is handled; it is the only one in the filter.
                if ("com.welroza.record.ACTION_RECORD_DATA_SVC".equals(action)) {

                    Log.e("test", "广播获取 action: " + intent.getIntExtra("recorddata", 0));
                    // A missing "recorddata" extra reads as index 0.
                    resflashData(intent.getIntExtra("recorddata", 0));
                }
            }
        }


        /**
         * 注册广播
         */
        public void startBroadcastData() {

            if (svcDataFragmentReceiver == null) {
                svcDataFragmentReceiver = new SvcDataFragmentReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.welroza.record.ACTION_RECORD_DATA_SVC");
                // Registered on the application context, so onDestroyView unregisters with the
                // same context; onAttach must have run first.
                mContext.registerReceiver(svcDataFragmentReceiver, filter);
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The application context outlives the fragment, so it is kept for the receiver and
            // resources.
            this.mContext = context.getApplicationContext();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registers again only when no receiver is held; after init it does nothing.
            startBroadcastData();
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
            if (svcDataFragmentReceiver != null) {
                // Cleared after unregistering so a later init or onResume registers a fresh
                // receiver.
                mContext.unregisterReceiver(svcDataFragmentReceiver);
                svcDataFragmentReceiver = null;
            }
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

}
