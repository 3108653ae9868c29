// Stand-in for MPAndroidChart's BarData: only the members this app calls, plus getBarWidth() for
// the stand-in charts. groupBars (called through BarChart.groupBars) sets the data sets' bars
// side by side. setValueTextSize/setValueTextColor have no visible effect here (no value labels
// are drawn) and are ignored; notifyDataChanged has nothing to recompute.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = new ArrayList<IBarDataSet>(dataSets);
    }

    public BarData(IBarDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void notifyDataChanged() {
    }

    /**
     * Entry j of every data set forms group j, starting at fromX; within a group the data sets'
     * bars stand side by side, barSpace apart, and groups are groupSpace apart.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int setCount = dataSets.size();
        float groupWidth = setCount * (barWidth + barSpace) + groupSpace;
        int groups = 0;
        for (IBarDataSet set : dataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        for (int j = 0; j < groups; j++) {
            float groupStart = fromX + j * groupWidth + groupSpace / 2f;
            for (int s = 0; s < setCount; s++) {
                IBarDataSet set = dataSets.get(s);
                if (j < set.getEntryCount()) {
                    set.getEntryForIndex(j).x = groupStart + s * (barWidth + barSpace)
                            + barSpace / 2f + barWidth / 2f;
                }
            }
        }
    }
}
