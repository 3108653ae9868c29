// Stand-in for MPAndroidChart's BarDataSet: only the members this app calls, plus the reads the
// stand-in charts draw from (the IBarDataSet methods). setDrawIcons and setStackLabels have no
// visible effect here and are ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private int[] colors = { 0xFF8FB8DE };

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values == null ? new ArrayList<BarEntry>() : values;
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public void setColor(int color) {
        this.colors = new int[] { color };
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setStackLabels(String[] labels) {
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
