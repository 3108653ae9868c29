/*
 * Shows a user's loyalty point entries, either earned or spent, fetched from a web service.
 * onCreate inflates the layout into the base activity's frame, binds the views and reads the
 * "earning_type" intent extra to pick one of two fetch methods. Each fetch method hides the list
 * and shows the spinner, then on a background thread posts the stored mobile number, circle name
 * and session key, parses the JSON reply into the shared arrays and total, and returns to the UI
 * thread to bind an adapter or show the server message. Any exception, whether from the network or
 * from parsing, ends in a connectivity error dialog instead.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_earn_points;
import welberia.vrp.adapters.Adapter_for_pointshistory;
import welberia.vrp.dialoges.Connection_error;

import java.util.ArrayList;
import java.util.Calendar;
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
 * The fields below are written by the fetch threads and read in the UI-thread callbacks, so a
 * fetch's results are held on the activity rather than passed along.
 */
public class How_youhave_earned_used extends BaseActivity {



    /**
     * Hold the XCNF1 and XCNF2 values of the last reply. They are set on the worker thread, read
     * inside runOnUiThread, and stay null until a reply sets them.
     */
    String resultCode;
    String statusMessage;
    TextView errorView, totalPointsView,headingView;
    ProgressBar progressBar;
    ListView pointsListView;

    LinearLayout totalLayout,spentHeaderLayout,earnedHeaderLayout;
    Adapter_for_pointshistory historyAdapter;
    /**
     * Starts at 0, and onCreate starts exactly one fetch, so the shown total covers that fetch's
     * entries.
     */
    int totalPoints = 0;
    private int mMonth;
    private int mDay;
    private int mYear;
    Calendar calendar;
    String currentMonthName;
    String currentYearText;
    /**
     * Initial values only: a 0X1 reply replaces them, and a list that does not parse is an error.
     */
    String[] dates = {"12-jan-2016", "01-jan-2016", "3-jan-2016", "9-jan-2016"};
    /**
     * Both fetches replace points and dates. Only the spent fetch replaces productNames, and only
     * the spent adapter reads it.
     */
    String[] points = {"100", "200", "2000", "150"};
    String[] productNames= {"100", "200", "2000", "150"};

    /**
     * Indexed directly by Calendar.MONTH, which is zero-based, so index 0 is January and index 11
     * is December.
     */
    String[] monthNames ={"January","February","March","April","May","June","July","August","September","October","November","December"};
    public void get_earned_data_from_server()
    {





        // Old list, total and error text are cleared and the spinner is shown before the request,
        // so stale results are not visible while waiting.
        pointsListView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setText("");
        totalLayout.setVisibility(View.INVISIBLE);


        // The request runs on its own thread because Android does not allow network I/O on the
        // main thread. Every view change goes back through runOnUiThread.
        new Thread(new Runnable()
        {
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://loyalty-api.example/VPRPWebService.asmx/FosPoints");
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    // All three values are read with get_spdata from the application context. The
                    // session value is posted under the name "s_key".
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));



                    // The form is URL-encoded, and the execute call blocks this worker thread
                    // until the reply arrives. BasicResponseHandler returns the body as a string
                    // and throws for a status of 300 or above, so an HTTP error also ends in the
                    // connectivity dialog.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    String responseBody = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : " + responseBody);
                    try {
                        // Wrapping the reply in brackets turns one JSON object into a one-element
                        // array, so the loop normally runs once. For example, {"XCNF1":"0X1",...}
                        // becomes [{"XCNF1":"0X1",...}].
                        responseBody = "[" + responseBody + "]";
                        JSONArray mainArray = new JSONArray(responseBody);

                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject object = (JSONObject) mainArray.get(i);
                            // getString throws when a key is missing, so resultCode is either
                            // assigned or the outer catch skips the rest.
                            resultCode = object.getString("XCNF1");
                            statusMessage = object.getString("XCNF2");
                            // Only the success code 0X1, compared case-insensitively, reads
                            // dstlists. Any other code leaves the arrays and the total untouched,
                            // and the UI branch shows statusMessage.
                            if (resultCode.equalsIgnoreCase("0X1"))
                            {
                                // dstlists is taken as text and parsed into an array of entries,
                                // each read for Point and AddedOn.
                                String pointsListJson = object.getString("dstlists");


                                try {
                                    JSONArray pointsArray = new JSONArray(pointsListJson);
                                    // The arrays are replaced at the server list's length. If
                                    // dstlists fails to parse, the error is handed on to the
                                    // connectivity dialog below.
                                    points = new String[pointsArray.length()];
                                    dates= new String[pointsArray.length()];
                                    // Example: two entries with Point "100" and "250", starting
                                    // from a zero total, give points {"100","250"}, matching
                                    // dates, and totalPoints 350.
                                    for (int j = 0; j < pointsArray.length(); j++)

                                    {
                                        JSONObject pointEntry = (JSONObject) pointsArray.get(j);
                                        points[j] = pointEntry.getString("Point");
                                        dates[j]= pointEntry.getString("AddedOn");
                                        // The total is not reset here, so it adds to whatever
                                        // totalPoints already holds. It is summed from the same
                                        // "Point" field that is displayed; a missing key or a
                                        // non-numeric value is an error, as a reply that does not
                                        // parse.
                                        totalPoints= totalPoints+ Integer.parseInt(pointEntry.getString("Point"));
                                    }


                                } catch (Exception e) {
                                    // Rethrowing keeps the parse error on its way to the outer
                                    // catch, so a partly filled array never reaches the UI branch.
                                    throw e;
                                }







                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }


                    // A reply that does not parse is handed on to the outer catch, so this runs
                    // only for a parsed reply; the UI branch then depends only on resultCode.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);

                            // The constant comes first so that a null resultCode falls through
                            // to the message branch instead of throwing.
                            if("0X1".equalsIgnoreCase(resultCode))
                            {

                                // The total and the list are shown only on success. On the else
                                // branch they stay hidden from the reset at the start of the
                                // fetch.
                                totalLayout.setVisibility(View.VISIBLE);
                                pointsListView.setVisibility(View.VISIBLE);
                                // The earned parse reads no ProductName, and the adapter receives
                                // the points array in both positions after dates, with "earn" as
                                // its mode tag.
                                Adapter_earn_points earnedAdapter = new Adapter_earn_points(How_youhave_earned_used.this, dates, points, points, "earn");
                                pointsListView.setAdapter(earnedAdapter);
                                // Concatenating with "" gives the decimal text of the int, so 350
                                // becomes "350".
                                totalPointsView.setText(totalPoints+"");
                            }
                            else

                            {
                                // Shows the server's XCNF2 text as received. The spinner is
                                // already hidden and the list stays invisible.
                                errorView.setText(statusMessage);

                            }

                        }
                    });







                } catch (Exception ex) {

                    // Reached for a network failure, an HTTP error status, a missing JSON key, a
                    // malformed reply or a non-integer point value, and each gets the same
                    // connectivity message.
                    runOnUiThread(new Runnable() {
                        public void run() {


                            progressBar.setVisibility(View.INVISIBLE);



                            Connection_error customDialog = new Connection_error();
                            customDialog.showAlertDialog(How_youhave_earned_used.this, false, "We can not detect any internet connectivity." +
                                    " Please check your internet connection and try again.", "Error");


                        }
                    });

                }


            }
        }).start();




    }


    /**
     * Follows the same flow as the earned fetch, but posts to GetHowSpentPoints, also reads
     * ProductName for each entry, and binds an adapter kept in historyAdapter.
     */
    public void get_spent_data_from_server()
    {





        pointsListView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setText("");
        totalLayout.setVisibility(View.INVISIBLE);


        new Thread(new Runnable()
        {
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://loyalty-api.example/VPRPWebService.asmx/GetHowSpentPoints");
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));



                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    String responseBody = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : " + responseBody);
                    try {
                        responseBody = "[" + responseBody + "]";
                        JSONArray mainArray = new JSONArray(responseBody);

                        for (int i = 0; i < mainArray.length(); i++) {
                            JSONObject object = (JSONObject) mainArray.get(i);
                            resultCode = object.getString("XCNF1");
                            statusMessage = object.getString("XCNF2");
                            if (resultCode.equalsIgnoreCase("0X1"))
                            {
                                String pointsListJson = object.getString("dstlists");


                                try {
                                    JSONArray pointsArray = new JSONArray(pointsListJson);
                                    points = new String[pointsArray.length()];
                                    dates= new String[pointsArray.length()];
                                    // productNames is sized with the other two arrays, so index j
                                    // refers to the same entry in all three.
                                    productNames= new String[pointsArray.length()];
                                    for (int j = 0; j < pointsArray.length(); j++)

                                    {
                                        JSONObject pointEntry = (JSONObject) pointsArray.get(j);
                                        points[j] = pointEntry.getString("Point");
                                        dates[j]= pointEntry.getString("AddedOn");
                                        // A missing ProductName key throws, which sends the whole
                                        // reply to the error dialog rather than showing a partial
                                        // list.
                                        productNames[j]= pointEntry.getString("ProductName");
                                        // As in the earned list, the total is summed from the
                                        // same "Point" field that is displayed.
                                        totalPoints= totalPoints+ Integer.parseInt(pointEntry.getString("Point"));
                                    }


                                } catch (Exception e) {
                                    throw e;
                                }







                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }


                    runOnUiThread(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);

                            if("0X1".equalsIgnoreCase(resultCode))
                            {

                                totalLayout.setVisibility(View.VISIBLE);
                                pointsListView.setVisibility(View.VISIBLE);
                                 // The spent adapter receives dates, product names and points in
                                 // that order, with the "spent" tag, and is kept in the
                                 // historyAdapter field.
                                 historyAdapter = new Adapter_for_pointshistory(How_youhave_earned_used.this,dates,productNames,points,"spent");
                                pointsListView.setAdapter(historyAdapter);
                                totalPointsView.setText(totalPoints+"");
                            }
                            else

                            {
                                errorView.setText(statusMessage);
                            }

                        }
                    });







                } catch (Exception ex) {

                    // Same single connectivity dialog as the earned fetch, covering network,
                    // HTTP-status and parsing failures alike.
                    runOnUiThread(new Runnable() {
                        public void run() {


                            progressBar.setVisibility(View.INVISIBLE);



                            Connection_error customDialog = new Connection_error();
                            customDialog.showAlertDialog(How_youhave_earned_used.this, false, "We can not detect any internet connectivity." +
                                    " Please check your internet connection and try again.", "Error");


                        }
                    });

                }


            }
        }).start();




    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base activity's frameLayout instead of replacing the
        // content view, so this screen sits inside the base activity's layout.
        getLayoutInflater().inflate(R.layout.activity_how_youhave_earned_used, frameLayout);
        tv_heading.setText(getIntent().getStringExtra("earning_type"));

        pointsListView = (ListView) findViewById(R.id.lv_points);
        totalPointsView = (TextView) findViewById(R.id.tv_total);
        errorView = (TextView) findViewById(R.id.tv_error);
        headingView = (TextView) findViewById(R.id.tv_headingggg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar17);
        spentHeaderLayout= (LinearLayout) findViewById(R.id.ll_h1);
        earnedHeaderLayout= (LinearLayout) findViewById(R.id.ll_h2);
        // The spinner and total stay hidden until a fetch starts; the fetch methods show the
        // spinner themselves.
        progressBar.setVisibility(View.INVISIBLE);

        totalLayout = (LinearLayout) findViewById(R.id.ll_total);

        totalLayout.setVisibility(View.INVISIBLE);

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth =calendar.get(Calendar.MONTH);
        // Example: in March, Calendar.MONTH is 2, so currentMonthName is monthNames[2], "March",
        // and currentYearText holds the year as text.
        currentMonthName = monthNames[calendar.get(Calendar.MONTH)];
        currentYearText= calendar.get(Calendar.YEAR)+"";



        headingView.setText( getIntent().getStringExtra("earning_type"));
        // The extra must be present, because a missing one makes getStringExtra return null and
        // this call throw. Only "How have you spent", in any letter case, picks the spent fetch;
        // every other value picks the earned fetch.
        if((getIntent().getStringExtra("earning_type")).equalsIgnoreCase("How have you spent"))
        {
            // The fetch only starts a thread and returns, so the header visibility set next is in
            // place before any result is shown.
            get_spent_data_from_server();
            spentHeaderLayout.setVisibility(View.VISIBLE);
            earnedHeaderLayout.setVisibility(View.INVISIBLE);

        }
        else {
            earnedHeaderLayout.setVisibility(View.VISIBLE);

            spentHeaderLayout.setVisibility(View.INVISIBLE);
            get_earned_data_from_server();
        }
    }
}
