// Stand-in for MPAndroidChart's IBarDataSet: the type the app's code lists BarDataSets under.
// Its methods are the reads the stand-in charts and BarData need.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);
}
