// Stand-in for MPAndroidChart's Entry: only the members this app calls (getY()), plus the x
// position the stand-in charts place it by.
package com.github.mikephil.charting.data;

public class Entry {

    /** Moved by BarData.groupBars. */
    float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
