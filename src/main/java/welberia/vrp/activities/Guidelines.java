/*
 * Loads either the guidelines or the terms of use from a web service and shows them, depending on
 * the intent's "type" extra. onCreate picks the endpoint from that extra and calls
 * get_data_from_server. Its worker thread posts the session data, parses the reply into
 * statusCode, message and content, then returns to the UI thread. Guidelines are rendered as HTML
 * in a TextView and terms are loaded into a WebView, with only one of the two made visible.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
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

public class Guidelines extends BaseActivity {

    ProgressBar loadingBar;

    TextView guidelinesView;

    WebView termsWebView;

    /**
     * Filled on the worker thread and read in the UI-thread runnable; content holds the HTML to
     * display.
     */
    String statusCode;
    String message;
    String content;

    /**
     * url is the full endpoint chosen in onCreate. The POST body is the same for both endpoints:
     * mobile number, circle name and session key from get_spdata.
     */
    public void get_data_from_server(final String url)
    {
        loadingBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            public void run() {

                try{

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(url);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String response = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try
                    {
                        // Wraps the single-object reply in brackets so it parses as a one-element
                        // array and the loop runs once.
                        JSONArray jsonarray = new JSONArray("[" + response + "]");

                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonobject = (JSONObject) jsonarray.get(i);

                            statusCode = jsonobject.getString("XCNF1");

                            message = jsonobject.getString("XCNF2");

                            if (statusCode.equalsIgnoreCase("0X1"))
                            {
                                String datacontents = jsonobject.getString("dstlists");

                                try
                                {

                                    JSONArray entries = new JSONArray(datacontents);

                                    // content is overwritten on every pass, so with several
                                    // entries only the last one is displayed. With zero entries,
                                    // content is not assigned here.
                                    for (int j = 0; j < entries.length(); j++) {

                                        JSONObject entry = (JSONObject) entries.get(j);

                                        // The same "type" extra decides the JSON key read here
                                        // and, later, which view displays it. Both checks use the
                                        // same equalsIgnoreCase("Guidelines") test, so the key and
                                        // the view always agree.
                                        if(getIntent().getStringExtra("type").equalsIgnoreCase("Guidelines"))
                                        {
                                            content = entry.getString("Guideline");
                                        }
                                        else
                                        {
                                            content = entry.getString("Tearms");
                                        }

                                    }
                                }
                                catch (Exception e)
                                {
                                    // Rethrowing routes any parse error to the outer catch, which
                                    // shows the connection error dialog.
                                    throw e;
                                }

                            }

                        }
                    }
                    catch (Exception e) { throw e; }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingBar.setVisibility(View.INVISIBLE);

                            if (statusCode.equalsIgnoreCase("0X1"))
                            {

                                if(getIntent().getStringExtra("type").equalsIgnoreCase("Guidelines"))
                                {
                                    guidelinesView.setText(Html.fromHtml(content));
                                    termsWebView.setVisibility(View.INVISIBLE);
                                    guidelinesView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    termsWebView.setVisibility(View.VISIBLE);
                                    guidelinesView.setVisibility(View.INVISIBLE);
                                    // loadDataWithBaseURL with a null base URL renders the HTML
                                    // string as given, declared as UTF-8 text/html.
                                    termsWebView.loadDataWithBaseURL(null, content, "text/html","utf-8", null);
                                }

                            }
                            else
                            {
                                // When the status is not "0X1", the server's message is shown in
                                // the TextView, also parsed as HTML.
                                guidelinesView.setText(Html.fromHtml(message));
                            }

                        }
                    });

                }
                catch (Exception e)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingBar.setVisibility(View.INVISIBLE);

                            // Any request or parse failure ends here. The spinner is hidden and a
                            // dialog is shown with the connectivity text and the "Error" title.
                            new Connection_error().showAlertDialog(Guidelines.this,false,"We can not detect any internet connectivity. Please check your internet connection and try again.","Error");


                        }
                    });

                }

            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_guidelines, frameLayout);
        // Gives the inherited heading full width and wrapped height and shows the type as its
        // title, instead of collapsing it to zero size.
        tv_heading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_heading.setText(getIntent().getStringExtra("type"));

        guidelinesView = (TextView) findViewById(R.id.tv_guidelines);

        loadingBar = (ProgressBar)findViewById(R.id.pb_gl);

        termsWebView = (WebView)findViewById(R.id.wv_tc);

        if(getIntent().getStringExtra("type").equalsIgnoreCase("Guidelines"))
        {
            get_data_from_server("https://webservice.example/VPRPWebService.asmx/Guidelines");

        }
        else
        {
            get_data_from_server("https://webservice.example/VPRPWebService.asmx/TearmsOfUse");

        }


    }
}
