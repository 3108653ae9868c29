/*
 * Shows a user's circle and national ranks for two month pairs, plus the top three achievers of
 * the user's circle. Each tile is filled by a form-encoded POST made on its own background thread.
 * onCreate binds the views, makes the four rank labels open Ranking_details, and starts a fixed
 * chain of requests: circle ranks for the current month, then circle ranks for the month before,
 * then national ranks for the current month, then national ranks for the month before, and last
 * the top three. Each step starts the next from the UI thread when it finishes, whether it
 * succeeded or failed, so these requests run one after another. The worker threads and the UI
 * thread share the status and message fields and the achiever lists.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.constants.CircleTransform_new;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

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
 * Relies on BaseActivity for frameLayout, which holds the inflated layout; for tv_heading; and for
 * get_spdata, which supplies the stored id, session key and circle name sent with every request.
 */
public class Ranking extends BaseActivity {
    /**
     * The four rank labels are bound in onCreate, written by the rank requests on the UI thread,
     * and each opens Ranking_details when clicked. The six achiever labels are written only by
     * get_achievers_from_server.
     */
    TextView circleMonthRank, nationalMonthRank, circleCurrentRank, nationalCurrentRank, achieverPoints1, achieverPoints2, achieverPoints3, achieverName1, achieverName2, achieverName3;
    /**
     * The four lists below are filled in step by get_achievers_from_server, one entry per retailer
     * in server order, so index 0, 1 and 2 of each list describe the same achiever. Entries are
     * only appended.
     */
    ArrayList<String> retailerNames = new ArrayList<String>();
    ArrayList<String> retailerImagePaths = new ArrayList<String>();
    ArrayList<String> achieverPointsList = new ArrayList<String>();
    ArrayList<String> achieverRowNumbers = new ArrayList<String>();
    ArrayList<String> rankList = new ArrayList<String>();
    ArrayList<String> growthList = new ArrayList<String>();
    ArrayList<String> dataList = new ArrayList<String>();
    /**
     * The up or down arrow beside each rank. The rank method that owns an arrow makes it visible
     * only when that request's status is 0X1, compared ignoring case.
     */
    ImageView circleMonthTrend, nationalMonthTrend, nationalCurrentTrend, circleCurrentTrend;
    ImageView achieverImage1, achieverImage2, achieverImage3;
    /**
     * Each spinner is shown when its rank request starts. nationalCurrentProgress is also hidden
     * by the achiever request, which follows it in the chain.
     */
    ProgressBar circleMonthProgress, prevMonthCircleProgress, nationalMonthProgress, nationalCurrentProgress;
    /**
     * Both fields are written by the worker that last parsed a reply and are then read on the UI
     * thread. The requests run one after another, so each read sees the value from the request
     * that just finished.
     */
    String status, message;
    /**
     * Indexed by Calendar.MONTH, which counts January as 0, so monthNames[c.get(Calendar.MONTH)]
     * gives the English month name that is sent to the server.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    String resultText = "";
    String defaultValue = "0";
    int counter = 0;
    String[] one = null;
    String[] two = null;
    String[] three = null;
    String[] four = null;
    String[] five = null;
    String[] six = null;

    /**
     * Last step of the chain, started by get_data_for_current_national. On a new thread it posts
     * the user id, session key and circle name to the Top3Achievers endpoint. On the UI thread it
     * then fills three name labels, three point labels and three circular avatars, or shows the
     * server message. It shows no spinner of its own. It only hides nationalCurrentProgress, so
     * that spinner stays up until this request ends.
     */
    public void get_achievers_from_server() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://ranking-api.example/VPRPWebService.asmx/Top3Achievers");
                    List<NameValuePair> nameValuePairslist = new ArrayList<NameValuePair>(4);
                    // The stored userid is sent under the key xxx. The rank requests send a
                    // different stored value, id, under MobileNo.
                    nameValuePairslist.add(new BasicNameValuePair("xxx", get_spdata(getApplicationContext(), "userid")));
                    nameValuePairslist.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairslist.add(new BasicNameValuePair("circle", get_spdata(getApplicationContext(), "circlename")));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairslist));
                    ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
                    String responseBody = httpClient.execute(httpPost, responseHandler1);
                    System.out.println("Response : " + responseBody);
                    try {
                        // The brackets wrap the reply so that a single JSON object parses as a
                        // one-element array, and the loop runs once. A reply that is itself an
                        // array becomes a nested array, and the cast below then throws
                        // ClassCastException, which ends in the outer catch.
                        JSONArray jsonArray = new JSONArray("[" + responseBody + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // getString throws JSONException when a key is missing. status is
                            // assigned before message is read, so a reply with XCNF1 but no
                            // message still sets status and then goes to the outer catch.
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("message");
                            // Only the status 0X1, compared ignoring case, leads to reading the
                            // retailer list. Any other status is shown later as the message text
                            // in a Toast.
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    // top3retailers is read as a string and parsed again. This
                                    // works both when the value is an embedded JSON array and when
                                    // it is a string that holds one, because getString turns a
                                    // nested array into its JSON text.
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("top3retailers"));
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray1.get(j);
                                        achieverPointsList.add(jsonObject1.getString("runs"));
                                        retailerNames.add(jsonObject1.getString("RetailerName"));
                                        retailerImagePaths.add(jsonObject1.getString("imagepath"));
                                        achieverRowNumbers.add(jsonObject1.getString("Row#"));
                                    }
                                } catch (Exception e) {
                                    // Rethrowing passes a parse failure through the next catch to
                                    // the outermost one. No success runnable is posted then, even
                                    // if some lists already received entries.
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Posted only after the whole loop has run, so the three lists are complete
                    // before the UI thread reads them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nationalCurrentProgress.setVisibility(View.INVISIBLE);
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    // With fewer than three retailers a get throws
                                    // IndexOutOfBoundsException, and the empty catch below absorbs
                                    // it. With two entries, both names and both point labels are
                                    // set, the third name throws, and no avatar is loaded.
                                    achieverName1.setText(retailerNames.get(0));
                                    achieverPoints1.setText("Points: " + achieverPointsList.get(0));
                                    achieverName2.setText(retailerNames.get(1));
                                    achieverPoints2.setText("Points: " + achieverPointsList.get(1));
                                    achieverName3.setText(retailerNames.get(2));
                                    achieverPoints3.setText("Points: " + achieverPointsList.get(2));
                                    // Each avatar is loaded by Glide, transformed by
                                    // CircleTransform_new, and cached on disk both as downloaded
                                    // and as transformed (DiskCacheStrategy.ALL). The stub
                                    // drawable shows until the image arrives, with a cross-fade
                                    // from the stub to the image.
                                    Glide.with(Ranking.this)
                                            .load(retailerImagePaths.get(0))
                                            .crossFade()
                                            .bitmapTransform(new CircleTransform_new(Ranking.this))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.stub)
                                            .into(achieverImage1);
                                    Glide.with(Ranking.this)
                                            .load(retailerImagePaths.get(1))
                                            .crossFade()
                                            .bitmapTransform(new CircleTransform_new(Ranking.this))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.stub)
                                            .into(achieverImage2);
                                    Glide.with(Ranking.this)
                                            .load(retailerImagePaths.get(2))
                                            .crossFade()
                                            .bitmapTransform(new CircleTransform_new(Ranking.this))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.stub)
                                            .into(achieverImage3);
                                } catch (Exception e) {
                                }
                            } else {
                                // Reached for every status other than 0X1. It shows the text read
                                // from the reply's message key.
                                Toast.makeText(Ranking.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached on a network error, a reply that does not parse or an HTTP status
                    // of 300 or above, which BasicResponseHandler raises as an exception; the
                    // spinner is still hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nationalCurrentProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        // Returns at once. All results reach the views only through the runnables posted with
        // runOnUiThread.
        t1.start();
    }

    /**
     * Fourth step, called by get_data_for_month_national with one month back as Month and three
     * months back as SecondLastMonth. It fills nationalCurrentRank and nationalCurrentTrend from
     * the national endpoint and then starts get_achievers_from_server, on success and on failure
     * alike. On success the spinner is hidden here first. On failure the spinner stays visible
     * until the achiever request hides it.
     */
    public void get_data_for_current_national(final String Month, final String SecondLastMonth, final String Year, final String SecondLastYear) {
        // This runs on the UI thread, because every caller in the chain calls from a posted
        // runnable. The spinner can therefore be shown directly, before the worker starts.
        nationalCurrentProgress.setVisibility(View.VISIBLE);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Same endpoint as get_data_for_month_national. Only the month arguments and
                    // the target views differ.
                    HttpPost httpPost = new HttpPost("https://ranking-api.example/VPRPWebService.asmx/GetMonthClosingNationalRanking");
                    List<NameValuePair> nameValuePairslist = new ArrayList<NameValuePair>(4);
                    // Seven form fields: MobileNo from the stored id, the session key, the circle
                    // name, and the two month/year pairs exactly as the caller passed them.
                    nameValuePairslist.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairslist.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairslist.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairslist.add(new BasicNameValuePair("Month", Month));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastMonth", SecondLastMonth));
                    nameValuePairslist.add(new BasicNameValuePair("Year", Year));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastYear", SecondLastYear));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairslist));
                    ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
                    String responseBody = httpClient.execute(httpPost, responseHandler1);
                    System.out.println("Response : " + responseBody);
                    try {
                        // Same single-object wrapping as the achiever request; a body that fails
                        // to parse goes to the outer catch, as a network error does.
                        JSONArray jsonArray = new JSONArray("[" + responseBody + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // The rank replies carry their status in XCNF1 and their message in
                            // XCNF2. The achiever reply uses the key message instead.
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    // A missing dstlists key throws here, skips the tile update,
                                    // and is rethrown to the outer catch. The chain then continues
                                    // through the failure path.
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("dstlists"));
                                    // If dstlists holds several entries, the last one's rank and
                                    // trend remain; an empty list leaves the tile unchanged.
                                    // The tile is set on the UI thread; a view touched from this worker thread throws.
                                    runOnUiThread(new Runnable() { @Override public void run() { try {
                                    // Runs later on the UI thread. A JSON error inside this loop
                                    // is swallowed by the catch around it and can no longer reach
                                    // the worker's own catch blocks, because the worker has
                                    // already moved on.
                                    for (int ii = 0; ii < jsonArray1.length(); ii++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray1.get(ii);
                                        nationalCurrentRank.setText(jsonObject1.getString("RowRank"));
                                        // Any Growth value other than Up, compared ignoring case,
                                        // shows the down arrow. This includes Down and any
                                        // unexpected text.
                                        if (jsonObject1.getString("Growth").equalsIgnoreCase("Up")) {
                                            nationalCurrentTrend.setImageResource(R.drawable.up);
                                        } else {
                                            nationalCurrentTrend.setImageResource(R.drawable.down);
                                        }
                                    }
                                    } catch (Exception e) { } } });
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Queued after the tile runnable by the same worker, so the UI thread applies
                    // the rank and arrow before it hides the spinner and moves on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nationalCurrentProgress.setVisibility(View.INVISIBLE);
                            // Reads the shared status that this worker wrote just before posting.
                            if (status.equalsIgnoreCase("0X1")) {
                                nationalCurrentTrend.setVisibility(View.VISIBLE);
                            }
                            // Every path through this runnable reaches the achiever request,
                            // including a status other than 0X1.
                            get_achievers_from_server();
                        }
                    });
                } catch (Exception e) {
                    // On a network, HTTP or parse failure the chain still continues to the
                    // achievers. Their request then hides nationalCurrentProgress.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            get_achievers_from_server();
                        }
                    });
                }
            }
        });
        t1.start();
    }

    /**
     * First step, called from onCreate with the current month and the one before it. It fills
     * circleMonthRank and circleMonthTrend from the circle endpoint. It then starts
     * get_data_for_prev_month_closing_circle with both months moved back, on success and on
     * failure.
     */
    public void get_data_for_month_closing_circle(final String Month, final String SecondLastMonth, final String Year, final
    String SecondLastYear) {
        circleMonthProgress.setVisibility(View.VISIBLE);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Shares this endpoint with get_data_for_prev_month_closing_circle. Only the
                    // month pair sent decides which ranking comes back.
                    HttpPost httpPost = new HttpPost("https://ranking-api.example/VPRPWebService.asmx/GetMonthClosingCircleRanking");
                    List<NameValuePair> nameValuePairslist = new ArrayList<NameValuePair>(4);
                    nameValuePairslist.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairslist.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairslist.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairslist.add(new BasicNameValuePair("Month", Month));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastMonth", SecondLastMonth));
                    nameValuePairslist.add(new BasicNameValuePair("Year", Year));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastYear", SecondLastYear));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairslist));
                    ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
                    String responseBody = httpClient.execute(httpPost, responseHandler1);
                    System.out.println("Response : " + responseBody);
                    try {
                        // Wrapped the same way as the other replies, so one JSON object gives one
                        // pass of the loop.
                        JSONArray jsonArray = new JSONArray("[" + responseBody + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("dstlists"));
                                    // The tile is set on the UI thread; a view touched from this worker thread throws.
                                    runOnUiThread(new Runnable() { @Override public void run() { try {
                                    for (int ii = 0; ii < jsonArray1.length(); ii++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray1.get(ii);
                                        // When dstlists has several entries, each one overwrites
                                        // the label, so the last entry's rank and arrow remain.
                                        circleMonthRank.setText(jsonObject1.getString("RowRank"));
                                        if (jsonObject1.getString("Growth").equalsIgnoreCase("Up")) {
                                            circleMonthTrend.setImageResource(R.drawable.up);
                                        } else {
                                            circleMonthTrend.setImageResource(R.drawable.down);
                                        }
                                    }
                                    } catch (Exception e) { } } });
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
                            // Hidden only on this success path, before the next step's spinner is
                            // shown.
                            circleMonthProgress.setVisibility(View.INVISIBLE);
                            if (status.equalsIgnoreCase("0X1")) {
                                circleMonthTrend.setVisibility(View.VISIBLE);
                            }
                            // Dates for the next step: one month back and three months back.
                            // Example: in February, month is January of the same year; the second
                            // add of -2 reaches November, and Calendar rolls secondLastYear back one
                            // year.
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            c.add(Calendar.MONTH, -1);
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -2);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            // The month names are looked up by zero-based index. The years become
                            // decimal strings by concatenation with an empty string, which matches
                            // the String parameters.
                            get_data_for_prev_month_closing_circle(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                } catch (Exception e) {
                    // The failure path computes the same dates and starts the same next step, so a
                    // failed circle request does not stop the chain.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            c.add(Calendar.MONTH, -1);
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -2);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            get_data_for_prev_month_closing_circle(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                }
            }
        });
        t1.start();
    }

    /**
     * Third step, called by get_data_for_prev_month_closing_circle with the current month and the
     * one before it. It fills nationalMonthRank and nationalMonthTrend, then starts
     * get_data_for_current_national one month further back, on success and on failure.
     */
    public void get_data_for_month_national(final String Month, final String SecondLastMonth, final String Year, final
    String SecondLastYear) {
        nationalMonthProgress.setVisibility(View.VISIBLE);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Same national endpoint as get_data_for_current_national. The current-month
                    // pair sent here selects the current month's national ranking.
                    HttpPost httpPost = new HttpPost("https://ranking-api.example/VPRPWebService.asmx/GetMonthClosingNationalRanking");
                    List<NameValuePair> nameValuePairslist = new ArrayList<NameValuePair>(4);
                    nameValuePairslist.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairslist.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairslist.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairslist.add(new BasicNameValuePair("Month", Month));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastMonth", SecondLastMonth));
                    nameValuePairslist.add(new BasicNameValuePair("Year", Year));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastYear", SecondLastYear));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairslist));
                    ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
                    String responseBody = httpClient.execute(httpPost, responseHandler1);
                    System.out.println("Response : " + responseBody);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + responseBody + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("dstlists"));
                                    // The tile is set on the UI thread; a view touched from this worker thread throws.
                                    runOnUiThread(new Runnable() { @Override public void run() { try {
                                    for (int ii = 0; ii < jsonArray1.length(); ii++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray1.get(ii);
                                        nationalMonthRank.setText(jsonObject1.getString("RowRank"));
                                        // Growth is compared ignoring case. With several entries,
                                        // the last one decides which arrow shows.
                                        if (jsonObject1.getString("Growth").equalsIgnoreCase("Up")) {
                                            nationalMonthTrend.setImageResource(R.drawable.up);
                                        } else {
                                            nationalMonthTrend.setImageResource(R.drawable.down);
                                        }
                                    }
                                    } catch (Exception e) { } } });
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Posted after the tile runnable, so the rank is set before the spinner is
                    // hidden and the next request starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nationalMonthProgress.setVisibility(View.INVISIBLE);
                            if (status.equalsIgnoreCase("0X1")) {
                                nationalMonthTrend.setVisibility(View.VISIBLE);
                            }
                            // One month back and three months back, the same shift as the circle
                            // chain's second step. In March this gives February of the same year
                            // and December of the year before.
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            c.add(Calendar.MONTH, -1);
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -2);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            get_data_for_current_national(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                } catch (Exception e) {
                    // A failed national request still passes the shifted dates to
                    // get_data_for_current_national, so the last two steps always run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            c.add(Calendar.MONTH, -1);
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -2);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            get_data_for_current_national(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                }
            }
        });
        t1.start();
    }

    /**
     * Second step, called with one month back and three months back. It fills circleCurrentRank
     * and circleCurrentTrend from the circle endpoint. It then goes back to the current month and
     * starts the national half of the chain through get_data_for_month_national.
     */
    public void get_data_for_prev_month_closing_circle(final String Month, final String SecondLastMonth, final String Year, final
    String SecondLastYear) {
        // Shown on the UI thread before the worker starts, like the other rank spinners.
        prevMonthCircleProgress.setVisibility(View.VISIBLE);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://ranking-api.example/VPRPWebService.asmx/GetMonthClosingCircleRanking");
                    List<NameValuePair> nameValuePairslist = new ArrayList<NameValuePair>(4);
                    nameValuePairslist.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairslist.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairslist.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairslist.add(new BasicNameValuePair("Month", Month));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastMonth", SecondLastMonth));
                    nameValuePairslist.add(new BasicNameValuePair("Year", Year));
                    nameValuePairslist.add(new BasicNameValuePair("SecondLastYear", SecondLastYear));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairslist));
                    ResponseHandler<String> responseHandler1 = new BasicResponseHandler();
                    String responseBody = httpClient.execute(httpPost, responseHandler1);
                    System.out.println("Response : " + responseBody);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + responseBody + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                try {
                                    JSONArray jsonArray1 = new JSONArray(jsonObject.getString("dstlists"));
                                    // The tile is set on the UI thread; a view touched from this worker thread throws.
                                    runOnUiThread(new Runnable() { @Override public void run() { try {
                                    // Runs on the UI thread. Errors in this loop are swallowed
                                    // here and never reach the worker's catch blocks.
                                    for (int ii = 0; ii < jsonArray1.length(); ii++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray1.get(ii);
                                        circleCurrentRank.setText(jsonObject1.getString("RowRank"));
                                        // Any Growth other than Up, compared ignoring case, shows
                                        // the down arrow.
                                        if (jsonObject1.getString("Growth").equalsIgnoreCase("Up")) {
                                            circleCurrentTrend.setImageResource(R.drawable.up);
                                        } else {
                                            circleCurrentTrend.setImageResource(R.drawable.down);
                                        }
                                    }
                                    } catch (Exception e) { } } });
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
                            // This spinner is hidden only on the success path.
                            prevMonthCircleProgress.setVisibility(View.INVISIBLE);
                            if (status.equalsIgnoreCase("0X1")) {
                                circleCurrentTrend.setVisibility(View.VISIBLE);
                            }
                            // Back to the current month and the one before it. Example: in
                            // January, month is 0 (January) and secondLastMonth is 11 (December),
                            // with secondLastYear one less than year.
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -1);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            // Hands over the same month pair that onCreate sent for the circle, so
                            // the national tiles use the same months as the circle tiles.
                            get_data_for_month_national(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                } catch (Exception e) {
                    // The failure path sends the same dates as the success path, so the national
                    // requests run even when this circle request failed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Calendar c;
                            int month, year, secondLastMonth, secondLastYear;
                            c = Calendar.getInstance();
                            year = c.get(Calendar.YEAR);
                            month = c.get(Calendar.MONTH);
                            c.add(Calendar.MONTH, -1);
                            secondLastYear = c.get(Calendar.YEAR);
                            secondLastMonth = c.get(Calendar.MONTH);
                            get_data_for_month_national(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
                        }
                    });
                }
            }
        });
        t1.start();
    }

    /**
     * Binds the views from the inflated layout, sets the heading, attaches a details-screen
     * handler to each rank label, and starts the request chain with the current month and the one
     * before.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate with frameLayout as parent attaches the inflated views to it. That attachment is
        // why the findViewById calls below can find them.
        getLayoutInflater().inflate(R.layout.activity_ranking, frameLayout);
        tv_heading.setText("Ranking");
        // The request methods reach each view only through the fields assigned here, so each field
        // must be bound before the chain starts at the end of this method.
        circleMonthRank = (TextView) findViewById(R.id.tv_circle_month);
        nationalMonthRank = (TextView) findViewById(R.id.tv_national_month);
        circleCurrentRank = (TextView) findViewById(R.id.tv_circle_current);
        nationalCurrentRank = (TextView) findViewById(R.id.tv_national_current);
        circleMonthTrend = (ImageView) findViewById(R.id.iv_monthcircle);
        nationalMonthTrend = (ImageView) findViewById(R.id.iv_currentcircle);
        nationalCurrentTrend = (ImageView) findViewById(R.id.iv_na_current);
        achieverPoints1 = (TextView) findViewById(R.id.tv_ap1);
        achieverPoints2 = (TextView) findViewById(R.id.tv_ap2);
        achieverPoints3 = (TextView) findViewById(R.id.tv_ap3);
        achieverName1 = (TextView) findViewById(R.id.tv_an1);
        achieverName2 = (TextView) findViewById(R.id.tv_an2);
        achieverName3 = (TextView) findViewById(R.id.tv_an3);
        circleMonthProgress = (ProgressBar) findViewById(R.id.pb1);
        prevMonthCircleProgress = (ProgressBar) findViewById(R.id.pb2);
        nationalMonthProgress = (ProgressBar) findViewById(R.id.pb3);
        nationalCurrentProgress = (ProgressBar) findViewById(R.id.pb4);
        achieverImage1 = (ImageView) findViewById(R.id.iv_av1);
        achieverImage2 = (ImageView) findViewById(R.id.iv_av2);
        achieverImage3 = (ImageView) findViewById(R.id.iv_av3);
        circleCurrentTrend = (ImageView) findViewById(R.id.iv_circle_current);
        // Each rank label opens Ranking_details with an update label, a ranking type, a month name
        // m1, a year y1 and the endpoint that the details screen receives as api.
        nationalMonthRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int month, year;
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // The current month, which matches the Month that get_data_for_month_national
                // sends for this tile.
                month = c.get(Calendar.MONTH);
                Intent i = new Intent(getApplicationContext(), Ranking_details.class);
                i.putExtra("update", "Month Closing");
                i.putExtra("type", "National Ranking");
                i.putExtra("m1", monthNames[month]);
                i.putExtra("y1", "" + year);
                i.putExtra("api", "https://ranking-api.example/VPRPWebService.asmx/GetTop5Last5AchiverNationalDataMonthWise");
                startActivity(i);
            }
        });
        circleMonthRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int month, year;
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                // The current month, which matches the Month that
                // get_data_for_month_closing_circle sends for this tile.
                month = c.get(Calendar.MONTH);
                Intent i = new Intent(getApplicationContext(), Ranking_details.class);
                i.putExtra("update", "Month Closing");
                i.putExtra("type", "Circle Ranking");
                i.putExtra("m1", monthNames[month]);
                i.putExtra("y1", "" + year);
                i.putExtra("api", "https://ranking-api.example/VPRPWebService.asmx/GetTop5Last5AchiverCircleWiseDataMonthWise");
                startActivity(i);
            }
        });
        // Opens the details for the tile filled by get_data_for_prev_month_closing_circle, with
        // the same previous month that the request sends as Month.
        circleCurrentRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int month, year;
                Calendar c = Calendar.getInstance();
                // One month back; in January this gives December, with year reduced by one.
                c.add(Calendar.MONTH, -1);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                Intent i = new Intent(getApplicationContext(), Ranking_details.class);
                i.putExtra("update", "Current Update");
                i.putExtra("type", "Circle Ranking");
                i.putExtra("m1", monthNames[month]);
                i.putExtra("y1", "" + year);
                i.putExtra("api", "https://ranking-api.example/VPRPWebService.asmx/GetTop5Last5AchiverCircleWiseDataMonthWise");
                startActivity(i);
            }
        });
        // Opens the details for the tile filled by get_data_for_current_national. It uses the
        // previous month, which is that request's Month.
        nationalCurrentRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int month, year;
                Calendar c = Calendar.getInstance();
                // One month back. In January Calendar rolls this to December and lowers the year
                // by one.
                c.add(Calendar.MONTH, -1);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                Intent i = new Intent(getApplicationContext(), Ranking_details.class);
                i.putExtra("update", "Current Update");
                i.putExtra("type", "National Ranking");
                i.putExtra("m1", monthNames[month]);
                i.putExtra("y1", "" + year);
                i.putExtra("api", "https://ranking-api.example/VPRPWebService.asmx/GetTop5Last5AchiverNationalDataMonthWise");
                startActivity(i);
            }
        });
        // Starts the chain of ranking requests; each one triggers the next when it finishes
        Calendar c;
        int month, year, secondLastMonth, secondLastYear;
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        // On the 31st, adding -1 month lands on the last valid day of the shorter previous month,
        // so the month index still drops by exactly one.
        c.add(Calendar.MONTH, -1);
        secondLastYear = c.get(Calendar.YEAR);
        secondLastMonth = c.get(Calendar.MONTH);
        // Returns at once. Later steps run from runnables posted by each worker, so onCreate never
        // waits on the network.
        get_data_for_month_closing_circle(monthNames[month], monthNames[secondLastMonth], "" + year, "" + secondLastYear);
    }
}
