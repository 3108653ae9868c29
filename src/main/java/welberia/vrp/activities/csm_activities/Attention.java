/*
 * Shows a fixed list of five alert categories, each with a count of zero, through
 * Adapter_message_type, and opens a detail screen when a row is tapped. The tapped row's position
 * is passed on as the "type" extra string. Rows 0 and 1 go to Shortage_screen, and rows 2 to 4 go
 * to Birthday_alert, which uses that string to choose its server request.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_message_type;

public class Attention extends BaseActivity {
    ListView alertList;
    ProgressBar progressBar;
    TextView errorText;

    /**
     * Titles and counts are matched by index. Their order fixes the positions the click listener
     * routes on, so reordering them changes which screen each row opens.
     */
    String[] alertTitles={"Target Shortage","Current Month Vs Last Month Achievement","Birthday Alert","Attendance Alert","Leads Alert"};
    String[] alertCounts={"0","0","0","0","0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout into frameLayout, inherited from BaseActivity, so the
        // lookups by id below must come after it.
        getLayoutInflater().inflate(R.layout.activity_attention,frameLayout);
        tv_heading.setText("Attention");
        errorText=(TextView)findViewById(R.id.tv_error);
        alertList=(ListView)findViewById(R.id.lv_alert);
        progressBar=(ProgressBar)findViewById(R.id.pb_alert);
        progressBar.setVisibility(View.INVISIBLE);
        tv_heading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        Adapter_message_type alertAdapter=new Adapter_message_type(Attention.this,alertTitles,alertCounts);
        alertList.setAdapter(alertAdapter);

        alertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1, for example, sends type "1" to Shortage_screen, and position 3 sends
                // type "3" to Birthday_alert. Any position past 4 opens nothing.
                if(position==0||position==1)
                {
                    Intent intent=new Intent(getApplicationContext(),Shortage_screen.class);
                    intent.putExtra("type",""+position);
                    startActivity(intent);
                }
                else if(position==2||position==3||position==4)
                {
                    Intent intent=new Intent(getApplicationContext(),Birthday_alert.class);
                    intent.putExtra("type",""+position);
                    startActivity(intent);
                }
            }
        });
    }
}
