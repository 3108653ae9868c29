/*
 * Shows per-member points for the current month. onCreate finds the views and fills the date
 * spinner through get_dates and getDates. It then calls get_targets_from_server, which posts the
 * month and year on a worker thread. A successful reply replaces the five parallel arrays (names,
 * mobile numbers, target, achieved and remaining points), which go together to
 * Adapter_team_target_tl, so index j in every array describes one row. resultCode and message are
 * written on the worker thread and read back inside a runOnUiThread block; tapping a row opens
 * Performance with that row's name and mobile number.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Performance;
import welberia.vrp.adapters.Adapter_team_target_tl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Target_whole_teamtl extends BaseActivity {

    ImageView mapImage;
    String[] names = {"Asha", "Kiran", "Mohan"};
    String[] mobileNumbers = {"5550000001", "5550000002", "5550000003"};
    String[] targetPoints = {"Present", "Leave", "Present"};

    String[] remainingPoints = {"30.66776", "0.0","30.66776"};
    String message;
    String resultCode;
    ProgressBar progressBar;

    TextView errorText;
    Calendar calendar;

    int selectedIndex = 0;

    /**
     * Indexed by Calendar.MONTH, which counts from zero: MONTH 0 gives "January" and MONTH 11
     * gives "December".
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    TextView targetText,achievedText,closuresText;
    Spinner dateSpinner;

    String selectedOption = "0";

    /**
     * Holds the spinner's current text: "Today", "Yesterday" or a dd/MMM/yyyy string built by
     * get_dates.
     */
    String selectedDate="0";

    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();

    TextView firstHeader;
    /**
     * Returns every day from dateString1 to dateString2 inclusive, in dd/MMM/yyyy form and
     * ascending order. Equal inputs give one entry, and a start after the end gives an empty list.
     */
    private static List<String> getDates(String dateString1, String dateString2)
    {
        ArrayList<String> dates = new ArrayList<String>();
        // Month abbreviations are English, so callers must format their input in English too, as
        // get_dates does.
        DateFormat df1 = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Testing !after rather than before keeps the end date itself in the result, and
        // Calendar.add rolls correctly across month and year ends.
        while(!cal1.after(cal2))
        {
            dates.add(df1.format(cal1.getTime()));
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Starts the month's points request on a new thread and returns at once; the list or the error
     * text changes later on the UI thread. It must run after onCreate has set calendar and found
     * errorText, progressBar and teamList.
     */
    public void get_targets_from_server(final String requested_url)
    {
        errorText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/PerformanceTL1WiseDSTWise");
                    // The form fields are the stored id, session key and circle from get_spdata,
                    // plus the month name and year taken from calendar.
                    List nameValuePairs = new ArrayList(5);

                    nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    nameValuePairs.add(new BasicNameValuePair("Month",""+monthNames[calendar.get(Calendar.MONTH)]));
                    nameValuePairs.add(new BasicNameValuePair("Year",""+calendar.get(Calendar.YEAR)));


                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httpPost,responseHandler);
                    // Wrapping the reply in brackets lets a single JSON object parse as a
                    // one-element array, so the loop runs once per top-level object.
                    String json_res= "[" + response + "]";
                    try {

                        JSONArray jarray = new JSONArray(json_res);
                        for(int i=0 ; i<jarray.length() ; i++)
                        {
                            JSONObject jobj = (JSONObject)jarray.get(i);
                            // XCNF1 is the status tested against 0X1, and XCNF2 is the text shown
                            // when the status is anything else.
                            resultCode = jobj.getString("XCNF1");
                            message = jobj.getString("XCNF2");
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                String dst_lists = jobj.getString("dstlists");
                                try {
                                    JSONArray individual_jarray = new JSONArray(dst_lists);
                                    // All five arrays are reallocated to the list length before
                                    // they are filled, so a shorter reply leaves no rows from an
                                    // earlier one and the arrays stay equal in length for the
                                    // adapter.
                                    names = new String[individual_jarray.length()];
                                    mobileNumbers = new String[individual_jarray.length()];
                                    targetPoints = new String[individual_jarray.length()];
                                    achievedPoints = new String[individual_jarray.length()];
                                    remainingPoints = new String[individual_jarray.length()];
                                    for(int j=0;j<individual_jarray.length() ; j++)
                                    {
                                        JSONObject individual_jobj = (JSONObject) individual_jarray.get(j);
                                        names[j] = individual_jobj.getString("RetailerName");
                                        mobileNumbers[j] = individual_jobj.getString("MobileNo");
                                        // targetPoints carries the row's Points and achievedPoints its
                                        // apoints, in the order the adapter receives them.
                                        targetPoints[j] = individual_jobj.getString("Points");
                                        achievedPoints[j] = individual_jobj.getString("apoints");
                                        // Remaining is the integer difference: Points "50" and
                                        // apoints "20" give "30". A non-integer value throws, and
                                        // the reply is shown as a network error.
                                        remainingPoints[j] = (Integer.parseInt(individual_jobj.getString("Points")) - Integer.parseInt(individual_jobj.getString("apoints")))+"";

                                    }
                                }
                                catch (Exception e)
                                {
                                    // Rethrowing here and below sends any parse failure to the
                                    // outer catch, which shows Network Error instead of updating
                                    // the list.
                                    throw e;
                                }


                            }
                        }

                        }
                    catch(Exception e)
                    {
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The constant comes first, so a null resultCode takes the else branch
                            // instead of throwing.
                            if ("0X1".equalsIgnoreCase(resultCode)) {
                                Adapter_team_target_tl adapter = new Adapter_team_target_tl(Target_whole_teamtl.this,names,mobileNumbers,targetPoints,achievedPoints,remainingPoints);
                                teamList.setAdapter(adapter);
                            }
                            else
                            {
                                errorText.setText(message);
                            }
                        }
                    });
                } catch (Exception e) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText("Network Error");
                        }
                    });
                }
            }
        });
        thread.start();

    }

    ListView teamList;

    /**
     * Fills the spinner with "Today", "Yesterday", then one entry per earlier day, newest first,
     * back to the fixed start date in the call below. The range ends two days back because the
     * labels already cover the first two days: run on day D, the dated entries are D-2, D-3 and so
     * on.
     */
    public void get_dates()
    {
        Calendar c = Calendar.getInstance();

        c.add(Calendar.DAY_OF_YEAR,-2);

        List<String> list = getDates("25/May/2018",new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(c.getTime()));
        // Two extra slots hold the fixed labels, so list entries are copied starting at index 2.
        String[] dates = new String[list.size() + 2];
        dates[0] = "Today";
        dates[1] = "Yesterday";
        // getDates returns the oldest day first; reversing puts the most recent date right after
        // Yesterday.
        Collections.reverse(list);
        for(int i=0 ; i<list.size();i++)
        {
            dates[i+2] = list.get(i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dates);
        dateSpinner.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into frameLayout, so the findViewById calls below can only
        // succeed after this line.
        getLayoutInflater().inflate(R.layout.activity_fos_list_attendance,frameLayout);
        // calendar is captured once here, and the request reads its month and year, so the points
        // shown are for the month in which the screen was opened.
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        String currentDate = sdf.format(calendar.getTime());
        tv_heading.setText(Html.fromHtml("Today Attendance <small><font color='black'> ( <u>" + sdf.format(calendar.getTime()) + "</u> )</font></<small>"));
        errorText = (TextView)findViewById(R.id.tv_error);
        progressBar = (ProgressBar) findViewById(R.id.progressBar18);
        progressBar.setVisibility(View.INVISIBLE);
        teamList = (ListView)findViewById(R.id.lv_fos);
        dateSpinner = (Spinner)findViewById(R.id.sp_date);
        firstHeader = (TextView)findViewById(R.id.tv_h1);
        targetText = (TextView)findViewById(R.id.tv_month0);
        achievedText = (TextView)findViewById(R.id.tv_month1);
        closuresText = (TextView)findViewById(R.id.tv_h4);

        // The column headers are set in code, which replaces whatever text the layout gives them.
        targetText.setText("Target");
        achievedText.setText("Achieved");
        closuresText.setText("Closures");

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the chosen text; picking an item does not send the request again.
                selectedDate = dateSpinner.getSelectedItem().toString();
                if (!selectedOption.equalsIgnoreCase("0")) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mapImage = (ImageView)findViewById(R.id.iv_map);
        mapImage.setVisibility(View.INVISIBLE);
        // position indexes the same names and mobileNumbers arrays that were passed to the
        // adapter, so both extras belong to the tapped row.
        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
               Intent intent = new Intent(getApplicationContext(), Performance.class);
                intent.putExtra("name", names[position]);
               intent.putExtra("mno", mobileNumbers[position]);
               startActivity(intent);
            }
        });

        // get_dates needs dateSpinner, and the request needs errorText, progressBar and teamList,
        // so both calls run only after the views above are found.
        get_dates();

        get_targets_from_server("https://service.example/VPRPWebService.asmx/TL1WiseAttendanceStatus");

    }
    /**
     * Field initialisers run before onCreate, so this default exists even though it is declared
     * last; a successful reply replaces it with the apoints values.
     */
    String[] achievedPoints = {"09:30", "00:00", "09:45"};
}
