/*
 * Shows one employee's attendance for a chosen date range and lets the user filter the rows by
 * text. Picking both a From and a To date in the picker dialog starts get_attendance_from_server,
 * which posts the range on a background thread and then hands the parsed parallel arrays to the UI
 * thread to build the list adapter. The text watcher reads the same parallel arrays and rebuilds
 * the adapter from filtered copies, or from the full arrays when the query is cleared. The fields
 * set by the picker, the fetch and the filter are shared between these paths, so a date must be
 * chosen before any request can be formed.
 */
package welberia.vrp.activities.csm_activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_for_single_attendance;
import welberia.vrp.dialoges.Send_message;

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

public class Single_fos_attendance  extends BaseActivity {


    EditText  searchEdit;
    ImageView searchToggle, searchIcon;
    LinearLayout searchLayout;
    Animation slideDownAnimation, slideUpAnimation;
    Calendar calendar;
    TextView fromText, toText,errorText ;
    ProgressBar progressBar;

    ListView attendanceList;

    ImageView mapImage;
    /**
     * Parallel columns: index i in each array describes the same attendance row, and the adapter
     * and search both rely on the arrays having equal length. The three rows set here are what the
     * filter searches before any fetch has replaced them.
     */
    String[]dates={"04/Jul/2018","05/Jul/2018","06/Jul/2018"},
            empIds={"9000000001","9000000002","9000000003"},
            statuses={"Present","Leave","Present"},
            times={"09:30","00:00","09:45"},
            attendanceIds={"09:30","00:00","09:45"},
            latitudes={"30.66776","0.0","30.66776"},
            longitudes={"76.78568","0.0","76.78568"},

    filteredDates={"04/Jul/2018","05/Jul/2018","06/Jul/2018"},
            filteredEmpIds={"9000000001","9000000002","9000000003"},
            filteredStatuses={"Present","Leave","Present"},
            filteredTimes={"09:30","00:00","09:45"},
            filteredLatitudes={"30.66776","0.0","30.66776"},
            filteredLongitudes={"76.78568","0.0","76.78568"},
            filteredAttendanceIds={"76.78568","0.0","76.78568"};

    /**
     * Parts of the chosen From and To dates, taken from the picker text, plus the status fields
     * from the last server reply. They are written on one thread and read on another during a
     * fetch.
     */
    String fromYear, toYear,
            fromMonth, toMonth,
            fromDay,toDay,
           statusMessage, statusCode;
    FloatingActionButton sendFab;

    /**
     * hasCoordinates turns the map icon on once any row carries a latitude and a longitude longer
     * than three characters.
     */
    ArrayList<String>spareNames=new ArrayList<>(),spareValues=new ArrayList<>();
    Boolean hasCoordinates=false;

    String searchState="before_search";
    /**
     * Row indexes into the full arrays that matched the current query, kept as strings and parsed
     * back with Integer.parseInt when the filtered arrays are copied.
     */
    ArrayList<String> matchIndexes=new ArrayList<>();
    /**
     * Opens a date picker set to the calendar field's date; which is "From" or "To" and picks
     * which label and field group the chosen date fills.
     */
    private void Month_dialog(final String which) {
        System.out.println("Inside Dialog Box");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.show();
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Button btnOk = (Button) dialog.findViewById(R.id.date_time_set);

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        // A null listener means nothing happens until OK is pressed; the picker only supplies
        // values at that point.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Integer day = datePicker.getDayOfMonth();
                Integer month = datePicker.getMonth();

                Integer year = datePicker.getYear();
                String month_string = "";
                if (month.toString().length() == 1) {

                    month_string = "0" + month.toString();

                } else {

                    month_string = month.toString();

                }
                String year_string = year.toString();

                if (which.equalsIgnoreCase("From")) {
                    // DatePicker months start at 0, hence month + 1, and nothing is zero-padded:
                    // day 5 with picker month 6 gives "5/7/<year>", so fromDay is "5" and
                    // fromMonth is "7".
                    fromText.setText(day + "/" + (month + 1) + "/" + year_string);

                    String[] from = fromText.getText().toString().split("/");

                    fromDay = from[0];
                    fromMonth = from[1];
                    fromYear = from[2];

                } else {

                    toText.setText(day + "/" + (month + 1) + "/" + year_string);
                    String[] to = toText.getText().toString().split("/");

                    toDay = to[0];
                    toMonth = to[1];
                    toYear = to[2];


                }
                // The request starts only once both labels hold text, so picking the first date
                // alone does not fetch, and changing either date later fetches again.
                if (fromText.length() > 0 && toText.length() > 0) {
                    get_attendance_from_server("https://attendance-service.example/VPRPWebService.asmx/TL1WiseAttendanceDateRange");

                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });

    }



    /**
     * Lists every day from dateString1 to dateString2 inclusive, formatted "dd/MMM/yyyy" in
     * English month names. Going from the 30th of June to the 2nd of July yields three strings; a
     * start after the end yields an empty list.
     */
    private static List<String> getDates(String dateString1, String dateString2) {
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
        // Adding one day per pass lets Calendar roll over month and year ends, so the loop need
        // not handle month lengths itself.
        while (!cal1.after(cal2)) {
            dates.add(df1.format(cal1.getTime()));
            cal1.add(Calendar.DATE, 1);
        }

        return dates;
    }






    /**
     * Clears the previous result's map icon and error, shows the spinner, then does the network
     * work off the UI thread, because Android rejects network calls on the main thread. All view
     * changes are posted back with runOnUiThread.
     */
    public void get_attendance_from_server(final String url) {
        hasCoordinates=false;
        mapImage.setVisibility(View.INVISIBLE);
        errorText.setText("");

        progressBar.setVisibility(View.VISIBLE);

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> pairs = new ArrayList<>(7);

                    // Caller identity and session come from stored preferences through get_spdata;
                    // the employee being viewed is the "mobile" extra passed in the launching
                    // Intent.
                    pairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));

                    pairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    pairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mobile")));

                    // Sent as year-month-day built from the picker parts, e.g. "<year>-7-5" for
                    // day 5 of the seventh month, without zero padding.
                    pairs.add(new BasicNameValuePair("FromDate", "" + fromYear + "-" + fromMonth + "-" + fromDay + ""));

                    pairs.add(new BasicNameValuePair("ToDate", "" + toYear + "-" + toMonth + "-" + toDay + ""));
                    pairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for a
                    // non-success HTTP status, which lands in the outer catch and shows "Network
                    // Error".
                    final String response = httpClient.execute(httpPost, responseHandler);
                    try {
                        // The response is a single JSON object; wrap it so it parses as an array
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int s = 0; s < jsonArray.length(); s++) {
                            JSONObject object = (JSONObject) jsonArray.get(s);
                            // XCNF1 is the status code and XCNF2 the message shown when the code
                            // is not "0X1"; getString throws if either key is absent.
                            statusCode = object.getString("XCNF1");
                            statusMessage = object.getString("XCNF2");

                            if (statusCode.equalsIgnoreCase("0X1")) {
                                // dstlists holds the rows as a JSON array encoded inside a string,
                                // so it is parsed a second time.
                                String dstlists = object.getString("dstlists");

                                try {
                                    JSONArray resultJsonArray = new JSONArray(dstlists);

// All seven column arrays are reallocated to the row count together, keeping them parallel; the
// filtered arrays are left as they were until the next search.
dates=new String[resultJsonArray.length()];
empIds=new String[resultJsonArray.length()];
statuses=new String[resultJsonArray.length()];
times=new String[resultJsonArray.length()];
latitudes=new String[resultJsonArray.length()];
longitudes=new String[resultJsonArray.length()];
attendanceIds=new String[resultJsonArray.length()];

                                    for (int i = 0; i < resultJsonArray.length(); i++) {
                                        JSONObject object1 = (JSONObject) resultJsonArray.get(i);
                                       dates[i]=object1.getString("Attendance_Date");
                                       empIds[i]=object1.getString("EmpId");
                                       statuses[i]=object1.getString("Status");
                                       times[i]=object1.getString("Attendance_Time");
                                       latitudes[i]=object1.getString("Latitude");
                                       attendanceIds[i]=object1.getString("AId");
                                       longitudes[i]=object1.getString("Longitude");
                                        // Lengths decide, not values: "0.0" has length 3 and does
                                        // not count, while "30.66776" does, so one row with real
                                        // coordinates is enough to show the map icon.
                                        if(object1.getString("Latitude").length()>3&&object1.getString("Longitude").length()>3){
                                            hasCoordinates=true;
                                        }

                                    }
                                }catch (Exception e){
                                    throw e;
                                }

                            }
                        }
                    } catch (Exception e) {
                        throw e;

                    }
                    // This runs only after a parsed reply. A JSON error goes to the outer catch
                    // and shows "Network Error".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);


                            // statusCode is re-read here on the UI thread after the background
                            // thread set it; on any other code the list keeps its old adapter and
                            // only the server message appears.
                            if (statusCode.equalsIgnoreCase("0X1")) {

                                if(hasCoordinates==true){
                                    mapImage.setVisibility(View.VISIBLE);
                                }

                                // The adapter takes longitudes before latitudes; the search path
                                // passes them in the same order.
                                Adapter_for_single_attendance adapter_for_single_attendance=new Adapter_for_single_attendance(Single_fos_attendance.this, dates, attendanceIds, statuses, times,longitudes,latitudes);
                                attendanceList.setAdapter(adapter_for_single_attendance);







                            } else {

                                errorText.setText(statusMessage);


                            }
                        }
                    });

                } catch (Exception e) {



                    // Reached for any failure: connection, HTTP status, a missing JSON key or
                    // malformed JSON, since the inner catches rethrow.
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

        t.start();

    }


    /**
     * Builds a display list with "Today" and "Yesterday" first, then each date from a fixed start
     * up to two days ago, newest first. Three dates in the range give an array of five entries.
     */
    public void get_dates() {
        Calendar cal = Calendar.getInstance();


        // Two days back, because the first two display slots already cover today and yesterday.
        cal.add(Calendar.DAY_OF_YEAR, -2);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);


        List<String> interdateArrayList = getDates("25/May/2018", sdf.format(cal.getTime()));

        String[] showdates = new String[interdateArrayList.size() + 2];

        showdates[0] = "Today";
        showdates[1] = "Yesterday";
        // getDates returns oldest first; reversing puts the most recent date right after
        // "Yesterday".
        Collections.reverse(interdateArrayList);

        for (int s = 0; s < interdateArrayList.size(); s++) {
            showdates[s + 2] = interdateArrayList.get(s);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout goes into frameLayout supplied by BaseActivity, so findViewById below finds
        // views inside that container.
        getLayoutInflater().inflate(R.layout.activity_single_fos_attendance, frameLayout);

        calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String formattedDate = dateFormat.format(calendar.getTime());
        // The heading shows today's date as "dd-MMM-yyyy" using the device locale, unlike the
        // English-only format used for the date lists.
        tv_heading.setText(Html.fromHtml("Today Attendance <small><font color='black'> ( <u>" + dateFormat.format(calendar.getTime()) + "</u> )</font></<small>"));


       errorText=(TextView)findViewById(R.id.tv_error);
        progressBar=(ProgressBar)findViewById(R.id.progressBar18);
        progressBar.setVisibility(View.INVISIBLE);
        attendanceList=(ListView)findViewById(R.id.lv_fos);
        searchEdit=(EditText)findViewById(R.id.et_search);
        searchIcon=(ImageView)findViewById(R.id.iv_search);
        sendFab=(FloatingActionButton)findViewById(R.id.fab_send);
        searchToggle=(ImageView)findViewById(R.id.iv_search_main);
        searchLayout=(LinearLayout)findViewById(R.id.ll_mainsearch);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation= AnimationUtils.loadAnimation(this, R.anim.slide_up);

        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the message dialog addressed to the viewed employee's mobile number from
                // the launching Intent.
                new Send_message().show_dialog_method(Single_fos_attendance.this,getIntent().getStringExtra("mobile"),"",0);
            }
        });
        // Users whose stored type is "D" get no send button.
        if (get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("D")) {
            sendFab.setVisibility(View.INVISIBLE);
        }
        fromText = (TextView) findViewById(R.id.tv_from);
        toText = (TextView) findViewById(R.id.tv_to);

        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("From");
            }
        });
        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("To");
            }

        });

       mapImage=(ImageView)findViewById(R.id.iv_map);
        mapImage.setVisibility(View.INVISIBLE);


        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        get_dates();

// Toggles the search panel, hiding the keyboard first so it does not stay over the list.
searchToggle.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            searchLayout.startAnimation(slideUpAnimation);
            searchToggle.setImageResource(android.R.drawable.ic_menu_search);
            // Clearing the text fires onTextChanged with an empty query, which restores the full
            // unfiltered list before the field loses focus.
            searchEdit.setText("");

            searchEdit.setFocusable(false);
            searchIcon.setClickable(false);



        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.startAnimation(slideDownAnimation);
            searchToggle.setImageResource(R.drawable.arrow);
            searchEdit.setFocusable(true);
            searchIcon.setClickable(true);
        }



    }
});

searchEdit.addTextChangedListener(new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-empty query filters; an empty one resets to the full arrays.
        if(s.length()>0){
            searchState="after_search";
            matchIndexes.clear();
          try{
              for (int i=0;i<dates.length;i++){

                  // Case-insensitive substring match against the date or the status only. With
                  // statuses Present, Leave, Present, the query "lea" matches index 1 alone.
                  if(dates[i].toLowerCase().contains(searchEdit.getText().toString().toLowerCase())||
                          statuses[i].toLowerCase().contains(searchEdit.getText().toString().toLowerCase())
                          ){
                      matchIndexes.add(""+i);
                  }

                  // The filtered arrays are built once, on the last pass of the loop, after every
                  // index has been tested. If dates is empty the loop never runs, so the list and
                  // error text stay as they were.
                  if(i==dates.length-1){
                      filteredDates=new String[matchIndexes.size()];
                      filteredEmpIds=new String[matchIndexes.size()];
                      filteredStatuses=new String[matchIndexes.size()];
                      filteredTimes=new String[matchIndexes.size()];
                      filteredLatitudes=new String[matchIndexes.size()];
                      filteredLongitudes=new String[matchIndexes.size()];
                      filteredAttendanceIds=new String[matchIndexes.size()];
                      for (int j=0;j<matchIndexes.size();j++){
                          filteredDates[j]=dates[Integer.parseInt(matchIndexes.get(j))];
                          filteredEmpIds[j]=empIds[Integer.parseInt(matchIndexes.get(j))];
                          filteredStatuses[j]=statuses[Integer.parseInt(matchIndexes.get(j))];
                          filteredTimes[j]=times[Integer.parseInt(matchIndexes.get(j))];
                          filteredLatitudes[j]=latitudes[Integer.parseInt(matchIndexes.get(j))];
                          filteredAttendanceIds[j]=attendanceIds[Integer.parseInt(matchIndexes.get(j))];
                          filteredLongitudes[j]=longitudes[Integer.parseInt(matchIndexes.get(j))];
                          // A matching row with coordinates can set hasCoordinates here, but the
                          // map icon's visibility is not changed on this path.
                          if(latitudes[Integer.parseInt(matchIndexes.get(j))].length()>3&&longitudes[Integer.parseInt(matchIndexes.get(j))].length()>3){
                              hasCoordinates=true;
                          }
                      }

                      errorText.setText("");
                      Adapter_for_single_attendance adapter_for_single_attendance=new Adapter_for_single_attendance(Single_fos_attendance.this, filteredDates, filteredAttendanceIds, filteredStatuses, filteredTimes,filteredLongitudes,filteredLatitudes);
                      attendanceList.setAdapter(adapter_for_single_attendance);
                      // An empty result still installs the empty adapter so the old rows
                      // disappear, and the message explains the blank list.
                      if( adapter_for_single_attendance.isEmpty()){
                          errorText.setText("No Data Found");
                      }

                  }
              }

          }
          catch (Exception e){}

        }
        else {
            errorText.setText("");
            // The full arrays are used again, so whatever the last fetch or the starting rows held
            // reappears.
            searchState="before_search";

            Adapter_for_single_attendance adapter_for_single_attendance=new Adapter_for_single_attendance(Single_fos_attendance.this, dates, attendanceIds, statuses, times,longitudes,latitudes);
            attendanceList.setAdapter(adapter_for_single_attendance);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
});

    }
}
