/*
 * Takes a mobile number, posts it to the OTP endpoint on a background thread, and then either
 * opens Enter_otp or shows Connection_error with the server's message. The submit listener set in
 * onCreate is the only caller of method_for_send_otp. The fields responseCode and statusMessage
 * carry the parsed reply from the worker thread to the callback posted with runOnUiThread. Any
 * exception before that callback is posted takes the outer catch and shows a fixed connectivity
 * message instead. onCreate also starts an endless blink on ll_blink.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.constants.Apis;
import welberia.vrp.dialoges.Connection_error;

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

/**
 * First login step. Sends the typed mobile number to Send_OTP, and on a 0X1 reply opens Enter_otp
 * with the number and the reply's message.
 */
public class LoginActivity extends AppCompatActivity {

    TextView submitText, appNameText;
    EditText numberInput;
    LinearLayout blinkLayout;
    ProgressDialog loadingDialog;
    /**
     * These are fields, not locals, because they are assigned inside the worker Runnable and read
     * in a second Runnable on the UI thread, and an anonymous class cannot assign a local.
     */
    String responseCode, statusMessage;

    /**
     * The request runs on a new thread; the loading dialog is cancelled on the UI thread on both
     * the reply path and the error path.
     */
    public void method_for_send_otp() {

        // The dialog is shown on the calling UI thread before the worker starts, and both exits of
        // the worker cancel it from the UI thread.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(Apis.SEND_OTP);
                    List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                    // Sent under the same name elasuntara uses for the number.
                    param.add(new BasicNameValuePair("xxx", numberInput.getText().toString()));
                    httpPost.setEntity(new UrlEncodedFormEntity(param));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string only for a 2xx status and
                    // throws for others, so an HTTP error status lands in the outer catch.
                    final String response = httpClient.execute(httpPost, responseHandler);

                    try {
                        // Wrapping the body in brackets lets a single object be read as a
                        // one-element array: {"XCNF1":"0X1","XCNF2":"..."} becomes [{...}], and
                        // the loop runs once. If the body is itself an array, the cast below
                        // throws and the catch skips parsing.
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject json_data = (JSONObject) replyArray.get(i);
                            responseCode = json_data.getString("XCNF1");
                            statusMessage = json_data.getString("XCNF2");
                        }
                    } catch (Exception e) {
                    }

                    // Parse failures are swallowed above, so the branch below depends only on what
                    // responseCode holds when this callback runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();

                            // The constant goes first, so a null responseCode compares false
                            // instead of throwing. The match ignores case, so "0x1" also passes.
                            if ("0X1".equalsIgnoreCase(responseCode)) {
                                Intent intent = new Intent(LoginActivity.this, Enter_otp.class);
                                intent.putExtra("number", numberInput.getText().toString());
                                intent.putExtra("msg", statusMessage);
                                startActivity(intent);
                            } else {
                                new Connection_error().showAlertDialog(LoginActivity.this, false, statusMessage, "Error");
                            }
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                            // This path is reached for any exception before the UI post, including
                            // a non-2xx status, not only a missing connection.
                            new Connection_error().showAlertDialog(LoginActivity.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // One dialog is created here and reused for every request from this screen.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait....");

        numberInput = (EditText) findViewById(R.id.et_number);
        submitText = (TextView) findViewById(R.id.tv_submit);
        appNameText = (TextView) findViewById(R.id.tv_appname);

        // Each letter is wrapped in its own font tag, so the app name shows in two colours.
        appNameText.setText(Html.fromHtml("   <font color=\"#DE2511\">V</font><font color=\"#1b86cc\" font-size=\"10\"> P </font>" +
                "<font color=\"#1b86cc\" font-size=\"10\"> R </font><font color=\"#DE2511\">P</font>"));

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked locally; no request is sent unless it has 10 digits.
                if (numberInput.length() == 0) {
                    numberInput.setError("Enter Mobile Number");
                } else if (numberInput.length() != 10) {
                    // The check counts characters: 9 or 11 of them give this error, and exactly 10
                    // go on to method_for_send_otp.
                    numberInput.setError("Invalid Number");
                } else {
                    method_for_send_otp();
                }
            }
        });

        blinkLayout = (LinearLayout) findViewById(R.id.ll_blink);
        // The alpha goes from fully opaque to transparent over 300 ms. With REVERSE and an
        // INFINITE repeat it then fades back in, so each blink cycle takes 600 ms and never stops.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        blinkLayout.startAnimation(animation);
    }
}
