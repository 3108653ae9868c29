/*
 * Checks a one-time code against the elasuntara web service and, on success, saves the returned
 * session and profile values for later screens. The code is either typed in or filled from a
 * stored value. onCreate builds the screen, shows a dialog with the intent's "msg" text and starts
 * a blinking layout. It also starts a one-second Handler loop that copies a stored "otp" value
 * into the empty field. The submit text calls method_for_match_otp, which posts the intent's
 * "number" extra and the code on a worker thread. Back on the UI thread, it either stores the
 * parsed fields and opens the Safety_rules dialog or marks the input as invalid. onDestroy removes
 * the Handler callbacks, which stops the loop.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.dialoges.Connection_dialog;
import welberia.vrp.dialoges.Safety_rules;

import com.github.rtoshiro.secure.SecureSharedPreferences;

import java.util.ArrayList;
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

public class Enter_otp extends AppCompatActivity {

    TextView submitText, welcomeText, appNameText;
    EditText otpInput;
    ProgressBar otpProgressBar;
    /**
     * These are filled on the worker thread and read in the runOnUiThread block, which is queued
     * only after parsing has completed.
     */
    String retailerName, retailerId, points, responseCode, sessionId, statusMessage,
            welcomeMessage, circleName, profileStatus, utype, vertical, employeeId,
            isRegistered, retailerDemoNumber;
    SharedPreferences loginPrefs;
    ProgressDialog loadingDialog;
    LinearLayout blinkLayout;
    /**
     * This BaseActivity is created with new rather than started by the system. It is used here
     * only for its add_spdata helper.
     */
    BaseActivity baseHelper = new BaseActivity();
    Handler handler;

    /**
     * Reads from SecureSharedPreferences and returns "" for a missing key, so callers test against
     * "" rather than null.
     */
    public static String get_spdata(Context con, String key) {
        SecureSharedPreferences sharedPre = new SecureSharedPreferences(con);
        return sharedPre.getString(key, "");
    }

    /**
     * Each call opens a new SecureSharedPreferences wrapper and commits one key with apply.
     */
    public void add_spdata(Context con, String key, String value) {
        SecureSharedPreferences.Editor editor = new SecureSharedPreferences(con).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void method_for_match_otp() {

        // The dialog is shown before the worker starts and is cancelled on both the success path
        // and the exception path.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://webservice.example/VPRPWebService.asmx/elasuntara");
                    List<NameValuePair> param = new ArrayList<NameValuePair>(3);
                    // The phone number comes from the "number" intent extra under the form field
                    // name xxx.
                    param.add(new BasicNameValuePair("xxx", getIntent().getStringExtra("number")));
                    param.add(new BasicNameValuePair("otp", otpInput.getText().toString()));
                    httpPost.setEntity(new UrlEncodedFormEntity(param));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpClient.execute(httpPost, responseHandler);


                    try {
                        // Wrapping the body in brackets parses a single JSON object as a
                        // one-element array, so the loop runs once per reply.
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject json_data = (JSONObject) replyArray.get(i);
                            responseCode = json_data.getString("XCNF1");
                            statusMessage = json_data.getString("XCNF2");
                            // On any other code, statusMessage is parsed but never displayed. The
                            // UI shows a fixed "Invalid OTP" instead.
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                sessionId = json_data.getString("q1");
                                welcomeMessage = json_data.getString("WelComeMessage");

                                try {
                                    // User_Detail holds JSON array text. Each entry overwrites the
                                    // fields, so the last one wins. A missing key throws and ends
                                    // in the Network Error toast.
                                    JSONArray userDetails = new JSONArray(json_data.getString("User_Detail"));
                                    for (int j = 0; j < userDetails.length(); j++) {
                                        JSONObject userDetail = (JSONObject) userDetails.get(j);
                                        retailerId = userDetail.getString("REtailer");
                                        employeeId = userDetail.getString("employeeid");
                                        retailerName = userDetail.getString("RetailerName");
                                        points = userDetail.getString("Runs");
                                        circleName = userDetail.getString("circlename");
                                        profileStatus = userDetail.getString("isprofileupdate");
                                        utype = userDetail.getString("utype");
                                        vertical = userDetail.getString("vertical");
                                        isRegistered = userDetail.getString("IsRegistered");
                                        retailerDemoNumber = userDetail.getString("RetailerDemoNumber");

                                    }

                                } catch (Exception e) {
                                    throw e;
                                }


                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // All preference writes happen here on the UI thread, after every field has
                    // been parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();

                            if (responseCode.equalsIgnoreCase("0X1")) {
                                // The stored keys feed other screens. "id" holds employeeId and
                                // "session_id" holds sessionId, and Bonus_incentives and Faq send
                                // both. "circlename" decides the Coming Soon notice and is sent by
                                // Faq. retailerId goes under "userid", not "id".
                                add_spdata(getApplicationContext(), "points", points);
                                add_spdata(getApplicationContext(), "retailername0", retailerName);
                                add_spdata(getApplicationContext(), "userid", retailerId);
                                add_spdata(getApplicationContext(), "gotohome1", "no");
                                add_spdata(getApplicationContext(), "session_id", sessionId);
                                add_spdata(getApplicationContext(), "circlename", circleName);
                                add_spdata(getApplicationContext(), "vertical", vertical);
                                // "rn" stores the code the user entered.
                                add_spdata(getApplicationContext(), "rn", otpInput.getText().toString());
                                add_spdata(getApplicationContext(), "profile_status", profileStatus);
                                add_spdata(getApplicationContext(), "utype", utype);
                                add_spdata(getApplicationContext(), "id", employeeId);
                                // Copies the retailer name, read back through get_spdata from the
                                // retailername0 key written above.
                                add_spdata(getApplicationContext(), "retailername", get_spdata(getApplicationContext(), "retailername0"));
                                add_spdata(getApplicationContext(), "rstatus", isRegistered);
                                add_spdata(getApplicationContext(), "demo_no", retailerDemoNumber);
                                // The welcome message is written through the BaseActivity helper,
                                // not through this class's add_spdata.
                                baseHelper.add_spdata(getApplicationContext(), "temp_congromsg", welcomeMessage);
                                new Safety_rules().show_dialog_method(Enter_otp.this);
                            } else {

                                // Every non-"0X1" code produces the same error, whatever the
                                // server sent in XCNF2.
                                otpInput.setError("Invalid OTP");
                            }

                        }
                    });

                } catch (Exception e) {
                    // Any failure, including HTTP error statuses and missing JSON keys, is
                    // reported as "Network Error".
                    Enter_otp.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                            Toast.makeText(Enter_otp.this, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);

        loginPrefs = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait....");

        otpProgressBar = (ProgressBar) findViewById(R.id.pb_otp);
        otpInput = (EditText) findViewById(R.id.et_otp);
        submitText = (TextView) findViewById(R.id.tv_submit);
        welcomeText = (TextView) findViewById(R.id.tv_number);
        appNameText = (TextView) findViewById(R.id.tv_appname);

        // Html.fromHtml turns the font tags into coloured spans, giving the app name in two
        // alternating colours.
        appNameText.setText(Html.fromHtml("   <font color=\"#DE2511\">V</font><font color=\"#1b86cc\" font-size=\"10\"> P </font>" +
                "<font color=\"#1b86cc\" font-size=\"10\"> R </font><font color=\"#DE2511\">P</font>"));

        welcomeText.setText("Welcome :-" + getIntent().getStringExtra("number"));

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a code of any length is sent.
                if (otpInput.getText().toString().length() > 0) {
                    method_for_match_otp();
                } else {
                    otpInput.setError("Enter OTP");
                }
            }
        });

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The progress bar is hidden as soon as the field holds any text, whether typed or
                // auto-filled.
                if (s.length() > 0) {
                    otpProgressBar.setVisibility(View.INVISIBLE);

                }
                // When the length becomes exactly 4, the soft keyboard's visibility is toggled.
                // Deleting back to 4 characters toggles it again.
                if (s.length() == 4) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

            }
        });

        // This Handler is created on the main thread, so the posted runnable runs there and may
        // touch views.
        handler = new Handler();


        // Poll every second for an OTP stored elsewhere and fill it in
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is filled only when it is empty and a non-empty "otp" value is stored.
                // The stored value is then overwritten with "" through baseHelper.
                if (otpInput.length() == 0 && !get_spdata(getApplicationContext(), "otp").equalsIgnoreCase("")) {
                    otpInput.setText(get_spdata(getApplicationContext(), "otp"));
                    baseHelper.add_spdata(getApplicationContext(), "otp", "");
                    otpProgressBar.setVisibility(View.INVISIBLE);

                }
                // Reposts itself, so the check keeps repeating every 1000 ms until onDestroy.
                handler.postDelayed(this, 1000);
            }
        }, 1000);


        // Shows the intent's "msg" text in a dialog under the title "Success".
        new Connection_dialog().showAlertDialog(Enter_otp.this, "Success", getIntent().getStringExtra("msg"), true);

        blinkLayout = (LinearLayout) findViewById(R.id.ll_blink);
        Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        animation.setDuration(300); // duration - 300 ms
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        // Because of REVERSE mode, each repeat fades back in. The layout pulses in 300 ms steps.
        animation.setRepeatMode(Animation.REVERSE);
        blinkLayout.startAnimation(animation); // Start animating the layout


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message and callback. This ends the self-reposting
        // OTP check, which would otherwise keep running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }


}
