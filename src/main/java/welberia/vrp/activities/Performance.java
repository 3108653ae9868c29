/*
 * Shows one month's points summary (target, achieved, remaining, days left in the current month,
 * and the points needed per day) and a category/count list, each loaded by a form-encoded HTTP
 * POST on a worker thread. onCreate fills monthText with the current month and starts one of two
 * summary requests, chosen by the "name" intent extra; the month picker rewrites monthText and
 * starts the same request again. Each worker parses the JSON reply into shared fields such as
 * status, message and the points strings, then updates the views inside runOnUiThread. The user's
 * own summary starts the list request from its UI step, so the list always loads after the summary
 * has been shown. The tlwise summary does not start the list request.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_performance;
import welberia.vrp.dialoges.Connection_error;
import welberia.vrp.dialoges.Send_message;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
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

/**
 * Relies on frameLayout, tv_heading and get_spdata from BaseActivity; the layout is inflated into
 * that frame instead of being set with setContentView.
 */
public class Performance extends BaseActivity {

  Calendar calendar;
  ProgressBar progressBar;
  TextView monthText, targetText, achievedText, remainText, daysRemainingText, runRateText, lastUpdateText;
  FloatingActionButton sendButton;
  ProgressDialog progressDialog;
  ListView performanceList;
  SeekBar distanceSeekBar, remainingSeekBar;

  /**
   * Shared by all requests: each worker overwrites these while parsing, and its UI runnable reads
   * them afterwards to choose between showing data and showing an error dialog.
   */
  String status, message, lastUploadDate;
  /**
   * Kept as the raw strings from the reply; they are parsed as ints for the remaining count and as
   * floats in required_runrate.
   */
  String targetPoints, achievedPoints;
  /**
   * Indexed by the zero-based Calendar.MONTH and DatePicker month, so index 0 is January; the
   * English name is what requests send as Month.
   */
  String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
      "August", "September", "October", "November", "December"};
  /**
   * Placeholder rows until the list request succeeds; index 0 is the header row, which the list
   * request keeps when it rebuilds both arrays.
   */
  String[] categories = {"Category", "jjlk", "jhg"};
  String[] counts = {"Count", "2", "12"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getLayoutInflater().inflate(R.layout.activity_performance, frameLayout);
    tv_heading.setText("Performance");
    monthText = (TextView) findViewById(R.id.tv_month);

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");
    calendar = Calendar.getInstance();

    monthText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Month_dialog();
      }
    });

    distanceSeekBar = (SeekBar) findViewById(R.id.seekBarDistance);
    // Both seek bars are only disabled here, so the user cannot drag them; nothing else in this
    // class moves them.
    distanceSeekBar.setEnabled(false);
    remainingSeekBar = (SeekBar) findViewById(R.id.sb_remaining);
    remainingSeekBar.setEnabled(false);

    targetText = (TextView) findViewById(R.id.tv_target);

    performanceList = (ListView) findViewById(R.id.lv_performance);
    progressBar = (ProgressBar) findViewById(R.id.pb_performance);
    achievedText = (TextView) findViewById(R.id.tv_achieved);
    remainText = (TextView) findViewById(R.id.tv_remain);
    sendButton = (FloatingActionButton) findViewById(R.id.fab_send);
    daysRemainingText = (TextView) findViewById(R.id.tv_dr);
    runRateText = (TextView) findViewById(R.id.tv_rrr);
    lastUpdateText = (TextView) findViewById(R.id.tv_lastupdate);

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the message dialog for the number in the "mno" intent extra.
        new Send_message().show_dialog_method(Performance.this, getIntent().getStringExtra("mno"), "", 0);
      }
    });

    String usertype = get_spdata(getApplicationContext(), "utype");
    // A stored user type of "D" (any case) hides the send button; every other type keeps it
    // visible.
    if (usertype.equalsIgnoreCase("D")) {
      sendButton.setVisibility(FloatingActionButton.INVISIBLE);
    }

    int currentMonth = calendar.get(Calendar.MONTH);
    // monthText holds "MonthName/Year", for example "March/2018". Every request splits it on "/"
    // and sends monthAndYear[0] as Month and monthAndYear[1] as Year, so this format must be kept.
    monthText.setText(monthNames[currentMonth] + "/" + calendar.get(Calendar.YEAR));

    // A non-empty "name" extra selects the tlwise request, which sends the "mno" extra and the
    // stored circle. Otherwise the user's own data is fetched.
    if (getIntent().getStringExtra("name").length() > 0) {
      get_tlwise_data_from_server();
    } else {
      get_data_from_server();

    }

  }

  /**
   * Shows a month-and-year picker limited to the range from a fixed earliest date up to now. Set
   * writes the pick back into monthText and reloads with the same "name" rule as onCreate, while
   * Cancel leaves everything unchanged.
   */
  private void Month_dialog() {

    System.out.println("Inside Dialog Box");
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_date_picker);
    dialog.show();

    final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
    final Button setButton = (Button) dialog.findViewById(R.id.date_time_set);
    final Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

    // calendar is set once in onCreate, so the picker always opens at the date the activity was
    // created, not at the month currently shown.
    datePicker.init(calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
        null
    );

    LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
    LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);

    // Hide the day spinner so only month and year can be picked
    datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
        .setVisibility(View.GONE);

    SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy");
    // If parsing throws, minDate stays 0 and the picker's lower bound becomes the epoch.
    long minDate = 0;
    try {
      minDate = df.parse("Aug 01 2017").getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    datePicker.setMinDate(minDate);
    // Upper bound is the current time, so future months cannot be chosen.
    datePicker.setMaxDate(System.currentTimeMillis());

    setButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // DatePicker months are zero-based. Picking March gives 2, inputMonth 3, month "03", and
        // parseInt("03") - 1 = 2 selects "March"; the zero padding does not reach the text.
        Integer inputMonth = datePicker.getMonth() + 1;
        Integer inputYear = datePicker.getYear();
        String month = "", year = "";
        if (inputMonth.toString().length() == 1) {
          month = "0" + inputMonth.toString();
        } else {
          month = inputMonth.toString();
        }
        year = inputYear.toString();
        // Must stay "MonthName/Year", because every request splits this text on "/".
        monthText.setText(monthNames[Integer.parseInt(month) - 1] + "/" + year);
        if (getIntent().getStringExtra("name").length() > 0) {
          get_tlwise_data_from_server();
        } else {
          get_data_from_server();
        }
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.cancel();
      }
    });


  }

  /**
   * Counts the days after today in the current month by formatting today as dd-MM-yyyy and
   * splitting it. On day 23 of a 30-day month it returns 7; on the last day it returns 0.
   */
  public static int Remaining_days() {
    Calendar c = Calendar.getInstance();
    SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
    String[] array = s.format(c.getTime()).split("-");
    int currentYear = Integer.parseInt(array[2]);
    int currentMonth = Integer.parseInt(array[1]);
    int currentDate = Integer.parseInt(array[0]);
    // GregorianCalendar months are zero-based
    GregorianCalendar gc = new GregorianCalendar(currentYear, currentMonth - 1, currentDate);
    // getActualMaximum follows the real month length, so February gives 29 in a leap year and 28
    // otherwise.
    int daysInMonth = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
    return daysInMonth - currentDate;
  }

  public void get_data_from_server() {

    // Read on the UI thread before the worker starts, because monthText is a view. If the text had
    // no "/", reading monthAndYear[1] inside the worker would throw and end in the connectivity
    // error dialog.
    final String[] monthAndYear = monthText.getText().toString().split("/");
    // Shown before the worker starts; both the success runnable and the failure runnable cancel
    // it.
    progressDialog.show();

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // A new client is built for every call. BasicResponseHandler returns the body as a
          // string and throws for HTTP status 300 or above, and that exception reaches the outer
          // catch.
          HttpClient httpclient = new DefaultHttpClient();
          HttpPost httppost = new HttpPost("https://vendor-api.example/VPRPWebService.asmx/GetMumbaiTargetDateWise");
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
          // The user id and session key are read from the values stored under "id" and
          // "session_id".
          nameValuePairs.add(new BasicNameValuePair("User_Id", get_spdata(getApplicationContext(), "id")));
          nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
          nameValuePairs.add(new BasicNameValuePair("Month", monthAndYear[0]));
          nameValuePairs.add(new BasicNameValuePair("Year", monthAndYear[1]));

          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          ResponseHandler<String> responseHandler = new BasicResponseHandler();
          String response = httpclient.execute(httppost, responseHandler);

          System.out.println("Response : " + response);
          try {
            // The reply is wrapped in brackets so that a single JSON object parses as a
            // one-element array. The nested catch blocks below only rethrow, so any parse failure
            // ends in the outer catch.
            JSONArray mainarray = new JSONArray("[" + response + "]");
            for (int i = 0; i < mainarray.length(); i++) {
              JSONObject jsonObj = (JSONObject) mainarray.get(i);
              // getString throws when a key is missing, which also sends the flow to the
              // connectivity error dialog.
              status = jsonObj.getString("XCNF1");
              message = jsonObj.getString("message");
              if (status.equalsIgnoreCase("0X1")) {
                try {
                  JSONArray subarray = new JSONArray(jsonObj.getString("MumbaiTarget"));
                  // Each element overwrites the three fields, so only the last element's values
                  // are kept. An empty array leaves them as an earlier request set them.
                  for (int j = 0; j < subarray.length(); j++) {
                    JSONObject target = (JSONObject) subarray.get(j);
                    targetPoints = target.getString("Points");
                    achievedPoints = target.getString("apoints");
                    lastUploadDate = target.getString("UploadDate");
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
              progressDialog.cancel();
              // Only a status matching "0X1" (any case) fills the views; any other status shows
              // the reply's message in an error dialog.
              if (status.equalsIgnoreCase("0X1")) {
                lastUpdateText.setText("Last Update:- " + lastUploadDate);
                targetText.setText(targetPoints);
                achievedText.setText(achievedPoints);

                try {
                  // Integer difference, for example 500 - 400 gives 100. If either string is not
                  // an integer, such as "12.5", the exception is swallowed and the remain text
                  // keeps its previous value.
                  int remaining = Integer.parseInt(targetPoints) - Integer.parseInt(achievedPoints);
                  remainText.setText("" + remaining);
                } catch (Exception e1) {

                }
                daysRemainingText.setText("" + Remaining_days());
                runRateText.setText("" + required_runrate() + "/day");

              } else {
                new Connection_error().showAlertDialog(Performance.this, false, message, "Error");
              }
              // Started from this UI step in both branches, so the list request's writes to status
              // and message come after this runnable has read them.
              get_new_performance_from_server();
            }
          });
        } catch (Exception e) {

          // Any network or HTTP failure, or a reply that does not parse, ends here. The list
          // request is still started, so its progress bar resolves.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.cancel();
              get_new_performance_from_server();
              new Connection_error().showAlertDialog(Performance.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
            }
          });
        }
      }
    }).start();
  }

  /**
   * Loads the category/count list for the month in monthText. The progress bar is shown and the
   * list hidden until the reply arrives, and the list becomes visible again only when the status
   * matches.
   */
  public void get_new_performance_from_server() {
    final String[] monthAndYear = monthText.getText().toString().split("/");

    progressBar.setVisibility(View.VISIBLE);
    performanceList.setVisibility(View.INVISIBLE);

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          HttpClient httpclient = new DefaultHttpClient();
          HttpPost httppost = new HttpPost("https://vendor-api.example/VPRPWebService.asmx/GetUserPerformance");
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
          // MobileNo carries the same stored "id" value that the summary request sends as User_Id.
          nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
          nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
          nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
          nameValuePairs.add(new BasicNameValuePair("Month", monthAndYear[0]));
          nameValuePairs.add(new BasicNameValuePair("Year", monthAndYear[1]));

          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          ResponseHandler<String> responseHandler = new BasicResponseHandler();
          String response = httpclient.execute(httppost, responseHandler);

          System.out.println("Response : " + response);
          try {
            JSONArray mainarray = new JSONArray("[" + response + "]");
            for (int i = 0; i < mainarray.length(); i++) {
              JSONObject jsonObj = (JSONObject) mainarray.get(i);
              status = jsonObj.getString("XCNF1");
              message = jsonObj.getString("XCNF2");
              if (status.equalsIgnoreCase("0X1")) {
                try {
                  JSONArray subarray = new JSONArray(jsonObj.getString("dstlists"));
                  // Sized one larger than the reply so the header row fits at index 0. Three items
                  // give arrays of four, filled at indices 1 to 3.
                  categories = new String[subarray.length() + 1];
                  counts = new String[subarray.length() + 1];
                  categories[0] = "Category";
                  counts[0] = "Count";

                  for (int j = 0; j < subarray.length(); j++) {
                    JSONObject object = (JSONObject) subarray.get(j);
                    categories[j + 1] = object.getString("PerformanceName");
                    counts[j + 1] = object.getString("PerformanceCount");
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
              progressBar.setVisibility(View.INVISIBLE);
              // When the status does not match, only the bar is hidden: the list stays invisible
              // and no dialog is shown.
              if (status.equalsIgnoreCase("0X1")) {
                performanceList.setVisibility(View.VISIBLE);
                Adapter_performance adapter = new Adapter_performance(Performance.this, categories, counts);
                performanceList.setAdapter(adapter);
              }
            }
          });
        } catch (Exception e) {

          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // On any exception the list also stays invisible and no message is shown.
              progressBar.setVisibility(View.INVISIBLE);
            }
          });
        }
      }
    }).start();
  }

  /**
   * Loads the summary for the member whose number is in the "mno" extra, sent as DSTMobileNumber
   * next to the user's own id and stored circle name. Unlike the user's own summary, it clears the
   * last-update text and does not start the list request.
   */
  public void get_tlwise_data_from_server() {
    final String[] monthAndYear = monthText.getText().toString().split("/");

    progressDialog.show();

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          HttpClient httpclient = new DefaultHttpClient();
          HttpPost httppost = new HttpPost("https://vendor-api.example/VPRPWebService.asmx/PerformanceTL1WiseDSTWiseDetails");
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
          nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
          nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
          nameValuePairs.add(new BasicNameValuePair("Month", monthAndYear[0]));
          nameValuePairs.add(new BasicNameValuePair("Year", monthAndYear[1]));
          nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
          nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));

          httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
          ResponseHandler<String> responseHandler = new BasicResponseHandler();
          String response = httpclient.execute(httppost, responseHandler);

          System.out.println("Response : " + response);
          try {
            JSONArray mainarray = new JSONArray("[" + response + "]");
            for (int i = 0; i < mainarray.length(); i++) {
              JSONObject jsonObj = (JSONObject) mainarray.get(i);
              status = jsonObj.getString("XCNF1");
              message = jsonObj.getString("XCNF2");
              if (status.equalsIgnoreCase("0X1")) {
                try {
                  // Reads the same "dstlists" key as the list request, but takes only Points and
                  // apoints, keeping those of the last element.
                  JSONArray subarray = new JSONArray(jsonObj.getString("dstlists"));

                  for (int j = 0; j < subarray.length(); j++) {
                    JSONObject object = (JSONObject) subarray.get(j);
                    targetPoints = object.getString("Points");
                    achievedPoints = object.getString("apoints");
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
              progressDialog.cancel();
              if (status.equalsIgnoreCase("0X1")) {
                // This reply carries no upload date, so the text from any earlier load is cleared.
                lastUpdateText.setText("");
                targetText.setText(targetPoints);
                achievedText.setText(achievedPoints);

                try {
                  int remaining = Integer.parseInt(targetPoints) - Integer.parseInt(achievedPoints);
                  remainText.setText("" + remaining);
                } catch (Exception e1) {

                }
                daysRemainingText.setText("" + Remaining_days());
                runRateText.setText("" + required_runrate() + "/day");

              } else {
                new Connection_error().showAlertDialog(Performance.this, false, message, "Error");
              }
            }
          });
        } catch (Exception e) {

          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.cancel();
              new Connection_error().showAlertDialog(Performance.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
            }
          });
        }
      }
    }).start();
  }

  /**
   * Points still needed per remaining day, rounded to at most two decimals by "#.##". For example,
   * (500 - 400) / 7 = 14.2857, which becomes "14.29" and then 14.29f. On a month's last day it is
   * the whole remainder. Both points strings must parse as floats.
   */
  public Float required_runrate() {
    // Float parsing accepts decimal points strings, which the integer remaining step above does
    // not.
    float runRate = (Float.parseFloat(targetPoints) - Float.parseFloat(achievedPoints)) / Math.max(1, Remaining_days());
    // The US symbols force "." as the decimal separator. A locale that uses a comma would format
    // "14,29", which Float.valueOf cannot parse.
    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    return Float.valueOf(df.format(runRate));
  }
}
