/*
 * Shows a list of messages or concerns fetched from the web service, and lets the user mark rows
 * read and save or remove messages. onCreate finds the views, sets the row tap handler and calls
 * call_link, which picks an endpoint from the action_type and message_type intent extras. Each
 * request runs on its own thread, posts form values, parses the reply into shared fields and hands
 * the outcome to the UI thread with runOnUiThread. Every request writes the same statusCode field,
 * and the list loaders fill six parallel arrays that the adapter and the tap handlers index by row
 * position. A successful save or remove calls call_link again to reload the list.
 */
package welberia.vrp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_for_messages;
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

public class Message_board extends BaseActivity {

    /**
     * Modal wait dialog shown by save_message and the two-argument update_status, and cancelled on
     * the UI thread when their reply or failure arrives; the list loads use progressBar instead.
     */
    ProgressDialog progressDialog ;
    /**
     * Last reply status (XCNF1) and text (XCNF2). Worker threads write them and UI runnables read
     * them afterwards; the silent read calls put their text in responseText and leave
     * responseMessage alone, but every request writes statusCode.
     */
    String statusCode,responseMessage,responseText;
    ListView listView;
    ProgressBar progressBar;
    TextView errorView;
    /**
     * Parallel row arrays: index j of dates, readStatuses, messageIds, messages, retailerNames and
     * acceptStatuses describes row j. The loaders replace all six with arrays of one length, and
     * the tap and long-press handlers index them by list position, so they must stay aligned with
     * the adapter. An adapter is only set in the same run that replaced them, so these initial
     * four rows never reach the list.
     */
    String[] dates = {"4/Jun/2018","5/Jun/2018","6/Jun/2018","7/Jun/2018"}, readStatuses = {"Viewed", "UnViewed","UnViewed","UnViewed"}, messageIds = {"","","",""};
    String[] messages = {"Testing","Testing","Testing","Testing"};
    String[] retailerNames = {"Retailer One","Retailer Two","Retailer Three","Retailer Four"};
    /**
     * Per-row accept/decline status from AcceptDeclineStatus; concern rows get empty strings.
     */
    String[] acceptStatuses = {"Retailer One","Retailer Two","Retailer Three","Retailer Four"};
    /**
     * Passed to every adapter; onCreate sets it true only when the heading extra equals
     * Invitations, ignoring case, before any list loads.
     */
    Boolean isInvitation = true;

    /**
     * Chooses the list endpoint from the intent extras and sets the long-press action. action_type
     * must be present or the first check throws; message_type is read only when action_type is
     * neither TL1 nor TL1SavedMessage. The loads return at once and finish on a worker thread.
     * save_message calls this again after success; setOnItemLongClickListener keeps one listener,
     * so the repeat replaces it rather than adding another.
     */
    public void call_link() {
        if (getIntent().getStringExtra("action_type").equalsIgnoreCase("TL1") || getIntent().getStringExtra("action_type").equalsIgnoreCase("TL1SavedMessage")) {
            get_message_from_server("https://api.example/VPRPWebService.asmx/GetMessageBoardTL1Wise");
            // Only saved TL1 messages offer removal; a plain TL1 list gets no long-press handler.
            if(getIntent().getStringExtra("action_type").equalsIgnoreCase("TL1SavedMessage")) {
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long id) {
                        dialog_for_confirmation(pos,"Do you want to Remove this message.. ?");
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                });
            }
        } else if (getIntent().getStringExtra("message_type").equalsIgnoreCase("Concern")) {
            // Concern lists use their own loader, which reads different row keys and tags the
            // adapter with Concern.
            get_concern_from_server("https://api.example/VPRPWebService.asmx/GetPostConcernTL1Wise");
        } else if (getIntent().getStringExtra("message_type").equalsIgnoreCase("Team Message")){
            get_message_from_server("https://api.example/VPRPWebService.asmx/GetMessageForMyTeamTL1Wise");
        } else {
            // Any list that is not TL1, Concern or Team Message can have its messages saved;
            // concern and team lists get no long-press handler.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long id) {
                    dialog_for_confirmation(pos,"Do you want to Save this message.. ?");
                    return true;
                }
            });
            get_message_from_server("https://api.example/VPRPWebService.asmx/GetMessageBoard");
        }
    }

    /**
     * Asks for confirmation before save_message. The action comes from the prompt text: a message
     * containing Save sends SaveMessage and any other sends DeleteMessage, so the Remove prompt
     * from call_link deletes. position is the pressed row's index into messageIds.
     */
    public void dialog_for_confirmation(final int position, final String message) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(Message_board.this);
            b.setTitle("Confirmation").setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (message.contains("Save")) {
                                save_message(position,"SaveMessage");
                            } else {
                                save_message(position,"DeleteMessage");
                            }
                            dialog.cancel();
                        }
                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            b.show();
        } catch (Exception e) {}
    }

    /**
     * Loads the concern list. The worker posts MobileNo, s_key and CircleName, taken through
     * get_spdata from the id, session_id and circlename keys, parses the reply and fills the row
     * arrays; the UI runnable then sets an adapter or shows XCNF2. Unlike get_message_from_server
     * the list view is not hidden during this load, so a previous adapter stays on screen when the
     * reply is not a success.
     */
    public void get_concern_from_server(final String url) {
        // Clears earlier error text before the spinner shows.
        errorView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost(url);
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(6);
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    // BasicResponseHandler returns the body as a string and throws for an HTTP
                    // status of 300 or above, which lands in the outer catch and shows Network
                    // Error.
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    try {
                        // The reply is one JSON object; wrapping it in brackets makes a
                        // one-element array, so the loop runs once. For example
                        // {"XCNF1":"0X1","XCNF2":"ok","dstlists":"[]"} becomes [{...}] of length
                        // 1. A reply that is already an array would nest and fail the JSONObject
                        // cast.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseMessage = object.getString("XCNF2");
                            // Only status 0X1 carries rows; for any other status the arrays keep
                            // their previous contents and the UI shows XCNF2.
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                // dstlists holds the row array, read as text and parsed a second
                                // time.
                                String rowsText = object.getString("dstlists");
                                try {
                                    JSONArray jsonArraymessages = new JSONArray(rowsText);
                                    // An empty "dstlists" gives zero-length arrays; then no
                                    // adapter is set and XCNF2 is shown.
                                    dates = new String[jsonArraymessages.length()];
                                    readStatuses = new String[jsonArraymessages.length()];
                                    messageIds = new String[jsonArraymessages.length()];
                                    messages = new String[jsonArraymessages.length()];
                                    retailerNames = new String[jsonArraymessages.length()];
                                    acceptStatuses = new String[jsonArraymessages.length()];
                                    for (int j = 0; j < jsonArraymessages.length(); j++) {
                                        JSONObject object2 = (JSONObject) jsonArraymessages.get(j);
                                        dates[j] = object2.getString("ConcernDate");
                                        readStatuses[j] = object2.getString("ConcernRead");
                                        messageIds[j] = object2.getString("Id");
                                        // Subject and body are joined with a blank line: Subject
                                        // Stock and Message Late give "Subject: Stock\n\nLate".
                                        messages[j] = "Subject: "+object2.getString("Subject")+"\n\n" + object2.getString("Message");
                                        retailerNames[j] = object2.getString("RetailerName");
                                        // Concern rows have no accept status; the empty string
                                        // keeps acceptStatuses the same length as the other
                                        // arrays.
                                        acceptStatuses[j] = "";
                                    }
                                } catch (Exception e) { throw e; }
                            }
                        }
                    } catch (Exception e) { throw e; }
                    // statusCode and responseMessage are fields written on the worker thread and
                    // read here on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (statusCode.equalsIgnoreCase("0X1") && dates.length > 0) {
                                // The adapter gets the six arrays, isInvitation and the tag
                                // Concern; the message loader passes an empty tag instead.
                                Adapter_for_messages adapter = new Adapter_for_messages(Message_board.this, dates, readStatuses, messageIds, retailerNames, messages,isInvitation,acceptStatuses,"Concern");
                                listView.setAdapter(adapter);
                            } else {
                                errorView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Request, HTTP status, parse and missing-key failures all end here, and the
                    // error text does not tell them apart.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads messages for every list that is not Concern. Same flow as get_concern_from_server, but
     * it also sends UType plus MessageType and ActionType copied from the intent extras, reads
     * MessageDate, MessageRead, MessageID and MessageData per row, and hides the list while
     * loading.
     */
    public void get_message_from_server(final String url) {
        errorView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        // Stays hidden unless the reply succeeds with at least one row, so a failure leaves only
        // errorView showing.
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost(url);
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(6);
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePair.add(new BasicNameValuePair("UType", get_spdata(getApplicationContext(), "utype")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    nameValuePair.add(new BasicNameValuePair("MessageType", getIntent().getStringExtra("message_type")));
                    nameValuePair.add(new BasicNameValuePair("ActionType", getIntent().getStringExtra("action_type")));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    // Same HTTP status and parse handling as the concern load.
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseMessage = object.getString("XCNF2");
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                String rowsText = object.getString("dstlists");
                                try {
                                    JSONArray jsonArraymessages = new JSONArray(rowsText);
                                    dates = new String[jsonArraymessages.length()];
                                    readStatuses = new String[jsonArraymessages.length()];
                                    messageIds = new String[jsonArraymessages.length()];
                                    messages = new String[jsonArraymessages.length()];
                                    retailerNames = new String[jsonArraymessages.length()];
                                    acceptStatuses = new String[jsonArraymessages.length()];
                                    for (int j = 0; j < jsonArraymessages.length(); j++) {
                                        JSONObject object2 = (JSONObject) jsonArraymessages.get(j);
                                        dates[j] = object2.getString("MessageDate");
                                        readStatuses[j] = object2.getString("MessageRead");
                                        messageIds[j] = object2.getString("MessageID");
                                        messages[j] = object2.getString("MessageData");
                                        retailerNames[j] = object2.getString("RetailerName");
                                        // "AcceptDeclineStatus" is required on every row. A row
                                        // without it makes getString throw, and the error goes to
                                        // the outer catch like a failed request.
                                        acceptStatuses[j] = object2.getString("AcceptDeclineStatus");
                                    }
                                } catch (Exception e) { throw e; }
                            }
                        }
                    } catch (Exception e) { throw e; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // This is the only place the list is made visible again after a load.
                            if (statusCode.equalsIgnoreCase("0X1") && dates.length > 0) {
                                listView.setVisibility(View.VISIBLE);
                                Adapter_for_messages adapter = new Adapter_for_messages(Message_board.this, dates, readStatuses, messageIds, retailerNames, messages,isInvitation,acceptStatuses,"");
                                listView.setAdapter(adapter);
                            } else {
                                errorView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * super.onCreate comes first, then the layout is inflated into frameLayout and the views are
     * looked up; call_link runs last because it uses listView, progressBar, errorView and
     * isInvitation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_message_board, frameLayout);
        // The heading extra must be present, since the isInvitation check below calls
        // equalsIgnoreCase on it.
        tv_heading.setText(getIntent().getStringExtra("heading"));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Replaces the heading's layout params so it spans the full width and wraps its height.
        tv_heading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        listView= (ListView) findViewById(R.id.lv_message);
        progressBar = (ProgressBar)findViewById(R.id.progressBar18);
        errorView = (TextView)findViewById(R.id.tv_error);
        // Tapping a row switches its view to the read look at once (ll_view hidden, ll_viewed
        // shown, blue header and background, message area wrapping its full text) and reports the
        // read only if the row was not already Viewed. readStatuses is not changed here, so
        // tapping the same unread row again sends another read until the list reloads.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,View arg1, int pos, long arg3) {
                LinearLayout viewnone = (LinearLayout) arg1.findViewById(R.id.ll_view), viewed = (LinearLayout) arg1.findViewById(R.id.ll_viewed);
                LinearLayout backcolor = (LinearLayout) arg1.findViewById(R.id.ll_messagebg), header = (LinearLayout) arg1.findViewById(R.id.ll_header), messagelayout = (LinearLayout) arg1.findViewById(R.id.ll_message);
                messagelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                viewnone.setVisibility(View.INVISIBLE);
                viewed.setVisibility(View.VISIBLE);
                header.setBackgroundResource(R.color.blue);
                backcolor.setBackgroundResource(R.color.blue);
                // Any value other than Viewed, ignoring case, counts as unread. message_type is
                // read here even for TL1 lists, so tapping an unread row needs that extra; concern
                // rows go to update_status_concern, all others to the one-argument update_status.
                if (!readStatuses[pos].equalsIgnoreCase("Viewed")) {
                    if (getIntent().getStringExtra("message_type").equalsIgnoreCase("Concern")) {
                        update_status_concern(messageIds[pos]);
                    } else {
                        update_status(messageIds[pos]);
                    }
                }
            }
        });
        // Set before call_link, whose loaders pass it to the adapter.
        if (getIntent().getStringExtra("heading").equalsIgnoreCase("Invitations")) {
            isInvitation = true;
        } else {
            isInvitation = false;
        }
        call_link();
    }

    /**
     * Saves or deletes the message at position, as actiontype says. The modal dialog shows while
     * it runs; on status 0X1 the list reloads through call_link and XCNF2 appears as a success,
     * any other status shows XCNF2 as an error, and any exception gives a short toast.
     */
    public void save_message(final int position, final String actiontype) {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost("https://api.example/VPRPWebService.asmx/SaveMessageByTL1");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    // messageIds is read on the worker thread, so position must still fall inside
                    // the current arrays; if a reload has swapped them meanwhile, the index points
                    // into the new ones.
                    nameValuePair.add(new BasicNameValuePair("MessageID", messageIds[position]));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    nameValuePair.add(new BasicNameValuePair("ActionType", actiontype));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseMessage = object.getString("XCNF2");
                        }
                    } catch (Exception e) { throw e; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                // The reload refreshes the list after the server change; the
                                // success alert shows at once while the reload finishes later.
                                call_link();
                                new Connection_error().showAlertDialog(Message_board.this, true, responseMessage, "Success");
                            } else {
                                new Connection_error().showAlertDialog(Message_board.this, false, responseMessage, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is cancelled before the toast so the screen is not left
                            // blocked.
                            progressDialog.cancel();
                            Toast.makeText(Message_board.this,"Something Went Wrong..",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reports a message as read without any visible feedback. The reply goes into statusCode and
     * responseText, and responseText is never shown.
     */
    public void update_status(final String messageId) {
        // Every failure is swallowed, including a reply without XCNF1 or XCNF2, and the posted UI
        // runnable is empty, so nothing changes on screen. The statusCode written here is the same
        // field the visible requests check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost("https://api.example/VPRPWebService.asmx/ReadMessage");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                    nameValuePair.add(new BasicNameValuePair("MessageID", messageId));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseText = object.getString("XCNF2");
                        }
                    } catch (Exception e) {}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e) {}
            }
        }).start();
    }

    /**
     * Sends an accept or decline for one invitation and shows the outcome in a Success or Error
     * dialog built from XCNF2, with Network Error for any exception. It overloads the one-argument
     * update_status by parameter count, with the status first. The list is not reloaded, so
     * acceptStatuses keeps its old value until the next load.
     */
    public void update_status(final String acceptDeclineStatus,final String messageId) {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost("https://api.example/VPRPWebService.asmx/AcceptDeclineInvitation");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    nameValuePair.add(new BasicNameValuePair("MessageID", messageId));
                    nameValuePair.add(new BasicNameValuePair("AcceptDeclineStatus", acceptDeclineStatus));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    // Writes the raw reply to standard output before parsing.
                    System.out.println("Response : "+response);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseMessage = object.getString("XCNF2");
                        }
                    } catch (Exception e) { throw e; }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                new Connection_error().showAlertDialog(Message_board.this, true, responseMessage, "Success");
                            } else {
                                new Connection_error().showAlertDialog(Message_board.this, false, responseMessage, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(Message_board.this, false, "Network Error", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Marks a concern read through the concern endpoint, sending the row id as ID rather than
     * MessageID. Like the one-argument update_status it swallows every error and changes nothing
     * on screen; its reply goes to statusCode and responseText.
     */
    public void update_status_concern(final String messageId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost("https://api.example/VPRPWebService.asmx/ReadPostConcernTL1Wise");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                    nameValuePair.add(new BasicNameValuePair("ID", messageId));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    response = httpClient.execute(postRequest, new BasicResponseHandler());
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            statusCode = object.getString("XCNF1");
                            responseText = object.getString("XCNF2");
                        }
                    } catch (Exception e) {}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e) {}
            }
        }).start();
    }
}
