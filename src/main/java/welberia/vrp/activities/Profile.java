/*
 * Loads the user's joining date, birth date, marital flag and anniversary date when the screen
 * opens, lets the user pick new dates in a dialog, and saves them with a second post.
 * display_profile and update_profile each run their request on a new thread and parse the reply
 * into shared fields. Each then posts a callback to the UI thread that cancels progressDialog and
 * either fills the views, moves on to the home page, or shows Connection_error. Both requests
 * identify the user with values read by get_spdata under id, session_id and circlename. onResume
 * and onPause switch the profile tab inherited from BaseActivity between disabled and clickable.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.constants.Apis;
import welberia.vrp.constants.Open_home_page;
import welberia.vrp.dialoges.Connection_error;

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
 * The signed-in user's own details: date of joining, date of birth, married or not, and
 * anniversary date. They are loaded with Display_Profile and saved with Update_Profile, under the
 * same key names FOS_Personal_Details uses. After a 0X1 save the profile counts as complete.
 */
public class Profile extends BaseActivity {

    TextView joiningDateText, birthDateText, anniversaryDateText, submitText;
    CheckBox marriedCheck;
    ProgressDialog progressDialog;
    Calendar calendar;
    /**
     * The worker thread fills these and the UI callback reads them. The display and update
     * requests reuse the same two fields.
     */
    String statusCode, statusMessage;
    /**
     * These are filled only from a 0X1 display reply and stay null until then. A failed inner
     * parse leaves earlier values in place.
     */
    String dateOfJoin, dateOfBirth, isMarried, anniversaryDate;

    /**
     * Shows the date picker and writes the chosen date as d/M/yyyy into the given view.
     */
    private void Month_dialog(final TextView dateView) {
        final Dialog dialog = new Dialog(Profile.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_date_picker);
        dialog.show();
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Button set = (Button) dialog.findViewById(R.id.date_time_set);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // The picker starts at the date held in calendar, which is set once in onCreate, not at
        // the date already in the view. Reopening a filled field therefore starts again from the
        // date the screen was opened.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // DatePicker months are zero-based, so one is added for display.
                Integer intMonth = datePicker.getMonth() + 1;
                Integer intYear = datePicker.getYear();
                Integer intDay = datePicker.getDayOfMonth();
                // There is no zero padding: day 7 with month index 0 becomes "7/1/" followed by
                // the year. That exact text is what update_profile later sends.
                dateView.setText(intDay + "/" + intMonth + "/" + intYear);
                // This clears the "Select Date" error that the submit check may have set on this
                // view.
                dateView.setError(null);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the view's text unchanged.
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the three identity values to Apis.DISPLAY_PROFILE. On a 0X1 reply it copies the
     * profile into the four views; any other code shows the server's message.
     */
    public void display_profile() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(Apis.DISPLAY_PROFILE);
                    List<NameValuePair> nameValuePairs = new ArrayList<>(3);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httppost, responseHandler);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = (JSONObject) jsonArray.get(i);
                            statusCode = jobj.getString("XCNF1");
                            statusMessage = jobj.getString("XCNF2");

                            if (statusCode.equalsIgnoreCase("0X1")) {
                                // On 0X1 the profile arrives as a string under "fospd" that holds
                                // its own JSON array, so it is parsed a second time. If the array
                                // has several entries the last one wins, and an empty array leaves
                                // the four fields unchanged.
                                String detailsJson = jobj.getString("fospd");
                                try {
                                    JSONArray detailsArray = new JSONArray(detailsJson);
                                    for (int y = 0; y < detailsArray.length(); y++) {
                                        JSONObject details = (JSONObject) detailsArray.get(y);

                                        dateOfJoin = details.getString("DateofJoin");
                                        dateOfBirth = details.getString("dob");
                                        isMarried = details.getString("ismarries");
                                        anniversaryDate = details.getString("anniversarydate");
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            if ("0X1".equalsIgnoreCase(statusCode)) {
                                joiningDateText.setText(dateOfJoin);
                                birthDateText.setText(dateOfBirth);
                                // As in Fos_details, only "n" counts as single.
                                marriedCheck.setChecked(isMarried != null && !isMarried.equalsIgnoreCase("n"));
                                anniversaryDateText.setText(anniversaryDate);
                            } else {
                                new Connection_error().showAlertDialog(Profile.this, false, statusMessage, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // This path is reached for any exception before the UI post, including
                            // a non-2xx status.
                            new Connection_error().showAlertDialog(Profile.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the current view texts plus the marital flag to Apis.UPDATE_PROFILE. A 0X1 reply marks
     * the profile complete and opens the home page.
     */
    public void update_profile() {
        progressDialog.show();
        // The flag is read on the UI thread before the worker starts, so toggling the box during
        // the request does not change what is sent. A checked box sends "y" and an unchecked one
        // sends "n", values that display_profile reads back the same way.
        final String married = marriedCheck.isChecked() ? "y" : "n";
        // A single user sends no anniversary date.
        final String anniversary = marriedCheck.isChecked() ? anniversaryDateText.getText().toString() : "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(Apis.UPDATE_PROFILE);
                    // Seven pairs follow, and their keys match those display_profile reads from
                    // the fospd entry, so a saved profile loads back into the same views.
                    List<NameValuePair> nameValuePairs = new ArrayList<>(7);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    // A date goes as the d/M/yyyy text set by Month_dialog, or as the server's own
                    // text if the user left a loaded date untouched.
                    nameValuePairs.add(new BasicNameValuePair("DateofJoin", joiningDateText.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("dob", birthDateText.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("ismarries", married));
                    nameValuePairs.add(new BasicNameValuePair("anniversarydate", anniversary));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpclient.execute(httppost, responseHandler);
                    try {
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = (JSONObject) jsonArray.get(i);
                            statusCode = jobj.getString("XCNF1");
                            statusMessage = jobj.getString("XCNF2");
                        }
                    } catch (Exception e) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            if ("0X1".equalsIgnoreCase(statusCode)) {
                                // Open_home_page reads this exact "Y" to let the user reach home.
                                add_spdata(getApplicationContext(), "profile_status", "Y");
                                new Open_home_page().open_home_page(Profile.this);
                            } else {
                                new Connection_error().showAlertDialog(Profile.this, false, statusMessage, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(Profile.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is inflated into BaseActivity's frameLayout, so the base layout with its
        // tabs and tv_heading stays around this screen's content.
        getLayoutInflater().inflate(R.layout.activity_profile, frameLayout);

        tv_heading.setText("Profile");

        progressDialog = new ProgressDialog(Profile.this);
        progressDialog.setMessage("Please wait...");
        // The calendar is captured once, and every date dialog opened on this screen starts from
        // it.
        calendar = Calendar.getInstance();

        joiningDateText = (TextView) findViewById(R.id.tv_doj);
        birthDateText = (TextView) findViewById(R.id.tv_dob);
        marriedCheck = (CheckBox) findViewById(R.id.cb_married);
        anniversaryDateText = (TextView) findViewById(R.id.tv_anniversary);
        submitText = (TextView) findViewById(R.id.tv_submit);

        joiningDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog(joiningDateText);
            }
        });

        birthDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog(birthDateText);
            }
        });

        anniversaryDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Month_dialog(anniversaryDateText);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every date the profile needs must be picked before anything is sent.
                if (joiningDateText.length() > 0 && birthDateText.length() > 0 && (!marriedCheck.isChecked() || anniversaryDateText.length() > 0)) {
                    // Example: with the box unchecked and an empty anniversary, the check passes
                    // and the anniversary goes as an empty string. With the box checked and an
                    // empty anniversary, it fails.
                    update_profile();
                } else {
                    // Each missing date gets its own error, so several fields can be marked at
                    // once.
                    if (joiningDateText.length() == 0) {
                        joiningDateText.setError("Select Date");
                    }
                    if (birthDateText.length() == 0) {
                        birthDateText.setError("Select Date");
                    }
                    if (marriedCheck.isChecked() && anniversaryDateText.length() == 0) {
                        anniversaryDateText.setError("Select Date");
                    }
                }
            }
        });

        // This call comes last, after every view is looked up, because its UI callback writes into
        // those views.
        display_profile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This reverses onResume: when another screen comes forward, the profile tab is clickable
        // again and returns to the sky colour.
        ll_profile.setClickable(true);
        ll_profile.setBackgroundColor(getResources().getColor(R.color.sky));
    }

    @Override
    public void onResume() {
        super.onResume();
        // While Profile is in front, the profile tab is disabled and shown in red, as Home does
        // with the home tab.
        ll_profile.setClickable(false);
        ll_profile.setBackgroundColor(getResources().getColor(R.color.red));
    }
}
