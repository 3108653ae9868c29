// Stand-in for MPAndroidChart's YAxis: only the AxisBase setters this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
