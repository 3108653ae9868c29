/*
 * Shows a list of per-row targets and achievements fetched from a web service, in one of two modes
 * picked by the "type" intent extra. onCreate binds the views, relabels two column headers in mode
 * "1", installs a row click handler that opens Performance, then calls the fetch method for the
 * mode. Each fetch method builds its date parameters on the UI thread, posts a form on a
 * background thread, and parses the JSON reply into five parallel arrays held in fields. It then
 * returns to the UI thread to attach Adapter_shortage or show the server's message. The worker
 * thread writes those arrays and the status fields, and the UI thread reads them afterwards;
 * adapter rows and the click handler use the same position index.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Performance;
import welberia.vrp.adapters.Adapter_shortage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates its own layout into the frameLayout inherited from BaseActivity, so the screen sits
 * inside the base activity's frame.
 */
public class Shortage_screen extends BaseActivity {

    ProgressBar progressBar;
    ListView listView;
    TextView errorText,columnHeader1,columnHeader2;
    String currentMonth,lastMonthDate,statusCode,statusMessage;
    /**
     * The five arrays are parallel: index i in each describes list row i. All five are filled in
     * one loop. They stay null until a successful response arrives. dateParts holds the year,
     * month and day strings of today and is used by get_shortage_data.
     */
    String[] retailerNames=null,targets=null,currentAchievements=null,lastAchievements=null,employeeIds=null,dateParts;
    /**
     * Index 0 is January; get_shortage_data sends one of these names as the Month parameter.
     */
    String monthNames[] ={"January","February","March","April","May","June","july","August","September","October","November","December"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into frameLayout before the findViewById calls below, or
        // those views would not be found.
        getLayoutInflater().inflate(R.layout.activity_shortage_screen,frameLayout);
        errorText=(TextView)findViewById(R.id.tv_error);
        progressBar=(ProgressBar)findViewById(R.id.pb_shortage);
        listView=(ListView)findViewById(R.id.lv_shortage);
        columnHeader1=(TextView)findViewById(R.id.th1);
        columnHeader2=(TextView)findViewById(R.id.th2);
        // Only mode "1" changes the headers; in mode "0" the text from the layout stays.
        if(getIntent().getStringExtra("type").equalsIgnoreCase("1")){
            columnHeader1.setText("Current\nAchievement");
            columnHeader2.setText("LMTD\nAchievement");
        }
        // The handler reads retailerNames and employeeIds at the clicked position. These match the
        // adapter's rows because all arrays are built in the same loop. Until data arrives the
        // list has no adapter, so there are no rows to click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(),Performance.class);
                intent.putExtra("name",retailerNames[position]);
                intent.putExtra("mno",employeeIds[position]);
                startActivity(intent);
            }
        });
        // Only "0" and "1" start a fetch; any other value leaves the list empty.
        if(getIntent().getStringExtra("type").equalsIgnoreCase("0")){
            get_shortage_data();
        }else if(getIntent().getStringExtra("type").equalsIgnoreCase("1")){
            get_shortage_compare_data();
        }
    }

    /**
     * Fetches current-month and last-month achievement percentages, using today and the same date
     * a month earlier as the two dates.
     */
    public void get_shortage_compare_data(){
        // Clears any earlier message and shows the spinner; both are reset on the UI thread once
        // the request finishes.
        errorText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Adding zero days leaves the calendar at the current time. The format gives a
            // four-digit year, two-digit month and two-digit day joined by hyphens.
            calendar.add(Calendar.DATE, 0);
            // In this mode currentMonth holds a full date string; get_shortage_data stores a month
            // name in the same field.
            currentMonth = dateFormat.format(calendar.getTime());
            // One calendar month back; a day the last month lacks becomes its last day, so 31 March
            // gives 28 or 29 February.
            calendar.add(Calendar.MONTH, -1);
            lastMonthDate = dateFormat.format(calendar.getTime());
        }catch(Exception e){}
        // The request runs off the main thread because Android rejects network calls on the UI
        // thread.
        Thread t =new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpClient=new DefaultHttpClient();
                    HttpPost httpPost=new HttpPost("https://service.example/VPRPWebService.asmx/GetTL1WiseCurrentMonthVsLastMonthAchievement");
                    List<NameValuePair> postparameters=new ArrayList<NameValuePair>(6);
                    // The three identity values come from get_spdata with the keys id, session_id
                    // and circlename, and the two dates computed above follow.
                    postparameters.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    postparameters.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
                    postparameters.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    postparameters.add(new BasicNameValuePair("CurrentMonthDate",currentMonth));
                    postparameters.add(new BasicNameValuePair("LastMonthDate",lastMonthDate));
                    httpPost.setEntity(new UrlEncodedFormEntity(postparameters));
                    ResponseHandler<String> responseHandler=new BasicResponseHandler();
                    // BasicResponseHandler returns the body as text and throws for HTTP status 300
                    // or above, so such replies end in the "Network Error" branch.
                    String responseBody=httpClient.execute(httpPost,responseHandler);
                    try {
                        // The reply is one JSON object. Wrapping it in brackets makes it a
                        // one-element array, so the loop runs once. A body that is not an object
                        // fails the cast and reaches the outer catch.
                        JSONArray root_array=new JSONArray("["+responseBody+"]");
                        for(int j=0;j<root_array.length();j++){
                            JSONObject host_object=(JSONObject)root_array.get(j);
                            // getString throws if a key is absent, and that also ends in the
                            // "Network Error" branch.
                            statusCode=host_object.getString("XCNF1");
                            statusMessage=host_object.getString("XCNF2");
                            if(statusCode.equalsIgnoreCase("0X1")){
                                // dstlists is read as text and parsed again as a JSON array, so it
                                // works whether the server sends the list as a nested array or as
                                // a string holding one.
                                String dstlists=host_object.getString("dstlists");
                                try {
                                    JSONArray dstlists_array=new JSONArray(dstlists);
                                    // Arrays are sized to the list length; an empty list gives
                                    // zero-length arrays and an empty adapter.
                                    retailerNames=new String[dstlists_array.length()];
                                    targets=new String[dstlists_array.length()];
                                    currentAchievements=new String[dstlists_array.length()];
                                    lastAchievements=new String[dstlists_array.length()];
                                    employeeIds=new String[dstlists_array.length()];
                                    for(int l=0;l<dstlists_array.length();l++){
                                        JSONObject inside_object=(JSONObject)dstlists_array.get(l);
                                        retailerNames[l]=inside_object.getString("RetailerName");
                                        targets[l]=inside_object.getString("target");
                                        // The percentage fields get " %" appended, so a value of
                                        // 85 shows as "85 %".
                                        currentAchievements[l]=inside_object.getString("CurrentMonthPercentage")+" %";
                                        lastAchievements[l]=inside_object.getString("LastMonthPercentage")+" %";
                                        employeeIds[l]=inside_object.getString("employeeid");
                                    }
                                }catch(Exception e){ throw e; }
                            }
                        }
                    }catch(Exception e){ throw e; }
                    // View changes must happen on the UI thread, so the result is handed back
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The constant comes first so a null status (a body with no object)
                            // takes the else branch instead of throwing.
                            if("0X1".equalsIgnoreCase(statusCode)){
                                // Only four arrays go to the adapter; employeeIds is read only by
                                // the click handler.
                                Adapter_shortage shortageAdapter=new Adapter_shortage(Shortage_screen.this,retailerNames,targets,currentAchievements,lastAchievements);
                                listView.setAdapter(shortageAdapter);
                            }else{
                                // Any status other than "0X1" shows the server's XCNF2 text.
                                errorText.setText(statusMessage);
                            }
                        }
                    });
                }catch(Exception e){
                    // Any failure in the request or the parsing hides the spinner and shows a
                    // fixed message instead of the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText("Network Error");
                        }
                    });
                }
            }
        });t.start();
    }

    /**
     * Fetches the current month's shortage list, sending the month by name and the year as
     * separate parameters.
     */
    public void get_shortage_data(){
        errorText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // As in the compare method, this leaves the calendar at the current time.
            calendar.add(Calendar.DATE, 0);
            String date = dateFormat.format(calendar.getTime());
            // Splitting on hyphens gives year, month and day. A month part of "05" parses to 5,
            // which selects index 4, "May".
            dateParts = date.split("-");
            // month part is 1-based, the name array is 0-based
            currentMonth = monthNames[Integer.parseInt(dateParts[1]) - 1];
        }catch(Exception e){}
        Thread t =new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpClient=new DefaultHttpClient();
                    HttpPost httpPost=new HttpPost("https://service.example/VPRPWebService.asmx/GetTargetShortageTL1Wise");
                    List<NameValuePair> postparameters=new ArrayList<NameValuePair>(6);
                    postparameters.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    postparameters.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
                    postparameters.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    postparameters.add(new BasicNameValuePair("Month",currentMonth));
                    // The year is sent as the four-digit string taken from today's date.
                    postparameters.add(new BasicNameValuePair("Year",dateParts[0]));
                    httpPost.setEntity(new UrlEncodedFormEntity(postparameters));
                    ResponseHandler<String> responseHandler=new BasicResponseHandler();
                    String responseBody=httpClient.execute(httpPost,responseHandler);
                    try {
                        JSONArray root_array=new JSONArray("["+responseBody+"]");
                        for(int j=0;j<root_array.length();j++){
                            JSONObject host_object=(JSONObject)root_array.get(j);
                            statusCode=host_object.getString("XCNF1");
                            statusMessage=host_object.getString("XCNF2");
                            if(statusCode.equalsIgnoreCase("0X1")){
                                String dstlists=host_object.getString("dstlists");
                                try {
                                    JSONArray dstlists_array=new JSONArray(dstlists);
                                    retailerNames=new String[dstlists_array.length()];
                                    targets=new String[dstlists_array.length()];
                                    currentAchievements=new String[dstlists_array.length()];
                                    lastAchievements=new String[dstlists_array.length()];
                                    employeeIds=new String[dstlists_array.length()];
                                    for(int l=0;l<dstlists_array.length();l++){
                                        JSONObject inside_object=(JSONObject)dstlists_array.get(l);
                                        retailerNames[l]=inside_object.getString("RetailerName");
                                        targets[l]=inside_object.getString("target");
                                        // In this mode the third and fourth columns get the
                                        // achivement and TotalAvgOfMonth values unchanged, without
                                        // the " %" suffix that the compare method adds.
                                        currentAchievements[l]=inside_object.getString("achivement");
                                        lastAchievements[l]=inside_object.getString("TotalAvgOfMonth");
                                        employeeIds[l]=inside_object.getString("employeeid");
                                    }
                                }catch(Exception e){ throw e; }
                            }
                        }
                    }catch(Exception e){ throw e; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Same check as the compare method; a null status also takes the
                            // message branch.
                            if("0X1".equalsIgnoreCase(statusCode)){
                                Adapter_shortage shortageAdapter=new Adapter_shortage(Shortage_screen.this,retailerNames,targets,currentAchievements,lastAchievements);
                                listView.setAdapter(shortageAdapter);
                            }else{
                                errorText.setText(statusMessage);
                            }
                        }
                    });
                }catch(Exception e){
                    // Same fallback as the compare method: the spinner is hidden and a fixed
                    // message is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText("Network Error");
                        }
                    });
                }
            }
        });t.start();
    }
}
