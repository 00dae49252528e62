// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
package com.github.mikephil.charting.components;

/** An axis's settings; the chart draws its line between the left axis's minimum and maximum. */
public abstract class AxisBase extends ComponentBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private int axisLineColor = 0xFF808080;
    /**
     * Fixed at 0 to 100 until set; MPAndroidChart computes the range from the data.
     */
    private float axisMinimum = 0f;
    private float axisMaximum = 100f;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMinValue(float min) { axisMinimum = min; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setAxisMaxValue(float max) { axisMaximum = max; }
}
