/*
 * Shows one read-only line chart of a recorded curve, with the axis bounds and the points passed
 * in through the launching Intent. onCreate reads the bounds and, depending on testType, one of
 * two serialized lists. initChart then fixes the axes to those bounds and installs a placeholder
 * data set holding only the origin. Half a second later setData turns the chosen list into chart
 * entries, puts the origin in front, swaps them into the existing data set and animates along X.
 * onDestroy clears whichever list was received.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;
import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.BaseFragmnetActivity;

import java.util.ArrayList;
import java.util.List;

public class CoordScaleActivity extends BaseFragmnetActivity {
    private final String TAG = "CoordScaleActivity";
    private Typeface mTfLight;
    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mLeftAxis;
    private List<PointOnLine> mPointOnLineList;
    private List<PulmonaryData> mPulmonaryDataList;

    /**
     * Axis bounds read from the Intent in onCreate. They must be set before initChart runs,
     * because initChart copies them into the axes.
     */
    private float currXAxisMax = 0f;
    private float currXAxisMin = 0f;
    private float currYAxisMax = 0f;
    private float currYAxisMin = 0f;

    /**
     * Defaults used when the Intent lacks a bound extra: X spans 0 to 20 and Y spans -5 to 5.
     */
    private final float X_AXIS_MAX = 20f;
    private final float X_AXIS_MIN = 0f;

    private final float Y_AXIS_MAX = 5f;
    private final float Y_AXIS_MIN = -5f;

    /**
     * Selects the data source: 2 means mPulmonaryDataList is read and plotted, and any other
     * value, including the default 0, means mPointOnLineList.
     */
    private int testType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coord_scale);

        Intent intent = getIntent();
        if (intent != null) {
            currXAxisMax = intent.getFloatExtra("currXAxisMax",X_AXIS_MAX);
            currXAxisMin = intent.getFloatExtra("currXAxisMin",X_AXIS_MIN);
            currYAxisMax = intent.getFloatExtra("currYAxisMax",Y_AXIS_MAX);
            currYAxisMin = intent.getFloatExtra("currYAxisMin",Y_AXIS_MIN);
            testType = intent.getIntExtra("testType",0);
            // Only the list matching testType is read, so the other field stays null and setData
            // must branch on the same value.
            if (testType == 2) {
                mPulmonaryDataList = (List<PulmonaryData>) intent.getSerializableExtra
                        ("pulmonaryDataList");
            } else {
                mPointOnLineList = (List<PointOnLine>) intent.getSerializableExtra
                        ("PointOnLineList");
            }
        }

        mChart = (LineChart) findViewById(R.id.scale_line_chart);
        // initial chart before set data, axis maximum and minimum
        initChart();

                      // setData runs 500 ms later on the Handler of the thread running onCreate.
                      // By then initChart has installed the placeholder set that setData updates
                      // in place.
                      new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the list not chosen by testType and an Intent that carried no
        // list.
        if (mPointOnLineList != null) {
            mPointOnLineList.clear();
        }
        if (mPulmonaryDataList != null) {
            mPulmonaryDataList.clear();
        }
        super.onDestroy();
    }

    /**
     * Turns off touch, drag and zoom, hides the legend and disables the right axis. The X and left
     * axis ranges are set explicitly from the current bounds, so the plotted points do not rescale
     * them.
     */
    private void initChart() {
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        Description description = new Description();
        description.setText(getResources().getString(R.string
                .svc_time));
        description.setTextSize(11);
        mChart.setDescription(description);
        mChart.getDescription().setEnabled(true);
        // disable touch gestures
        mChart.setTouchEnabled(false);

        // disable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setPinchZoom(false);

        // set an alternative background color
        mChart.setBackgroundColor(Color.TRANSPARENT);
        Legend l = mChart.getLegend();
        // set the form of the legend
        l.setForm(Legend.LegendForm.CIRCLE);
        // set custom typeface for legend
        l.setTypeface(mTfLight);
        // set text color of the legend entries
        l.setTextColor(getResources().getColor(R.color.colorMainBlue));
        // set custom LegendForm
        l.setForm(Legend.LegendForm.CIRCLE);
        // hide legend
        l.setEnabled(false);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setTypeface(mTfLight);
        mXAxis.setTextColor(Color.BLACK);
        mXAxis.setDrawGridLines(true);
        // A 25-unit dash followed by a 10000-unit gap draws each grid line as a single short dash
        // at its start.
        mXAxis.enableGridDashedLine(25f, 10000f, 0f);
        // Set axis maximum and minimum
        mXAxis.setAxisMaximum(currXAxisMax);
        mXAxis.setAxisMinimum(currXAxisMin);
        mXAxis.setAvoidFirstLastClipping(true);
        // Line display and text display of axis.
        mXAxis.setEnabled(true);
        mXAxis.setDrawLabels(true);

        mLeftAxis = mChart.getAxisLeft();
        mLeftAxis.setTypeface(mTfLight);
        mLeftAxis.setTextColor(Color.BLACK);
        mLeftAxis.setAxisMaximum(currYAxisMax);
        mLeftAxis.setAxisMinimum(currYAxisMin);
        mLeftAxis.setDrawGridLines(true);
        mLeftAxis.enableGridDashedLine(25f, 10000f, 0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Placeholder set holding only the origin, so mChart.getData() is non-null when setData
        // runs and the in-place update branch is taken.
        LineDataSet set = createSet();
        LineData dataL = new LineData(set);
        // set data
        mChart.setData(dataL);
    }

    /**
     * Builds the styled data set: a blue cubic Bezier line with no circles and no value labels,
     * seeded with one entry at (0,0).
     */
    private LineDataSet createSet() {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(0f,0f));
        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.colorMainBlue));
        set.setDrawCircles(false);
        set.setLineWidth(2f);
        set.setFillAlpha(25);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setDrawCircleHole(true);
        set.setDrawValues(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        return set;
    }

    private void setData() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // Every plotted curve starts at the origin; for example, points (1,2) and (2,3) become
        // (0,0), (1,2), (2,3).
        yVals1.add(new Entry(0f,0f));


        if (testType == 2) {
            // A null or empty list returns before touching the chart, so the placeholder origin
            // point stays on screen.
            if (mPulmonaryDataList == null || mPulmonaryDataList.size() == 0) {
                return;
            } else {
                for (int i = 0; i < mPulmonaryDataList.size(); i++) {
                    // Ptime becomes the X value and Pvs the Y value of each entry.
                    yVals1.add(new Entry(mPulmonaryDataList.get(i).getPtime(),
                            mPulmonaryDataList.get(i).getPvs()));
                }
            }
        } else {
            if (mPointOnLineList == null || mPointOnLineList.size() == 0) {
                return;
            } else {
                for (int i = 0; i < mPointOnLineList.size(); i++) {
                    yVals1.add(new Entry(mPointOnLineList.get(i).x, mPointOnLineList.get(i).y));
                }
            }
        }

        // create a data object with the data sets
        if (mChart.getData() != null && mChart.getData()
                .getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData()
                    .getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.animateX(1000);
        } else {
            // Reached only when the chart holds no data; installs a new placeholder set holding
            // just the origin.
            LineDataSet set = createSet();
            LineData data = new LineData(set);
            mChart.setData(data);
        }
    }
}
