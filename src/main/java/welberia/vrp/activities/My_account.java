/*
 * Shows the user's total, available and redeemed points and links to the spending, earning and
 * ledger screens. onCreate calls get_points, then starts a Handler loop that copies the values
 * stored under tp, points and rp into the three text views once a second. The two point panels
 * open How_youhave_earned_used with different earning_type extras, and the ledger panel opens
 * Ledger. onDestroy stops the loop.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;

public class My_account extends BaseActivity {

    LinearLayout totalPointsLayout, redeemedPointsLayout, ledgerLayout;
    /**
     * Created in onCreate with no looper argument, so it runs its runnables on the UI thread,
     * which lets the refresh touch the views.
     */
    Handler handler;
    TextView availablePointsView, totalPointsView, redeemedPointsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_my_account, frameLayout);
        tv_heading.setText("My Account");
        get_points();
        totalPointsView = (TextView) findViewById(R.id.tv_tp);
        availablePointsView = (TextView) findViewById(R.id.tv_ap);
        redeemedPointsView = (TextView) findViewById(R.id.tv_rp);
        redeemedPointsLayout = (LinearLayout) findViewById(R.id.ll_redeemed_points);
        handler = new Handler();
        // Refresh the point values from shared preferences every second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalPointsView.setText(get_spdata(getApplicationContext(), "tp"));
                availablePointsView.setText(get_spdata(getApplicationContext(), "points"));
                redeemedPointsView.setText(get_spdata(getApplicationContext(), "rp"));
                // The runnable posts itself again, so the refresh repeats every 1000 ms until
                // onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        redeemedPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemedPointsLayout.startAnimation(mAnimation);
                Intent redeemedintent = new Intent(getApplicationContext(), How_youhave_earned_used.class);
                // earning_type is the only difference between this click and the total-points
                // click.
                redeemedintent.putExtra("earning_type", "How have you spent");
                startActivity(redeemedintent);
            }
        });
        totalPointsLayout = (LinearLayout) findViewById(R.id.ll_total_points);
        totalPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totalPointsLayout.startAnimation(mAnimation);
                Intent totalintent = new Intent(getApplicationContext(), How_youhave_earned_used.class);
                totalintent.putExtra("earning_type", "How have you earned");
                startActivity(totalintent);
            }
        });
        ledgerLayout = (LinearLayout) findViewById(R.id.ll_ledger);
        ledgerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ledgerLayout.startAnimation(mAnimation);
                Intent ledgerintent = new Intent(getApplicationContext(), Ledger.class);
                startActivity(ledgerintent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this handler, which ends the
        // self-posting loop so it no longer holds the activity or updates its views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
