/*
 * Builds the CSM menu inside BaseActivity's frame, hides the inherited heading, and wires seven
 * tiles to their screens. Each tile's listener assigns mAnimation to the tile and then starts its
 * activity in the same click. Only the My_team tile adds an extra to its intent. onResume and
 * onPause switch the home tab between disabled red and clickable sky.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import welberia.vrp.R;
import welberia.vrp.activities.Attendance;
import welberia.vrp.activities.BaseActivity;

/**
 * Main menu for user types T and U. Each tile plays mAnimation and opens its screen.
 */
public class Csm_Home extends BaseActivity {

    LinearLayout dashboardLayout, myTeamLayout, leadsLayout, trackDstLayout;
    LinearLayout attentionLayout, attendanceLayout, messageBoardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_csm_home, frameLayout);

        // Setting the heading's layout size to zero hides it while keeping the view that
        // BaseActivity provides and that screens such as Profile fill with a title.
        tv_heading.getLayoutParams().height=0;
        tv_heading.getLayoutParams().width=0;

        dashboardLayout = (LinearLayout)findViewById(R.id.ll_dashboard);
        dashboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mAnimation comes from BaseActivity and is shared by every tile. The intent below
                // is started in the same click, so the next screen does not wait for the
                // animation.
                dashboardLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Dashboard_csm.class);
                startActivity(intent);

            }
        });

        myTeamLayout = (LinearLayout)findViewById(R.id.ll_myteam);
        myTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myTeamLayout.setAnimation(mAnimation);

                // The team lead number is read with get_spdata under "id", the same key Profile
                // sends as MobileNo.
                Intent intent = new Intent(getApplicationContext(), My_team.class);
                // My_team sends this as the team lead's number.
                intent.putExtra("tlmno", get_spdata(getApplicationContext(), "id"));
                startActivity(intent);

            }
        });

        leadsLayout = (LinearLayout)findViewById(R.id.ll_leads_tl);
        leadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leadsLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Leads_tl.class);
                startActivity(intent);

            }
        });

        trackDstLayout = (LinearLayout)findViewById(R.id.ll_track_dst);
        trackDstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackDstLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Track_dst.class);
                startActivity(intent);

            }
        });

        attentionLayout = (LinearLayout)findViewById(R.id.ll_attention);
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attentionLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Attention.class);
                startActivity(intent);

            }
        });

        attendanceLayout = (LinearLayout)findViewById(R.id.ll_attendance);
        attendanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attendanceLayout.setAnimation(mAnimation);

                // Attendance is the only tile target imported from welberia.vrp.activities; the
                // other six targets are in this package.
                Intent intent = new Intent(getApplicationContext(), Attendance.class);
                startActivity(intent);

            }
        });

        messageBoardLayout = (LinearLayout)findViewById(R.id.ll_messageboard_csm);
        messageBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messageBoardLayout.setAnimation(mAnimation);

                Intent intent = new Intent(getApplicationContext(), Message_board_csm.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onPause() {

        super.onPause();
        // When this screen leaves the foreground, the home tab becomes clickable again and returns
        // to the sky colour.
        ll_home.setClickable(true);
        ll_home.setBackgroundColor(getResources().getColor(R.color.sky));

    }

    @Override
    public void onResume() {
        super.onResume();

        // While Csm_Home is in front, the home tab is disabled and shown in red, so it cannot
        // reopen this screen.
        ll_home.setClickable(false);
        ll_home.setBackgroundColor(getResources().getColor(R.color.red));

    }
}
