// Stand-in for MPAndroidChart, which is not served here: only the members that the meter calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();
}
