/*
 * Shows a list of leads fetched from a web service, in one of two modes chosen in onCreate from
 * the "Date" intent extra. If the extra contains '*', get_activeleads_data_from_server asks for a
 * DST's active leads; otherwise get_data_from_server turns the extra into a yyyy-MM-dd date and
 * asks for that day's lead history. Both post a form on a background thread and parse the reply
 * into the shared parallel arrays corporateNames, contactPersons, salePlans and leadIds, plus
 * resultCode and resultMessage. They then switch to the UI thread to bind Adapter_leads_history or
 * show a message. onCreate must bind the views before either call, since both touch them at once.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_leads_history;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Leads_histoty_both extends BaseActivity {

    Animation slideDownAnimation, slideUpAnimation;
    Calendar calendar;
    ListView listView;
    TextView presentText,errorText,leaveText, noDetailsText;
    /**
     * Sample rows that stay in place until a reply with the success code is parsed. The fetch
     * methods then replace salePlans, leadIds and contactPersons, together with corporateNames,
     * which is declared further down.
     */
    String[] dates = {"4/Jun/2018", "5/Jun/2018", "6/Jun/2018", "7/Jun/2018"};
    String[] statuses = {"Present", "Holiday", "Leave", "Present"};
    String[] salePlans = {"Present", "Holiday", "Leave", "Present"};
    String[] leadIds = {"6", "6", "6", "6"};
    String[] contactPersons = {"6", "6", "6", "6"};
    ProgressBar progressBar;
    String monthName, yearText;
    /**
     * Written on the worker thread and read in the UI runnable posted after parsing. If a reply
     * lacks XCNF1 or XCNF2, getString throws first and the Network Error path runs instead.
     */
    String resultCode, resultMessage;
    /**
     * Set on the UI thread in get_data_from_server before its worker starts, so the worker reads a
     * value already fixed for that request.
     */
    String formattedDate;
    int pendingCount = 0, completedCount = 0;

    /**
     * Clears the message, shows the spinner and hides the list, so it must run on the UI thread;
     * the request and parsing then run on a new thread. Each item in dstlists supplies
     * CorporateName, LeadID and ContactPerson, and every item gets the sale plan "Open".
     */
    public void get_activeleads_data_from_server(){
        noDetailsText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service-host.example/VPRPWebService.asmx/GetTotalActiveLeadsBYTL1SingleFos");
                    List<NameValuePair> httpparam = new ArrayList<NameValuePair>(3);
                    httpparam.add(new BasicNameValuePair("CircleName", BaseActivity.get_spdata(getApplicationContext(),"circlename")));
                    // The "Date" extra carries the DST mobile number followed by a trailing '*'
                    httpparam.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("Date").substring(0,getIntent().getStringExtra("Date").length()-1)));
                    httpparam.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    httpparam.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    // The pairs are URL-form-encoded into the POST body in the order they were
                    // added.
                    httpPost.setEntity(new UrlEncodedFormEntity(httpparam));

                    // Blocks this worker thread until the whole body arrives, then returns it as a
                    // String.
                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try{
                        // The reply is one JSON object; wrapping it in brackets makes a
                        // one-element array, so the loop runs once. A reply that is already an
                        // array would become a nested array, and the cast below would throw,
                        // ending in Network Error.
                        JSONArray jsonArray = new JSONArray("["+response+"]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) jsonArray.get(i);
                            resultCode = dataObject.getString("XCNF1");
                            resultMessage = dataObject.getString("XCNF2");
                            // Only the code "0X1", in any letter case, counts as success. For any
                            // other code only the message is kept, and the arrays are left as they
                            // were.
                            if(resultCode.equalsIgnoreCase("0X1")){
                                // The lead list arrives as its own JSON array under dstlists and
                                // is parsed separately.
                                String leadList = dataObject.getString("dstlists");
                                try{
                                    JSONArray jsonArray1 = new JSONArray(leadList);
                                    // All four arrays are rebuilt at the same length, so the
                                    // adapter gets index-aligned rows. An empty dstlists gives
                                    // empty arrays and an empty list.
                                    corporateNames = new String[jsonArray1.length()];
                                    salePlans = new String[jsonArray1.length()];
                                    leadIds = new String[jsonArray1.length()];
                                    contactPersons = new String[jsonArray1.length()];
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject dataObject1 = (JSONObject) jsonArray1.get(j);
                                        corporateNames[j] = dataObject1.getString("CorporateName");
                                        // Active-lead items carry no sale plan, so each row shows
                                        // "Open".
                                        salePlans[j] = "Open";
                                        leadIds[j] = dataObject1.getString("LeadID");
                                        contactPersons[j] = dataObject1.getString("ContactPerson");

                                    }
                                }catch (Exception e){
                                    // Rethrowing hands any parse failure to the outer catch, which
                                    // shows Network Error.
                                    throw e;
                                }
                            }
                        }
                    }catch (Exception e){
                        throw e;
                    }

                    // Views may only be changed on the UI thread. Posting here, after parsing
                    // ends, means the runnable sees fully built arrays.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // On any other code the list stays hidden, and the server's XCNF2 text
                            // is shown instead.
                            if(resultCode.equalsIgnoreCase("0X1")){
                                // leadIds is filled but not passed; the adapter gets names,
                                // contact persons and sale plans in that order.
                                Adapter_leads_history adapter = new Adapter_leads_history(Leads_histoty_both.this, corporateNames, contactPersons, salePlans);
                                listView.setAdapter(adapter);
                                listView.setVisibility(View.VISIBLE);
                            }else{
                                noDetailsText.setText(resultMessage);
                            }
                        }
                    });

                }catch (Exception e){
                    // This catch is reached by any failure of the request itself, or a reply that
                    // does not parse. That includes an HTTP status of 300 or above, because
                    // BasicResponseHandler throws HttpResponseException for it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noDetailsText.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Converts the "Date" extra to the service's date form on the UI thread, then fetches that
     * day's lead history the same way as the active-leads call. Here ContactDetail fills
     * corporateNames, SalePlan fills salePlans and LeadId fills leadIds.
     */
    public void get_data_from_server(){
        // The month abbreviation is English whatever the device's language. For example,
        // "4/Jun/2018" becomes "2018-06-04"; a single-digit day is accepted when parsing.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Parse the input date string and format it
        try {
            Date date = inputDateFormat.parse(getIntent().getStringExtra("Date"));
            formattedDate = outputDateFormat.format(date);
        } catch (ParseException e) {
            // On a bad date the error is only printed. formattedDate keeps its earlier value,
            // which is null on a first call, and the request is still sent.
            e.printStackTrace();
        }
        noDetailsText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service-host.example/VPRPWebService.asmx/LeadHistory");
                    List<NameValuePair> httpparam = new ArrayList<NameValuePair>(4);
                    httpparam.add(new BasicNameValuePair("CircleName", BaseActivity.get_spdata(getApplicationContext(),"circlename")));
                    // LeadDate carries the yyyy-MM-dd text computed above, e.g. "2018-06-04".
                    httpparam.add(new BasicNameValuePair("LeadDate", formattedDate));
                    httpparam.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    httpparam.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(httpparam));

                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try{
                        // The reply is the same single object as in the active-leads call, wrapped
                        // as a one-element array.
                        JSONArray jsonArray = new JSONArray("["+response+"]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) jsonArray.get(i);
                            resultCode = dataObject.getString("XCNF1");
                            resultMessage = dataObject.getString("XCNF2");
                            if(resultCode.equalsIgnoreCase("0X1")){
                                String leadList = dataObject.getString("dstlists");
                                try{
                                    JSONArray jsonArray1 = new JSONArray(leadList);
                                    corporateNames = new String[jsonArray1.length()];
                                    salePlans = new String[jsonArray1.length()];
                                    leadIds = new String[jsonArray1.length()];
                                    contactPersons = new String[jsonArray1.length()];
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject dataObject1 = (JSONObject) jsonArray1.get(j);
                                        // The ContactDetail text is stored in corporateNames, so
                                        // it is what the adapter receives as its first array.
                                        corporateNames[j] = dataObject1.getString("ContactDetail");
                                        salePlans[j] = dataObject1.getString("SalePlan");
                                        leadIds[j] = dataObject1.getString("LeadId");
                                        contactPersons[j] = dataObject1.getString("ContactPerson");

                                    }
                                }catch (Exception e){
                                    // Parse failures go on to the outer catch and end in Network
                                    // Error.
                                    throw e;
                                }
                            }
                        }
                    }catch (Exception e){
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Success binds a new adapter over the freshly parsed arrays;
                            // otherwise the XCNF2 message is shown and the list stays hidden.
                            if(resultCode.equalsIgnoreCase("0X1")){
                                Adapter_leads_history adapter = new Adapter_leads_history(Leads_histoty_both.this, corporateNames, contactPersons, salePlans);
                                listView.setAdapter(adapter);
                                listView.setVisibility(View.VISIBLE);
                            }else{
                                noDetailsText.setText(resultMessage);
                            }
                        }
                    });

                }catch (Exception e){
                    // The spinner is hidden and the list stays invisible, so only the Network
                    // Error text remains on screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noDetailsText.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }
    private int mDay;
    /**
     * Current year and zero-based month, set in onCreate.
     */
    private int mYear, mMonth;

    /**
     * Indexed by Calendar.MONTH, which is zero-based: 0 gives January and 5 gives June.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "july", "August", "September", "October", "November", "December"};
    String defaultValue = "0";
    /**
     * Sample names shown only until a success reply replaces them; both fetch methods assign this
     * array.
     */
    String[] corporateNames = {"Demo Branch", "Peshawari Supermarket","Fun Republic",
            "Mansa Devi Complex" };
    String[] filterOptions = {"All", "FollowUps", "Create"};
    String[] statusFilters = {"Active", "Closed", "Cancelled"};
    String[] leadTabNames = {"Active Leads"};
    ArrayList<String> historyItems = new ArrayList<>();
    ArrayList<String> historyLabels = new ArrayList<>();


    /**
     * Inflates the screen into the base activity's frameLayout, binds the views, then picks the
     * fetch mode. The views must be found before either fetch method runs, since both set them
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_leads_histoty_both, frameLayout);
        // Default heading; the history branch below replaces it with the date.
        tv_heading.setText("Performance");

        calendar = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);


        errorText = findViewById(R.id.tv_error);
        presentText = findViewById(R.id.tv_present);
        leaveText = findViewById(R.id.tv_leave);
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);
        // For example, a Calendar.MONTH of 5 gives monthName "June", and yearText is the
        // four-digit year as text.
        monthName = monthNames[today.get(Calendar.MONTH)];
        yearText = "" + today.get(Calendar.YEAR);

        noDetailsText = findViewById(R.id.tv_no_details);
        progressBar = findViewById(R.id.progressBar6);
        listView = findViewById(R.id.list);

        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        // The activity must be started with a "Date" extra, and a '*' anywhere in it selects the
        // active-leads mode. When the extra is absent, getStringExtra returns null and contains
        // throws.
        if(getIntent().getStringExtra("Date").contains("*")){
            get_activeleads_data_from_server();
        }else{
            // In history mode the raw date text, e.g. "4/Jun/2018", becomes the heading, and the
            // heading is given full width with wrapped height.
            tv_heading.setText(getIntent().getStringExtra("Date"));
            LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_heading.setLayoutParams(headingParams);
            get_data_from_server();
        }
    }
}
