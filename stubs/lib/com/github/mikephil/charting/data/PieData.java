// Stand-in for MPAndroidChart's PieData: only the members this app calls, plus getDataSet() for
// the stand-in PieChart. setValueTextSize/setValueTextColor have no visible effect here (no value
// labels are drawn) and are ignored.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
