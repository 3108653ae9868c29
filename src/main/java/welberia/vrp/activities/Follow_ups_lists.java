/*
 * Shows a list of follow-ups fetched from a web service for the kind of follow-up named in the
 * launching intent's "heading" extra, alongside a map view. onCreate maps the heading text to an
 * action type and starts loading the map. onMapReady then calls get_data_from_server, so the fetch
 * never begins before the map is ready. The fetch runs on a worker thread, fills four parallel
 * arrays and the status fields, then hands back to the UI thread to bind the list or show the
 * server's message. Tapping a row opens the details screen for the lead at that same index in the
 * arrays.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_leads_history;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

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

public class Follow_ups_lists extends BaseActivity implements OnMapReadyCallback {

    /**
     * Written by the worker thread from the reply and read afterwards inside the UI-thread
     * runnable, where the comparison against "0X1" decides between showing the list and showing
     * message.
     */
    String statusCode;
    String message;

    ListView listView;

    TextView headingView,noDetailsView;

    MapView mapView;

    String actionType;

    private GoogleMap mMap;

    ImageView mapButton,fullscreenIcon;

    ProgressBar progressBar;

    /**
     * Parallel arrays indexed by list position: entry j of each one describes the same follow-up.
     * A reply with status "0X1" replaces all four with new arrays sized to the reply. The row
     * click handler reads leadIds and contactPersons by the clicked position.
     */
    String [] corporateNames = {"Northgate Office","Lakeside Grocers","Riverview Plaza","Hilltop Arcade"};
    String [] statuses = {"Present","Holiday","Leave","Present"};
    String [] leadIds = {"6","6","6","6"};
    String [] contactPersons = {"6","6","6","6"};

    ArrayList<String> cachedNames = new ArrayList<>();
    ArrayList<String> cachedLabels = new ArrayList<>();

    /**
     * Before starting the worker thread, this hides the list and map button, clears the text and
     * shows the spinner, so old rows are not visible while a request is in flight. The POST
     * carries the circle name, mobile number and session key read through get_spdata, plus the
     * actionType set in onCreate.
     */
    public void get_data_from_server()
    {
        mapButton.setVisibility(View.INVISIBLE);

        noDetailsView.setText("");

        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);


        new Thread(new Runnable() {
            public void run() {

                try{

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://webservice.example/VPRPWebService.asmx/GetFollowUpHistory");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try
                    {
                        // The reply is a single JSON object. Wrapping it in brackets lets it parse
                        // as a one-element array, so the loop below runs once. For example, a
                        // reply of {"XCNF1":"0X1",...} becomes [{"XCNF1":"0X1",...}].
                        JSONArray jsonarray = new JSONArray("[" + response + "]");

                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonobject = (JSONObject) jsonarray.get(i);

                            statusCode = jsonobject.getString("XCNF1");

                            message = jsonobject.getString("XCNF2");

                            if (statusCode.equalsIgnoreCase("0X1"))
                            {
                                // The "dstlists" value is itself a JSON array held as a string, so
                                // it is parsed a second time.
                                String followUpList = jsonobject.getString("dstlists");

                                try
                                {

                                    JSONArray followUpsArray = new JSONArray(followUpList);

                                    // All four arrays are reallocated to the same length before
                                    // they are filled, which keeps them aligned. Three entries in
                                    // the reply give four arrays of length 3.
                                    corporateNames = new String[followUpsArray.length()];
                                    statuses = new String[followUpsArray.length()];
                                    leadIds = new String[followUpsArray.length()];
                                    contactPersons = new String[followUpsArray.length()];


                                    for (int j = 0; j < followUpsArray.length(); j++) {

                                        JSONObject followUp = (JSONObject) followUpsArray.get(j);

                                        corporateNames[j] = followUp.getString("CorporateName");

                                        statuses[j] = followUp.getString("Status");

                                        leadIds[j] = followUp.getString("LeadId");

                                        contactPersons[j] = followUp.getString("ContactPerson");
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Rethrowing sends any parse failure to the outer catch, which
                                    // shows "Network Error" instead of a partial list.
                                    throw e;
                                }

                            }

                        }
                    }
                    catch (Exception e) { throw e; }

                    // Views may only be touched on the UI thread, so the result is posted back
                    // here. By this point statusCode, message and the arrays have all been
                    // written.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);

                            if (statusCode.equalsIgnoreCase("0X1"))
                            {

                                // The adapter receives names, contact persons and statuses.
                                // leadIds is not passed and is read only by the click handler.
                                Adapter_leads_history adapter = new Adapter_leads_history(Follow_ups_lists.this, corporateNames,contactPersons, statuses);

                                listView.setAdapter(adapter);

                                listView.setVisibility(View.VISIBLE);

                                mapButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                noDetailsView.setText(message);
                            }

                        }
                    });

                }
                catch (Exception e)
                {
                    // Any failure in the request itself, or a reply that does not parse, lands
                    // here. The text is set to "Network Error" and the spinner is hidden, but the
                    // list and map button stay hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            noDetailsView.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });

                }

            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_follow_ups_lists, frameLayout);

        // Shrinks the inherited heading to zero size; this screen shows its own headingView
        // instead.
        tv_heading.getLayoutParams().height=0;
        tv_heading.getLayoutParams().width=0;

        noDetailsView = (TextView)findViewById(R.id.tv_no_details);
        progressBar = (ProgressBar)findViewById(R.id.progressBar6);

        listView = (ListView)findViewById(R.id.list);
        mapView = (MapView) findViewById(R.id.map);
        fullscreenIcon = (ImageView)findViewById(R.id.iv_fullscreen) ;

        headingView = (TextView)findViewById(R.id.tv_headinggg);
        headingView.setText(getIntent().getStringExtra("heading"));

        mapButton = (ImageView) findViewById(R.id.fb_map);

        // The first matching branch wins, so order matters: a heading such as "All Hot Leads"
        // yields "All", never "Hot". "Two" is matched only at the start of the heading, while the
        // other words may appear anywhere in it. If no word matches, actionType stays null.
        if(getIntent().getStringExtra("heading").contains("All"))
        {
            actionType = "All";
        }
        else if(getIntent().getStringExtra("heading").contains("Current"))
        {
            actionType = "CurrentFollowUps";
        }
        else if(getIntent().getStringExtra("heading").contains("Pending"))
        {
            actionType = "PendingFollowUps";
        }
        else if(getIntent().getStringExtra("heading").contains("Today"))
        {
            actionType = "TodayFollowUps";
        }
        else if(getIntent().getStringExtra("heading").contains("Hot"))
        {
            actionType = "Hot";
        }
        else if(getIntent().getStringExtra("heading").contains("Warm"))
        {
            actionType = "Warm";
        }
        else if(getIntent().getStringExtra("heading").contains("Cold"))
        {
            actionType = "Cold";
        }
        else if(getIntent().getStringExtra("heading").contains("One"))
        {
            actionType = "OneVisit";
        }
        else if(getIntent().getStringExtra("heading").startsWith("Two"))
        {
            actionType = "TwoVisit";
        }
        else if(getIntent().getStringExtra("heading").contains("Greater"))
        {
            actionType = "GreaterTwoVisit";
        }

        // A MapView needs its host's lifecycle calls forwarded to it, starting with onCreate
        // before getMapAsync. The overrides below forward destroy, low memory, pause, resume and
        // save-state for the same reason.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the arrays the adapter was built from, so the contact person
                // and lead id sent belong to the tapped row. The remaining extras are fixed
                // strings, the same for every row.
                Intent intent = new Intent(Follow_ups_lists.this, Single_folloeup_details.class);
                intent.putExtra("heading", contactPersons[position]);
                intent.putExtra("type", "editable");
                intent.putExtra("status", "noteditable");
                intent.putExtra("followups", "noteditable");
                intent.putExtra("discussion", "noteditable");
                intent.putExtra("date", "");
                intent.putExtra("leadid",  leadIds[position]);

                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Sets up the map's toolbar, zoom controls, buildings and type, then starts the fetch.
        // Loading is tied to this callback rather than to onCreate.
        mMap=googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);


        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        get_data_from_server();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


}
