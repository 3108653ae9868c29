// Stand-in for MPAndroidChart's Highlight: what the stand-in charts hand to
// OnChartValueSelectedListener with a tapped entry (the members this app calls: getX(),
// getDataSetIndex()).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
