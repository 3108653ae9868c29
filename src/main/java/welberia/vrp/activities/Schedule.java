/*
 * Loads the signed-in user's schedule entries from a web service and shows them in a list, with
 * two calls that report a row back to the same service. get_message_from_server posts stored
 * credentials on a worker thread, copies each returned row into ten parallel lists, then switches
 * to the UI thread to build an Adapter_schedule from them or show an error text. Tapping a row
 * restyles it and, if it was not yet viewed, calls the one-argument update_status as a read
 * receipt; the two-argument overload posts an accept or decline choice behind a progress dialog
 * and reports the outcome in an alert. Worker threads and UI runnables share the resultCode and
 * resultMessage fields, and onCreate must bind the views and set isInvitation before the first
 * fetch.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_schedule;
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

public class Schedule extends BaseActivity {
    ListView listView;
    ProgressBar progressBar;
    TextView errorText;
    /**
     * resultCode and resultMessage are written on worker threads and read afterwards inside
     * runOnUiThread; a code of "0X1" (compared ignoring case) means success. statusText is written
     * only by the read-receipt call and is never shown.
     */
    String resultCode, resultMessage, statusText;
    ProgressDialog progressDialog;

    /**
     * The ten lists are parallel: index i in every list describes the same row, so they are always
     * cleared together and appended together, and the click handler looks up row data by the
     * adapter position.
     */
    ArrayList<String> messageDates=new ArrayList<>();
    ArrayList<String> messageStatuses=new ArrayList<>();
    ArrayList<String> messageIds=new ArrayList<>();
    ArrayList<String> messageBodies=new ArrayList<>();
    ArrayList<String> retailerNames=new ArrayList<>();
    ArrayList<String> acceptDeclineStatuses=new ArrayList<>();
    ArrayList<String> fromTimes=new ArrayList<>();
    ArrayList<String> toTimes=new ArrayList<>();
    ArrayList<String> places=new ArrayList<>();
    ArrayList<String> scheduleDates=new ArrayList<>();

    /**
     * Set in onCreate from the message_type extra and passed to the adapter; the row filter in
     * get_message_from_server checks the intent extra directly rather than this flag.
     */
    Boolean isInvitation=true;

    /**
     * Clears any earlier error and shows the spinner on the calling (UI) thread before the request
     * starts, because the worker thread may only touch views through runOnUiThread.
     */
    public void get_message_from_server() {
        errorText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://incentive-service.example/VPRPWebService.asmx/GetSchedule");
                    // The 4 is only the initial capacity of the list, not a limit on how many
                    // fields can be added.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    nameValuePairs.add(new BasicNameValuePair("UType", get_spdata(getApplicationContext(),"utype")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // BasicResponseHandler returns the body as a string and throws for a status of
                    // 300 or above, which lands in the outer catch and is shown as a network
                    // error.
                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    try {

                        // the response is a single JSON object; wrap it so it can be read as an array
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        // The wrapped array always holds exactly one element, so this loop runs
                        // once and leaves the last read values in the shared fields.
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) responseArray.get(i);
                            resultCode = jsonObject.getString("XCNF1");
                            resultMessage = jsonObject.getString("XCNF2");

                            // Rows are parsed only on success; on any other code the lists keep
                            // whatever an earlier fetch left, but the UI branch shows
                            // resultMessage instead of the list.
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                String rowsText = jsonObject.getString("dstlists");
                                try {
                                    JSONArray jsonArray = new JSONArray(rowsText);
                                    // All ten lists are emptied first so that a second fetch
                                    // replaces the rows instead of appending duplicates after the
                                    // old ones.
                                    messageDates.clear();messageStatuses.clear();messageIds.clear();messageBodies.clear();
                                        retailerNames.clear();acceptDeclineStatuses.clear();fromTimes.clear();toTimes.clear();
                                    scheduleDates.clear();places.clear();

                                    for(int j=0;j<jsonArray.length();j++){
                                            JSONObject jsonObject1= (JSONObject) jsonArray.get(j);

                                        // Invitation mode keeps every row. Any other mode keeps
                                        // only rows that already have an accept/decline answer; a
                                        // row is dropped when AcceptDeclineStatus is an empty
                                        // string or the text null, the latter being what getString
                                        // yields for a JSON null.
                                        if(getIntent().getStringExtra("message_type").equalsIgnoreCase("Invitation")) {
                                             messageDates.add(jsonObject1.getString("MessageDate"));
                                             messageStatuses.add(jsonObject1.getString("MessageRead"));
                                             messageIds.add(jsonObject1.getString("ID"));
                                             messageBodies.add(jsonObject1.getString("MessageData"));
                                             retailerNames.add(jsonObject1.getString("RetailerName"));
                                             acceptDeclineStatuses.add(jsonObject1.getString("AcceptDeclineStatus"));
                                             fromTimes.add(jsonObject1.getString("FromTime"));
                                             toTimes.add(jsonObject1.getString("ToTime"));
                                             places.add(jsonObject1.getString("Place"));
                                            scheduleDates.add(jsonObject1.getString("ScheduleDate"));

                                        }
                                        else{
                                            // Both sides of the test read the same key; if the key
                                            // is absent getString throws, and that failure reaches
                                            // the outer handler as a network error.
                                            if(!jsonObject1.getString("AcceptDeclineStatus").equalsIgnoreCase("")&&!jsonObject1.getString("AcceptDeclineStatus").equalsIgnoreCase("null")) {
                                                messageDates.add(jsonObject1.getString("MessageDate"));
                                                messageStatuses.add(jsonObject1.getString("MessageRead"));
                                                messageIds.add(jsonObject1.getString("ID"));
                                                messageBodies.add(jsonObject1.getString("MessageData"));
                                                retailerNames.add(jsonObject1.getString("RetailerName"));
                                                acceptDeclineStatuses.add(jsonObject1.getString("AcceptDeclineStatus"));
                                                fromTimes.add(jsonObject1.getString("FromTime"));
                                                toTimes.add(jsonObject1.getString("ToTime"));
                                                places.add(jsonObject1.getString("Place"));
                                                scheduleDates.add(jsonObject1.getString("ScheduleDate"));

                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    // Rethrowing hands JSON problems, such as a missing key or a
                                    // non-array dstlists, to the outermost catch so the user sees
                                    // one generic error.
                                    throw e;
                                }
                            }
                        }

                    } catch (Exception e) {
                        throw e;
                    }

                    // Views may only be changed on the main thread, so the result is applied
                    // through runOnUiThread after the worker has filled the lists.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            if(resultCode.equalsIgnoreCase("0X1")){
                                // places.size() stands for the row count, which holds because
                                // every list receives one entry per kept row. For example, three
                                // kept rows give size 3 and a three-item list; zero rows give the
                                // empty message.
                                if(places.size()>0) {
                                    // The argument order is fixed by the adapter's constructor;
                                    // here retailerNames comes before messageBodies, unlike the
                                    // order of the field declarations.
                                    Adapter_schedule adapter_schedule = new Adapter_schedule(Schedule.this,
                                    messageDates,messageStatuses,messageIds,retailerNames,messageBodies,isInvitation,acceptDeclineStatuses,fromTimes,toTimes,places,scheduleDates);
                                    listView.setAdapter(adapter_schedule);
                                }
                                else{
                                    errorText.setText("No Schedule Available");
                                }
                            }
                            else{
                                errorText.setText(resultMessage);
                            }

                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's layout is inflated into frameLayout, which comes from BaseActivity, so the
        // shared chrome such as tv_heading stays around it.
        getLayoutInflater().inflate(R.layout.activity_message_board, frameLayout);
        tv_heading.setText(getIntent().getStringExtra("heading"));

        // This dialog is shown and cancelled only by the accept/decline overload of update_status.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        tv_heading.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = (ListView) findViewById(R.id.lv_message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar18);
        errorText = (TextView) findViewById(R.id.tv_error);


        // The tap expands the row and swaps its view and viewed markers locally. The server is
        // told only when the cached status is not "Viewed"; the cached status is not changed here,
        // so further taps on that row post the receipt again until the list is fetched anew.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ll_message=(LinearLayout)view.findViewById(R.id.ll_message);
                LinearLayout ll_view=(LinearLayout)view.findViewById(R.id.ll_view);
                LinearLayout ll_viewed=(LinearLayout)view.findViewById(R.id.ll_viewed);
                LinearLayout ll_messagebg=(LinearLayout)view.findViewById(R.id.ll_messagebg);
                LinearLayout ll_header=(LinearLayout)view.findViewById(R.id.ll_header);

                ll_message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                ll_view.setVisibility(View.INVISIBLE);
                ll_viewed.setVisibility(View.VISIBLE);
                ll_header.setBackgroundResource(R.color.blue);
                ll_messagebg.setBackgroundResource(R.color.blue);

                if(!messageStatuses.get(position).equalsIgnoreCase("Viewed")) {
                    update_status(messageIds.get(position));
                }

            }
        });

        // The flag must be set before the fetch below, since the adapter built from the results
        // receives it.
        if(getIntent().getStringExtra("message_type").equalsIgnoreCase("Invitation")) {
            isInvitation=true;
        }
        else{
            isInvitation=false;
        }

        // Called last so that listView, progressBar and errorText are already bound when the
        // worker thread's runnables use them.
        get_message_from_server();
    }

    /**
     * A read receipt sent in the background: it posts the message ID with the stored session and
     * circle values and gives the user no feedback. It overwrites the shared resultCode, and every
     * exception, whether from the network or from parsing, is caught and discarded.
     */
    public void update_status(final String msg_id){

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://incentive-service.example/VPRPWebService.asmx/ReadSchedule");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("MessageID", msg_id));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    try {

                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) responseArray.get(i);
                            resultCode = jsonObject.getString("XCNF1");
                            statusText = jsonObject.getString("XCNF2");
                        }

                    } catch (Exception e) {

                    }

                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });

                } catch (final Exception e) {
                }
            }
        });
        thread.start();

    }

    /**
     * Sends the user's accept or decline choice for one message. The dialog is shown on the
     * calling thread before the worker starts, and both outcome paths cancel it before showing an
     * alert.
     */
    public void update_status(final String acceptDeclineStatus,final String messageId){
        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://incentive-service.example/VPRPWebService.asmx/AcceptDeclineInvitation");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("MessageID", messageId));
                    nameValuePairs.add(new BasicNameValuePair("AcceptDeclineStatus", acceptDeclineStatus));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    // Writes the raw response body to standard output before it is parsed.
                    System.out.println("Response : " + response);
                    try {

                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) responseArray.get(i);

                            resultCode = jsonObject.getString("XCNF1");
                            resultMessage = jsonObject.getString("XCNF2");
                        }

                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            // The boolean given to showAlertDialog follows the result code, true
                            // with the title "Success" for "0X1" and false with "Error" otherwise,
                            // and both show the server's own message.
                            if(resultCode.equalsIgnoreCase("0X1")){
                                new Connection_error().showAlertDialog(Schedule.this, true, resultMessage,"Success");
                            }
                            else{
                                new Connection_error().showAlertDialog(Schedule.this, false, resultMessage,"Error");
                            }

                        }
                    });

                } catch (final Exception e) {
                    // Any failure in sending or parsing ends here, so the progress dialog is still
                    // cancelled and a fixed network error alert replaces the server's message.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(Schedule.this, false, "Network Error","Error");
                        }
                    });
                }
            }
        });
        thread.start();

    }

}
