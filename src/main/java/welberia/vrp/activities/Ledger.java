/*
 * Fetches a ledger for the user id stored under "id" and shows it with a running balance. onCreate
 * binds the views and calls get_ledger_data_from_server, which posts the request on a background
 * thread. It parses each entry's credit, debit and date into parallel arrays, adding credit minus
 * debit to runningBalance to build the balances array. The UI thread then binds Adapter_for_ledger
 * and shows the final balance. For a non-success code it shows the server's message instead, and
 * if anything fails it opens the Connection_error dialog.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_for_ledger;
import welberia.vrp.dialoges.Connection_error;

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

public class Ledger extends BaseActivity {

    ListView pointsListView;
    TextView totalText, corporateText, errorText;
    ProgressBar progressBar;
    /**
     * Sample rows kept until a success reply replaces dates, balances, debits and credits.
     */
    String[] dates = {"12-jan-2016", "01-jan-2016", "3-jan-2016", "9-jan-2016"};
    String[] balances = {"444", "6435", "35", "534"};
    /**
     * resultMessage here comes from the "message" key, not XCNF2.
     */
    String resultCode, resultMessage;
    String[] debits = {"6446", "464", "46", "346"};
    String[] credits = {"100", "200", "2000", "4453"};
    String[] referenceCodes = {"HH44", "EE67", "SS43", "EE150"};
    String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    LinearLayout totalLayout;

    /**
     * Cumulative credit minus debit across entries, as a whole number; its value after the last
     * entry is the total shown.
     */
    long runningBalance = 0;

    /**
     * Hides the list and total, shows the spinner and clears the error text, so it must run on the
     * UI thread after onCreate has bound the views. The request itself runs on a new thread.
     */
    public void get_ledger_data_from_server(){

        pointsListView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");

        totalLayout.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service-host.example/VPRPWebService.asmx/Ledger");
                    List<NameValuePair> httpparam = new ArrayList<NameValuePair>(3);
                    httpparam.add(new BasicNameValuePair("User_Id", BaseActivity.get_spdata(getApplicationContext(),"id")));
                    // MonthYear is sent in MM-yyyy form, here "01-2017".
                    httpparam.add(new BasicNameValuePair("MonthYear", "01-2017"));
                    httpparam.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(httpparam));

                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        // The reply is one JSON object, wrapped to parse as a one-element array so
                        // the loop runs once.
                        JSONArray jsonArray = new JSONArray("["+response+"]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) jsonArray.get(i);
                            resultCode = dataObject.getString("XCNF1");
                            resultMessage = dataObject.getString("message");
                            // Only "0X1", in any letter case, fills the arrays; any other code
                            // leaves the sample rows and shows the message.
                            if(resultCode.equalsIgnoreCase("0X1")){
                                String ledgerJson = dataObject.getString("Ledger");
                                try{
                                    JSONArray ledgerArray = new JSONArray(ledgerJson);
                                    // The four arrays are recreated at the entry count so they
                                    // stay index-aligned for the adapter; an empty Ledger array
                                    // gives an empty list.
                                    credits = new String[ledgerArray.length()];
                                    dates = new String[ledgerArray.length()];
                                    debits = new String[ledgerArray.length()];
                                    balances = new String[ledgerArray.length()];
                                    for (int j = 0; j < ledgerArray.length(); j++) {
                                        JSONObject ledgerEntry = (JSONObject) ledgerArray.get(j);
                                        credits[j] = ledgerEntry.getString("Credit");
                                        // The entry's date comes from the "ad" key.
                                        dates[j] = ledgerEntry.getString("ad");
                                        debits[j] = ledgerEntry.getString("Debit");
                                        // Credit and Debit must be whole-number strings. A decimal
                                        // or empty value makes parseLong throw, which is handed on
                                        // to the connectivity dialog below. For example, credits
                                        // 100 and 200 with debits 50 and 0 give balances 50 and 250.
                                        runningBalance = runningBalance + Long.parseLong(ledgerEntry.getString("Credit")) - Long.parseLong(ledgerEntry.getString("Debit"));
                                        // balances[j] holds the balance after entry j, kept as
                                        // text for the adapter.
                                        balances[j] = runningBalance + "";

                                    }
                                }catch (Exception e){
                                    // Rethrown to the outer catch, which opens the connectivity
                                    // dialog.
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
                            // The total row and the list are revealed only on success; on any
                            // other code they stay hidden and only the message shows.
                            if(resultCode.equalsIgnoreCase("0X1")){

                                totalLayout.setVisibility(View.VISIBLE);
                                pointsListView.setVisibility(View.VISIBLE);
                                Adapter_for_ledger adapter = new Adapter_for_ledger(Ledger.this, balances, dates, credits, debits);
                                pointsListView.setAdapter(adapter);
                                // Shows the running balance after the last entry, which equals the
                                // last value in balances when there is at least one entry.
                                totalText.setText(runningBalance + "");
                            }else{
                                errorText.setText(resultMessage);

                            }
                        }
                    });

                }catch (Exception e){
                    // Any failure of the request, including an HTTP error status or a reply that
                    // does not parse, shows the connectivity dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Connection_error errorDialog = new Connection_error();
                            errorDialog.showAlertDialog(Ledger.this, false, "We can not detect any internet " +
                                    "connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }

            }
        }).start();
    }
    /**
     * Binds the views first because get_ledger_data_from_server uses them immediately. The total
     * row and spinner start hidden until the fetch sets them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_ledger, frameLayout);
        tv_heading.setText("Ledger");
        pointsListView = (ListView) findViewById(R.id.lv_points);
        totalText = (TextView) findViewById(R.id.tv_total);
        corporateText = (TextView) findViewById(R.id.tv_corporate);
        progressBar = findViewById(R.id.progressBar17);
        progressBar.setVisibility(View.INVISIBLE);
        errorText = findViewById(R.id.tv_error);
        totalLayout = findViewById(R.id.ll_total);
        totalLayout.setVisibility(View.INVISIBLE);

        get_ledger_data_from_server();
    }
}
