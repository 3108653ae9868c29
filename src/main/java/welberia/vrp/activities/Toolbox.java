/*
 * Lists a fixed set of fifteen image URLs through Adapter_tool under the title "Toolbox Talk".
 * Nothing is fetched here, so the progress bar is hidden as soon as the adapter is set. onResume
 * and onPause mark the inherited ll_toolbox entry as current while this screen is in the
 * foreground and restore it when the screen leaves.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_tool;

public class Toolbox extends BaseActivity {

    TextView toolboxText;
    ProgressBar progressBar;
    ListView toolboxList;
    /**
     * The adapter receives this array directly, so the list shows the images in this order.
     */
    String[] imageUrls={"http://media-files.example/spotlight/1.jpg","http://media-files.example/spotlight/2.jpg","http://media-files.example/spotlight/3.jpg","http://media-files.example/spotlight/4.jpg","http://media-files.example/spotlight/5.jpg","http://media-files.example/spotlight/6.jpg","http://media-files.example/spotlight/7.jpg","http://media-files.example/spotlight/8.jpg","http://media-files.example/spotlight/9.jpg","http://media-files.example/spotlight/10.jpg","http://media-files.example/spotlight/11.jpg","http://media-files.example/spotlight/12.jpg","http://media-files.example/spotlight/13.jpg","http://media-files.example/spotlight/14.jpg","http://media-files.example/spotlight/15.jpg"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_toolbox, frameLayout);
        tv_heading.setText("Toolbox Talk");
        toolboxText=(TextView)findViewById(R.id.tv_toolbox);
        progressBar=(ProgressBar)findViewById(R.id.pb_toolbox);
        toolboxList=(ListView)findViewById(R.id.lv_toolbox);
        Adapter_tool adapter_tool=new Adapter_tool(this,imageUrls);
        toolboxList.setAdapter(adapter_tool);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen leaves the foreground, the entry goes back to the sky colour and becomes
        // clickable again.
        ll_toolbox.setBackgroundResource(R.color.sky);
        ll_toolbox.setClickable(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in the foreground, the entry is highlighted red and set not
        // clickable.
        ll_toolbox.setBackgroundResource(R.color.red);
        ll_toolbox.setClickable(false);
    }
}
