/*
 * Shows a list of leads for one DST contact, fetched from a web service, with a bar chart of
 * counts passed in the intent and a spinner that filters the list. onCreate wires the views and
 * listeners, then calls get_data_from_server, which posts on a background thread and fills four
 * parallel arrays with one entry per lead. Back on the UI thread it fills the list and gives the
 * spinner the options matching the intent's "type" extra. Each spinner selection redraws the chart
 * through set_today_leads and filters the list through search_method. searchState records whether
 * the list shows the full or the filtered arrays.
 */
package welberia.vrp.activities.csm_activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Single_folloeup_details;
import welberia.vrp.adapters.Adapter_leads_history;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Lead_details_tl extends BaseActivity{

    ListView leadsList;
    Calendar calendar;
    String statusCode, message,fromDay,fromMonth,fromYear,toDay,toMonth,toYear;
    TextView noDetailsText,errorText,presentText,leaveText,fromDateText,toDateText;
    String dates[]=new String[]{"4/Jun/2018","5/Jun/2018","6/Jun/2018","7/Jun/2018"};
    String attendanceStatuses[]=new String[]{"Present","Holiday","Leave","Present"};
    int selectedIndex=0,pendingIndex=0;
    LinearLayout searchLayout;
    ProgressBar progressBar;
    Adapter_leads_history leadsAdapter;
    Animation slideDownAnim,slideUpAnim;
    ImageView searchIcon, mapButton;
    String monthNames[] = new String[]{"January","February","March","April","May","June","july","August","September","October","November","December"};
    Spinner filterSpinner;
    String statusFlag = "0";
    /**
     * Parallel arrays from the server: the same index in each array describes the same lead, so
     * they are always created and filled together.
     */
    String[] corporateNames = null, contactPersons = null, leadIds = null, leadStatuses = null;
    /**
     * Filtered copies built by search_method; they hold only the leads matching the spinner, in
     * their original order.
     */
    String[] filteredCorporateNames = null, filteredContactPersons = null, filteredLeadIds = null,filteredStatuses = null;
    ArrayList<String> pendingNames = new ArrayList<>();
    ArrayList<String> pendingIds = new ArrayList<>();
    String[] followUpOptions = {"FollowUps","Create"};
    String[] statusFilterOptions = {"All","Create","Closed","Cancelled"};
    String[] temperatureFilterOptions = {"All","Hot","Warm","Cold"};
    private int mYear, mMonth, mDay; Boolean hasLocation = false;
    String[] visitFilterOptions = {"All","1 Visit","2 Visits","> 2 Visits"};
    /**
     * Either "before_search" (list shows the full arrays) or "after_search" (list shows the
     * filtered arrays); item clicks read this to pick which arrays a position indexes.
     */
    String searchState = "before_search";

    /**
     * Positions in the full arrays that matched the current filter, stored as strings and parsed
     * back when the filtered arrays are built.
     */
    ArrayList<String> matchingIndices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout into the frameLayout container inherited from BaseActivity
        // rather than calling setContentView.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_lead_details_tl, frameLayout);

        calendar = Calendar.getInstance();
        barchart1 = findViewById(R.id.barchart1);
        filterSpinner = findViewById(R.id.sp_type);

        fromDateText = findViewById(R.id.tv_from);
        toDateText = findViewById(R.id.tv_to);

        // Both date fields open the same picker dialog; the argument tells it which set of from/to
        // fields to fill.
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("From");
            }
        });

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("To");
            }
        });

        Calendar c2 = Calendar.getInstance();
        mYear = c2.get(Calendar.YEAR);
        mMonth = c2.get(Calendar.MONTH);

        errorText = (TextView)findViewById(R.id.tv_error);

        presentText = (TextView)findViewById(R.id.tv_present);
        leaveText = (TextView)findViewById(R.id.tv_leave);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH); //current month's number (0, 1, 2, 3,...)
        searchIcon = (ImageView)findViewById(R.id.iv_search_main);
        // fromMonth and fromYear start as the current month's name and year; after a pick in
        // Month_dialog they hold the picked numbers instead.
        searchLayout = (LinearLayout)findViewById(R.id.ll_mainsearch); fromMonth = monthNames[c.get(Calendar.MONTH)]; fromYear = ""+c.get(Calendar.YEAR);
        noDetailsText = (TextView)findViewById(R.id.tv_no_details);
        progressBar = (ProgressBar)findViewById(R.id.progressBar6);
        leadsList = (ListView)findViewById(R.id.list);
        mapButton = (ImageView)findViewById(R.id.fb_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        slideDownAnim = AnimationUtils.loadAnimation(this,R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(this,R.anim.slide_up);
        // The clicked position only lines up with the arrays of the adapter now shown, so the
        // branch on searchState must match what search_method last set.
        leadsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(searchState.equalsIgnoreCase("before_search")){
                    Intent intent = new Intent(Lead_details_tl.this,Single_folloeup_details.class);
                    intent.putExtra("heading",corporateNames[position]);
                    intent.putExtra("type", "noteditable");
                    intent.putExtra("leadid", leadIds[position]);
                    // Opens the lead's details read-only, passing its corporate name as heading
                    // and its lead id.
                    intent.putExtra("date","");startActivity(intent);
                }
                else{
                    Intent intent = new Intent(Lead_details_tl.this,Single_folloeup_details.class);
                    intent.putExtra("heading",filteredCorporateNames[position]);
                    intent.putExtra("type", "noteditable");
                    intent.putExtra("leadid", filteredLeadIds[position]);
                    intent.putExtra("date","");startActivity(intent);
                }
            }
        }); searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before toggling the search panel.
                InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Toggles the search panel; the date fields are only clickable while it is shown,
                // and the icon swaps between search and arrow.
                if (searchLayout.getVisibility()==View.VISIBLE){
                    searchLayout.setVisibility(View.INVISIBLE);
                    searchLayout.startAnimation(slideUpAnim);
                    searchIcon.setImageResource(android.R.drawable.ic_menu_search);
                    fromDateText.setClickable(false);
                    toDateText.setClickable(false);
                }
                else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchLayout.startAnimation(slideDownAnim);
                    searchIcon.setImageResource(R.drawable.arrow);
                    fromDateText.setClickable(true);
                    toDateText.setClickable(true);
                }
            }
        });

        // Spinner item selection Listener
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "All" draws the four-bar chart; the bar titles come from the same option array
                // the spinner was filled with for this intent "type".
                if(filterSpinner.getSelectedItem().toString().equalsIgnoreCase("All")){
                    // The "type" extra must be present, or equalsIgnoreCase on null throws here.
                    if(getIntent().getStringExtra("type").equalsIgnoreCase("1")){
                        set_today_leads(statusFilterOptions,4);
                    }
                    else if(getIntent().getStringExtra("type").equalsIgnoreCase("2")){
                        set_today_leads(temperatureFilterOptions,4);
                    }
                    else{
                        set_today_leads(visitFilterOptions,4);
                    }
                }
                else{
                    // Any other choice draws two bars: the total and the count for the chosen
                    // option, titled with the option's own text.
                    String[] secondAreaTitle = new String[]{"Total Leads",filterSpinner.getSelectedItem().toString()};

                    String[] statusOptions = {"All","Create","Closed","Cancelled"};
                    String[] temperatureOptions = {"All","Hot","Warm","Cold"};
                    String[] visitOptions = {"All","1 Visit","2 Visits","> 2 Visits"};

                    // Each option's position in its array picks its count extra: position 1 reads
                    // "d1", position 2 reads "d2", anything else reads "d3". For example, choosing
                    // "Warm" matches temperatureOptions[2], so selectedCount becomes d2.
                    // "FollowUps" matches neither position, so it falls through to "d3".
                    if(filterSpinner.getSelectedItem().toString().equalsIgnoreCase(statusOptions[1])
                            ||filterSpinner.getSelectedItem().toString().equalsIgnoreCase(temperatureOptions[1])
                            ||filterSpinner.getSelectedItem().toString().equalsIgnoreCase(visitOptions[1])){
                        selectedCount = Integer.parseInt(getIntent().getStringExtra("d1"));
                    }
                    else if(filterSpinner.getSelectedItem().toString().equalsIgnoreCase(statusOptions[2])
                            ||filterSpinner.getSelectedItem().toString().equalsIgnoreCase(temperatureOptions[2])
                            ||filterSpinner.getSelectedItem().toString().equalsIgnoreCase(visitOptions[2])){
                        selectedCount = Integer.parseInt(getIntent().getStringExtra("d2"));
                    }
                    else{
                        selectedCount = Integer.parseInt(getIntent().getStringExtra("d3"));
                    }
                    // selectedCount must be set before this call, since set_today_leads reads it
                    // for the second bar.
                    set_today_leads(secondAreaTitle,2);
                }
                // Runs after the chart so the list is filtered to the same option.
                search_method();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the fetch; the list and spinner only get data once it succeeds.
        get_data_from_server();
    }

    /**
     * Shows a date picker dialog and, on confirm, writes the picked date into the from or to text
     * and fields, according to which.
     */
    private  void  Month_dialog(final String which) {
        System.out.println("Inside Dialog Box");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker); dialog.show();
        final DatePicker date_picker = (DatePicker) dialog.findViewById(R.id.date_picker);
        final Button btn_date = (Button) dialog.findViewById(R.id.date_time_set);
        final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        // The picker opens at the date held in calendar, which was read in onCreate; it does not
        // move to the last date picked.
        date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        btn_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // DatePicker months are zero-based, so the month is shown plus one: a picker month
                // of 2 becomes "3" in the text.
                Integer day = date_picker.getDayOfMonth();
                Integer month = date_picker.getMonth();
                Integer year = date_picker.getYear();
                String monthstr;
                if (month.toString().length() == 1) {
                    monthstr = "0" + (month.toString());
                } else {
                    monthstr = month.toString();
                }
                String yearstr = year.toString();

                if (which.equalsIgnoreCase("From")){
                    fromDateText.setText(day + "/" + (month + 1) + "/" + yearstr);
                    // Splitting the shown "day/month/year" text gives exactly three parts, so
                    // fromDay, fromMonth and fromYear hold numbers without leading zeros.
                    String[] fromData= fromDateText.getText().toString().split("/");
                    fromDay=fromData[0];
                    fromMonth=fromData[1];
                    fromYear=fromData[2];
                }else {
                    toDateText.setText(day + "/" + (month + 1) + "/" + yearstr);
                    String[] toData= toDateText.getText().toString().split("/");
                    toDay=toData[0];
                    toMonth=toData[1];
                    toYear=toData[2];
                }
                if (fromDateText.length()>0&&toDateText.length()>0){
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Hides the chart, list and map button and shows progress, then posts the request on a new
     * thread, because network calls cannot run on the UI thread.
     */
    public void get_data_from_server(){
        barchart1.setVisibility(View.INVISIBLE); hasLocation = false;
        errorText.setText(""); progressBar.setVisibility(View.VISIBLE); mapButton.setVisibility(View.INVISIBLE);
        leadsList.setVisibility(View.INVISIBLE); new Thread(new Runnable() {
            public void run() {
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://leads.example/VPRPWebService.asmx/GetTl1WiseLeadsDSTWise");

                    List nameValuePairs = new ArrayList(7);
                    // The mobile number, session key and circle name come from stored preferences
                    // through get_spdata; the action type, date range and DST number come from the
                    // intent extras.
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", getIntent().getStringExtra("ActionType")));
                    nameValuePairs.add(new BasicNameValuePair("FromDate", getIntent().getStringExtra("FromDate")));
                    nameValuePairs.add(new BasicNameValuePair("ToDate", getIntent().getStringExtra("ToDate")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("dst_mno")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for an error
                    // HTTP status, which lands in the outer catch as "Network Error".
                    String response = httpclient.execute(httppost, responseHandler);

                    try{
                        // The body is a single JSON object; wrapping it in brackets lets it be
                        // read as a one-element array.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int j = 0; j < jsonArray.length(); j++) { JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                            // XCNF1 is the status code and XCNF2 the message shown on failure;
                            // only "0X1" leads to the lead list being read.
                            statusCode = jsonObject.getString("XCNF1"); message = jsonObject.getString("XCNF2");
                            if (statusCode.equalsIgnoreCase("0X1")){
                                String dstlists = jsonObject.getString("dstlists");
                                try {
                                    // "dstlists" holds a JSON array string; all four arrays are
                                    // sized to its length, so an empty array gives empty arrays
                                    // and an empty list.
                                    JSONArray leadsArray = new JSONArray(dstlists);
                                    corporateNames = new String[leadsArray.length()]; contactPersons = new String[leadsArray.length()];
                                    leadIds = new String[leadsArray.length()]; leadStatuses = new String[leadsArray.length()];
                                    for (int index = 0; index < leadsArray.length(); index++) {
                                        JSONObject lead = (JSONObject) leadsArray.get(index);

                                        corporateNames[index] = lead.getString("CorporateName");
                                        contactPersons[index] = lead.getString("ContactPerson");
                                        leadIds[index] = lead.getString("leadID");
                                        leadStatuses[index] = lead.getString("Status");

                                        // The map button is shown if at least one lead has both a
                                        // Latitude and a Longitude longer than three characters.
                                        if(lead.getString("Latitude").length()>3 && lead.getString("Longitude").length()>3 ){
                                            hasLocation = true;
                                        }
                                    }
                                } catch (Exception e) { throw e; }
                            }
                        }
                    }catch (Exception e){ throw e; }
                    // Views may only be changed on the UI thread, so the results are applied
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                            if (statusCode.equalsIgnoreCase("0X1")){ barchart1.setVisibility(View.VISIBLE); leadsList.setVisibility(View.VISIBLE);
                                if(hasLocation){
                                    mapButton.setVisibility(View.VISIBLE);
                                }

                                // Shows every lead first; the spinner selection that follows may
                                // replace this with a filtered adapter.
                                leadsAdapter = new Adapter_leads_history(Lead_details_tl.this,corporateNames,contactPersons,leadStatuses);
                                leadsList.setAdapter(leadsAdapter);
                                // User type "D" gets the follow-up options; others get status,
                                // temperature or visit options by the "type" extra: "1", "2" or
                                // anything else.
                                if (get_spdata(getApplicationContext(),"utype").equalsIgnoreCase("D")){
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                            Lead_details_tl.this, android.R.layout.simple_spinner_item, followUpOptions);
                                    dataAdapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    filterSpinner.setAdapter(dataAdapter);

                                }else {
                                    if(getIntent().getStringExtra("type").equalsIgnoreCase("1")){
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                Lead_details_tl.this, android.R.layout.simple_spinner_item, statusFilterOptions);
                                        dataAdapter
                                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        filterSpinner.setAdapter(dataAdapter);
                                    }
                                    else if(getIntent().getStringExtra("type").equalsIgnoreCase("2")){
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                Lead_details_tl.this, android.R.layout.simple_spinner_item, temperatureFilterOptions);
                                        dataAdapter
                                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        filterSpinner.setAdapter(dataAdapter);
                                    }
                                    else{
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                Lead_details_tl.this, android.R.layout.simple_spinner_item, visitFilterOptions);
                                        dataAdapter
                                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        filterSpinner.setAdapter(dataAdapter);
                                    }
                                }
                            }
                            else {
                                // On a non-success code the message from the server is shown, and
                                // the list and chart stay hidden.
                                errorText.setText(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText("Network Error");

                        }
                    });
                }
            }
        }).start();  }

    /**
     * Filters the lead arrays by the spinner's choice into the filtered arrays and shows them, or
     * shows every lead again when "All" is chosen.
     */
    public void search_method(){
        if(!filterSpinner.getSelectedItem().toString().equalsIgnoreCase("All")){
            // Clearing first keeps matches from an earlier filter from mixing into this one.
            searchState = "after_search"; matchingIndices.clear(); try {
                for(int i=0;i<corporateNames.length;i++) {
                    // For type "1" the spinner words and status words differ: "Closed" matches
                    // status "close", "Cancelled" matches "cancel", and any other choice, such as
                    // "Create", matches "open", all case-insensitively.
                    if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                        if(filterSpinner.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("closed")){
                            if (leadStatuses[i].toLowerCase().equalsIgnoreCase("close"))  {
                                matchingIndices.add(""+i);
                            }
                        }
                        else if(filterSpinner.getSelectedItem().toString().toLowerCase().equalsIgnoreCase("cancelled")){
                            if (leadStatuses[i].toLowerCase().equalsIgnoreCase("cancel"))  {
                                matchingIndices.add(""+i);
                            }
                        }
                        else {
                            if (leadStatuses[i].toLowerCase().equalsIgnoreCase("open"))  {
                                matchingIndices.add(""+i);
                            }
                        }
                    }
                    // Status and visit wise: a row's Status is the spinner's own word (its heat
                    // or its visit band).
                    else if (leadStatuses[i].equalsIgnoreCase(filterSpinner.getSelectedItem().toString())) {
                        matchingIndices.add(""+i);
                    }
                    // The filtered arrays and adapter are built once, on the last row; with no
                    // leads the loop body never runs, so the list keeps whatever adapter it had.
                    if(i==corporateNames.length-1){
                        filteredCorporateNames = new String[matchingIndices.size()];
                        filteredContactPersons = new String[matchingIndices.size()];
                        filteredLeadIds = new String[matchingIndices.size()];
                        filteredStatuses = new String[matchingIndices.size()];
                        for(int j=0;j<matchingIndices.size();j++) {
                            // Each stored index maps a filtered position back to its row in the
                            // full arrays, keeping all four filtered arrays aligned.
                            filteredCorporateNames[j] = corporateNames[Integer.parseInt(matchingIndices.get(j))];
                            filteredContactPersons[j] = contactPersons[Integer.parseInt(matchingIndices.get(j))];
                            filteredLeadIds[j] = leadIds[Integer.parseInt(matchingIndices.get(j))];
                            filteredStatuses[j] = leadStatuses[Integer.parseInt(matchingIndices.get(j))];
                        }
                        errorText.setText("");
                        leadsAdapter = new Adapter_leads_history(Lead_details_tl.this,filteredCorporateNames,filteredContactPersons,filteredStatuses);
                        leadsList.setAdapter(leadsAdapter);
                        // An empty filtered list shows "No Data Found" in the error text.
                        if (leadsAdapter.isEmpty()) {
                            errorText.setText("No Data Found");
                        }
                    }
                }
            }catch (Exception e){}
        }
        else{
            errorText.setText("");
            // Going back to "All" restores the full arrays, so clicks index them again.
            searchState = "before_search"; leadsAdapter = new Adapter_leads_history(Lead_details_tl.this,corporateNames,contactPersons,leadStatuses);
            leadsList.setAdapter(leadsAdapter);
        }
    }

    private BarChart barchart1;
    /**
     * Count for the second bar in two-bar mode, set from "d1", "d2" or "d3" by the spinner
     * listener.
     */
    int selectedCount = 0;

    /**
     * barCount is the number of bars. A value of 4 reads titles 0 to 3, and any other value reads
     * titles 0 and 1, so secondAreaTitle must hold that many entries.
     */
    public void set_today_leads(String[] secondAreaTitle, int barCount) {

        // Chart setup is repeated on each call; each call replaces the data and replays the
        // animation.
        barchart1.getDescription().setEnabled(false);
        // Values are drawn on the bars only while fewer than 60 entries are visible.
        barchart1.setMaxVisibleValueCount(60);
        barchart1.setPinchZoom(false);
        barchart1.setDrawBarShadow(false);
        barchart1.setDrawGridBackground(false);

        XAxis xAxis = barchart1.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The x axis is turned off, so the bars are told apart by legend entry and color.
        xAxis.setEnabled(false);

        YAxis yLeft = barchart1.getAxisLeft();
        yLeft.setDrawGridLines(false);

        // Bars grow upward over 2000 milliseconds each time the chart is redrawn here.
        barchart1.animateY(2000);

        Legend l = barchart1.getLegend();

        l.setEnabled(true);


        // Each bar is its own data set at x 0 to 3, so each gets its own legend title and color.
        // With d1=5, d2=3, d3=2 the bars are 10, 5, 3 and 2.
        if (barCount==4){
            ArrayList<BarEntry> yValues = new ArrayList<>();
            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            ArrayList<BarEntry> yValues3 = new ArrayList<>();
            ArrayList<BarEntry> yValues4 = new ArrayList<>();
            // The first bar is the sum of the three count extras; a missing or non-numeric extra
            // makes Integer.parseInt throw NumberFormatException.
            yValues.add(new BarEntry(0, Integer.parseInt(getIntent().getStringExtra("d1"))+Integer.parseInt(getIntent().getStringExtra("d2"))+Integer.parseInt(getIntent().getStringExtra("d3"))));
            yValues2.add(new BarEntry(1, Integer.parseInt(getIntent().getStringExtra("d1"))));

            yValues3.add(new BarEntry(2, Integer.parseInt(getIntent().getStringExtra("d2"))));

            yValues4.add(new BarEntry(3, Integer.parseInt(getIntent().getStringExtra("d3"))));


            BarDataSet set1 = new BarDataSet(yValues, secondAreaTitle[0]);
            set1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);

            BarDataSet set2 = new BarDataSet(yValues2, secondAreaTitle[1]);
            set2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);

            BarDataSet set3 = new BarDataSet(yValues3, secondAreaTitle[2]);
            set3.setColors(ColorTemplate.VORDIPLOM_COLORSorange);

            BarDataSet set4 = new BarDataSet(yValues4, secondAreaTitle[3]);
            set4.setColors(ColorTemplate.VORDIPLOM_COLORSred);

            BarData data = new BarData(set1, set2,set3,set4);

            barchart1.setData(data);
        } else {

            ArrayList<BarEntry> yValues = new ArrayList<>();
            ArrayList<BarEntry> yValues2 = new ArrayList<>();
            // Same total as the four-bar case, so the chosen count can be compared against all
            // leads.
            yValues.add(new BarEntry(0, Integer.parseInt(getIntent().getStringExtra("d1"))+Integer.parseInt(getIntent().getStringExtra("d2"))+Integer.parseInt(getIntent().getStringExtra("d3"))));
            // The second bar shows selectedCount as it stands at this call.
            yValues2.add(new BarEntry(1, selectedCount));

            BarDataSet set1 = new BarDataSet(yValues, secondAreaTitle[0]);
            set1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);

            BarDataSet set2 = new BarDataSet(yValues2, secondAreaTitle[1]);
            set2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);


            BarData data = new BarData(set1, set2);
            barchart1.setData(data);

        }

        // Redraws the chart with the new data.
        barchart1.invalidate();
    }

}
