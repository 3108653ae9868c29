/*
 * Shows the follow-up history of one lead as a list and as map markers, and lets the user record a
 * new visit on it. Loading waits for the map: onMapReady picks one of three web service endpoints
 * from the "date" intent extra, and get_data_from_server posts the stored session fields on a
 * background thread. It then fills eight parallel arrays from the JSON reply and hands them to the
 * list adapter and add_marker on the UI thread. For user type "D", when the last entry is still
 * open, the mark-visit view opens a bottom dialog where the user picks Close, FollowUp or Cancel
 * and fills in the matching fields. Submitting reads the last known location and calls
 * update_lead, which posts the update and, on success, reloads the list through the same endpoint
 * choice. The methods share state through fields (the arrays, responseCode and responseMessage,
 * the coordinates and the dialog's views), which background threads write and UI-thread runnables
 * read.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_single_lead_details;
import welberia.vrp.connection.GPSTracker;
import welberia.vrp.dialoges.Connection_error;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * The inherited members frameLayout, tv_heading and get_spdata come from BaseActivity.
 * Implementing OnMapReadyCallback lets the getMapAsync call in onCreate call back into onMapReady,
 * which starts the first load.
 */
public class Single_folloeup_details extends BaseActivity implements OnMapReadyCallback {

    TextView headingView, noDetailsView, markVisitView, addLabel, followUpDateView;
    ProgressBar progressBar;
    ListView listView;
    ImageView fullscreenImage;
    MapView mapView;
    /**
     * Stays null until onMapReady runs. add_marker dereferences it, and it is only reached after a
     * load started from onMapReady or from update_lead.
     */
    private GoogleMap mMap;

    RadioButton radioHot,radioWarm,radioCold;

    EditText planEdit,currentOperatorEdit,discussEdit;

    /**
     * Parallel arrays: index i of statuses, latitudes, longitudes, contactPersons, discussions,
     * lastVisits, contactDetails and leadIds describes the same entry. The initial four values
     * hold only until a reply with code "0X1" replaces all of them.
     */
    String[] statuses = {"Present","Holiday","Leave","Present"};
    /**
     * These are the spinner choices in show_dialog_method. The submit handler and the spinner
     * listener compare the selected text against these exact words, ignoring case, so renaming one
     * silently changes which branch runs.
     */
    String[] statusOptions = {"Close","FollowUp","Cancel"};
    /**
     * Coordinates are kept as text and parsed in add_marker. The initial words are not numbers, so
     * parsing them throws there and no marker is drawn until real data arrives.
     */
    String[] latitudes = {"Present","Holiday","Leave","Present"};
    String[] longitudes = {"Present","Holiday","Leave","Present"};
    String[] contactPersons = {"Sample Office","Corner Grocery","Fun Republic","Mansa Devi Complex"};
    String[] discussions = {"2","3","4","1"};
    String[] lastVisits = {"01/May/2018","09/May/2018","25/May/2018","01/Jun/2018"};
    String[] contactDetails = {"Cancle","Close","Close","Cancle"};

    String[] leadIds = {"6","6","6","6"};

    ArrayList<String> tempList1 = new ArrayList<>();
    ArrayList<String> tempList2 = new ArrayList<>();

    /**
     * currentStatus takes the last entry's status after a successful load. leadTypeStatus uses "0"
     * for "no heat chosen", and that value is sent as-is for Close and Cancel.
     */
    String currentStatus = "0", leadTypeStatus = "0";
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * The value 0 means no fix has been read yet. The submit handler refuses to call update_lead
     * while either coordinate is exactly 0, and update_lead sends both as text.
     */
    public float flLatitude;
    public float flLongitude;

    /**
     * Both network methods write these on their worker thread before posting the UI runnable that
     * reads them. Each request therefore sees its own reply, unless two requests overlap.
     */
    String responseCode;
    String responseMessage;
    /**
     * Holds "0" unless the Close branch copies the trimmed plan text into it.
     */
    String salePlan = "0";
    Spinner statusSpinner;
    Calendar calendar;
    Dialog updateDialog;
    LinearLayout planLayout,followUpLayout;

    ProgressDialog progressDialog;
    /**
     * Holds "0" for Close and Cancel, or the picked date reformatted to yyyy-MM-dd for FollowUp.
     */
    String followUpDate;
    /**
     * Only matched in onRequestPermissionsResult. Results that carry any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Opens a date picker dialog. Confirming writes the date into the follow-up field as
     * day/month/year without zero padding, for example day 5 of month index 2 becomes "5/3/" plus
     * the year. The submit handler's dd/MM/yyyy parser still accepts that form.
     */
    private void Month_dialog() {
        System.out.println("Inside Dialog Box");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.show();
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Button set = (Button) dialog.findViewById(R.id.date_time_set);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // Starts from the calendar captured in onCreate, so the picker opens on the day the
        // activity was created, not on the current day.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null);

        // Stops the user from choosing past days. If the call throws, the exception is ignored and
        // the picker keeps its default range.
        try {
            datePicker.setMinDate(System.currentTimeMillis());
        } catch (Exception e) {
        }

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // DatePicker months are zero-based, so 1 is added to get the calendar month shown
                // to the user.
                Integer intMonth = datePicker.getMonth() + 1;
                Integer intYear = datePicker.getYear();
                Integer intDay = datePicker.getDayOfMonth();
                followUpDateView.setText(intDay+"/"+intMonth+"/"+intYear);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
    /**
     * Plots one marker with an empty title for each entry whose latitude or longitude text is
     * longer than three characters. It walks longitudes by length but also indexes latitudes, so
     * both arrays must keep the same length. The camera moves to zoom 10 on the last entry only if
     * that entry itself passes the check. A parse failure on any entry ends the loop, and markers
     * already added stay on the map.
     */
    public void add_marker() {
        try{
        for (int i = 0; i < longitudes.length; i++) {
            // For example, "30.7" has four characters and is plotted, while "0" or an empty string
            // is skipped. Once either text passes, both are parsed.
            if (latitudes[i].length() > 3 || longitudes[i].length() > 3) {

                mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Float.parseFloat(latitudes[i]), Float.parseFloat(longitudes[i])))
                        .title(""));

                if(i == (latitudes.length - 1)){
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(latitudes[i]), Float.parseFloat(longitudes[i])), 10));
                }
            }
        }} catch (Exception e) { }
    }


    /**
     * Clears the old result, shows the spinner, then posts the lead query on a new thread. The
     * mark-visit view and the fullscreen image stay hidden until a reply with code "0X1" decides
     * what to show.
     */
    public void get_data_from_server(final String url) {
        markVisitView.setVisibility(View.INVISIBLE);
        fullscreenImage.setVisibility(View.INVISIBLE);
        noDetailsView.setText("");
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);

                    // The circle name, mobile number and session key are read from stored
                    // preferences through get_spdata. The lead id comes from the "leadid" intent
                    // extra.
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(5);
                    nameValuePairList.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairList.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairList.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairList.add(new BasicNameValuePair("LeadId", getIntent().getStringExtra("leadid")));
                    // a date ending in '*' carries a DST mobile number instead of a lead date
                    if(getIntent().getStringExtra("date").contains("*")){
                        // Drops only the last character of the extra, so "123*" is sent as "123".
                        nameValuePairList.add(new BasicNameValuePair("DSTMobileNumber", getIntent().getStringExtra("date").substring(0,getIntent().getStringExtra("date").length()-1)));
                    } else {
                        nameValuePairList.add(new BasicNameValuePair("LeadDate", getIntent().getStringExtra("date")));
                    }
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler throws for HTTP status codes of 300 and above, and that
                    // exception reaches the outer catch.
                    final String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);

                    try {
                        // Wrapping the reply in brackets turns the single JSON object the server
                        // returns into a one-element array, so this loop runs once per reply.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            // For any other code the arrays keep their previous contents, and the
                            // UI runnable shows responseMessage instead of the list.
                            if (responseCode.equalsIgnoreCase("0X1")) {

                                String followUpList = jsonObject.getString("dstlists");
                                try{
                                    JSONArray jsonArray2 = new JSONArray(followUpList);

                                    // All eight arrays are replaced together with the length of
                                    // "dstlists", so index j refers to the same entry in each. The
                                    // list adapter and add_marker both rely on this alignment. An
                                    // entry that fails to parse makes the reply an error.
                                    contactPersons = new String[jsonArray2.length()];
                                    lastVisits = new String[jsonArray2.length()];
                                    contactDetails = new String[jsonArray2.length()];
                                    discussions = new String[jsonArray2.length()];
                                    statuses = new String[jsonArray2.length()];
                                    latitudes = new String[jsonArray2.length()];
                                    longitudes = new String[jsonArray2.length()];
                                    leadIds = new String[jsonArray2.length()];

                                    for(int j = 0 ; j < jsonArray2.length() ; j++){
                                        JSONObject jsonObject2 = (JSONObject) jsonArray2.get(j);
                                        contactPersons[j] = jsonObject2.getString("ContactPerson");
                                        lastVisits[j] = jsonObject2.getString("LastVisit");
                                        contactDetails[j] = jsonObject2.getString("ContactDetail");
                                        discussions[j] = jsonObject2.getString("WhatWeDiscussed");
                                        statuses[j] = jsonObject2.getString("Status");
                                        latitudes[j] = jsonObject2.getString("Latitude");
                                        longitudes[j] = jsonObject2.getString("Longitude");
                                        leadIds[j]= jsonObject2.getString("LeadId");
                                    }
                                } catch (Exception e){
                                    throw e;
                                }
                            } }
                    } catch (Exception e) {
                        throw e;
                    }


                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // responseCode and responseMessage are written on the worker thread
                            // before this Runnable is posted, so they hold this request's values
                            // here. If the request itself throws or its reply does not parse, this
                            // block is never posted and only the progress bar is hidden.
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                // The adapter receives four of the parallel arrays in this order.
                                // The coordinates reach the map through add_marker instead.
                                Adapter_single_lead_details adapter_single_lead_details = new Adapter_single_lead_details(Single_folloeup_details.this,contactDetails  ,lastVisits ,discussions,statuses);
                                listView.setAdapter(adapter_single_lead_details);

                                listView.setVisibility(View.VISIBLE);
                                fullscreenImage.setVisibility(View.VISIBLE);
                                // Runs on the UI thread, which the GoogleMap calls require.
                                add_marker();
                                // The stored user type "D" is the only one that may mark a visit.
                                // The length check keeps the last-entry lookup below from reading
                                // index -1 when the reply has an empty list.
                                if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("D") && statuses.length > 0){
                                    // The status of the last entry decides whether a visit can
                                    // still be marked. The mark-visit view only appears for user
                                    // type "D" when there is an entry and its status is neither
                                    // "Cancel" nor "Close".
                                    currentStatus = statuses[statuses.length - 1];
                                    if(currentStatus.equalsIgnoreCase("Cancel") || currentStatus.equalsIgnoreCase("Close")){
                                        markVisitView.setVisibility(View.INVISIBLE);
                                    } else {
                                        markVisitView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    markVisitView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // On a non-"0X1" code, the list and mark-visit view stay invisible
                                // and the server's message is shown in the empty-state text.
                                noDetailsView.setText(responseMessage);
                            }}});} catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }});}}}).start();}

    /**
     * Fills flLatitude and flLongitude from cached last-known fixes; it requests no fresh
     * location. When both providers have a fix, it takes the one with the smaller accuracy radius.
     * For example, GPS at 20 m beats network at 50 m, and a tie goes to GPS. If neither provider
     * has a fix, finalLoc stays null and the exception is swallowed, leaving the coordinates at
     * their earlier values. The same happens when getLastKnownLocation throws SecurityException
     * because location permission is missing.
     */
    public void get_location() {
        GPSTracker gps = new GPSTracker(Single_folloeup_details.this);
        // check if GPS enabled
        if (gps.getIsGPSTrackingEnabled()) {
            try {
                    LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    Location net_loc = null, gps_loc = null, finalLoc = null;

                    if (gpsEnabled) {
                        gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (networkEnabled) {
                        net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    if (gps_loc != null && net_loc != null) {
                        //smaller the number more accurate result will
                        if (gps_loc.getAccuracy() > net_loc.getAccuracy())
                            finalLoc = net_loc;
                        else
                            finalLoc = gps_loc;

                    } else {
                        if (gps_loc != null) {
                            finalLoc = gps_loc;
                        } else if (net_loc != null) {
                            finalLoc = net_loc;
                        }
                    }
                    // Converting through String to float keeps about seven significant digits, so
                    // a two-digit latitude keeps roughly five decimal places.
                    flLatitude = Float.parseFloat(String.valueOf(finalLoc.getLatitude()));
                    flLongitude = Float.parseFloat(String.valueOf(finalLoc.getLongitude()));
            } catch (Exception e) {

            }

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    /**
     * Inflates this screen's layout into the inherited frameLayout and wires the map. No data is
     * requested here; the first load starts only once onMapReady delivers the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_single_folloeup_details, frameLayout);

        calendar = Calendar.getInstance();

        // Setting zero width and height collapses the inherited heading without changing its
        // visibility, so only this screen's own heading view shows.
        tv_heading.getLayoutParams().height= 0;
        tv_heading.getLayoutParams().width= 0;
        fullscreenImage = (ImageView) findViewById(R.id.iv_fullscreen);

        // Only update_lead shows and cancels this dialog; the list load uses the inline progress
        // bar instead.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");

        headingView = (TextView) findViewById(R.id.tv_headinggg);
        noDetailsView = (TextView) findViewById(R.id.tv_no_details);
        progressBar = (ProgressBar) findViewById(R.id.progressBar6);
        listView = (ListView) findViewById(R.id.list);
        headingView.setText(getIntent().getStringExtra("heading"));

        mapView = (MapView) findViewById(R.id.map);
        markVisitView = (TextView) findViewById(R.id.tv_markvisit);
        // MapView needs its host's lifecycle calls forwarded. onCreate must reach it before
        // getMapAsync, and the overrides below forward onResume, onPause, onDestroy, onLowMemory
        // and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Shown only under the rules applied after a successful load, so the update dialog opens
        // only for user type "D" with an open last entry.
        markVisitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_method();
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


    /**
     * Sets up the map controls, then starts the load. An empty "date" extra selects the first
     * endpoint, one containing '*' the second, and any other value the third. update_lead repeats
     * this same choice when it reloads, so both places must change together.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if(getIntent().getStringExtra("date").equalsIgnoreCase("")){
            get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/FosFollowUpDetails");
        } else if(getIntent().getStringExtra("date").contains("*")){
            get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/GetTotalActiveFollowUpsBYTL1SingleFos");
        } else {
            get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/FollowUpHistory");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Only logs the outcome; no action follows either result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can save image .");

                } else {

                    Log.e("value", "Permission Denied, You cannot save image.");

                }
                break;
        }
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


    /**
     * Builds a fresh bottom-anchored update dialog each time it is called. The view fields are
     * reassigned to the new dialog's views, so update_lead and the handlers always read the latest
     * dialog. Any exception during setup is swallowed, and then no dialog appears.
     */
    public void show_dialog_method() {
        try {
            updateDialog = new Dialog(this, R.style.Toptobottom_dialog);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.dialog_update_data);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing only the dim bit with &= ~ keeps the other window flags and leaves the
            // screen behind the dialog undimmed.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            updateDialog.getWindow().setAttributes(params);

            followUpDateView = (TextView) updateDialog.findViewById(R.id.tv_followups);
            followUpDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Month_dialog();
                }
            });
            statusSpinner = (Spinner)  updateDialog.findViewById(R.id.sp_status);
            ArrayAdapter statusSpinnerArrayAdapter = new ArrayAdapter(Single_folloeup_details.this.getApplicationContext(), android.R.layout.simple_spinner_item, statusOptions);
            statusSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setAdapter(statusSpinnerArrayAdapter);


            followUpLayout = (LinearLayout) updateDialog.findViewById(R.id.ll_followup);
            planLayout = (LinearLayout) updateDialog.findViewById(R.id.ll_plan);

            radioHot = (RadioButton)  updateDialog.findViewById(R.id.rb1);
            radioWarm = (RadioButton)  updateDialog.findViewById(R.id.rb2);
            radioCold = (RadioButton)  updateDialog.findViewById(R.id.rb3);
            addLabel = (TextView)  updateDialog.findViewById(R.id.tv_add);
            planEdit = (EditText)  updateDialog.findViewById(R.id.et_plan);
            currentOperatorEdit = (EditText)  updateDialog.findViewById(R.id.et_currentop);
            discussEdit = (EditText)  updateDialog.findViewById(R.id.et_discuss);


            updateDialog.show();

            // The submit handler reads the location first, so the coordinates checked below come
            // from this tap. It then hides the keyboard and turns the radio buttons into a heat
            // value before validating by status.
            addLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    get_location();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // If no radio of this dialog is checked, leadTypeStatus is "0".
                    if(radioHot.isChecked()){
                        leadTypeStatus = "Hot";
                    } else if(radioWarm.isChecked()){
                        leadTypeStatus = "Warm";
                    } else if(radioCold.isChecked()){
                        leadTypeStatus = "Cold";
                    } else {
                        leadTypeStatus = "0";
                    }
                    // Every status needs discussion text and a nonzero latitude and longitude.
                    // When this fails, the else branch marks the missing discussion or shows a
                    // location error, and no request is sent.
                    if(discussEdit.length() > 0 && flLatitude != 0 && flLongitude != 0){
                        // Close needs plan text. It sends that plan with heat and follow-up date
                        // both forced to "0", whatever the radios show.
                        if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("Close")){
                            if(planEdit.length() > 0){
                                salePlan = planEdit.getText().toString().trim();
                                leadTypeStatus = "0";
                                followUpDate = "0";
                                update_lead();
                            } else {
                                planEdit.setError("Add Plan");
                            }
                        } else if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("FollowUp")){
                            if(radioHot.isChecked()){
                                leadTypeStatus = "Hot";
                            } else if(radioWarm.isChecked()){
                                leadTypeStatus = "Warm";
                            } else if(radioCold.isChecked()){
                                leadTypeStatus = "Cold";
                            }
                            salePlan = "0";
                            if(followUpDateView.length() > 0 && !leadTypeStatus.equalsIgnoreCase("0")){
                                SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    // Turns the d/M/yyyy text written by Month_dialog into
                                    // yyyy-MM-dd, padding day and month to two digits.
                                    followUpDate = serverFormat.format(fromUser.parse(followUpDateView.getText().toString()));
                                    update_lead();

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if(followUpDateView.length() == 0){
                                    followUpDateView.setError("Add Date");
                                }
                                if(leadTypeStatus.equalsIgnoreCase("0")){
                                    Toast.makeText(Single_folloeup_details.this.getApplicationContext(), "Select Lead Status",  Toast.LENGTH_SHORT ).show();
                                }

                            }

                        } else if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("Cancel")){
                            salePlan = "0";
                            leadTypeStatus = "0";
                            followUpDate = "0";
                            update_lead();
                        } else {
                            Toast.makeText(Single_folloeup_details.this.getApplicationContext(), "Something Went Wrong",  Toast.LENGTH_SHORT ).show();
                        }

                    } else {
                        if(discussEdit.length() == 0){
                            discussEdit.setError("");
                        }

                        // Either coordinate being exactly 0 means get_location found no usable
                        // fix, so the user is asked to retry instead of sending the update.
                        if(flLatitude == 0 || flLongitude == 0){
                            Connection_error alert = new Connection_error();
                            alert.showAlertDialog(Single_folloeup_details.this, false, "Location Not Found , Try Again or Check Location Settings. If your location is on, please wait and retry or cancel and reopen app", "Error");
                        }

                    }

                }
            });

            // Shows only the section that the selected status needs by swapping layout params.
            // Close shows the plan section, FollowUp shows the follow-up section, and Cancel
            // collapses both to 0 by 0. Visibility is not changed.
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("Close")){
                        planLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        followUpLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    } else if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("FollowUp")){
                        followUpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        planLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    } else {
                        planLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        followUpLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }catch (Exception ex) {
        }
    }

    /**
     * Posts the visit update built from the dialog's current inputs and the shared fields on a
     * background thread. On code "0X1" it shows a success alert, reloads the list and closes the
     * dialog. On any other code it shows the server message and leaves the dialog open, so the
     * user can correct the input and submit again.
     */
    public void update_lead() {
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://vrp-service.example/VPRPWebService.asmx/UpdateLeadLoaders");

                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(12);
                    nameValuePairList.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairList.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairList.add(new BasicNameValuePair("LeadID",getIntent().getStringExtra("leadid")));
                    // Sends the spinner text as-is, so the server receives exactly "Close",
                    // "FollowUp" or "Cancel".
                    nameValuePairList.add(new BasicNameValuePair("Status",statusSpinner.getSelectedItem().toString()));
                    nameValuePairList.add(new BasicNameValuePair("FollowUpDate",followUpDate));
                    nameValuePairList.add(new BasicNameValuePair("WhatWeDiscussed",discussEdit.getText().toString()));
                    nameValuePairList.add(new BasicNameValuePair("CurrentOperator",currentOperatorEdit.getText().toString()));
                    nameValuePairList.add(new BasicNameValuePair("SalePlan",salePlan));
                    // String concatenation formats the float value, so 30.7f is sent as "30.7".
                    nameValuePairList.add(new BasicNameValuePair("Latitude", "" + flLatitude));
                    nameValuePairList.add(new BasicNameValuePair("Longitude", "" + flLongitude));
                    nameValuePairList.add(new BasicNameValuePair("LeadTypeStatus", "" + leadTypeStatus));
                    nameValuePairList.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);

                    try {

                        // The same bracket wrapping as in get_data_from_server, so the loop reads
                        // the one reply object.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Single_folloeup_details.this, true, responseMessage, "Success");
                                // Repeats onMapReady's endpoint choice from the "date" extra, so
                                // the refreshed list comes from the same source as the first load.
                                if(getIntent().getStringExtra("date").equalsIgnoreCase("")){
                                    get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/FosFollowUpDetails");
                                } else if(getIntent().getStringExtra("date").contains("*")){
                                    get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/GetTotalActiveFollowUpsBYTL1SingleFos");
                                } else {
                                    get_data_from_server("https://vrp-service.example/VPRPWebService.asmx/FollowUpHistory");
                                }
                                // The dialog is closed only on success. On an error reply it stays
                                // open with the user's input intact.
                                updateDialog.cancel();
                            } else {
                                Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Single_folloeup_details.this, false, responseMessage, "Error");
                            }}});
                } catch (Exception e) {
                    // A failed request or an unreadable reply shows a toast and closes the
                    // progress dialog. The update dialog stays open for another try.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Single_folloeup_details.this.getApplicationContext(), "Network Error",  Toast.LENGTH_SHORT ).show();
                            progressDialog.cancel();
                        }});
                }}}).start();}
}
