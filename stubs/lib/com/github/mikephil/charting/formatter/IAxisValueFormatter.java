// Stand-in for MPAndroidChart's IAxisValueFormatter: the one method this app implements. The
// stand-in charts draw no axis labels, so they never call it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
