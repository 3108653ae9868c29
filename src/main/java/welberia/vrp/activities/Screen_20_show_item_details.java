/*
 * Lists a product's description rows, parsed from the "details" extra as a JSON array of objects
 * with a "desc" field, next to the name, category, subcategory and points from the intent. Parsing
 * runs on a worker thread, and the list adapter is built back on the UI thread. Redeem posts the
 * same Add_To_Cart form as Screen_19_item_details. The reply is shown in a confirmation dialog, an
 * error dialog or a toast.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.dialoges.Connection_error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * shows the porduct details in the listview
 */
public class Screen_20_show_item_details extends BaseActivity {
    TextView redeemView;
    ProgressDialog progressDialog;
    ImageView wishIcon;
    /**
     * Filled once by get_details_json_array with one row per description.
     */
    ListView descList;
    TextView subtypeView;
    TextView typeView;
    TextView pointsView;
    TextView productNameView;
    String productId;
    /**
     * resultCode and message are written on the worker thread and read in the runOnUiThread
     * callback of method_for_add_to_cart.
     */
    String resultCode;
    String message;
    /**
     * Written by the parsing thread and read in its UI-thread callback. It stays null if details
     * cannot be parsed as an array.
     */
    String[] descriptions = null;
    String productName;
    String points;
    String catName;
    String subcatName;
    String details;
    String response;

    /**
     * Opens a title-less dialog that shows the server message. Both buttons only cancel it.
     */
    public void dialog_for_added_successfully(String successMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_successfully_addaed_to_cart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ok = (ImageView) dialog.findViewById(R.id.iv_ok);
        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        TextView successMsgTxt = (TextView) dialog.findViewById(R.id.tv_successmessage);
        successMsgTxt.setText(successMessage);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Unlike the cross button, which only closes the dialog, OK also finishes this activity.
     */
    public void dialog_for_insufficient_balance(String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_insufficient_points);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ok = (ImageView) dialog.findViewById(R.id.iv_ok);
        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView insufficient_msg = (TextView) dialog.findViewById(R.id.tv_insufficient_balance);
        insufficient_msg.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }


    /**
     * Json parsing
     */
    public void get_details_json_array() {
        // The parse runs on a new thread, and the adapter is set through runOnUiThread because the
        // ListView may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray(details);
                    // The array is sized before the loop, so a failure midway leaves trailing null
                    // slots.
                    descriptions = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        // Each row gets an asterisk and two spaces in front, so
                        // {"desc":"Warranty"} becomes "*  Warranty".
                        descriptions[i] = "*\u0020\u0020" + json.getString("desc");
                    }
                } catch (Exception e) {

                }
                // If an element fails to parse, earlier rows are kept and the remaining slots stay
                // null. If details is missing or is not an array, descriptions stays null and the
                // list is empty.
                Screen_20_show_item_details.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, String>> list = new ArrayList<>();
                        // The null test in the loop condition yields an empty list when parsing
                        // failed before the array was created.
                        for (int i = 0; descriptions != null && i < descriptions.length; i++) {

                            Map<String, String> item = new HashMap<String, String>();
                            item.put("txt", descriptions[i]);
                            list.add(item);
                        }
                        // SimpleAdapter copies each map's "txt" value into the tv_desc view of
                        // every list_item_for_productdetails row.
                        String[] from = {"txt"};
                        int[] to = {R.id.tv_desc};
                        SimpleAdapter adapter = new SimpleAdapter(Screen_20_show_item_details.this, list, R.layout.list_item_for_productdetails, from, to);
                        descList.setAdapter(adapter);
                    }
                });

            }
        }).start();

    }

    public void method_for_add_to_cart(String from) {
        // Shown on the UI thread before the worker begins, and cancelled in whichever callback
        // runs at the end.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://rewards-portal.example/VPRPWebService.asmx/Add_To_Cart");
                    List<NameValuePair> parms = new ArrayList<>(5);
                    // Sends four form fields: EmployeeId, Product_Id, otp and s_key.
                    parms.add(new BasicNameValuePair("EmployeeId", get_spdata(getApplicationContext(), "id")));

                    parms.add(new BasicNameValuePair("Product_Id", productId));
                    parms.add(new BasicNameValuePair("otp", get_spdata(Screen_20_show_item_details.this, "rn")));
                    parms.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    post.setEntity(new UrlEncodedFormEntity(parms));
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    // A status of 300 or above makes BasicResponseHandler throw, which leads to
                    // the "Network Error" toast.
                    response = client.execute(post, handler);
                    System.out.println("Response : " + response);

                    try {

                        // The single JSON object reply is parsed as a one-element array. A parse
                        // failure is handed on to the outer catch, which shows "Network Error".
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            // A missing key makes getString throw, which is treated the same as a
                            // network failure.
                            resultCode = json.getString("XCNF1");
                            message = json.getString("message");


                        }

                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // Putting the literal first sends a null resultCode to the error
                            // dialog instead of throwing.
                            if ("0X1".equalsIgnoreCase(resultCode)) {
                                dialog_for_added_successfully(message);
                            } else {
                                new Connection_error().showAlertDialog(Screen_20_show_item_details.this, false, message, "Error");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Connection, status and parse failures all end here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            Toast.makeText(Screen_20_show_item_details.this, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }).start();
    }


    public void method_for_add_towishlist(String from) {
        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_screen_20_show_item_details, frameLayout);
        // Collapsing tv_heading hides the heading from BaseActivity. The layout goes into its
        // frameLayout.
        tv_heading.getLayoutParams().height = 0;
        tv_heading.getLayoutParams().width = 0;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..........");
        progressDialog.setCancelable(true);
        subtypeView = (TextView) findViewById(R.id.tv_subtype);
        typeView = (TextView) findViewById(R.id.tv_type);
        pointsView = (TextView) findViewById(R.id.tv_points);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        descList = (ListView) findViewById(R.id.list);
        wishIcon = (ImageView) findViewById(R.id.iv_wish);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            productId = intent.getStringExtra("product_id");
            catName = intent.getStringExtra("cat_name");
            subcatName = intent.getStringExtra("subcat_name");
            productName = intent.getStringExtra("product_name");
            points = intent.getStringExtra("points");
            details = intent.getStringExtra("details");
            // The text is set before the visibility check, so hidden views still hold the category
            // and subcategory.
            typeView.setText(catName + " ");
            subtypeView.setText("(" + subcatName + ")");
            productNameView.setText(productName);
            pointsView.setText("Runs : " + points);
            // An empty category hides both the type and subtype views.
            if (catName.equals("")) {
                typeView.setVisibility(View.INVISIBLE);
                subtypeView.setVisibility(View.INVISIBLE);
            }
            // This must run after details has been assigned above, because the parsing thread
            // reads that field.
            get_details_json_array();
        }
        redeemView = (TextView) findViewById(R.id.iv_redeem);
        redeemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cart request directly, without the confirmation dialog below.
                method_for_add_to_cart("Cart");
            }
        });
        wishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                method_for_add_towishlist("Wish");
            }
        });
    }

    /**
     * shows dialog for sending to webservice
     */
    public void show_dialog_method_for_redeem(final String action) {

        // The redeem image appears and is enabled only while the checkbox is ticked. Pressing it
        // routes "Cart" (any case) to the cart request and any other action to
        // method_for_add_towishlist, then closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_add_to_cart);
        final ImageView redeem = (ImageView) dialog.findViewById(R.id.iv_dialog_redeem);
        // The image starts out hidden, so nothing can be redeemed until the checkbox is first
        // ticked.
        redeem.setVisibility(View.INVISIBLE);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    redeem.setEnabled(true);
                    redeem.setVisibility(View.VISIBLE);
                } else {
                    redeem.setEnabled(false);
                    redeem.setVisibility(View.INVISIBLE);
                }

            }
        });
        TextView terms_and_condition = (TextView) dialog.findViewById(R.id.tv_terms_and_conditions);
        terms_and_condition.setText(Html.fromHtml("<u>Click here to read terms and conditions</u>"));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.equalsIgnoreCase("Cart")) {
                    method_for_add_to_cart(action);
                } else {
                    method_for_add_towishlist(action);
                }
                dialog.cancel();

            }
        });
        // Tapping the terms link does nothing.
        terms_and_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }
}
