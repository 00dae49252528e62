// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
