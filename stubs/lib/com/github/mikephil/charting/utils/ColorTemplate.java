// Stand-in for MPAndroidChart's ColorTemplate: only the members this app reads. VORDIPLOM_COLORS
// is a five-colour palette (the app takes its first four); VORDIPLOM_COLORSsky, ...yellow,
// ...orange and ...red are one-colour arrays the app's code names and passes to
// BarDataSet.setColors(int...). The colour values are this stand-in's own.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFA5D6A7, 0xFFFFF59D, 0xFFFFCC80, 0xFF90CAF9, 0xFFF48FB1 };

    public static final int[] VORDIPLOM_COLORSsky = { 0xFF87CEEB };
    public static final int[] VORDIPLOM_COLORSyellow = { 0xFFFFD54F };
    public static final int[] VORDIPLOM_COLORSorange = { 0xFFFF9800 };
    public static final int[] VORDIPLOM_COLORSred = { 0xFFE53935 };

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
