// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
