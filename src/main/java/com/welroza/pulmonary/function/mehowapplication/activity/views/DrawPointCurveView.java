/*
 * Draws a smoothed curve from points given in data coordinates, scaled to the view's pixel size
 * through the public axis ranges. addPoint stores each raw point in a bounded queue, converts it
 * to pixels and extends a Path with a quadratic segment. onDraw normally just strokes that path.
 * redrawView rebuilds the path from the queued points after the axes change. It uses two onDraw
 * passes driven by isResetPath and isRedraw: the first clears the path and invalidates, the second
 * replays the queue. addPoint drops incoming points while a redraw is pending.
 */
package com.welroza.pulmonary.function.mehowapplication.activity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.PointOnLine;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;

import java.util.LinkedList;

public class DrawPointCurveView extends View {

    private final String TAG = "DrawPointCurveView";
    /**
     * Last transformed point, used as the control point of the next segment; the initial far-off
     * values are replaced by the first point.
     */
    private float prevX = -10000.0f, prevY = -10000.0f, cX, cY;

    private final Paint mGesturePaint = new Paint();
    private final Path mPath = new Path();

    private float viewWidth, viewHeigth, averageWidth, averageHeigth;
    private boolean isResetPath = false;
    private boolean isFirstPoint = false;
    private boolean isRedraw = false;

    /**
     * Set directly by callers; after changing them call redrawView, which recomputes the scale
     * through averageAxis and replays the stored points.
     */
    public float currXAxisMax = 1.0f, currXAxisMin = 0.0f, currYAxisMax = 1.0f, currYAxisMin = 0.0f;

    private PointOnLine pointCurve;
    /**
     * Holds data-space values rather than pixels, so the points can be transformed again when the
     * axes change.
     */
    public LinkedList<PointOnLine> mPointQueue = new LinkedList<>();

    /**
     * Added to every x before scaling, which shifts the whole curve right by 8 data units.
     */
    public static final float X_AXIS_OFFSET = 8.0f;

    public DrawPointCurveView(Context context) {
        super(context);
        init();
    }

    public DrawPointCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawPointCurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setColor(int colorId){
        mGesturePaint.setColor(colorId);
    }

    private void init() {
        LogUtil.w(TAG, "init");
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(5);
        mGesturePaint.setColor(getResources().getColor(R.color.white));
        mGesturePaint.setDither(true);
        // getWidth and getHeight read 0 until the view is laid out, so the size read is deferred
        // through post.
        post(new Runnable() {
            @Override
            public void run() {
                initMeasure();
            }
        });
    }

    /**
     * Setting isFirstPoint makes the next addPoint start with moveTo, not a curve from the origin.
     */
    private void initMeasure() {
        viewWidth = getWidth();
        viewHeigth = getHeight();
        averageAxis();
        mPath.moveTo(0, 0);
        isFirstPoint = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.v(TAG, "onMeasure getMeasuredState: " + getMeasuredState());
        LogUtil.v(TAG, "onMeasure getMeasuredWidth: " + getMeasuredWidth() + " getMeasuredHeight: " + getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.d(TAG, "onLayout:  changed: " + changed + " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
        LogUtil.d(TAG, "onLayout:  getWidth: " + getWidth() + " getHeight: " + getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d(TAG, "onSizeChanged: w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First redraw pass: the path is emptied and a second invalidate is requested, and the
        // replay happens in that second pass.
        if (isResetPath) {
            isResetPath = false;
            mPath.reset();
            canvas.drawPath(mPath, mGesturePaint);
            LogUtil.w(TAG, "clear point");
            if (isRedraw) {
                invalidate();
            }
        } else {
            if (isRedraw) {
                LogUtil.w(TAG, "is Redraw 。。");
                // With nothing queued, the flag is cleared and the path stays empty.
                if (mPointQueue.size() <= 0) {
                    isRedraw = false;
                } else {
                    // The loop below also passes this first point to drawBezier, so the replay
                    // begins with a zero-length segment.
                    prevX = transformXCoordinate(mPointQueue.getFirst().x);
                    prevY = transformYCoordinate(mPointQueue.getFirst().y);
                    mPath.moveTo(prevX, prevY);
                    LogUtil.w(TAG, "moveTo 2 first point x: " + prevX + " y: " + prevY);
                    for (PointOnLine point : mPointQueue) {
                        drawBezier(transformXCoordinate(point.x), transformYCoordinate(point.y));
                    }
                    canvas.drawPath(mPath, mGesturePaint);
                    isRedraw = false;
                }
            } else {
                canvas.drawPath(mPath, mGesturePaint);
            }
        }
    }

    public void addPoint(float x, float y) {
        // Points that arrive during a redraw are discarded, not queued.
        if (isRedraw) {
            LogUtil.i(TAG, "正在重绘，不接收数据 ");
            return;
        }
        // keep at most 2000 points for redrawing
        pointCurve = new PointOnLine(x, y);
        mPointQueue.offer(pointCurve);
        // Once the offer brings the size to 2000, the oldest point is removed, so the queue holds
        // 1999 after the call.
        if (mPointQueue.size() >= 2000) {
            mPointQueue.poll();
        }

        float tx = transformXCoordinate(x);
        float ty = transformYCoordinate(y);

        if (isFirstPoint) {
            isFirstPoint = false;
            prevX = tx;
            prevY = ty;
            mPath.moveTo(tx, ty);
            LogUtil.w(TAG, "moveTo first point tx: " + tx + " ty: " + ty);
        } else {
            drawBezier(tx, ty);
        }
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Each segment ends at the midpoint of the previous and new points. Example: previous (0,0)
     * and new (10,20) give control (0,0) and end (5,10), so the drawn curve trails the newest
     * point by half a step.
     */
    private void drawBezier(float x, float y) {
        cX = (prevX + x) / 2.0f;
        cY = (prevY + y) / 2.0f;
        mPath.quadTo(prevX, prevY, cX, cY);
        prevX = x;
        prevY = y;
    }

    /**
     * initMeasure re-reads the size and scale and re-arms isFirstPoint, so the next point starts a
     * fresh path.
     */
    public void clearCurveView() {
        LogUtil.w(TAG, "clearCurveView do");
        mPath.reset();
        prevX = 0;
        prevY = 0;
        mPointQueue.clear();
        initMeasure();
        postInvalidate();
    }

    public void redrawView() {
        LogUtil.w(TAG, "redrawView do");
        // A second call while a redraw is pending is ignored.
        if (isRedraw) {
            LogUtil.w(TAG, "redrawView ing, wait");
        } else {
            isRedraw = true;
            isResetPath = true;
            averageAxis();
            postInvalidate();
        }
    }

    /**
     * Pixels per data unit. Example: width 1000 and x range 0 to 10 give 100. Equal min and max
     * divide by zero and give an infinite float scale.
     */
    private void averageAxis() {
        averageWidth = viewWidth / Math.abs(currXAxisMax - currXAxisMin);
        averageHeigth = viewHeigth / Math.abs(currYAxisMax - currYAxisMin);

        LogUtil.i(TAG, "viewWidth: " + viewWidth + " viewHeigth: " + viewHeigth);
        LogUtil.i(TAG, "averageWidth: " + averageWidth + " averageHeigth: " + averageHeigth);
    }

    /**
     * Flips y so larger values sit higher. Example: range 0 to 10 with 50 px per unit maps y=2 to
     * (10-2)*50 = 400, and y=10 to 0, the top edge.
     */
    public float transformYCoordinate(float y) {
        float f = y - currYAxisMin;
        float coordy = (Math.abs(currYAxisMin - currYAxisMax) - f) * averageHeigth;
        return coordy;
    }

    /**
     * Example: min 0 and 100 px per unit map x=2 to (2+8+0)*100 = 1000. The absolute value of the
     * min shifts a negative range to the right.
     */
    public float transformXCoordinate(float x) {
        float coordx = (x + X_AXIS_OFFSET + Math.abs(currXAxisMin)) * averageWidth;
        return coordx;
    }
}
