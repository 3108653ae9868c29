// Stand-in for the SimpleSideDrawer library class: only the members this app calls
// (new SimpleSideDrawer(Activity), setRightBehindContentView(int), toggleRightDrawer()).
// The given layout is inflated into a right-hand panel laid over the activity's content view,
// hidden at first; toggleRightDrawer() shows or hides it. The panel is part of the activity's
// window, so the activity's findViewById finds the views of that layout.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity activity;
    private FrameLayout rightDrawer;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    /** Puts the layout in the right-hand drawer (replacing any earlier one) and returns it. */
    public View setRightBehindContentView(int layoutId) {
        if (rightDrawer == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            rightDrawer = new FrameLayout(activity);
            rightDrawer.setBackgroundColor(Color.WHITE);
            // Taps on the open drawer stay in it instead of reaching the screen below.
            rightDrawer.setClickable(true);
            rightDrawer.setVisibility(View.GONE);
            int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
            content.addView(rightDrawer, new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }
        rightDrawer.removeAllViews();
        return activity.getLayoutInflater().inflate(layoutId, rightDrawer, true);
    }

    /** Opens the drawer when it is closed and closes it when it is open. */
    public void toggleRightDrawer() {
        if (rightDrawer == null) {
            return;
        }
        if (rightDrawer.getVisibility() == View.VISIBLE) {
            rightDrawer.setVisibility(View.GONE);
        } else {
            rightDrawer.setVisibility(View.VISIBLE);
            rightDrawer.bringToFront();
        }
    }
}
