// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
// A View that keeps its data and settings and draws the first data set as a plain line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final float[] offsets = new float[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    public LineData getLineData() { return data; }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Nothing is derived from the data here, so there is nothing to recompute. */
    public void notifyDataSetChanged() {}

    /** No animation: the data shows at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {}

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    public void setDescription(String description) { this.description = description; }

    /**
     * These touch settings are only stored here; in MPAndroidChart they control touch, dragging
     * and zooming.
     */
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    /**
     * Draws only the first data set, as a line between the left axis's minimum and maximum and
     * inside the viewport offsets; MPAndroidChart also draws axes, labels, grid, legend,
     * description and every data set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSetCount() == 0) return;
        ILineDataSet set = data.getDataSetByIndex(0);
        int count = set.getEntryCount();
        if (count < 2) return;
        float firstX = set.getEntryForIndex(0).getX();
        float spanX = Math.max(set.getEntryForIndex(count - 1).getX() - firstX, 1f);
        float minY = axisLeft.getAxisMinimum();
        float spanY = axisLeft.getAxisMaximum() - minY;
        float width = getWidth() - offsets[0] - offsets[2];
        float height = getHeight() - offsets[1] - offsets[3];
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = offsets[0] + (set.getEntryForIndex(i).getX() - firstX) / spanX * width;
            float y = offsets[1] + height - (set.getEntryForIndex(i).getY() - minY) / spanY * height;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
    }
}
