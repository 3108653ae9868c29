// Stand-in for MPAndroidChart's BarEntry: only the constructors this app calls. A stacked entry
// keeps its values (getYVals(), used by the stand-in charts to draw the stack); its y is their sum.
// Icons are not drawn.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
    }

    public BarEntry(float x, float y, Drawable icon) {
        this(x, y);
    }

    public BarEntry(float x, float[] vals, Drawable icon) {
        super(x, sum(vals));
        yVals = vals;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float total = 0;
        for (float v : vals) {
            total += v;
        }
        return total;
    }
}
