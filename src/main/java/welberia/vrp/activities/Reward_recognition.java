/*
 * Menu screen with four tiles. Each tile plays the shared mAnimation on tap and opens another
 * screen: the cart, the account, the order status, or the redeem-points tabs with a heading extra
 * of Rewards. It sets the inherited heading text to Order Summary and keeps no other state.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import welberia.vrp.R;

public class Reward_recognition extends BaseActivity {

    ImageView redeemImage;
    LinearLayout redeemPointsLayout, orderDetailsLayout, yourPointsLayout, redeemGiftLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_reward_recognition, frameLayout);

        redeemPointsLayout = (LinearLayout) findViewById(R.id.ll_redeempoints);
        orderDetailsLayout = (LinearLayout) findViewById(R.id.ll_orderdetails);
        yourPointsLayout = (LinearLayout) findViewById(R.id.ll_ypurpoints);
        redeemGiftLayout = (LinearLayout) findViewById(R.id.ll_redeemgift);
        redeemImage = (ImageView) findViewById(R.id.iv_redeem);

        // tv_heading is inherited from BaseActivity. This screen overwrites its text once the
        // layout has been inflated into frameLayout.
        tv_heading.setText("Order Summary");
        redeemPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemPointsLayout.startAnimation(mAnimation);
                // Each tap builds its intent from the application context and starts the new
                // screen without finishing this one, so Back returns here.
                Intent intent = new Intent(getApplicationContext(), Show_cart_items.class);
                startActivity(intent);
            }
        });

        yourPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yourPointsLayout.startAnimation(mAnimation);
                Intent intent = new Intent(getApplicationContext(), My_account.class);
                startActivity(intent);
            }
        });


        orderDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDetailsLayout.startAnimation(mAnimation);
                Intent intent = new Intent(getApplicationContext(), Status.class);
                startActivity(intent);
            }
        });


        redeemGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemGiftLayout.startAnimation(mAnimation);
                Intent intent = new Intent(getApplicationContext(), Tab_redeem_points.class);
                // This is the only tile that passes an extra, with the heading key set to Rewards.
                intent.putExtra("heading","Rewards");
                startActivity(intent);
            }
        });
    }



}
