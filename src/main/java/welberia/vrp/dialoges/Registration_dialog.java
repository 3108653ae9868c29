/*
 * Shows a retailer registration form of sales and acquisition counts and sends it to a web
 * service. After a successful send, the same dialog later opens as a read-only view filled from
 * the service. show_dialog_method must run first, because it sets the context, the form dialog and
 * the progress dialog that both network methods rely on, and it picks the mode from the stored
 * rstatus value. Each network method posts form parameters on a new thread, keeps the parsed reply
 * in fields, and posts a runnable to the main looper that reads those fields to update the UI.
 * show_dialog_method_options opens a multi-choice list and writes the confirmed picks, joined by
 * commas, into the operator view that both sending and fetching use.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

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

public class Registration_dialog {

    Dialog dialog;
    Context context;
    ProgressDialog progressDialog;
    BaseActivity baseActivity = new BaseActivity();
    /**
     * The picker both displays this array and maps checked positions back to it by index. Its
     * substring test can only tell positions apart while there are at most ten entries, indices 0
     * to 9.
     */
    String[] operatorOptions = {"Vodafone", "Airtel", "Jio", "Idea", "None"};
    /**
     * Nine editable counts; every one except the demo number must be non-empty before anything is
     * sent.
     */
    EditText retailerDemoNumberField, monthlyHandsetSaleField, joiAcquisitionsField, joiHandsetSaleField, airtelAcquisitionsField, airtelULAcquisitionsField, ideaAcquisitionsField, ideaULAcquisitionsField,
            monthlyRJioField;
    /**
     * Written on the worker thread, then read by the runnable that is posted to the main looper
     * only after they have been assigned.
     */
    String responseCode, responseMessage;
    /**
     * Values from the fetched registration; they are copied into the form only when the code is
     * 0X1.
     */
    String responseRetailerDemoNumber, responseTotalMonthlyHandsetSale, responseJoiTotalAcquisitions, responseJoiTotalHandsetSale, responseTotalAirtelAcquisitions, responseTotalAirtelULAcquisitions,
            responseTotalIdeaAcquisitions,
            responseTotalIdeaULAcquisitions, responseMonthlyRJio, responseTelecomOperator;
    TextView operatorsView, submitView;
    /**
     * Rebuilt from an empty string each time a pick is confirmed in the operator list.
     */
    String selectedOperators = null;

    /**
     * Uses the progressDialog and context that show_dialog_method sets; it is called from there
     * only when the stored rstatus is Y.
     */
    public void method_for_get_data() {

        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://vrp-service.example/VPRPWebService.asmx/GetRegisteredDetail");

                    // Three session values read from stored preferences identify the caller: the
                    // id, the session key and the circle name.
                    List<NameValuePair> paramss = new ArrayList<NameValuePair>(3);
                    String id = baseActivity.get_spdata(context, "id");
                    paramss.add(new BasicNameValuePair("MobileNo", id));
                    String s_key = baseActivity.get_spdata(context, "session_id");
                    paramss.add(new BasicNameValuePair("s_key", s_key));
                    String circle_name = baseActivity.get_spdata(context, "circlename");
                    paramss.add(new BasicNameValuePair("CircleName", circle_name));

                    httpPost.setEntity(new UrlEncodedFormEntity(paramss));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);

                    try {

                        // The reply is expected to be one JSON object. Wrapping it in brackets
                        // lets it be read as a one-element array, so the loop runs once. If the
                        // reply does not parse, or lacks XCNF1 or XCNF2, an exception is thrown
                        // that reaches the outer catch.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int count = 0; count < jsonArray.length(); count++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(count);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");

                            if (responseCode.equalsIgnoreCase("0X1")) {

                                // The entries come as a JSON array encoded inside a string field,
                                // so they are parsed a second time.
                                String dstls = jsonObject.getString("dstlists");
                                try {

                                    JSONArray jsonAr = new JSONArray(dstls);
                                    // With several entries, each one overwrites the response
                                    // fields, so the last entry is the one shown. With no entries,
                                    // the fields keep whatever values they already held.
                                    for (int i = 0; i < jsonAr.length(); i++) {

                                        JSONObject json = (JSONObject) jsonAr.get(i);

                                        responseRetailerDemoNumber = json.getString("RetailerDemoNumber");
                                        responseTotalMonthlyHandsetSale = json.getString("TotalMonthlyHandsetSale");
                                        responseJoiTotalAcquisitions = json.getString("JoiTotalAcquisitions");
                                        responseJoiTotalHandsetSale = json.getString("JoiTotalHandsetSale");
                                        responseTotalAirtelAcquisitions = json.getString("TotalAirtelAcquisitions");
                                        responseTotalAirtelULAcquisitions = json.getString("TotalAirtelULAcquisitions");
                                        responseTotalIdeaAcquisitions = json.getString("TotalIdeaAcquisitions");
                                        responseTotalIdeaULAcquisitions = json.getString("TotalIdeaULAcquisitions");
                                        responseMonthlyRJio = json.getString("MonthlyRJio");
                                        responseTelecomOperator = json.getString("TelecomOperator");
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }


                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    // Views may only be touched on the main thread, so the result is handed to a
                    // Handler bound to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {

                            progressDialog.cancel();

                            // On 0X1 the form is filled, including the operator text joined by
                            // commas; any other code shows the server's own message instead.
                            if (responseCode.equalsIgnoreCase("0X1")) {

                                retailerDemoNumberField.setText(responseRetailerDemoNumber);
                                monthlyHandsetSaleField.setText(responseTotalMonthlyHandsetSale);
                                joiAcquisitionsField.setText(responseJoiTotalAcquisitions);
                                joiHandsetSaleField.setText(responseJoiTotalHandsetSale);
                                airtelAcquisitionsField.setText(responseTotalAirtelAcquisitions);
                                airtelULAcquisitionsField.setText(responseTotalAirtelULAcquisitions);
                                ideaAcquisitionsField.setText(responseTotalIdeaAcquisitions);
                                ideaULAcquisitionsField.setText(responseTotalIdeaULAcquisitions);
                                monthlyRJioField.setText(responseMonthlyRJio);
                                operatorsView.setText(responseTelecomOperator);

                            } else {
                                Connection_error connection_error = new Connection_error();
                                connection_error.showAlertDialog(context, false, responseMessage, "Error");
                            }
                        }
                    });

                } catch (Exception e) {

                    // Every failure in the request or the parsing ends up here and shows the same
                    // connectivity message. That includes an HTTP status of 300 or higher, which
                    // BasicResponseHandler turns into an exception.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            progressDialog.cancel();

                            Connection_error connection_error = new Connection_error();
                            connection_error.showAlertDialog(context, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });

                }
            }
        });
        thread.start();
    }

    /**
     * Reached only after the submit row's non-empty check. It sends the ten form values together
     * with the three session values.
     */
    public void method_for_save_data() {

        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://vrp-service.example/VPRPWebService.asmx/RegisteredDetail");

                    // Room for thirteen pairs: three session values plus ten form values.
                    List<NameValuePair> paramss = new ArrayList<NameValuePair>(13);
                    String id = baseActivity.get_spdata(context, "id");
                    paramss.add(new BasicNameValuePair("MobileNo", id));
                    String s_key = baseActivity.get_spdata(context, "session_id");
                    paramss.add(new BasicNameValuePair("s_key", s_key));
                    String circle_name = baseActivity.get_spdata(context, "circlename");
                    paramss.add(new BasicNameValuePair("CircleName", circle_name));

                    paramss.add(new BasicNameValuePair("RetailerDemoNumber", retailerDemoNumberField.getText().toString()));
                    paramss.add(new BasicNameValuePair("TotalMonthlyHandsetSale", monthlyHandsetSaleField.getText().toString()));
                    paramss.add(new BasicNameValuePair("JoiTotalAcquisitions", joiAcquisitionsField.getText().toString()));
                    paramss.add(new BasicNameValuePair("JoiTotalHandsetSale", joiHandsetSaleField.getText().toString()));
                    paramss.add(new BasicNameValuePair("TotalAirtelAcquisitions", airtelAcquisitionsField.getText().toString()));
                    paramss.add(new BasicNameValuePair("TotalAirtelULAcquisitions", airtelULAcquisitionsField.getText().toString()));
                    paramss.add(new BasicNameValuePair("TotalIdeaAcquisitions", ideaAcquisitionsField.getText().toString()));
                    paramss.add(new BasicNameValuePair("TotalIdeaULAcquisitions", ideaULAcquisitionsField.getText().toString()));
                    paramss.add(new BasicNameValuePair("MonthlyRJio", monthlyRJioField.getText().toString()));
                    // The operator text is whatever the picker wrote, for example two picks become
                    // "first,second", or what an earlier fetch put there.
                    paramss.add(new BasicNameValuePair("TelecomOperator", operatorsView.getText().toString()));

                    httpPost.setEntity(new UrlEncodedFormEntity(paramss));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);

                    try {

                        // Parsed the same way as the fetch reply, but only the status code and the
                        // message are read.
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int count = 0; count < jsonArray.length(); count++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(count);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");

                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {

                            progressDialog.cancel();

                            if (responseCode.equalsIgnoreCase("0X1")) {

                                // Storing Y makes the next call to show_dialog_method open the
                                // read-only view and fetch the data instead of accepting a new
                                // send.
                                baseActivity.add_spdata(context, "rstatus", "Y");

                                Connection_error connection_error = new Connection_error();
                                connection_error.showAlertDialog(context, true, responseMessage, "Success");

                                // Only success closes the form. An error reply leaves it open, so
                                // the user can correct the values and send again.
                                dialog.cancel();

                            } else {
                                Connection_error connection_error = new Connection_error();
                                connection_error.showAlertDialog(context, false, responseMessage, "Error");
                            }
                        }
                    });

                } catch (Exception e) {

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            progressDialog.cancel();

                            Connection_error connection_error = new Connection_error();
                            connection_error.showAlertDialog(context, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });

                }
            }
        });
        thread.start();
    }


    /**
     * Builds the form and the progress dialog that both network methods show and cancel, so
     * neither method may run before this one.
     */
    public void show_dialog_method(Context context) {

        try {
            this.context = context;
            dialog = new Dialog(this.context);
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Please wait....");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With adjust-resize, the window shrinks when the keyboard opens, so the lower fields
            // can still be scrolled into view.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(R.layout.dialog_for_registration);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            operatorsView = (TextView) dialog.findViewById(R.id.et_operators);
            TextView head = (TextView) dialog.findViewById(R.id.tv_heading);
            retailerDemoNumberField = (EditText) dialog.findViewById(R.id.et1);
            monthlyHandsetSaleField = (EditText) dialog.findViewById(R.id.et2);
            joiAcquisitionsField = (EditText) dialog.findViewById(R.id.et3);
            joiHandsetSaleField = (EditText) dialog.findViewById(R.id.et4);
            airtelAcquisitionsField = (EditText) dialog.findViewById(R.id.et5);
            airtelULAcquisitionsField = (EditText) dialog.findViewById(R.id.et6);
            ideaAcquisitionsField = (EditText) dialog.findViewById(R.id.et7);
            ideaULAcquisitionsField = (EditText) dialog.findViewById(R.id.et8);
            monthlyRJioField = (EditText) dialog.findViewById(R.id.et9);
            submitView = (TextView) dialog.findViewById(R.id.tv_submit);

            // The demo number is prefilled from stored preferences, and it is the one field the
            // submit check does not require.
            String demo_no = baseActivity.get_spdata(this.context, "demo_no");
            retailerDemoNumberField.setText(demo_no);
            final TextView tv_top = (TextView) dialog.findViewById(R.id.tv_top);

            // In entry mode, back presses and taps outside the form do not close it; registered
            // mode below makes it cancelable again.
            dialog.setCancelable(false);
            dialog.show();

            operatorsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The operator field is filled only through this picker, which takes the
                    // current context.
                    show_dialog_method_options(Registration_dialog.this.context);
                }
            });

            String rstatus = baseActivity.get_spdata(context, "rstatus");
            // Registered mode makes the form dismissable, hides the heading line and the submit
            // row, renames the header, and loads the stored values into the fields. The submit
            // listener is still attached, but its view is invisible and cannot be tapped.
            if (rstatus.equals("Y")) {

                dialog.setCancelable(true);
                tv_top.setVisibility(View.INVISIBLE);
                submitView.setVisibility(View.INVISIBLE);
                head.setText("Registered Details");
                method_for_get_data();

            }

            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sending needs all nine checked views to be non-empty; the operator view
                    // counts as one of them.
                    if (monthlyHandsetSaleField.length() > 0 && joiAcquisitionsField.length() > 0 && joiHandsetSaleField.length() > 0 && airtelAcquisitionsField.length() > 0 && airtelULAcquisitionsField.length() > 0 && ideaAcquisitionsField.length() > 0 && ideaULAcquisitionsField.length() > 0 && monthlyRJioField.length() > 0 && operatorsView.length() > 0) {

                        method_for_save_data();

                    } else {

                        // Otherwise each empty field is flagged on its own. Passing an empty
                        // string to setError shows the error icon without any message text.
                        if (monthlyHandsetSaleField.length() == 0) {
                            monthlyHandsetSaleField.setError("");
                        }
                        if (joiAcquisitionsField.length() == 0) {
                            joiAcquisitionsField.setError("");
                        }
                        if (joiHandsetSaleField.length() == 0) {
                            joiHandsetSaleField.setError("");
                        }
                        if (airtelAcquisitionsField.length() == 0) {
                            airtelAcquisitionsField.setError("");
                        }
                        if (airtelULAcquisitionsField.length() == 0) {
                            airtelULAcquisitionsField.setError("");
                        }
                        if (ideaAcquisitionsField.length() == 0) {
                            ideaAcquisitionsField.setError("");
                        }
                        if (ideaULAcquisitionsField.length() == 0) {
                            ideaULAcquisitionsField.setError("");
                        }
                        if (monthlyRJioField.length() == 0) {
                            monthlyRJioField.setError("");
                        }
                        if (operatorsView.length() == 0) {
                            operatorsView.setError("");
                        }
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Opens a second dialog for choosing operators and writes the result into the form's
     * operatorsView. It also replaces the context field with the context it is given.
     */
    public void show_dialog_method_options(Context context) {

        try {
            this.context = context;
            // This local dialog hides the form field of the same name, so the cancel in the
            // confirm listener closes only the picker and leaves the form open.
            Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialof_for_consultancy_items);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView head = (TextView) dialog.findViewById(R.id.tv_heading);
            TextView appointment = (TextView) dialog.findViewById(R.id.tv_appointment);
            final ListView optionsList = (ListView) dialog.findViewById(R.id.lv_options);
            head.setText("Which are Telecom Operator Promoter Available in Your Store");
            dialog.show();

            appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // When nothing is checked, a toast asks for a choice and the picker stays
                        // open.
                        if (optionsList.getCheckedItemCount() > 0) {
                            SparseBooleanArray checkedItemsPositions = optionsList.getCheckedItemPositions();
                            selectedOperators = "";
                            // Parses the "{index=checked, ...}" text form of the checked positions
                            String check = ("" + checkedItemsPositions).substring(1, ("" + checkedItemsPositions).length() - 1).trim();
                            for (int count = 0; count < operatorOptions.length; count++) {
                                // Matching on "=true" skips positions that were checked and then
                                // unchecked, because they stay in the array as false. For example,
                                // checking 0 and 2 after toggling 3 gives "0=true, 2=true,
                                // 3=false", so only operatorOptions[0] and operatorOptions[2] are
                                // appended, each followed by a comma.
                                if (check.contains(count + "=true")) {
                                    selectedOperators = selectedOperators + operatorOptions[count] + ",";
                                }
                            }
                            // Drops the trailing comma, so "A,C," becomes "A,C".
                            operatorsView.setText(selectedOperators.substring(0, selectedOperators.length() - 1));
                            dialog.cancel();
                        } else {
                            Toast.makeText(context, "Select at leat one option", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
            });

            // Multiple-choice rows together with CHOICE_MODE_MULTIPLE make the list track the
            // checked positions that the confirm listener reads.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, operatorOptions);
            optionsList.setAdapter(adapter);
            optionsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Index 2 starts checked, so confirming straight away selects only the third option.
            optionsList.setItemChecked(2, true);

        } catch (Exception e) {

            // Any failure while building the picker is shown as a toast with the exception's
            // message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
