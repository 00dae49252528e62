// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
package com.github.mikephil.charting.components;

/** What every chart component keeps: whether it shows, and its text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; }
}
