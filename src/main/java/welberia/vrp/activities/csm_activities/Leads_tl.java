/*
 * Shows a team lead's lead counts per retailer as a list, three column totals and a four-bar
 * chart, for one of four report types picked in a spinner. The spinner and the date dialog both go
 * through validate_data, which picks the server action type and date parameters and then calls
 * get_data_from_server. That method posts the request on a worker thread, fills the shared name,
 * number and count arrays, and hands them to the UI thread. From there the list adapter, the
 * totals and set_today_leads are driven. fetchCount ties each reply to its request so that only
 * the newest fetch reaches the screen, and the list click handler later reads the same arrays by
 * row position.
 */
package welberia.vrp.activities.csm_activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import welberia.vrp.adapters.Adapter_leadstl;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

public class Leads_tl extends BaseActivity {

    String resultCode,resultMessage;
    Calendar today;
    TextView errorView,header1,header2,header3,header4,total1View,total2View,total3View,fromDateView,toDateView;
    /**
     * typeOptions must keep these exact texts, since the spinner, list-click and validate_data
     * branches match them by equality or by the substrings "Today", "Range", "Status" and "Visit".
     * Each label array has four entries for set_today_leads, with the grand total first. totals is
     * filled on the UI thread before the chart is drawn.
     */
    String[] retailerNames=null,mobileNumbers=null,countOne=null,countTwo=null,countThree=null,typeOptions={"Today's Leads","By Date Range","Status Wise","No. of Visit Wise"},
    todayLabels={"Total Leads","Create","Closed","Cancelled"},statusLabels={"Total Leads","Hot","Warm","Cold"},visitLabels={"Total Leads","1 Visit","2 Visits",">2 Visits"},
    totals=new String[4];
    ImageView searchButton;
    LinearLayout searchPanel;
    ListView  leadsList;
    ProgressBar progressBar;
    Spinner typeSpinner;
    Animation slideUpAnim,slideDownAnim;
    private BarChart barchart1;
    /**
     * Date parts as text, taken back from the shown date views: day and year as picked, month
     * one-based and unpadded.
     */
    String fromDay,fromMonth,fromYear,toDay,toMonth,toYear;
    String fromDateParam,toDateParam,actionType;
    /**
     * The three totals are zeroed at the start of each fetch and summed on the UI thread when a
     * successful reply arrives.
     */
    int selectedPosition=0,total1=0,total2=0,total3=0;
    /** Counts the fetches started; a reply whose fetch is no longer the latest is dropped. */
    volatile int fetchCount=0;


    /**
     * Opens a date-picker dialog preset to the day the activity was created. On Done, the picked
     * date is stored in the from fields when which is "From" (any case) and in the to fields
     * otherwise. A fetch starts only once both date views hold text.
     */
    private void Month_dialog(final String which) {

        System.out.println("Inside Dialog Box");
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.show();
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Button done = (Button) dialog.findViewById(R.id.date_time_set);
        Button cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        // today is set in onCreate, so this dialog must not open before onCreate has run.
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // DatePicker months run from 0 to 11, so the shown text adds one to the month.
                Integer mDay = datePicker.getDayOfMonth();
                Integer mMonth = datePicker.getMonth();
                Integer mYear = datePicker.getYear();
                String _mm = "";
                if (mMonth.toString().length() == 1) {
                    _mm = "0" + mMonth.toString();
                } else {
                    _mm = mMonth.toString();
                }
                String _yyyy = mYear.toString(), _dd = mDay.toString();



                // Example: the picker returns day 7, month 2, year Y. The view then shows 7/3/Y,
                // the parts become "7", "3" and "Y", and validate_data later sends Y-3-7.
                if (which.equalsIgnoreCase("From")) {
                    fromDateView.setText(_dd + "/" + (mMonth + 1) + "/" + _yyyy);

                    // The parts are read back from the text just shown, so the stored month is the
                    // one-based value and is not zero-padded.
                    String shownDate=fromDateView.getText().toString();
                    String[] date=shownDate.split("/");
                    fromDay=date[0];
                    fromMonth=date[1];
                    fromYear=date[2];

                }else {
                    toDateView.setText(_dd + "/" + (mMonth + 1) + "/" + _yyyy);

                    String shownDate=toDateView.getText().toString();
                    String[] date=shownDate.split("/");
                    toDay=date[0];
                    toMonth=date[1];
                    toYear=date[2];

                }

                // Once both views hold a date, the current spinner choice decides what happens.
                // With "Today's Leads" selected, validate_data clears both views and fetches
                // today's data instead.
                if(fromDateView.length()>0 && toDateView.length()>0){

                    validate_data();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Returns every day from the first date to the second, both included, formatted as dd/MMM/yyyy
     * with English month names. Equal dates give one entry, and an end before the start gives an
     * empty list.
     */
    private static List<String> getDates(String dateString1, String dateString2)
    {
        ArrayList<String> dates = new ArrayList<String>();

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


        // cal1 moves one day at a time until it passes cal2, so each day is added once, with
        // cal2's own day included.
        while(!cal1.after(cal2))
        {
            dates.add(df1.format(cal1.getTime()));
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }


    /**
     * Fetches the lead report for the current actionType and date parameters on a new thread and
     * updates the screen on the UI thread. It must be called from the UI thread, because it
     * touches views and increments fetchCount there before the thread starts.
     */
    public void get_data_from_server(){

        // Totals are reset here, on the UI thread, so the sums built in the reply handler start
        // from zero for this fetch.
        total1=0;total2=0;total3=0;
        // Each fetch keeps its own number and action type, as the user may start another while it runs.
        final int fetch=++fetchCount; final String action=actionType;
        // The list is hidden and the spinner shown until this fetch either succeeds or fails.
        errorView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        leadsList.setVisibility(View.INVISIBLE);
        Thread act=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpclient=new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://leads-api.example/VPRPWebService.asmx/GetTl1WiseLeads");
                    // The list's initial capacity is only a hint; six pairs are added.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    ResponseHandler<String> responseHandler=new BasicResponseHandler();
                    // The user id and session key come from stored preferences through
                    // BaseActivity.get_spdata, as does the circle name further down.
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", BaseActivity.get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", BaseActivity.get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", action));

                    // These are empty strings for the non-range actions. For range actions they
                    // are year-month-day strings built in validate_data.
                    nameValuePairs.add(new BasicNameValuePair("FromDate", fromDateParam));
                    nameValuePairs.add(new BasicNameValuePair("ToDate", toDateParam));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // BasicResponseHandler throws for HTTP status 300 and above. That exception,
                    // like any parse error or missing JSON field below, ends in the outer catch,
                    // which shows "Network Error".
                    String serverResponse=httpclient.execute(httppost,responseHandler);

                    // One reply at a time fills the shared arrays, and only the latest fetch's.
                    synchronized (Leads_tl.this){ if(fetch!=fetchCount) return;
                    try {
                        // The response is a single object; wrap it so it parses as an array
                        JSONArray jsonArray=new JSONArray("["+serverResponse+"]");
                        // Because of the wrapping, this loop runs once. resultCode and
                        // resultMessage come from the reply's XCNF1 and XCNF2 fields.
                        for(int outerloop=0;outerloop<jsonArray.length();outerloop++){

                            JSONObject jsonObject=(JSONObject)jsonArray.get(outerloop);
                            resultCode=jsonObject.getString("XCNF1");
                            resultMessage=jsonObject.getString("XCNF2");
                            // Only the 0X1 code fills the arrays. With any other code the arrays
                            // keep their previous contents, and the UI step shows resultMessage
                            // instead.
                            if(resultCode.equalsIgnoreCase("0X1")){

                                String dstlists=jsonObject.getString("dstlists");
                                try{
                                    // The five arrays are replaced together and sized to the list,
                                    // so index i means the same retailer in each of them. The list
                                    // click handler depends on that.
                                    JSONArray srlist_jsonarray=new JSONArray(dstlists);
                                    retailerNames=new String[srlist_jsonarray.length()];
                                    mobileNumbers=new String[srlist_jsonarray.length()];
                                    countOne=new String[srlist_jsonarray.length()];
                                    countTwo=new String[srlist_jsonarray.length()];
                                    countThree=new String[srlist_jsonarray.length()];
                                    for(int innerloop=0;innerloop<srlist_jsonarray.length();innerloop++){

                                        JSONObject srlist_jsonobject=(JSONObject)srlist_jsonarray.get(innerloop);
                                        retailerNames[innerloop]=srlist_jsonobject.getString("RetailerName");
                                        mobileNumbers[innerloop]=srlist_jsonobject.getString("MobileNumber");
                                        // The captured action, not the field, chooses the JSON
                                        // keys. "TodaysLeads" is also used for date ranges, so
                                        // ranges read the create, close and cancel counts. Status
                                        // actions read hot, warm and cold, and every other action
                                        // reads the visit counts.
                                        if(action.contains("Today")){
                                            countOne[innerloop]=srlist_jsonobject.getString("CreateLead");
                                            countTwo[innerloop]=srlist_jsonobject.getString("CloseLead");
                                            countThree[innerloop]=srlist_jsonobject.getString("CancelLead");

                                        }else if(action.contains("Status")){
                                            countOne[innerloop]=srlist_jsonobject.getString("HotLeads");
                                            countTwo[innerloop]=srlist_jsonobject.getString("WarmLeads");
                                            countThree[innerloop]=srlist_jsonobject.getString("ColdLeads");

                                        }else{
                                            countOne[innerloop]=srlist_jsonobject.getString("OneVisit");
                                            countTwo[innerloop]=srlist_jsonobject.getString("TwoVisit");
                                            countThree[innerloop]=srlist_jsonobject.getString("GreaterTwoVisit");

                                        }


                                    }

                                }catch (Exception  c){ throw c; }

                            }

                        }

                    }catch (Exception e){ throw e; }


                    // The UI step is queued while the lock is held, but it runs later. It
                    // therefore checks again whether a newer fetch has started since.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A newer fetch increments fetchCount on the UI thread before its own
                            // reply can overwrite the arrays. An older UI step that arrives after
                            // that returns here and never reads the newer data.
                            if(fetch!=fetchCount) return;
                            progressBar.setVisibility(View.INVISIBLE);
                            if(resultCode.equalsIgnoreCase("0X1")){
                                leadsList.setVisibility(View.VISIBLE);
                                Adapter_leadstl adapter_leadstl=new Adapter_leadstl(Leads_tl.this,retailerNames,countOne,countTwo,countThree);
                                leadsList.setAdapter(adapter_leadstl);

                                // Empty count strings are skipped. Any other non-numeric text
                                // makes parseInt throw on the UI thread. Example: countOne
                                // {"2","3"}, countTwo {"1",""} and countThree {"0","4"} give
                                // totals of 5, 1 and 4.
                                for(int outerloop=0;outerloop<retailerNames.length;outerloop++){

                                    if(!countOne[outerloop].equalsIgnoreCase("")&&!countOne[outerloop].equalsIgnoreCase(null)){
                                        total1=total1+Integer.parseInt(countOne[outerloop]);
                                    }
                                    if(!countTwo[outerloop].equalsIgnoreCase("")&&!countTwo[outerloop].equalsIgnoreCase(null)){
                                        total2=total2+Integer.parseInt(countTwo[outerloop]);
                                    }
                                    if(!countThree[outerloop].equalsIgnoreCase("")&&!countThree[outerloop].equalsIgnoreCase(null)){
                                        total3=total3+Integer.parseInt(countThree[outerloop]);
                                    }



                                }

                                total1View.setText(total1+"");total2View.setText(total2+"");total3View.setText(total3+"");
                                // The order is grand total, then the three columns, which matches
                                // the label arrays. With the example above, totals becomes
                                // {"10","5","1","4"}.
                                totals[0]=(total1+total2+total3)+"";totals[1]=(total1)+"";totals[2]=(total2)+"";totals[3]=(total3)+"";
                                // The chart labels follow the same action split as the JSON keys,
                                // so a date-range fetch uses the create, close and cancel labels.
                                if(action.contains("Today")) set_today_leads(todayLabels); else if(action.contains("Status")) set_today_leads(statusLabels);
                                else set_today_leads(visitLabels);


                            }
                            else {
                                // On a non-success code the list stays hidden from the start of
                                // the fetch, and only the server message is shown.
                                errorView.setText(resultMessage);
                            }

                        }
                    });
                    } // synchronized

                }catch(Exception e){

                    // A stale fetch that fails also returns without touching the screen, so the
                    // newer fetch's spinner and error text are left alone.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(fetch!=fetchCount) return;
                            progressBar.setVisibility(View.INVISIBLE);
                            errorView.setText("Network Error");
                        }
                    });

                }
            }
        });
        act.start();




    }

    /**
     * Builds a local array of labels: "Today" and "Yesterday", then each day from the fixed start
     * date up to two days ago, newest first. For example, if getDates returns N days, the array
     * has N+2 entries, and the last entry is the start date.
     */
    public void get_dates(){

        Calendar cal = Calendar.getInstance();
        // Stepping back two days keeps today and yesterday, which already have labels, out of the
        // dated part.
        cal.add(Calendar.DATE, -2);

        String dateString2 = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(cal.getTime());

        List<String> datelist= getDates("25/May/2018", dateString2);
        String[] date=new String[datelist.size()+2];
        date[0]="Today";
        date[1]="Yesterday";

        // Reversing puts the most recent day right after "Yesterday".
        Collections.reverse(datelist);
        for(int outerloop=0;outerloop<datelist.size();outerloop++){

            date[outerloop+2]=datelist.get(outerloop);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into frameLayout, which, like tv_heading, is used here as a
        // member inherited from BaseActivity.
        getLayoutInflater().inflate(R.layout.activity_leads_tl, frameLayout);

        today=Calendar.getInstance();
        SimpleDateFormat format=new SimpleDateFormat("dd-MMM-yyyy");
        format.format(today.getTime());
        // The heading shows today's date as dd-MMM-yyyy in the device's default locale, inside
        // small black underlined text.
        tv_heading.setText(Html.fromHtml("Today Attendance <small><font color='black'> ( <u>" + format.format(today.getTime()) + "</u> )</font></<small>"));


        errorView=(TextView)findViewById(R.id.tv_error);
        progressBar=(ProgressBar)findViewById(R.id.progressBar18);

        header1=(TextView)findViewById(R.id.tv_h1);
        header2=(TextView)findViewById(R.id.tv_h2);
        header3=(TextView)findViewById(R.id.tv_h3);
        total1View=(TextView)findViewById(R.id.tv1);
        total2View=(TextView)findViewById(R.id.tv2);
        total3View=(TextView)findViewById(R.id.tv3);

        header4=(TextView)findViewById(R.id.tv_h4);

        fromDateView=(TextView)findViewById(R.id.tv_from);
        toDateView=(TextView)findViewById(R.id.tv_to);

        // Tapping either date view opens the same dialog; the argument says which date it sets.
        // searchButton changes whether the views are clickable as it opens and closes the panel.
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("From");
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("To");
            }
        });

        barchart1 = (BarChart) findViewById(R.id.barchart1);
        typeSpinner=(Spinner)findViewById(R.id.sp_type);

        progressBar.setVisibility(View.INVISIBLE);

        leadsList=(ListView)findViewById(R.id.lv_fos);
        searchButton=(ImageView)findViewById(R.id.iv_search_main);
        searchPanel=(LinearLayout)findViewById(R.id.ll_mainsearch);

        slideDownAnim= AnimationUtils.loadAnimation(this,R.anim.slide_down);
        slideUpAnim=AnimationUtils.loadAnimation(this,R.anim.slide_up);

        // Opens the detail screen for the tapped row. It passes the current action, dates, the
        // retailer's number and its three counts, read from the arrays at the row's position.
        // Date-range and today's leads both send type "1", status sends "2" and visits send "3".
        // These indexes match the list only because the adapter and the arrays come from the same
        // successful fetch.
        leadsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                selectedPosition=position;

                // actionType holds what the last validate_data call set. After a range choice with
                // missing dates it is "TodaysLeads" with the previous date parameters.
                if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("By Date Range")){

                    Intent intent=new Intent(getApplicationContext(),Lead_details_tl.class);
                    intent.putExtra("type","1");
                    intent.putExtra("ActionType",actionType);
                    intent.putExtra("FromDate",fromDateParam);
                    intent.putExtra("ToDate",toDateParam);
                    intent.putExtra("dst_mno",mobileNumbers[position]);
                    intent.putExtra("d1",countOne[position]);
                    intent.putExtra("d2",countTwo[position]);
                    intent.putExtra("d3",countThree[position]);
                    startActivity(intent);



                }else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("Today's Leads")){
                    Intent intent=new Intent(getApplicationContext(),Lead_details_tl.class);
                    intent.putExtra("type","1");
                    intent.putExtra("ActionType",actionType);
                    intent.putExtra("FromDate",fromDateParam);
                    intent.putExtra("ToDate",toDateParam);
                    intent.putExtra("dst_mno",mobileNumbers[position]);
                    intent.putExtra("d1",countOne[position]);
                    intent.putExtra("d2",countTwo[position]);
                    intent.putExtra("d3",countThree[position]);
                    startActivity(intent);                }

                else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("Status Wise")){
                    Intent intent=new Intent(getApplicationContext(),Lead_details_tl.class);
                    intent.putExtra("type","2");
                    intent.putExtra("ActionType",actionType);
                    intent.putExtra("FromDate",fromDateParam);
                    intent.putExtra("ToDate",toDateParam);
                    intent.putExtra("dst_mno",mobileNumbers[position]);
                    intent.putExtra("d1",countOne[position]);
                    intent.putExtra("d2",countTwo[position]);
                    intent.putExtra("d3",countThree[position]);
                    startActivity(intent);
                }

                else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("No. of Visit Wise")){
                    Intent intent=new Intent(getApplicationContext(),Lead_details_tl.class);
                    intent.putExtra("type","3");
                    intent.putExtra("ActionType",actionType);
                    intent.putExtra("FromDate",fromDateParam);
                    intent.putExtra("ToDate",toDateParam);
                    intent.putExtra("dst_mno",mobileNumbers[position]);
                    intent.putExtra("d1",countOne[position]);
                    intent.putExtra("d2",countTwo[position]);
                    intent.putExtra("d3",countThree[position]);
                    startActivity(intent);
                }


            }


        });



        // On each selection the headers are relabelled and validate_data runs. A date-range choice
        // also toggles the search panel: it closes the panel if it is open and opens it otherwise.
        // Android also reports the initial selection once the adapter is set, which starts the
        // first fetch.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // This branch sets only visibility and the icon, not clickability. The matching
                // validate_data branch may call open_date_field, which opens the panel only when
                // it is not already visible.
                if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("By Date Range")){
                    header2.setText("Create");
                    header3.setText("Closed");
                    header4.setText("Cancelled");

                    if(searchPanel.getVisibility()==(View.VISIBLE)){
                        searchPanel.startAnimation(slideUpAnim);
                        searchButton.setImageResource(android.R.drawable.ic_menu_search);
                        searchPanel.setVisibility(View.GONE);
                    }else
                    {
                        searchPanel.setVisibility(View.VISIBLE);
                        searchPanel.startAnimation(slideDownAnim);
                        searchButton.setImageResource(R.drawable.arrow);
                    }


                }
                else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("Today's Leads")){
                    header2.setText("Create");
                    header3.setText("Closed");
                    header4.setText("Cancelled");
                }
                else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("Status Wise")) {
                    header2.setText("Hot");
                    header3.setText("Warm");
                    header4.setText("Cold");
                }
                else if(typeSpinner.getSelectedItem().toString().equalsIgnoreCase("No. of Visit Wise")) {
                    header2.setText("1 Visit");
                    header3.setText("2 Visits");
                    header4.setText(">2 Visits");
                }

                validate_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Setting the adapter comes after the listener, so the first selection event reaches
        // validate_data.
        ArrayAdapter typeAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item, typeOptions);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        get_dates();


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the panel is toggled.
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Closing the panel also turns off clicks on the date views, so no dialog can open
                // while the panel is hidden. Opening turns them back on.
                if(searchPanel.getVisibility()==(View.VISIBLE)){
                    searchPanel.setVisibility(View.INVISIBLE);
                    searchPanel.startAnimation(slideUpAnim);
                    searchButton.setImageResource(android.R.drawable.ic_menu_search);
                    fromDateView.setClickable(false);toDateView.setClickable(false);


                }else
                {
                    searchPanel.setVisibility(View.VISIBLE);
                    searchPanel.startAnimation(slideDownAnim);
                    searchButton.setImageResource(R.drawable.arrow);
                    fromDateView.setClickable(true);toDateView.setClickable(true);

                }


            }
        });


    }


    /**
     * Opens the date panel and enables the date views, but only if the panel is not already
     * visible; it never closes the panel. validate_data calls it when a range report lacks one of
     * its dates.
     */
    public void open_date_field(){

        if(searchPanel.getVisibility()!=(View.VISIBLE)){
            searchPanel.setVisibility(View.VISIBLE);
            searchPanel.startAnimation(slideDownAnim);
            searchButton.setImageResource(R.drawable.arrow);
            fromDateView.setClickable(true);toDateView.setClickable(true);

        }
    }


    /**
     * Draws four single-bar data sets so that each bar gets its own colour and legend entry.
     * labels needs at least four entries, and totals must hold four integer strings.
     */
    public void set_today_leads(String[] labels){

        // Chart styling is reapplied on each draw. The x axis is hidden because the four data sets
        // stand in for categories and are told apart by colour and legend.
        barchart1.getDescription().setEnabled(false);
        barchart1.setMaxVisibleValueCount(60);
        barchart1.setPinchZoom(false);
        barchart1.setDrawBarShadow(false);
        barchart1.setDrawGridBackground(false);

        XAxis xAxis = barchart1.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);
        YAxis leftAxis = barchart1.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        // animateY takes milliseconds, so the bars grow over 2.5 seconds each time new data
        // arrives.
        barchart1.animateY(2500);
        barchart1.getLegend().setEnabled(true);



        ArrayList<BarEntry> yValues_total = new ArrayList<>();
        ArrayList<BarEntry> yValues_create = new ArrayList<>();
        ArrayList<BarEntry> yValues_close = new ArrayList<>();
        ArrayList<BarEntry> yValues_cancel = new ArrayList<>();

        // Each set holds one bar at x 0 to 3, in the same order as totals and labels. A
        // non-integer string in totals throws here.
        yValues_total.add(new BarEntry(0, Integer.parseInt(totals[0])));
        yValues_create.add(new BarEntry(1, Integer.parseInt(totals[1])));
        yValues_close.add(new BarEntry(2, Integer.parseInt(totals[2])));
        yValues_cancel.add(new BarEntry(3, Integer.parseInt(totals[3])));



        BarDataSet set1 = new BarDataSet(yValues_total, labels[0]);


        set1.setColors(ColorTemplate.VORDIPLOM_COLORSsky);

        BarDataSet set2 = new BarDataSet(yValues_create, labels[1]);
        set2.setColors(ColorTemplate.VORDIPLOM_COLORSyellow);

        BarDataSet set3 = new BarDataSet(yValues_close, labels[2]);
        set3.setColors(ColorTemplate.VORDIPLOM_COLORSorange);

        BarDataSet set4 = new BarDataSet(yValues_cancel, labels[3]);
        set4.setColors(ColorTemplate.VORDIPLOM_COLORSred);


        // setData replaces any earlier chart data, and invalidate asks the chart to redraw with
        // it.
        BarData data = new BarData(set1,set2,set3,set4);



        barchart1.setData(data);
        barchart1.invalidate();

    }

    /**
     * Maps the spinner choice and the state of the two date views to an action type and date
     * parameters, then fetches. The order of the checks matters: "Today's Leads" is matched first
     * by "Today", and each other option is split on whether both date views hold text.
     */
    public void validate_data(){

        if(typeSpinner.getSelectedItem().toString().contains("Today")){

            // Today's report sends empty dates and clears both views. After that, the date dialog
            // fetches again only once both dates are picked anew.
            actionType="TodaysLeads";
            fromDateParam="";
            toDateParam="";
            toDateView.setText("");
            fromDateView.setText("");

            get_data_from_server();

        }else if(typeSpinner.getSelectedItem().toString().contains("Range") && fromDateView.length()>0 && toDateView.length()>0){
            // A range uses the same action type as today's report, but sends the dates. Example:
            // from parts "7", "3", "Y" give fromDateParam "Y-3-7".
            actionType="TodaysLeads";
            fromDateParam=fromYear+"-"+fromMonth+"-"+fromDay;
            toDateParam=toYear+"-"+toMonth+"-"+toDay;

            get_data_from_server();

        }else if(typeSpinner.getSelectedItem().toString().contains("Range") && (fromDateView.length()==0 || toDateView.length()==0)){

            // With a date missing, no fetch starts. Only the action type changes, and the panel
            // opens so the user can pick the dates.
            actionType="TodaysLeads";

            open_date_field();

        }
        else if(typeSpinner.getSelectedItem().toString().contains("Status") && fromDateView.length()>0 && toDateView.length()>0){
            // When both dates are set, status and visit reports switch to their date-range action
            // types and send the picked dates.
            actionType="StatusWiseLeadsDateRange";
            fromDateParam=fromYear+"-"+fromMonth+"-"+fromDay;
            toDateParam=toYear+"-"+toMonth+"-"+toDay;

            get_data_from_server();

        }else if(typeSpinner.getSelectedItem().toString().contains("Status") && (fromDateView.length()==0 || toDateView.length()==0)){
            // With one or both dates missing, status and visit reports fetch undated data and
            // clear both views, so a single picked date is discarded.
            actionType="StatusWiseLeads";
            fromDateParam="";
            toDateParam="";
            toDateView.setText("");
            fromDateView.setText("");

            get_data_from_server();
        }

        else if(typeSpinner.getSelectedItem().toString().contains("Visit") && fromDateView.length()>0 && toDateView.length()>0){
            actionType="NoOfVisitWiseDateRange";
            fromDateParam=fromYear+"-"+fromMonth+"-"+fromDay;
            toDateParam=toYear+"-"+toMonth+"-"+toDay;

            get_data_from_server();

        }else if(typeSpinner.getSelectedItem().toString().contains("Visit") && (fromDateView.length()==0 || toDateView.length()==0)){
            actionType="NoOfVisitWise";
            fromDateParam="";
            toDateParam="";
            toDateView.setText("");
            fromDateView.setText("");

            get_data_from_server();
        }


    }


}
