/*
 * Shows one field agent's details, picked by the "type", "mno" and "name" intent extras. A profile
 * view shows personal details and circle and team ranks for three months, and a performance view
 * shows a fixed table. Every view also gets a message board that switches between appreciation and
 * warning messages. Each server call posts form fields, including values read with get_spdata, on
 * a new thread and parses the one-object JSON reply into activity fields. It then posts a runnable
 * that fills the views on the UI thread. The personal-details call starts the ranking call from
 * its UI callback on both success and failure, so ranks are requested only after personal details
 * are handled. The personal-details and ranking calls share one ProgressDialog.
 */
package welberia.vrp.activities.csm_activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_ranking;
import welberia.vrp.adapters.Adapter_warning_fos;
import welberia.vrp.dialoges.Connection_error;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class Fos_details extends BaseActivity {

    /**
     * rankingList holds the Circle and Team rank rows. performanceList holds the performance
     * table, which reuses the ranking adapter with four columns.
     */
    ListView rankingList, performanceList;
    LinearLayout personalDetailsLayout, performanceLayout,appreciationLayout,cautionLayout;
    ProgressDialog progressDialog;
    /**
     * Written on worker threads and read in the UI runnables those threads post. Each
     * personal-details, message-board or ranking call keeps its own pair, so they cannot overwrite
     * each other.
     */
    String personalStatusCode, statusMessage, messageStatusCode, messageStatusMessage, rankStatusCode, rankStatusMessage;

    /**
     * Set from the personal-details reply. When it has several rows the last row wins; when it has
     * none they stay null.
     */
    String dateOfJoin, dateOfBirth, isMarried, anniversaryDate;
    TextView typeText, joiningDateText, birthDateText, maritalStatusText, errorText;
    ProgressBar profileProgress, performanceProgress;

    ListView cautionList;
    TextView cautionErrorText;
    ProgressBar cautionProgress;

    /**
     * Row labels for the ranking list. The three rank arrays below stay index-aligned with them,
     * so index 0 is the circle rank and index 1 the team rank.
     */
    String[] rankingLabels = {"Circle", "Team"};
    /**
     * Start at "0" so the adapter set in onCreate shows zeros until a successful ranking reply
     * overwrites these same arrays in place.
     */
    String[] currentMonthRanks = {"0", "0"};
    String[] previousMonthRanks = {"0", "0"};
    String[] twoMonthsBeforeRanks = {"0", "0"};

    /**
     * The seven labels line up by index with the three value arrays below. Nothing in this class
     * changes these values.
     */
    String[] performanceLabels = {"Target", "Achieved", "HNC", "Wednesday spike", "Required run rate", "Current run rate", "Completion percent"};
    String[] performanceValues1 = {"342", "678", "5345", "435", "213", "867", "213"};
    String[] performanceValues2 = {"324", "423", "897", "354", "123", "678", "768"};
    String[] performanceValues3 = {"3534", "42554", "89345", "098", "546", "43", "54"};


    /**
     * Each holds a month name at [0] and a four-digit year at [1], split from "MMMM/yyyy" in
     * get_ranking_details before the ranking thread reads them.
     */
    String[] currentMonthParts = null, previousMonthParts = null, twoMonthsBeforeParts = null;
    ImageView profileImage;

    /**
     * Initial rows for the message board. A successful message reply replaces all three arrays.
     */
    String[] retailerNames = {"Kaam karo", "Testing", "Testing Again"};
    String[] messageDates = {"17/July/2018", "21/July/2018", "27/July/2018"};
    String[] messageTexts = {"wer wertw seertfs bedrg bdrtge", "Radhe bggrsrgsd vcgg    bdrgs", "srts dffgdsg gfsd Again gsdg"};

    /**
     * Loads the message board of messageType ("Appreciation" or "Warning" from onCreate) for the
     * agent in the "mno" extra. The first three steps run on the calling UI thread before the
     * worker starts, so the old error text and list are cleared at once.
     */
    public void get_data_from_server(final String messageType){
        cautionErrorText.setText("");
        cautionProgress.setVisibility(View.VISIBLE);
        cautionList.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/GetMessageBoardTL1Wise");
                    // 5 is only the starting capacity. Seven pairs are added and the list grows to
                    // fit.
                    List<NameValuePair> nameValuePairs = new ArrayList<>(5);
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    nameValuePairs.add(new BasicNameValuePair("MessageType", messageType));
                    // "mno" is the same extra the personal-details and ranking requests send for
                    // the agent.
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    nameValuePairs.add(new BasicNameValuePair("UType", "D"));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", "TL1WiseSingleFos"));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for HTTP status
                    // codes of 300 or more. That error reaches the outer catch, like a failed
                    // connection.
                    final String response = httpclient.execute(httppost, responseHandler);
                    System.out.println("Response : " + response);
                    try {
                        // The reply is one JSON object, so wrapping it in brackets lets it parse
                        // as a one-element array and the loop runs once. If the reply is itself an
                        // array, its elements are not JSONObjects, the cast throws, and the catch
                        // below hands the error to the outer catch.
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject jobj = (JSONObject) replyArray.get(i);
                            // Each of the three requests in this activity has its own status
                            // fields, as they run on their own threads at the same time.
                            messageStatusCode = jobj.getString("XCNF1");
                            messageStatusMessage = jobj.getString("XCNF2");

                            // Only "0X1" fills the rows. Any other code leaves the previous arrays
                            // as they were and shows the XCNF2 text instead.
                            if (messageStatusCode.equalsIgnoreCase("0X1")) {
                                String dstlists = jobj.getString("dstlists");
                                try {
                                    JSONArray rows = new JSONArray(dstlists);
                                    // The three arrays are replaced together and sized to the
                                    // reply, so they stay index-aligned for the adapter. An empty
                                    // list gives zero rows. A row that fails to parse is an error.
                                    retailerNames = new String[rows.length()];
                                    messageDates = new String[rows.length()];
                                    messageTexts = new String[rows.length()];

                                    for (int y = 0; y < rows.length(); y++) {
                                        JSONObject row = (JSONObject) rows.get(y);
                                        retailerNames[y] = row.getString("RetailerName");
                                        messageDates[y] = row.getString("MessageDate");
                                        messageTexts[y] = row.getString("MessageData");
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // Views may only be changed on the main thread. The status fields read there
                    // were written by this worker before the post.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cautionProgress.setVisibility(View.INVISIBLE);
                            // Nothing cancels an earlier request. If both tabs are tapped quickly,
                            // two threads write the same arrays, and the UI runnable that runs
                            // last decides what is shown.
                            if (messageStatusCode.equalsIgnoreCase("0X1")){
                                Adapter_warning_fos messageAdapter = new Adapter_warning_fos(Fos_details.this,retailerNames,messageDates,messageTexts);
                                cautionList.setAdapter(messageAdapter);
                                cautionList.setVisibility(View.VISIBLE);
                            } else {
                                cautionErrorText.setText(messageStatusMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed connection, an HTTP error status, bad JSON and a missing key all
                    // end here. The list stays hidden and only "Network Error" is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cautionErrorText.setText("Network Error");
                            cautionProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches joining date, birth date and marital status for the "mno" agent. The dialog is shown
     * on the calling UI thread before the worker starts.
     */
    public void get_personal_details(){
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/FOS_Personal_Details");
                    // Three pairs are added. The 4 is only an initial capacity.
                    List<NameValuePair> nameValuePairs = new ArrayList<>(4);
                    nameValuePairs.add(new BasicNameValuePair("Emp_Id", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    nameValuePairs.add(new BasicNameValuePair("fosno", getIntent().getStringExtra("mno")));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httppost, responseHandler);
                    try {
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject jobj = (JSONObject) replyArray.get(i);
                            personalStatusCode = jobj.getString("XCNF1");
                            statusMessage = jobj.getString("XCNF2");

                            // On any other code the four detail fields keep their previous values
                            // and only XCNF2 is used, in the alert below.
                            if (personalStatusCode.equalsIgnoreCase("0X1")) {
                                String dstlists = jobj.getString("fospd");
                                try {
                                    JSONArray rows = new JSONArray(dstlists);
                                    for (int y = 0; y < rows.length(); y++) {
                                        JSONObject row = (JSONObject) rows.get(y);

                                        dateOfJoin = row.getString("DateofJoin");
                                        dateOfBirth = row.getString("dob");
                                        isMarried = row.getString("ismarries");
                                        anniversaryDate = row.getString("anniversarydate");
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
                            // Runs before the status check, so ranks are requested whether the
                            // details succeeded or not.
                            get_ranking_details();
                            progressDialog.cancel();
                            // When the status is not "0X1", the alert shows XCNF2 and the detail
                            // texts are left as they were.
                            if (personalStatusCode.equalsIgnoreCase("0X1")){
                                joiningDateText.setText(dateOfJoin);
                                birthDateText.setText(dateOfBirth);
                                // Only "n", in any case, counts as single. Every other value is
                                // shown as married with the anniversary date underlined; no
                                // details (an empty list) leave it blank.
                                if ("n".equalsIgnoreCase(isMarried)){
                                    maritalStatusText.setText("Single");
                                } else if (isMarried != null) {
                                    maritalStatusText.setText(Html.fromHtml("Married ("+"<u>"+anniversaryDate+"</u>"+")"));
                                }
                            } else {
                                final Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Fos_details.this, false, statusMessage, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network, HTTP status and parse failures all reach this catch, so they show
                    // the same connectivity alert. Ranking is still requested.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            get_ranking_details();
                            progressDialog.cancel();
                            final Connection_error alert = new Connection_error();
                            alert.showAlertDialog(Fos_details.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Requests circle and team ranks for this month and the two before it. The month names are
     * computed on the UI thread before the worker starts, and Thread.start makes those writes
     * visible to it.
     */
    public void get_ranking_details() {
        progressDialog.show();
        try {
            // Calendar.add rolls the year over. If today is in January of year Y, the pairs are
            // January/Y, December/Y-1 and November/Y-1.
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // Locale.ENGLISH keeps full month names such as "March" the same whatever the device
            // language, so the server gets the same names on every device.
            DateFormat monthNameFormat = new SimpleDateFormat("MMMM/yyyy", Locale.ENGLISH);
            currentMonthParts = monthNameFormat.format(calendar.getTime()).split("/");
            calendar.add(Calendar.MONTH, -1);
            previousMonthParts = monthNameFormat.format(calendar.getTime()).split("/");
            calendar.add(Calendar.MONTH, -1);
            twoMonthsBeforeParts = monthNameFormat.format(calendar.getTime()).split("/");

        } catch (Exception e) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/CircleAndTeamRankingTL1Wise");
                    // Exactly ten pairs are added. The month pairs come from the split arrays
                    // computed above.
                    List<NameValuePair> nameValuePairs = new ArrayList<>(10);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(),"circlename")));
                    nameValuePairs.add(new BasicNameValuePair("CurrentMonth",currentMonthParts[0]));
                    nameValuePairs.add(new BasicNameValuePair("CurrentYear",currentMonthParts[1]));
                    nameValuePairs.add(new BasicNameValuePair("PreviousMonth", previousMonthParts[0]));
                    nameValuePairs.add(new BasicNameValuePair("PreviousYear", previousMonthParts[1]));
                    nameValuePairs.add(new BasicNameValuePair("BeforeTwoMonth", twoMonthsBeforeParts[0]));
                    nameValuePairs.add(new BasicNameValuePair("BeforeTwoYear", twoMonthsBeforeParts[1]));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httppost, responseHandler);
                    System.out.println("Response : " + response);
                    try {
                        // Same envelope as the other two calls: a single object with XCNF1, XCNF2
                        // and a "dstlists" string holding a JSON array.
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject jobj = (JSONObject) replyArray.get(i);
                            rankStatusCode = jobj.getString("XCNF1");
                            rankStatusMessage = jobj.getString("XCNF2");

                            if (rankStatusCode.equalsIgnoreCase("0X1")) {
                                String dstlists = jobj.getString("dstlists");
                                try {
                                    JSONArray rows = new JSONArray(dstlists);
                                    // only the circle and team rows are read
                                    for (int y = 0; y < 2; y++) {
                                        // The reply must hold at least two rows; any further rows
                                        // are ignored. With fewer rows, JSONArray.get throws and
                                        // the user sees the connectivity alert.
                                        JSONObject row = (JSONObject) rows.get(y);
                                        currentMonthRanks[y] = row.getString("CurrentMonthRank");
                                        previousMonthRanks[y] = row.getString("PreviousMonthRank");
                                        twoMonthsBeforeRanks[y] = row.getString("TwoMonthMonthBeforeRank");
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
                            // With any other code nothing changes, so the list keeps the adapter
                            // from onCreate, showing zeros or earlier ranks.
                            if (rankStatusCode.equalsIgnoreCase("0X1")){
                                // A new adapter is built over the same arrays so the list shows
                                // the values just written into them.
                                Adapter_ranking rankingAdapter = new Adapter_ranking(Fos_details.this, rankingLabels, currentMonthRanks, previousMonthRanks, twoMonthsBeforeRanks);
                                rankingList.setAdapter(rankingAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            final Connection_error alert = new Connection_error();
                            alert.showAlertDialog(Fos_details.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the screen inside BaseActivity's frame and binds the views. It then decides which
     * sections to load from the "type" extra and starts the first message-board request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the inherited frameLayout rather than set as the content
        // view, so the base activity's own layout stays around it.
        getLayoutInflater().inflate(R.layout.activity_fos_details, frameLayout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // The agent name from the "name" extra is underlined through HTML in the inherited heading
        // view.
        tv_heading.setText(Html.fromHtml("Agent:-"+" <u>"+getIntent().getStringExtra("name")+"</u>"));
        typeText = (TextView) findViewById(R.id.tv_type);
        joiningDateText = (TextView) findViewById(R.id.tv_jd);
        birthDateText = (TextView) findViewById(R.id.tv_bd);
        maritalStatusText = (TextView) findViewById(R.id.tv_ms);
        appreciationLayout = (LinearLayout)findViewById(R.id.ll_appreciation);
        cautionLayout = (LinearLayout)findViewById(R.id.ll_caution);

        personalDetailsLayout = (LinearLayout) findViewById(R.id.p_details);
        performanceLayout = (LinearLayout) findViewById(R.id.perfor_details);
        errorText = (TextView) findViewById(R.id.tv_error);
        profileProgress = (ProgressBar) findViewById(R.id.pb);
        performanceProgress = (ProgressBar) findViewById(R.id.pbperf);
        rankingList = (ListView) findViewById(R.id.lv_ranking);
        performanceList = (ListView) findViewById(R.id.lv_ta);
        profileImage = (ImageView) findViewById(R.id.iv_profile);
        // typeText shows the raw "type" extra followed by " Details".
        typeText.setText(getIntent().getStringExtra("type")+" Details");
        cautionList = (ListView)findViewById(R.id.lv_caution);
        cautionErrorText = (TextView)findViewById(R.id.tv_error1);
        cautionProgress= (ProgressBar)findViewById(R.id.pb_1);

        // Both checks use contains, so a type string holding both "Profile" and "Performance"
        // shows both sections, and one holding neither shows only the message board.
        if (getIntent().getStringExtra("type").contains("Profile")) {
            get_personal_details();
            // The zero ranks show at once. get_personal_details runs its request on another
            // thread, and the ranking reply replaces this adapter later.
            Adapter_ranking rankingAdapter = new Adapter_ranking(Fos_details.this, rankingLabels, currentMonthRanks, previousMonthRanks, twoMonthsBeforeRanks);
            rankingList.setAdapter(rankingAdapter);
            profileProgress.setVisibility(View.INVISIBLE);
            personalDetailsLayout.setVisibility(View.VISIBLE);
        }

        if (getIntent().getStringExtra("type").contains("Performance")){
            // The performance table has seven rows, one per label, each with three columns of
            // fixed values.
            Adapter_ranking rankingAdapter = new Adapter_ranking(Fos_details.this, performanceLabels, performanceValues1, performanceValues2, performanceValues3);
            performanceList.setAdapter(rankingAdapter);
            performanceProgress.setVisibility(View.INVISIBLE);
            performanceLayout.setVisibility(View.VISIBLE);
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        appreciationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab turns yellow and the other grey before its messages load. A tap
                // during a load starts a second request alongside the first.
                appreciationLayout.setBackgroundResource(R.color.yelloww);
                cautionLayout.setBackgroundResource(R.color.gray);
                get_data_from_server("Appreciation");
            }
        });
        cautionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cautionLayout.setBackgroundResource(R.color.yelloww);
                appreciationLayout.setBackgroundResource(R.color.gray);
                get_data_from_server("Warning");
            }
        });
       // Runs for every type, at the same time as the personal-details request. The board opens on
       // appreciation messages.
       get_data_from_server("Appreciation");
    }
}
