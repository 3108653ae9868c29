/*
 * Lets the user send a concern. On creation it fetches the list of concern types from the web
 * service on a background thread and binds them to the subject spinner. The submit control then
 * checks the form and posts the message on another background thread. Both requests send the
 * stored id and session key as form fields, wrap the single JSON reply in an array and read XCNF1
 * and message from it. Results pass from each worker thread to its runOnUiThread callback through
 * the shared responseCode and responseMessage fields, and choosing the Others subject reveals a
 * free-text type field whose text then becomes the subject.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class Queries_concern extends BaseActivity {

    EditText messageField, concernTypeField;
    TextView submitView;
    Spinner subjectSpinner;
    ProgressDialog progressDialog;
    LinearLayout concernTypeLayout;
    /**
     * Filled from the server reply in method_for_get_concerntype. It stays null until that request
     * returns the success code, and then it backs the spinner's adapter.
     */
    String[] concernTypes=null;
    /**
     * Shared by both requests: each worker thread writes them, and the UI callback that the same
     * worker posts reads them.
     */
    String responseCode, responseMessage;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_queries_concern, frameLayout);
        messageField = (EditText) findViewById(R.id.et_message);
        concernTypeField = (EditText) findViewById(R.id.et_type);
        subjectSpinner = (Spinner) findViewById(R.id.sp_subject);
        submitView = (TextView) findViewById(R.id.tv_submit);
        concernTypeLayout = (LinearLayout) findViewById(R.id.ll_type);
        progressBar = (ProgressBar) findViewById(R.id.progressBar19);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait.....");

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitView.startAnimation(mAnimation);
                // Submits only when a message is typed and, if the subject is Others, a concern
                // type is typed as well. Example: subject Others, message filled and type empty
                // fails the test, and the branch below marks only the type field.
                if (messageField.length() > 0 && !(subjectSpinner.getSelectedItem().toString().equalsIgnoreCase("Others") && concernTypeField.length() == 0)) {
                    method_for_post_concern();
                } else {
                    // The two checks are independent, so one tap can flag both fields at once.
                    if (messageField.length() == 0) {
                        messageField.setError("Enter Message");
                    }
                    if (subjectSpinner.getSelectedItem().toString().equalsIgnoreCase("Others") && concernTypeField.length() == 0) {
                        concernTypeField.setError("Fill Concern Type");
                    }
                }
            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Hides the type field by giving it zero width and height rather than changing its
                // visibility, and restores it with wrap-content sizes when Others is chosen. The
                // field stays in the layout throughout.
                if (subjectSpinner.getSelectedItem().toString().equalsIgnoreCase("Others")) {
                    concernTypeField.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    concernTypeField.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            0));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The type list is requested once for each creation of the activity. Until it arrives, the
        // spinner holds no entries from the server.
        method_for_get_concerntype();

    }

    /**
     * Posts the user id and session key. On the success code it fills concernTypes from the
     * concerntypes array, installs it as the spinner's adapter and makes the submit control
     * visible. Any other code shows the server message as a toast. The inline progress bar is
     * shown first, and every outcome, including an exception, hides it again.
     */
    public void method_for_get_concerntype() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client_call = new DefaultHttpClient();
                    HttpPost post_call = new HttpPost(
                            "https://service.example/VPRPWebService.asmx/ConcernTypes");

                    List<NameValuePair> params_list = new ArrayList<NameValuePair>(
                            3);

                    params_list.add(new BasicNameValuePair("xxx", get_spdata(
                            getApplicationContext(), "id")));
                    params_list.add(new BasicNameValuePair("s_key", get_spdata(
                            getApplicationContext(), "session_id")));

                    post_call.setEntity(new UrlEncodedFormEntity(params_list));
                    String response = client_call.execute(post_call,
                            new BasicResponseHandler());

                    System.out.println("Response : " + response);
                    try {
                        // The reply is a single JSON object, and wrapping it in brackets turns it
                        // into a one-element array, so the loop body runs once.
                        JSONArray jArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("message");
                            // Only the success code carries a concerntypes list. Any other code
                            // leaves concernTypes as it was.
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                try {
                                    JSONArray jArray1 = new JSONArray(jsonObject.getString("concerntypes"));
                                    // The array is sized to the list before it is filled. If an
                                    // entry fails to parse, the load fails as a network error does.
                                    concernTypes = new String[jArray1.length()];
                                    for (int j = 0; j < jArray1.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) jArray1.get(j);
                                        concernTypes[j]=jsonObject1.getString("concerntype");
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Rethrowing hands parse failures, such as a missing XCNF1 key, to the
                        // outer catch, so they are reported the same way as a failed request.
                        throw e;
                    }

                    // Views are touched only on the UI thread. The fields set above carry the
                    // result across.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                submitView.setVisibility(View.VISIBLE);
                                // Each string of concernTypes becomes one spinner row, in array
                                // order.
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(Queries_concern.this, android.R.layout.simple_spinner_item, concernTypes); //selected item will look like a spinner set from XML

                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                subjectSpinner.setAdapter(spinnerArrayAdapter);

                            } else {
                                Toast.makeText(Queries_concern.this, responseMessage, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } catch (Exception e) {
                    // Reached when the request itself fails or its reply does not parse.
                    // BasicResponseHandler also throws for any status of 300 or above, so error
                    // statuses end here as well.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(Queries_concern.this, "Network Error", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the current form on a background thread and reports the outcome through a
     * Connection_error dialog. The progress dialog stays up until the reply or the failure has
     * been handled on the UI thread.
     */
    public void method_for_post_concern() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client_call = new DefaultHttpClient();
                    HttpPost post_call = new HttpPost(
                            "https://service.example/VPRPWebService.asmx/Post_Your_Concern");

                    List<NameValuePair> params_list = new ArrayList<NameValuePair>(
                            4);

                    params_list.add(new BasicNameValuePair("Emp_Id", get_spdata(
                            getApplicationContext(), "id")));
                    // When the stored circle name is Pune, the subject is sent empty whatever is
                    // selected. Otherwise, Others sends the typed concern type and any other
                    // choice sends the spinner text. Example: subject Others with Billing typed
                    // sends Subject=Billing.
                    if(get_spdata(getApplicationContext(), "circlename").equalsIgnoreCase("Pune")) {
                        params_list.add(new BasicNameValuePair("Subject", ""));
                    }else{
                        params_list.add(new BasicNameValuePair("Subject", subjectSpinner.getSelectedItem().toString().equalsIgnoreCase("Others") ? concernTypeField.getText().toString() : subjectSpinner.getSelectedItem().toString()));
                    }

                    // The message text is read on the worker thread, at the moment the request is
                    // built.
                    params_list.add(new BasicNameValuePair("Message", messageField.getText().toString()));
                    params_list.add(new BasicNameValuePair("s_key", get_spdata(
                            getApplicationContext(), "session_id")));

                    post_call.setEntity(new UrlEncodedFormEntity(params_list));
                    String response = client_call.execute(post_call,
                            new BasicResponseHandler());

                    System.out.println("Response : " + response);
                    try {
                        // Uses the same one-element wrapping as the type request. Here only the
                        // code and the message are read, and no payload.
                        JSONArray jArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("message");
                        }

                    } catch (Exception e) {
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // On success only the message box is cleared. Subject and type stay as
                            // chosen, so another concern can be typed at once.
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                messageField.setText("");
                                new Connection_error().showAlertDialog(Queries_concern.this, true, responseMessage, "Success");
                            } else {
                                new Connection_error().showAlertDialog(Queries_concern.this, false, responseMessage, "Error");

                            }

                        }
                    });
                } catch (Exception e) {
                    // Any exception lands here and is reported with the connectivity text. That
                    // includes a reply that does not parse or an error status rejected by
                    // BasicResponseHandler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(Queries_concern.this, false,"We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");

                        }
                    });
                }
            }
        }).start();
    }


}
