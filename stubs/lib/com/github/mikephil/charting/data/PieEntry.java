// Stand-in for MPAndroidChart's PieEntry: only the constructor this app calls. The value is the
// entry's y (what Entry.getY() returns); the label is kept; icons are not drawn.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
