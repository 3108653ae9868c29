// Stand-in for MPAndroidChart's AxisBase: the setters this app calls on an XAxis or a YAxis.
// The stand-in charts draw no axes, grid lines or axis labels, so these have no visible effect
// and are ignored; the bars always start at 0.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {

    public void setEnabled(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setAxisMinValue(float min) {
    }

    public void setTextSize(float size) {
    }

    public void setCenterAxisLabels(boolean enabled) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }
}
