/*
 * Shows a recorded curve where a line chart supplies the frame (axes, dashed grid, description)
 * and a DrawPointCurveView draws the points. onCreate reads a serialized point list and four axis
 * bounds from the Intent, styles the chart through initChart, and wires the curve view's color.
 * After 500 ms the points and bounds are handed to the curve view, but only if the list is
 * non-empty. The chart's own data set stays the single-origin placeholder.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.pulmonary;

import android.app.Activity;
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
import com.welroza.pulmonary.function.mehowapplication.activity.views.DrawPointCurveView;
import com.welroza.pulmonary.function.mehowapplication.activity.views.MyMarkerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CoordScaleFvcVVActivity extends Activity {
    private final String TAG = "CoordScaleActivity";
    private Typeface mTfLight;
    private LineChart mChart;
    private XAxis mXAxis;
    private YAxis mLeftAxis;
    /**
     * Starts empty, but onCreate replaces it with the "PointQueue" extra, which is null when that
     * extra is absent; the delayed size check guards that case.
     */
    private List<PointOnLine> mPointOnLineList = new LinkedList<>();

    /**
     * Custom view that draws the points. setData writes its public queue and bounds fields and
     * then asks it to redraw.
     */
    private DrawPointCurveView mDrawPointCurveView;

    /**
     * Bounds from the Intent, given both to the chart axes and to the curve view so both use the
     * same range.
     */
    private float currXAxisMax = 0f;
    private float currXAxisMin = 0f;
    private float currYAxisMax = 0f;
    private float currYAxisMin = 0f;

    /**
     * Defaults when a bound extra is missing: X spans 0 to 20 and Y spans -5 to 5.
     */
    private final float X_AXIS_MAX = 20f;
    private final float X_AXIS_MIN = 0f;

    private final float Y_AXIS_MAX = 5f;
    private final float Y_AXIS_MIN = -5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coord_scale_fvc_vv);

        Intent intent = getIntent();
        if (intent != null) {
            mPointOnLineList = (List<PointOnLine>) intent.getSerializableExtra("PointQueue");
            currXAxisMax = intent.getFloatExtra("currXAxisMax",X_AXIS_MAX);
            currXAxisMin = intent.getFloatExtra("currXAxisMin",X_AXIS_MIN);
            currYAxisMax = intent.getFloatExtra("currYAxisMax",Y_AXIS_MAX);
            currYAxisMin = intent.getFloatExtra("currYAxisMin",Y_AXIS_MIN);
        }

        mChart = (LineChart) findViewById(R.id.scale_line_chart);
        mDrawPointCurveView = (DrawPointCurveView)findViewById(R.id.draw_curve);
        // Same colorMainBlue that createSet uses for the chart line.
        mDrawPointCurveView.setColor(getResources().getColor(R.color.colorMainBlue));

        // initial chart before set data, axis maximum and minimum
        initChart();

        // The size check skips drawing when no points were passed, so setData never reads a null
        // or empty list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPointOnLineList != null
                        && mPointOnLineList.size() > 0) {
                    setData(0, 0);
                }
            }
        }, 500);
    }

    /**
     * Gives the chart fixed axis ranges from the current bounds, with touch, drag, zoom, legend
     * and right axis off. A placeholder data set is attached so the chart has data to render its
     * frame with.
     */
    private void initChart() {
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        Description description = new Description();
        description.setText(getResources().getString(R.string
                .svc_volume));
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
        // A 25-unit dash followed by a 10000-unit gap draws each grid line as one short dash at
        // its start.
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

        LineDataSet set = createSet();
        LineData dataL = new LineData(set);
        // set data
        mChart.setData(dataL);
    }


    /**
     * Placeholder data set holding only (0,0) in the blue cubic style; nothing in this activity
     * adds further entries to it.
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

    /**
     * addAll appends, so each call adds the list after whatever the view's queue already holds.
     */
    private void setData(int count, float range) {
        mDrawPointCurveView.mPointQueue.addAll(mPointOnLineList);
        // Bounds are copied before redrawView so the view already has the chart's range when it
        // redraws.
        mDrawPointCurveView.currXAxisMax = currXAxisMax;
        mDrawPointCurveView.currXAxisMin = currXAxisMin;
        mDrawPointCurveView.currYAxisMax = currYAxisMax;
        mDrawPointCurveView.currYAxisMin = currYAxisMin;
        mDrawPointCurveView.redrawView();
    }
}
