/*
 * Fetches current and previous month percentages for the team entry whose number comes in the
 * "mobile" intent extra, and draws them as a grouped bar chart that opens detail screens on tap.
 * get_performance_data posts the request on a background thread and fills currentPercentages and
 * previousPercentages. On the UI thread it sets the spare last slot to "0" and calls
 * set_performance_chart. That method builds two data sets, previous first and current second,
 * groups them by category, and installs a click listener that starts an activity for the tapped
 * category.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Leads_histoty_both;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also implements OnChartValueSelectedListener with methods that only log. The chart gets its own
 * listener in set_performance_chart.
 */
public class Performance_single_fos extends BaseActivity implements OnChartValueSelectedListener {


    private BarChart barchart1;
    String status, message;
    /**
     * Parallel to categoryLabels. The chart click handler loops over this many categories and
     * maps a tapped bar's height to one of them.
     */
    protected String[] percentValues = new String[]{"95", "45",  "75",  "55"};
    protected String[] previousValues = new String[]{"75", "40",  "95",  "65"};
    /**
     * Indexed by a tapped bar's position: index 0 leads to attendance and the other indices to
     * lead history.
     */
    protected String[] categoryLabels = new String[]{"Attendance", "Activation Count", "Lead Generated", "FollowUp Visited"};
    /**
     * Filled by the loader thread and read by set_performance_chart. Each holds one more slot than
     * the server sent.
     */
    String[] currentPercentages = null,previousPercentages=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_performance_single_fos,frameLayout);

        barchart1 = (BarChart) findViewById(R.id.barchart1);
        get_performance_data();

    }

    /**
     * Runs the request on a new thread and posts the outcome to the UI thread. No progress
     * indicator or error message is shown.
     */
    public void get_performance_data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://api.example/VPRPWebService.asmx/PerformanceTL1WiseOneDST");
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>(5);
                    // The logged-in id is sent as MobileNo, and the viewed entry's number, from
                    // the "mobile" extra, is sent as DSTMobileNumber.
                    nvp.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nvp.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nvp.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nvp.add(new BasicNameValuePair("DSTMobileNumber", Performance_single_fos.this.getIntent().getStringExtra("mobile")));
                    post.setEntity(new UrlEncodedFormEntity(nvp));
                    final String response = httpClient.execute(post, new BasicResponseHandler());

                    try {
                        // The bracket wrap lets a single-object reply parse as a one-element
                        // array.
                        JSONArray json = new JSONArray("[" + response + "]");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject reply = (JSONObject) json.get(i);
                            status = reply.getString("XCNF1");
                            message = reply.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                String dstlists = reply.getString("dstlists");
                                try {
                                    JSONArray child = new JSONArray(dstlists);
                                    // The spare slot lets four server entries fill the five bars
                                    // read in set_performance_chart: a length of 4 plus 1 gives indices 0 to
                                    // 4, and index 4 is the zero slot.
                                    currentPercentages = new String[child.length()+1];
                                    previousPercentages = new String[child.length()+1];

                                    for (int j = 0; j < child.length(); j++) {
                                        JSONObject obj = (JSONObject) child.get(j);
                                        currentPercentages[j] = obj.getString("CurrentMonthPercentage");
                                        previousPercentages[j] = obj.getString("PreviousMonthPercentage");
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }

                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a "0X1" reply draws the chart; any other status leaves it
                            // empty.
                            if (status.equalsIgnoreCase("0X1")) {
                                // the extra last slot is filled with zero
                                currentPercentages[currentPercentages.length - 1]="0";
                                previousPercentages[previousPercentages.length - 1]="0";
                                set_performance_chart();
                            }
                        }

                    });
                } catch (Exception e) {
                    // A failed request or parse posts an empty task, so the chart simply stays
                    // empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Logs the value, x position and data set index of a selection, and ignores a null entry.
        if (e == null)
            return;

        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());

    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Must run after both arrays are filled and their last slot is set, because it parses five
     * slots from each.
     */
    public void set_performance_chart() {
        barchart1.setDragEnabled(true);
        barchart1.setDrawBarShadow(false);
        barchart1.setDrawValueAboveBar(true);
        barchart1.setMaxVisibleValueCount(50);
        barchart1.setPinchZoom(false);
        barchart1.setDrawGridBackground(false);
        barchart1.animateY(2500);


        XAxis xAxis = barchart1.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setTextSize(8);
        xAxis.setCenterAxisLabels(true);

        // The formatter adds one to the axis value, so 0 shows "Attendance" and 3 shows
        // "FollowUps\nVisited". The blanks label value -1, the zero-slot group at 4 and anything
        // beyond.
        final String[] categoryNames = new String[] { "", "Attendance", "Activation\nCount", "Lead\nGenerated", "FollowUps\nVisited", "", "", "" };
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return categoryNames[(int) value+1];
            }
        };

        xAxis.setValueFormatter(formatter);


        YAxis rightAxis = barchart1.getAxisRight();
        rightAxis.setEnabled(false);
        ArrayList<BarEntry> previousEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> currentEntries = new ArrayList<BarEntry>();

        // Reads exactly five slots. Each must be a number string for Float.parseFloat: "85" and
        // "85.5" both work.
        for (int i = 0; i < 5; i++) {
            // Previous-month bars are added first, so they become data set 0, which the click
            // handler matches against previousEntries.
            previousEntries.add(new BarEntry(i,  Float.parseFloat(previousPercentages[i])));
        }

        for (int i = 0; i < 5; i++) {
            currentEntries.add(new BarEntry(i,  Float.parseFloat(currentPercentages[i])));
        }

        BarDataSet set1, set2;

        // On a redraw the existing sets take the new entries and are refreshed, keeping their
        // labels and colours. On the first draw both sets are created.
        if (barchart1.getData() != null &&
                barchart1.getData().getDataSetCount() > 0) {

            set1 = (BarDataSet) barchart1.getData().getDataSetByIndex(0);
            set2 = (BarDataSet) barchart1.getData().getDataSetByIndex(1);

            set1.setValues(previousEntries);
            set2.setValues(currentEntries);
            barchart1.getData().notifyDataChanged();
            barchart1.notifyDataSetChanged();

        } else {

            set1 = new BarDataSet(previousEntries, "LMTD");
            set1.setColor(Color.rgb(104, 241, 175));

            set2 = new BarDataSet(currentEntries, "Current Month");
            set2.setColor(Color.rgb(164, 228, 251));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);

            BarData data = new BarData(dataSets);
            barchart1.setData(data);
        }

        // Bar width is set before groupBars, which sizes each group as (bar width + bar space) ×
        // sets + group space: (0.4 + 0.04) × 2 + 0.15 = 1.03 x-units, starting at x 0.
        barchart1.getBarData().setBarWidth(0.4f);

        barchart1.getXAxis().setAxisMinValue(0f);
        barchart1.groupBars(0, 0.15f, 0.04f);
        barchart1.invalidate();

        barchart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // A tapped bar is matched by its position in its data set, so only the tapped
                // category is acted on.
                for (int i=0;i<percentValues.length;i++){
                    final String[] categoryNames = new String[] { "", "Attendance", "Activation\nCount", "Lead\nGenerated", "FollowUps\nVisited", "", "", "" };
                    // indexOf finds the tapped entry in the list behind its data set. Index 4, the
                    // zero slot, matches no i from 0 to 3, so tapping it does nothing.
                    if (i == (h.getDataSetIndex()==0 ? previousEntries : currentEntries).indexOf(e)){
                        if (categoryLabels[i].equalsIgnoreCase("Attendance")){
                            // Index 0 starts the attendance screen and passes on the name and
                            // mobile extras this screen received.
                            Intent intent = new Intent(getApplicationContext(), Single_fos_attendance.class);
                            intent.putExtra("name", getIntent().getStringExtra("name"));
                            intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                            startActivity(intent);
                        }

                        else if (categoryLabels[i].contains("Leads")){
                            Toast.makeText(Performance_single_fos.this, "Not Available", Toast.LENGTH_SHORT).show();

                        }
                        else if (categoryLabels[i].contains("Lead")){
                            // "Lead Generated" contains "Lead" and arrives here.
                            Intent intent = new Intent(getApplicationContext(), Leads_histoty_both.class);
                            // The "Date" extra carries the mobile with "*" appended, e.g.
                            // "9876543210*".
                            intent.putExtra("Date", getIntent().getStringExtra("mobile") + "*");
                            startActivity(intent);
                        }

                        else {

                            // Indices 1 and 3 land here and open the same lead history screen with
                            // the same extra.
                            Intent intent = new Intent(getApplicationContext(), Leads_histoty_both.class);
                            intent.putExtra("Date", getIntent().getStringExtra("mobile") + "*");
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }




}
