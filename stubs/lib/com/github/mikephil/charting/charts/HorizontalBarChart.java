// Stand-in for MPAndroidChart's HorizontalBarChart: the stand-in BarChart with its bars running
// across the view (entries by x from the top, values from the left). It has only the members
// this app calls, which are BarChart's.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    boolean isHorizontal() {
        return true;
    }
}
