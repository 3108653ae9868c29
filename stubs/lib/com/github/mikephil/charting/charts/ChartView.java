// Part of the MPAndroidChart stand-in (not a class the app names): the shared base of the
// stand-in BarChart and PieChart views. It holds the selection listener, the Description and the
// Legend the app configures, and turns a tap into a report: onTouchEvent finds the entry under
// the finger and calls selectEntry, which hands that entry and a Highlight to the listener.
// selectEntry is this stand-in's own and may be called directly to act as a tap on an entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

abstract class ChartView extends View {

    private OnChartValueSelectedListener listener;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    /** Whether a tap reports the entry under it. */
    boolean highlightPerTap = true;

    ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Reports entry entryIndex of data set dataSetIndex to the listener, as a tap on it does. */
    public void selectEntry(int dataSetIndex, int entryIndex) {
        if (listener != null) {
            listener.onValueSelected(entryAt(dataSetIndex, entryIndex),
                    highlightFor(dataSetIndex, entryIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightPerTap && listener != null) {
            int[] hit = findEntry(event.getX(), event.getY());
            if (hit != null) {
                selectEntry(hit[0], hit[1]);
            } else {
                listener.onNothingSelected();
            }
        }
        return true;
    }

    abstract Entry entryAt(int dataSetIndex, int entryIndex);

    abstract Highlight highlightFor(int dataSetIndex, int entryIndex);

    /** {dataSetIndex, entryIndex} of the entry drawn under the point, or null. */
    abstract int[] findEntry(float x, float y);

    float padding() {
        return 8 * getResources().getDisplayMetrics().density;
    }
}
