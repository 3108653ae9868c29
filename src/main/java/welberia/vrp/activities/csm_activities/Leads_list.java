/*
 * Shows a list of leads for one team member, fetched from one of four web-service endpoints chosen
 * by the words in the starting intent's "heading" extra. onCreate looks up the views, wires a row
 * click that opens Single_folloeup_details for the tapped lead, and then calls at most one fetch
 * method with an ActionType derived from the heading. Every fetch method posts the same five form
 * fields on a new thread, parses the reply into the shared arrays corporateNames, leadStatuses,
 * leadIds and contactPersons, and then hands control back to the UI thread to set a list adapter
 * or show a message. The arrays and responseCode/responseMessage are shared by all four fetch
 * methods and by the click handler, so whichever fetch last wrote them decides what the list and a
 * tap use.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Single_folloeup_details;
import welberia.vrp.adapters.Adapter_leads_history;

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

public class Leads_list extends BaseActivity {

    private int mYear;
    private int mMonth;

    ProgressBar progressBar;
    TextView noDetailsView;
    ListView listView;
    TextView presentText, leaveText;
    ImageView mapImage;
    /**
     * Hold the XCNF1 code and XCNF2 text of the last parsed reply; they are written on the worker
     * thread and read in the UI-thread runnable, and nothing clears them when a fetch starts, so a
     * reply that yields no object leaves the earlier values in place.
     */
    String responseCode, responseMessage;
    Calendar calendar;
    Animation slideUpAnimation, slideDownAnimation;
    String monthName, yearText;
    String[] dates = {"4/Jun/2018","5/Jun/2018","6/Jun/2018","7/Jun/2018"};
    String[] attendanceStatuses = {"Present","Holiday","Leave","Present"};
    int rowCount = 0;
    int selectedIndex = 0;
    /**
     * Indexed with Calendar.MONTH, which is zero-based, so index 0 is January and index 11 is
     * December, matching the twelve entries.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "july", "August", "September", "October", "November", "December"};
    String defaultValue = "0";

    /**
     * Four-entry placeholders until a successful fetch replaces all four parallel arrays; slot j
     * in each array belongs to the same reply row. The list gets no adapter before that, so these
     * values are not displayed by the code here.
     */
    String[] corporateNames = {"Northside Office","Corner Grocery","City Mall","Riverside Plaza"};
    String[] leadStatuses = {"Present","Holiday","Leave","Present"};
    String[] leadIds = {"6","6","6","6"};
    String[] contactPersons = {"6","6","6","6"};

    String[] followUpTypes = {"FollowUps", "Create"};
    String[] statusFilters = {"All", "Create", "Closed", "Cancelled"};
    String[] temperatureFilters = {"All", "Hot", "Warm", "Cold"};
    String[] visitFilters = {"All", "1 Visit", "2 Visits", "> 2 Visits"};

//=================================================================================================

    /*
    Function to get leads_list for closure category
     */
    public void get_closures(final String actionType) {
        // Touches views directly, so it must be called on the UI thread; it clears any earlier
        // message and shows the spinner before the request starts.
        noDetailsView.setText("");
        progressBar.setVisibility(View.VISIBLE);

        // The request runs on its own thread because Android refuses network access on the main
        // thread; results come back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTl1WiseTodaysClosureDSTWiseDetails");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    // MobileNo, s_key and CircleName are read through get_spdata under the keys
                    // "id", "session_id" and "circlename"; DSTMobileNumber is the intent's "mno"
                    // extra.
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // BasicResponseHandler returns the body as text and throws
                    // HttpResponseException for a status of 300 or above, which the outer catch
                    // turns into "Network Error".
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    // The nested catch blocks rethrow unchanged, so any parsing failure leaves
                    // this step, skips the adapter update below and reaches the outer catch.
                    try {
                        // Wrapping in brackets lets a single-object reply parse as a one-element
                        // array, so the loop runs once. An empty body becomes "[]" and the loop
                        // never runs; a body that is already an array becomes nested, and the
                        // JSONObject cast then throws ClassCastException.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // getString throws if XCNF1 or XCNF2 is missing; the code test is
                            // case-insensitive, so "0x1" counts as success too.
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                // getString coerces a nested JSON array to its text, so dstlists
                                // parses whether the server sends an array or a string holding
                                // one.
                                String data = jsonObject.getString("dstlists");
                                try {
                                    JSONArray dataarray = new JSONArray(data);
                                    // All four arrays are reallocated to the row count before
                                    // filling, keeping them the same length; a reply with three
                                    // rows gives four arrays of length 3. A non-success reply
                                    // leaves them as they were.
                                    corporateNames = new String[dataarray.length()];
                                    leadStatuses = new String[dataarray.length()];
                                    leadIds = new String[dataarray.length()];
                                    contactPersons = new String[dataarray.length()];

                                    // If a row lacks any of the four keys, getString throws, and
                                    // the reply is shown as "Network Error".
                                    for (int j = 0; j < dataarray.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) dataarray.get(j);
                                        corporateNames[j] = jsonObject1.getString("CorporateName");
                                        leadStatuses[j] = jsonObject1.getString("status");
                                        leadIds[j] = jsonObject1.getString("LeadID");
                                        contactPersons[j] = jsonObject1.getString("ContactPerson");
                                    }
                                } catch (Exception e) { throw e; }
                            }

                        }
                    } catch (Exception e) {
                        //parsing error block
                        throw e;
                    }
                    // Runs after parsing finishes, so it sees the fields written above; with
                    // several objects in the reply, the last one's code and message decide the
                    // outcome.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The constant is on the left so that a null responseCode, left when
                            // the body held no object, falls to the else branch instead of
                            // throwing.
                            if ("0X1".equalsIgnoreCase(responseCode)) {
                                // The adapter receives names, contact persons and statuses in that
                                // order; leadIds is not passed and is read by the click handler by
                                // position instead.
                                Adapter_leads_history leadsAdapter = new Adapter_leads_history(Leads_list.this, corporateNames, contactPersons, leadStatuses);
                                listView.setAdapter(leadsAdapter);
                            } else {
                                // A non-success code shows the server's text and leaves any
                                // adapter the list already has.
                                noDetailsView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches request, status, JSON and cast failures alike and shows a fixed
                    // text; responseMessage is not used on this path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            noDetailsView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }
//=================================================================================================
    /*
Function to get leads_list for follow-up categories
 */
    public void get_leads_from_server(final String actionType) {
        // Same steps, form fields and parsing as get_closures; only the endpoint differs. onCreate
        // calls it with "Close", "NextDateGiven", "YetToBeVisited" or "NotInterested".
        noDetailsView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/TL1WiseFollowUpsTodayDSTWiseDetails");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    try {
                        // A single-object body becomes a one-element array here, as in
                        // get_closures.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                String data = jsonObject.getString("dstlists");
                                try {
                                    JSONArray dataarray = new JSONArray(data);
                                    corporateNames = new String[dataarray.length()];
                                    leadStatuses = new String[dataarray.length()];
                                    leadIds = new String[dataarray.length()];
                                    contactPersons = new String[dataarray.length()];

                                    // Reply row j fills slot j of every array, so the adapter and
                                    // the click handler can index them in parallel.
                                    for (int j = 0; j < dataarray.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) dataarray.get(j);
                                        corporateNames[j] = jsonObject1.getString("CorporateName");
                                        leadStatuses[j] = jsonObject1.getString("status");
                                        leadIds[j] = jsonObject1.getString("LeadID");
                                        contactPersons[j] = jsonObject1.getString("ContactPerson");
                                    }
                                } catch (Exception e) { throw e; }
                            }

                        }
                    } catch (Exception e) {
                        //parsing error block
                        throw e;
                    }
                    // Applies the parsed result on the UI thread; a null or non-matching code
                    // shows responseMessage instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if ("0X1".equalsIgnoreCase(responseCode)) {
                                Adapter_leads_history leadsAdapter = new Adapter_leads_history(Leads_list.this, corporateNames, contactPersons, leadStatuses);
                                listView.setAdapter(leadsAdapter);
                            } else {
                                noDetailsView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure above, including a missing key in a row, ends here with the
                    // fixed error text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            noDetailsView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

//=================================================================================================
/*
Function to get leads_list of hot, cold and warm category
 */
    public void get_leads_hotcold(final String actionType) {
        // Same pattern against the active-leads endpoint; the ActionType is the whole heading
        // text, so a heading such as "Warm" is sent exactly as it stands.
        noDetailsView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/Tl1WiseActiveLeadsDSTWiseDetails");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    try {
                        // Parsing, success test and array filling match the other fetch methods.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                String data = jsonObject.getString("dstlists");
                                try {
                                    JSONArray dataarray = new JSONArray(data);
                                    corporateNames = new String[dataarray.length()];
                                    leadStatuses = new String[dataarray.length()];
                                    leadIds = new String[dataarray.length()];
                                    contactPersons = new String[dataarray.length()];

                                    for (int j = 0; j < dataarray.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) dataarray.get(j);
                                        corporateNames[j] = jsonObject1.getString("CorporateName");
                                        leadStatuses[j] = jsonObject1.getString("status");
                                        leadIds[j] = jsonObject1.getString("LeadID");
                                        contactPersons[j] = jsonObject1.getString("ContactPerson");
                                    }
                                } catch (Exception e) { throw e; }
                            }

                        }
                    } catch (Exception e) {
                        //parsing error block
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Null-tolerant comparison, as in the other fetch methods.
                            if ("0X1".equalsIgnoreCase(responseCode)) {
                                Adapter_leads_history leadsAdapter = new Adapter_leads_history(Leads_list.this, corporateNames, contactPersons, leadStatuses);
                                listView.setAdapter(leadsAdapter);
                            } else {
                                noDetailsView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Hides the spinner and reports failure without touching the current adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            noDetailsView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

//=================================================================================================

    public void get_today_leads(final String actionType) {
        // Same pattern against the today's-work endpoint; onCreate calls it with "New Leads",
        // "FollowUp" or "CreateLead".
        noDetailsView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTl1WiseTodaysWorkDSTWiseDetails");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("mno")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    try {
                        // An empty body leaves responseCode at its earlier value, which then picks
                        // the UI branch below.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                String data = jsonObject.getString("dstlists");
                                try {
                                    JSONArray dataarray = new JSONArray(data);
                                    corporateNames = new String[dataarray.length()];
                                    leadStatuses = new String[dataarray.length()];
                                    leadIds = new String[dataarray.length()];
                                    contactPersons = new String[dataarray.length()];

                                    for (int j = 0; j < dataarray.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) dataarray.get(j);
                                        corporateNames[j] = jsonObject1.getString("CorporateName");
                                        leadStatuses[j] = jsonObject1.getString("status");
                                        leadIds[j] = jsonObject1.getString("LeadID");
                                        contactPersons[j] = jsonObject1.getString("ContactPerson");
                                    }
                                } catch (Exception e) { throw e; }
                            }

                        }
                    } catch (Exception e) {
                        //parsing error block
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // The arrays passed here are the ones this fetch just filled, unless a
                            // parse error skipped this step.
                            if ("0X1".equalsIgnoreCase(responseCode)) {
                                Adapter_leads_history leadsAdapter = new Adapter_leads_history(Leads_list.this, corporateNames, contactPersons, leadStatuses);
                                listView.setAdapter(leadsAdapter);
                            } else {
                                noDetailsView.setText(responseMessage);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached for HTTP error statuses as well as lost connections.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            noDetailsView.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

    //=================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; the layout is then inflated into frameLayout, which this
        // class uses but does not declare.
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_leads_list, frameLayout);
        calendar = Calendar.getInstance();

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);

        presentText = findViewById(R.id.tv_present);
        leaveText = findViewById(R.id.tv_leave);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it indexes monthNames directly, for example 5 gives
        // "June".
        monthName=monthNames[c.get(Calendar.MONTH)];
        yearText=c.get(Calendar.YEAR)+"";
        // These views must be found before the dispatch at the end, because every fetch method
        // uses noDetailsView and progressBar right away.
        noDetailsView = findViewById(R.id.tv_no_details);
        progressBar = findViewById(R.id.progressBar6);
        listView = findViewById(R.id.list);
        mapImage = findViewById(R.id.fb_map);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the corporateNames and leadIds fields as they stand at tap
                // time; the detail screen gets the corporate name as its heading, the lead id,
                // type "noteditable" and an empty date.
                Intent intent = new Intent(Leads_list.this, Single_folloeup_details.class);
                intent.putExtra("heading",corporateNames[position]);
                intent.putExtra("leadid",leadIds[position]);
                intent.putExtra("type","noteditable");
                intent.putExtra("date","");
                startActivity(intent);
            }
        });




        // The heading extra must be present, since contains is called on it directly. Branches are
        // tested in order and the first match wins; matching is case-sensitive substring search.
        // "Closure" does not contain "Closed", so closure headings pass this first test.
        if(getIntent().getStringExtra("heading").contains("Closed")) {
            get_leads_from_server("Close");
        }else if(getIntent().getStringExtra("heading").contains("Next")) {
            get_leads_from_server("NextDateGiven");
        }else if(getIntent().getStringExtra("heading").contains("Yet")) {
            get_leads_from_server("YetToBeVisited");
        }
        else if(getIntent().getStringExtra("heading").contains("Not")) {
            // Tested after "Closed", "Next" and "Yet", so a heading holding both "Next" and "Not"
            // goes to NextDateGiven.
            get_leads_from_server("NotInterested");
        }else if(getIntent().getStringExtra("heading").contains("Hot") || getIntent().getStringExtra("heading").contains("Warm") || getIntent().getStringExtra("heading").contains("Cold")) {
            // Any heading containing Hot, Warm or Cold reaches here unless an earlier word matched
            // first.
            get_leads_hotcold((getIntent().getStringExtra("heading")));
        }else if(getIntent().getStringExtra("heading").equals("Closure") || (getIntent().getStringExtra("heading").contains("New Leads") || getIntent().getStringExtra("heading").contains("FollowUps")) && !getIntent().getStringExtra("heading").contains("Closure")) {

            // The branch above is entered when the heading equals "Closure" exactly, or contains
            // "New Leads" or "FollowUps" but not "Closure", because && binds tighter than ||.
            // "Today FollowUps" sends "FollowUp"; "Closure FollowUps" fails that test and moves on
            // to the last branch.
            if(getIntent().getStringExtra("heading").contains("New Leads")) {
                get_today_leads("New Leads");
            }else if(getIntent().getStringExtra("heading").contains("FollowUps")) {
                get_today_leads("FollowUp");
            }else if(getIntent().getStringExtra("heading").contains("Closure")) {
                // Reached only for the exact heading "Closure", which contains neither "New Leads"
                // nor "FollowUps".
                get_today_leads("CreateLead");
            }

        }else if(getIntent().getStringExtra("heading").contains("Total Leads") ||
                getIntent().getStringExtra("heading").contains("FollowUps") ||
                getIntent().getStringExtra("heading").contains("New Leads")
                ) {
            // This branch makes a request only when the heading also contains "Closure": "Closure
            // Total Leads" sends "Total Leads", "Closure FollowUps" sends "ClosureFollowUp" and
            // "Closure New Leads" sends "ClosureLead". A heading such as "Total Leads" alone, or
            // one matching no branch, makes no request, leaving the list without an adapter and
            // the spinner as the layout set it.
            if(getIntent().getStringExtra("heading").contains("Closure")) {
                if(getIntent().getStringExtra("heading").contains("Total Leads")) {
                    get_closures("Total Leads");
                }else if(getIntent().getStringExtra("heading").contains("FollowUps")) {
                    get_closures("ClosureFollowUp");
                }else if(getIntent().getStringExtra("heading").contains("Closure")) {
                    get_closures("ClosureLead");
                }
            }
        }


    }
}
