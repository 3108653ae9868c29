// Stand-in for MPAndroidChart's Easing: only EaseInOutQuad, which this app passes to
// PieChart.animateY. The stand-in charts do not animate, so the function is only a token.
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
    };
}
