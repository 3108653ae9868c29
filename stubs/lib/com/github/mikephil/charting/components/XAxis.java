// Stand-in for MPAndroidChart's XAxis: setPosition and the positions this app uses, plus the
// AxisBase setters. No axis is drawn, so the position is ignored.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
