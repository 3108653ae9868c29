/*
 * Shows a message board screen. onCreate inflates the layout into the base activity's frame, wires
 * the Next button and shows a stored congratulation message if there is one. It then binds the
 * views and calls get_data_from_server. That method posts the stored mobile number, circle name
 * and session key on a background thread and parses the JSON reply into the statusCode,
 * statusMessage and welcomeMessage fields. It then posts a Runnable to the UI thread, which either
 * renders the HTML message in the WebView or shows the server's status text. Any failure in the
 * request or the parse hides the progress bar and shows a connectivity error dialog instead.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.constants.Open_home_page;
import welberia.vrp.dialoges.Congro_dialog;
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

public class Welcome_page extends BaseActivity {
    TextView nextButton,guidelinesText;
    ProgressBar progressBar;
    WebView webView;
    /**
     * These fields are written on the worker thread before the UI Runnable that reads them is
     * posted, so the UI code sees the values from the same reply.
     */
    String welcomeMessage,statusCode,statusMessage;

    /**
     * Must only be called after progressBar, webView and guidelinesText are bound: progressBar is
     * used at once and the other two when the reply arrives. The request runs on a new thread
     * because Android does not allow network calls on the main thread.
     */
    public void get_data_from_server(final String url){

        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    // Each form value is read from stored preferences through get_spdata, under
                    // the keys id, circlename and session_id.
                    nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // BasicResponseHandler returns the body as a string and throws for an HTTP
                    // status of 300 or above, which ends in the outer catch.
                    final String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        // the server sends a single object; wrap it to parse as an array
                        JSONArray replyArray = new JSONArray("[" + response + "]");
                        // The wrapped array holds exactly one element, so this loop runs once per
                        // reply.
                        for (int i = 0; i < replyArray.length(); i++) {
                            JSONObject reply = (JSONObject) replyArray.get(i);
                            statusCode = reply.getString("XCNF1");
                            statusMessage = reply.getString("XCNF2");

                            // "0X1" marks a successful response
                            if(statusCode.equalsIgnoreCase("0X1")) {

                                String messageList = reply.getString("dstlists");
                                try {
                                    JSONArray messageArray = new JSONArray(messageList);
                                    // If dstlists has several entries, each one overwrites
                                    // welcomeMessage; with three entries, only the third entry's
                                    // WelComeMessage is displayed.
                                    for (int j = 0; j < messageArray.length(); j++) {
                                        JSONObject messageEntry = (JSONObject) messageArray.get(j);
                                        welcomeMessage = messageEntry.getString("WelComeMessage");
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // A reply that fails to parse goes to the connectivity error below instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // On success the WebView is shown in place of the guidelines text;
                            // otherwise the server's status message is parsed as HTML into the
                            // text view, and the WebView stays as laid out.
                            if(statusCode.equalsIgnoreCase("0X1")) {
                                webView.setVisibility(View.VISIBLE);
                                guidelinesText.setVisibility(View.INVISIBLE);
                                // Renders the message string itself as an HTML page with UTF-8
                                // encoding.
                                webView.loadDataWithBaseURL(null, welcomeMessage, "text/html", "utf-8", null);
                            }
                            else {
                                guidelinesText.setText(Html.fromHtml(statusMessage));
                            }
                        }
                    });
                }
                catch (final Exception e){
                    // Every exception ends here with the same connectivity message, including HTTP
                    // status errors and JSON parse errors.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            new Connection_error().showAlertDialog(Welcome_page.this,false,"We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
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

        // The screen's layout is added to frameLayout from BaseActivity instead of being set with
        // setContentView.
        getLayoutInflater().inflate(R.layout.activity_welcome_page, frameLayout);
        nextButton = (TextView)findViewById(R.id.tv_next);
        nextButton.setText("Next >>");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored profile_status of Y opens the home page. Any other value starts Profile
                // with CLEAR_TASK and NEW_TASK, which replaces the current task, so pressing Back
                // does not return here.
                if(get_spdata(Welcome_page.this,"profile_status").equals("Y")){
                    new Open_home_page().open_home_page(Welcome_page.this);
                }
                else {
                    Intent i = new Intent(Welcome_page.this,Profile.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });

        // Any non-empty temp_congromsg is shown each time this activity is created, because this
        // code does not clear it.
        if(!get_spdata(Welcome_page.this,"temp_congromsg").equalsIgnoreCase("")){
            new Congro_dialog().show_dialog_method(Welcome_page.this,get_spdata(getApplicationContext(),"temp_congromsg"));
        }

        // tv_heading comes from BaseActivity; it is widened to full width before its text is set.
        tv_heading.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_heading.setText("Message Board");

        // These views must be bound before get_data_from_server runs below, because its first line
        // uses progressBar.
        guidelinesText = (TextView)findViewById(R.id.tv_guidelines);
        progressBar = (ProgressBar)findViewById(R.id.pb_gl);
        webView = (WebView)findViewById(R.id.wv_tc);

        String generalUrl = "https://service.example/VPRPWebService.asmx/WelComeMessageBoard";
        get_data_from_server(generalUrl);
    }
}
