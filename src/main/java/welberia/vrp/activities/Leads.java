/*
 * Shows a per-day count of leads for a chosen date range and lets the user submit a new lead, both
 * through form-encoded POSTs run on background threads. onCreate sets both ends of the range to
 * today and loads; picking either end in Month_dialog stores that end's day, month and year
 * strings in fields and reloads. show_dialog_method opens a bottom sheet whose inputs add_lead
 * reads, and a successful add reloads the list. Both requests write the shared statusCode and
 * message fields on the worker thread and read them back inside runOnUiThread, where all views are
 * updated.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_leads_count;
import welberia.vrp.dialoges.Connection_error;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class Leads extends BaseActivity {
    ListView leadsList;
    TextView fromDateText, toDateText, totalText, errorText;
    ImageView addButton;
    ProgressBar loadingBar;
    /**
     * pickerCalendar is only set to the current time in onCreate, so the date picker always opens
     * on that date, whatever range was chosen before.
     */
    Calendar calendar, pickerCalendar;
    public float flLatitude, flLongitude;
    BaseActivity activityHelper = new BaseActivity();
    /**
     * The six date parts are strings split from the two date TextViews, and get_data_from_server
     * joins them as year-month-day. statusCode and message hold the values from the last reply of
     * either request.
     */
    String fromDay, fromMonth, fromYear, toDay, toMonth, toYear, statusCode, message;
    EditText nameInput, mobileInput, planInput, cityInput;
    /**
     * A new instance is built on each show_dialog_method call, and add_lead cancels it after a
     * successful insert.
     */
    Dialog addDataDialog;
    LinearLayout planLayout;
    TextView addText;
    ProgressDialog progressDialog;
    boolean isRequesting = false, isShowing = false;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * addedOnDates and leadCounts are parallel: index j is the same row in both. The initial
     * values are shown only until a successful load replaces both arrays, and the row click reads
     * addedOnDates by list position, so the two must stay aligned with the adapter.
     */
    String[] addedOnDates = {"4/Jun/2018", "5/Jun/2018", "6/Jun/2018", "7/Jun/2018"};
    String[] leadCounts = {"0", "2", "7", "15"};
    /**
     * Sum of all LeadLoaderCreated values from the last successful load. It is reset to 0 before
     * each sum.
     */
    int totalCreated = 0;


    /**
     * Opens a date picker dialog. A dateType of "From" (any case) sets the start of the range, and
     * any other value sets the end.
     */
    private void Month_dialog(final String dateType) {
        System.out.println("Inside Dialog Box");
        final Dialog date_dialog = new Dialog(this);
        date_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        date_dialog.setContentView(R.layout.dialog_date_picker);
        date_dialog.show();
        final DatePicker date_picker = (DatePicker) date_dialog.findViewById(R.id.date_picker);
        Button set = (Button) date_dialog.findViewById(R.id.date_time_set);
        Button cancel = (Button) date_dialog.findViewById(R.id.btn_cancel);
        // The picker starts on pickerCalendar's date, and no change listener is attached.
        date_picker.init(pickerCalendar.get(Calendar.YEAR), pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH), null);
        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                date_dialog.dismiss();
                Integer day = date_picker.getDayOfMonth();
                // DatePicker months are zero-based, so the text adds 1. Picking 5 June 2018 gives
                // month 5 and the text "5/6/2018", with no zero-padding, unlike the "dd/MM/yyyy"
                // text set in onCreate.
                Integer month = date_picker.getMonth();
                Integer year = date_picker.getYear();
                String paddedMonth;
                if (month.toString().length() == 1) {
                    paddedMonth = "0" + month.toString();
                } else {
                    paddedMonth = month.toString();

                }

                if (dateType.equalsIgnoreCase("From")) {
                    fromDateText.setText(day + "/" + (month + 1) + "/" + year);
                    // The fields are split back out of the text just set, so the request always
                    // matches what the user sees: "5/6/2018" gives day "5", month "6", year
                    // "2018".
                    String[] dateSplits = fromDateText.getText().toString().split("/");
                    fromDay = dateSplits[0];
                    fromMonth = dateSplits[1];
                    fromYear = dateSplits[2];
                } else {
                    toDateText.setText(day + "/" + (month + 1) + "/" + year);
                    String[] dateSplits = toDateText.getText().toString().split("/");
                    toDay = dateSplits[0];
                    toMonth = dateSplits[1];
                    toYear = dateSplits[2];
                }
                // Reloads only when both ends have text. onCreate fills both, so after startup
                // each confirmed pick triggers a reload.
                if (fromDateText.length() > 0 && toDateText.length() > 0) {
                    get_data_from_server();
                }

            }
        });
        // Cancel closes the picker and leaves the text and the fields unchanged.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                date_dialog.cancel();
            }
        });

    }

    /**
     * Posts a new lead on a worker thread. MobileNo, s_key and CircleName come from the stored
     * "id", "session_id" and "circlename" values, and the contact, number and plan come from the
     * add dialog. Status is always "Close", and the other fields are sent blank.
     */
    public void add_lead() {
        // Shown on the UI thread before the worker starts. Every path through the worker cancels
        // it on the UI thread.
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/InsertLeadLoaders");

                    // The capacity of 3 is only a starting size. The list grows to the 14 pairs
                    // added below.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            3);
                    String mobileNo = get_spdata(Leads.this, "id");

                    nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNo));
                    String session_id = get_spdata(Leads.this, "session_id");

                    nameValuePairs.add(new BasicNameValuePair("s_key", session_id));
                    // These inputs belong to the dialog most recently built by show_dialog_method,
                    // whose click handler checked them before calling here.
                    String name = nameInput.getText().toString();
                    nameValuePairs.add(new BasicNameValuePair("ContactPerson", name));
                    nameValuePairs.add(new BasicNameValuePair("CurrentOperator", ""));
                    String mobile = mobileInput.getText().toString();
                    nameValuePairs.add(new BasicNameValuePair("ContactDetail", mobile));
                    nameValuePairs.add(new BasicNameValuePair("WhatWeDiscussed", ""));
                    String plan = planInput.getText().toString();
                    nameValuePairs.add(new BasicNameValuePair("SalePlan", plan));
                    nameValuePairs.add(new BasicNameValuePair("CorporateName", ""));
                    nameValuePairs.add(new BasicNameValuePair("FollowUp", ""));
                    nameValuePairs.add(new BasicNameValuePair("Status", "Close"));
                    nameValuePairs.add(new BasicNameValuePair("Latitude", ""));
                    nameValuePairs.add(new BasicNameValuePair("Longitude", ""));
                    nameValuePairs.add(new BasicNameValuePair("LeadTypeStatus", ""));
                    String circleName = get_spdata(Leads.this, "circlename");

                    nameValuePairs.add(new BasicNameValuePair("CircleName", circleName));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for a status of
                    // 300 or more, which lands in the outer catch and shows the network-error
                    // toast.
                    final String response = httpClient.execute(httpPost, responseHandler);

                    System.out.println("Response : " + response);
                    try {
                        // The service answers with a single object; wrap it so it parses as an array
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        // With the wrapped single object this runs once. If several objects came
                        // back, the last one's values would win.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            statusCode = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                        }
                    } catch (Exception e) {
                        // Rethrowing sends a body that fails to parse, or lacks either key, to the
                        // outer catch.
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            // On "0X1" the service message is shown as a success, the add dialog
                            // closes and the list reloads. Any other code shows the message as an
                            // error and keeps the dialog open with its inputs.
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                new Connection_error().showAlertDialog(Leads.this, true, message, "Success");
                                addDataDialog.cancel();
                                if (fromDateText.length() > 0 && toDateText.length() > 0) {
                                    get_data_from_server();
                                }
                            } else {
                                new Connection_error().showAlertDialog(Leads.this, false, message, "Error");

                            }

                        }
                    });
                } catch (Exception e) {
                    // Any failure in the worker, including transport, HTTP status or parsing, ends
                    // here with a toast, and the add dialog stays open.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(Leads.this, "Network Error", Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                        }
                    });
                }
            }
        }).

                start();
    }

    /**
     * Clears the old error, shows the spinner and hides the list before the worker starts. The
     * list becomes visible again only on a successful reply.
     */
    public void get_data_from_server() {
        errorText.setText("");
        loadingBar.setVisibility(View.VISIBLE);
        leadsList.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://service.example/VPRPWebService.asmx/LeadLoadersHistory");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            3);
                    // With onCreate's defaults of "05/06/2018" this sends "2018-06-05". After a
                    // picker choice it sends "2018-6-5".
                    String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
                    nameValuePairs.add(new BasicNameValuePair("FromDate", fromDate));
                    String circleName = get_spdata(Leads.this, "circlename");

                    nameValuePairs.add(new BasicNameValuePair("CircleName", circleName));
                    String todate = toYear + "-" + toMonth + "-" + toDay;
                    nameValuePairs.add(new BasicNameValuePair("ToDate", todate));
                    String mobileNo = get_spdata(Leads.this, "id");

                    nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNo));
                    String session_id = get_spdata(Leads.this, "session_id");

                    nameValuePairs.add(new BasicNameValuePair("s_key", session_id));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpClient.execute(httpPost, responseHandler);

                    System.out.println("Response : " + response);
                    try {
                        // The reply is a single object wrapped in brackets so it parses as an
                        // array, as in add_lead.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            // statusCode and message are fields shared with add_lead; a reply that
                            // fails to parse here goes to the network-error branch instead.
                            statusCode = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            // Only a reply coded "0X1" carries dstlists, a string that itself
                            // holds a JSON array of per-day rows.
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                String dstlists = jsonObject.getString("dstlists");
                                try {
                                    JSONArray jsonArray2 = new JSONArray(dstlists);
                                    // Both arrays are replaced at the new length. An empty
                                    // dstlists array gives zero rows and a total of 0.
                                    addedOnDates = new String[jsonArray2.length()];
                                    leadCounts = new String[jsonArray2.length()];
                                    totalCreated = 0;
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        JSONObject jsonObject2 = (JSONObject) jsonArray2.get(j);
                                        addedOnDates[j] = jsonObject2.getString("AddedOnList");
                                        leadCounts[j] = jsonObject2.getString("LeadLoaderCreated");
                                        // Each count must be an integer string; a non-numeric one
                                        // throws, and the reply counts as a network error.
                                        totalCreated = totalCreated + Integer.parseInt(jsonObject2.getString("LeadLoaderCreated"));
                                    }

                                } catch (Exception e) {
                                    // Any error in the inner array goes up through both rethrows
                                    // to the network-error branch. Both arrays may already have
                                    // been replaced with partly filled ones.
                                    throw e;
                                }
                            }

                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // The views are updated on the UI thread. statusCode is read here after the
                    // worker has written it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadingBar.setVisibility(View.INVISIBLE);
                            // On success a new adapter gets the counts and dates in matching
                            // order. With counts "2" and "7" the total shows "9".
                            if (statusCode.equalsIgnoreCase("0X1")) {

                                Adapter_leads_count adapter = new Adapter_leads_count(Leads.this, leadCounts, addedOnDates);
                                leadsList.setAdapter(adapter);
                                leadsList.setVisibility(View.VISIBLE);
                                totalText.setText("" + totalCreated);
                            } else {
                                // A non-success reply shows the service message, and the list
                                // stays hidden from the earlier setVisibility call.
                                errorText.setText(message);

                            }

                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The list stays hidden here too, so only the error text shows.
                            errorText.setText("Network Error");
                            loadingBar.setVisibility(View.INVISIBLE);

                        }
                    });
                }
            }
        }).

                start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the frameLayout container that BaseActivity provides.
        getLayoutInflater().inflate(R.layout.activity_leads, frameLayout);
        // Created before any click handler can run add_lead, which shows and cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        leadsList = findViewById(R.id.lv_name);
        calendar = Calendar.getInstance();
        addButton = findViewById(R.id.iv_add);
        pickerCalendar = Calendar.getInstance();
        // Each tap builds a fresh add-lead dialog.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                show_dialog_method(Leads.this);
            }
        });
        errorText = findViewById(R.id.tv_error);
        loadingBar = findViewById(R.id.pb_leads);
        fromDateText = findViewById(R.id.tv_from);
        totalText = findViewById(R.id.tv_total);
        toDateText = findViewById(R.id.tv_to);
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Month_dialog("From");

            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog("To");

            }
        });
        // The tapped row's date string, as the service returned it, is passed to the history
        // screen along with a "noteditable" type.
        leadsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Leads.this, Leads_histoty_both.class);
                intent.putExtra("type", "noteditable");
                intent.putExtra("Date", addedOnDates[position]);
                startActivity(intent);

            }
        });
        Date today = Calendar.getInstance().getTime();
        // "dd/MM/yyyy" zero-pads day and month, so the first request sends dates such as
        // "2018-06-05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = dateFormat.format(today);
        fromDateText.setText(formattedDate);
        toDateText.setText(formattedDate);
        // Any exception while splitting or starting the load is swallowed, so the screen still
        // opens, just without data.
        try {
            String[] dateSplits = fromDateText.getText().toString().split("/");
            fromDay = dateSplits[0];
            fromMonth = dateSplits[1];
            fromYear = dateSplits[2];
            dateSplits = toDateText.getText().toString().split("/");
            toDay = dateSplits[0];
            toMonth = dateSplits[1];
            toYear = dateSplits[2];
            get_data_from_server();
        } catch (Exception ex) {

        }


    }

    /**
     * Builds and shows a bottom-anchored add-lead dialog. Its Add button checks the inputs and
     * calls add_lead.
     */
    public void show_dialog_method(Context con) {
        try {
            addDataDialog = new Dialog(this, R.style.Toptobottom_dialog);
            addDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addDataDialog.setContentView(R.layout.dialog_add_data);
            addDataDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = addDataDialog.getWindow().getAttributes();
            // The dialog is pinned to the bottom edge and sized to its content, with the
            // transparent background set above.
            params.gravity = Gravity.BOTTOM;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the sheet undimmed.
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            addDataDialog.getWindow().setAttributes(params);
            planLayout = addDataDialog.findViewById(R.id.ll_plan);
            addText = addDataDialog.findViewById(R.id.tv_add);
            // The fields are reassigned on each call, so add_lead always reads the inputs of the
            // latest dialog.
            nameInput = addDataDialog.findViewById(R.id.et_name);
            mobileInput = addDataDialog.findViewById(R.id.et_mobile);
            planInput = addDataDialog.findViewById(R.id.et_plan);
            cityInput = addDataDialog.findViewById(R.id.et_city);

            addDataDialog.show();
            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before validation so the error marks and progress
                    // dialog are not covered.
                    InputMethodManager imm = (InputMethodManager) Leads.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // A lead is sent only when the name and plan are non-empty and the mobile
                    // number is exactly 10 characters. cityInput is neither checked nor sent.
                    if (nameInput.length() > 0 && mobileInput.length() == 10 && planInput.length() > 0) {

                        add_lead();

                    } else {
                        // Each failing input gets its own error mark in one pass. A name filled in
                        // with a 5-character number marks only the mobile field.
                        if (nameInput.length() == 0) {
                            nameInput.setError("Fill Name");
                        }
                        if (mobileInput.length() != 10) {
                            mobileInput.setError("Invalid Number");
                        }
                        if (planInput.length() == 0) {
                            planInput.setError("Fill Plan");
                        }

                    }

                }
            });
        } catch (Exception ex) {


        }


    }


}
