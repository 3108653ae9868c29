// Stand-in for MPAndroidChart's Description: only setEnabled, which this app calls. The stand-in
// charts draw no description, so it is ignored.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
