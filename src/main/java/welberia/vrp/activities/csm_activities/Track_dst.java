/*
 * Lists the DSTs returned for the stored id and shows where a chosen one was last recorded.
 * get_data_from_server fills the parallel names and mobileNumbers arrays and the list. A
 * TextWatcher on the search field narrows them into filteredNames and filteredMobiles, and a row
 * tap passes that row's number to get_dst_location. searchState records which pair of arrays the
 * list is showing, so positions map back to the right number. Both requests run on their own
 * threads, share the resultCode and message fields, and finish in runOnUiThread, where the
 * location reply opens a dialog with the DST's coordinates and the device's GPS position.
 */
package welberia.vrp.activities.csm_activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_track_dst;
import welberia.vrp.connection.GPSTracker;
import welberia.vrp.dialoges.Connection_error;
import welberia.vrp.dialoges.Dialog_methods;

import java.util.ArrayList;
import java.util.List;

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
 * filteredNames and filteredMobiles stay parallel by index like the full arrays, and each filtered
 * entry is copied from them.
 */
public class Track_dst extends BaseActivity {

    /**
     * Null until the first successful list reply, and the search filter and row taps read these
     * arrays.
     */
    String[] names = null;
    String[] mobileNumbers = null;
    ListView dstList;
    ProgressBar progressBar;
    TextView errorText;

    String resultCode,message;

    String latitude,longitude;

    Adapter_track_dst adapter;

    ProgressDialog progressDialog;

    EditText searchField;

    String[] filteredNames = null;
    String[] filteredMobiles = null;

    ArrayList<String> recentNames = new ArrayList<>();
    ArrayList<String> recentMobiles = new ArrayList<>();
    String activityDate;
    String activityTime;
    /**
     * "before_search" means the list shows the full arrays and "after_search" means it shows the
     * filtered ones; onItemClick uses this to pick the array that a position indexes.
     */
    String searchState = "before_search";
    /**
     * Posts the session key, id and circle from get_spdata on a worker thread and rebuilds the
     * full list. The list is hidden while loading and is shown again only on status 0X1.
     */
    public void get_data_from_server(final String requested_url)
    {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        dstList.setVisibility(View.INVISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTL1WiseDST");
                    List nameValuePairs = new ArrayList(3);

                    nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httpPost,responseHandler);
                    // Brackets turn a lone JSON object into a one-element array, so the loop
                    // handles it the same way as a list.
                    String json_res= "[" + response + "]";
                    System.out.println("Response : "+response);
                    try {

                        JSONArray jarray = new JSONArray(json_res);
                        for(int i=0 ; i<jarray.length() ; i++)
                        {
                            JSONObject jobj = (JSONObject)jarray.get(i);
                            resultCode = jobj.getString("XCNF1");
                            message = jobj.getString("XCNF2");

                            // For any other status the arrays are left untouched, and the UI step
                            // shows No Data Found rather than the server's XCNF2 text.
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                String dst_lists = jobj.getString("dstlists");
                                try {
                                    JSONArray individual_jarray = new JSONArray(dst_lists);
                                    // Both arrays are sized from dstlists and filled in the same
                                    // pass, so names[j] and mobileNumbers[j] describe one entry.
                                    names = new String[individual_jarray.length()];
                                    mobileNumbers = new String[individual_jarray.length()];
                                    for(int j=0;j<individual_jarray.length() ; j++)
                                    {
                                        JSONObject individual_jobj = (JSONObject) individual_jarray.get(j);
                                        names[j] = individual_jobj.getString("RetailerName");
                                        mobileNumbers[j] = ""+individual_jobj.getString("MobileNo");

                                    }
                                    }
                                catch (Exception e)
                                {

                                }


                            }
                        }

                        }
                    catch(Exception e)
                    {

                    }
                    // The inner catches do not rethrow, so a parsing failure still reaches this UI
                    // step, which decides by whatever resultCode currently holds.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if ("0X1".equalsIgnoreCase(resultCode)) {
                                dstList.setVisibility(View.VISIBLE);
                                adapter= new Adapter_track_dst(Track_dst.this,names,mobileNumbers,"All");
                                dstList.setAdapter(adapter);
                            }
                            else
                            {
                                errorText.setText("No Data Found");

                            }
                        }
                    });
                } catch (Exception e) {

                    // Only exceptions from building or sending the request land here;
                    // BasicResponseHandler raises HTTP error statuses as exceptions, so those also
                    // show this dialog.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Connection_error connection_error = new Connection_error();
                            connection_error.showAlertDialog(Track_dst.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches the last recorded position of the DST with the given mobile number and shows it in a
     * dialog. The ProgressDialog is shown before the thread starts and is cancelled in both the
     * reply and the failure paths.
     */
    public void get_dst_location(final String mobileno)
    {

        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/TrackDSTWiseDetails");
                    List nameValuePairs = new ArrayList(3);

                    nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(), "circlename")));
                    // Unlike the list request, this one adds the DST's own number as a fourth
                    // field.
                    nameValuePairs.add(new BasicNameValuePair("DSTMobileNumber",mobileno));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httpPost,responseHandler);
                    String json_res= "[" + response + "]";
                    System.out.println("Response : "+response);
                    try {

                        JSONArray jarray = new JSONArray(json_res);
                        for(int i=0 ; i<jarray.length() ; i++)
                        {
                            JSONObject jobj = (JSONObject)jarray.get(i);
                            resultCode = jobj.getString("XCNF1");
                            message = jobj.getString("XCNF2");

                            if (resultCode.equalsIgnoreCase("0X1")) {
                                String dst_lists = jobj.getString("dstlists");
                                try {
                                    JSONArray individual_jarray = new JSONArray(dst_lists);
                                    // Each entry overwrites the four fields, so when dstlists has
                                    // several entries the last one is shown.
                                    for(int j=0;j<individual_jarray.length() ; j++)
                                    {
                                        JSONObject individual_jobj = (JSONObject) individual_jarray.get(j);
                                        latitude = individual_jobj.getString("Latitude");
                                        longitude = ""+individual_jobj.getString("Longitude");
                                        activityDate  = ""+individual_jobj.getString("ADate");
                                        activityTime = ""+individual_jobj.getString("ATime");

                                    }
                                }
                                catch (Exception e)
                                {

                                }


                            }
                        }

                        }
                    catch(Exception e)
                    {

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                // Both recent lists are emptied on every 0X1 location reply.
                                recentNames.clear();
                                recentMobiles.clear();
                                try
                                {
                                    // Only a latitude longer than three characters opens the
                                    // dialog, so an empty string or "0" shows nothing. A null
                                    // latitude throws here and is caught below, which also shows
                                    // nothing.
                                    if(latitude.length()>3)
                                    {
                                        GPSTracker gps = new GPSTracker(Track_dst.this);
                                        // The title finds the name by the number's position in the
                                        // full mobileNumbers array. This works with or without an
                                        // active filter because filtered numbers are copied from
                                        // that array. Date and time are joined and trimmed, so an
                                        // empty ATime leaves no trailing space. The target is
                                        // passed as "lat,long" next to the device's GPS latitude
                                        // and longitude.
                                        new Dialog_methods().show_dialog_method_for_details(Track_dst.this, names[java.util.Arrays.asList(mobileNumbers).indexOf(mobileno)] + " (" + (activityDate + " " + activityTime).trim() + ")", latitude + "," + longitude, gps.getLatitude(), gps.getLongitude());
                                    }
                                }
                                catch (Exception e)
                                {

                                }

                            }
                            else
                            {
                                Connection_error connection_error = new Connection_error();
                                // Here the server's own XCNF2 text is shown in the error dialog.
                                connection_error.showAlertDialog(Track_dst.this, false, message, "Error");
                            }
                        }
                    });
                } catch (Exception e) {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            Connection_error connection_error = new Connection_error();
                            connection_error.showAlertDialog(Track_dst.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                            progressDialog.cancel();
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

        // get_data_from_server needs dstList, errorText and progressBar, and get_dst_location
        // needs progressDialog, so all of them are set up before the list request below.
        getLayoutInflater().inflate(R.layout.activity_my_team,frameLayout);

        tv_heading.setText("Track DST");

        dstList = (ListView)findViewById(R.id.lv_target);
        errorText = (TextView)findViewById(R.id.tv_error);
        progressBar = (ProgressBar)findViewById(R.id.progressBar7);

        searchField = (EditText)findViewById(R.id.et_search);


        progressDialog = new ProgressDialog(Track_dst.this);
        progressDialog.setMessage("Please wait....");

        searchButton = (ImageView)findViewById(R.id.iv_search);
        // The button only hides the soft keyboard; filtering already happens on every keystroke in
        // the TextWatcher.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        get_data_from_server("https://service.example/VPRPWebService.asmx/TlwiseDST");

        dstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position refers to whichever arrays the adapter currently shows, so searchState
                // chooses between mobileNumbers and filteredMobiles.
                if(searchState.equalsIgnoreCase("before_search"))
                {
                    get_dst_location(mobileNumbers[position]);
                }
                else
                {
                    get_dst_location(filteredMobiles[position]);
                }


            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change that leaves text rebuilds the filter from the full arrays, so
                // deleting characters widens the match again.
                if (s.length() > 0) {

                    searchState = "after_search";

                    // Cleared first so indices from the previous keystroke do not carry over.
                    matchIndices.clear();
                    // Before the list has loaded, names is null, so names.length throws and the
                    // empty catch leaves the list as it was.
                    try {
                        for (int i = 0; i < names.length; i++) {
                            // The match is a case-insensitive substring test on name or number.
                            // Query "ab" against names "Abc" and "Xyz" with numbers "100" and
                            // "200" keeps only index 0, while query "0" keeps both through their
                            // numbers.
                            if (names[i].toLowerCase().contains(searchField.getText().toString().toLowerCase()) || mobileNumbers[i].toLowerCase().contains(searchField.getText().toString().toLowerCase())) {
                                matchIndices.add(""+i);
                            }
                            // The filtered arrays and the adapter are built once, on the last loop
                            // pass. With zero names the loop body never runs and the list is not
                            // replaced.
                            if (i == names.length - 1) {
                                filteredNames = new String[matchIndices.size()];
                                filteredMobiles = new String[matchIndices.size()];
                                for (int j = 0; j < matchIndices.size(); j++) {
                                    filteredNames[j] = names[Integer.parseInt(matchIndices.get(j))];
                                    filteredMobiles[j] = mobileNumbers[Integer.parseInt(matchIndices.get(j))];
                                }

                                errorText.setText("");
                                adapter = new Adapter_track_dst(Track_dst.this, filteredNames, filteredMobiles,"All");
                                dstList.setAdapter(adapter);
                                // An empty result still installs an empty adapter so old rows
                                // disappear, and the message accounts for the blank list.
                                if(adapter.isEmpty())
                                {
                                    errorText.setText("No Data Found");
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    // Clearing the text restores the full arrays and switches row taps back to
                    // mobileNumbers.
                    errorText.setText("");
                    searchState = "before_search";
                    adapter = new Adapter_track_dst(Track_dst.this, names, mobileNumbers, "All");
                    dstList.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    ImageView searchButton;
    /**
     * Holds matching indices as strings, which are parsed back with Integer.parseInt when the
     * filtered arrays are built.
     */
    ArrayList<String> matchIndices = new ArrayList<>();
}
