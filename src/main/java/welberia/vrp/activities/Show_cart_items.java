/*
 * Loads a points-based cart from a web service, then lets the user change an item's quantity,
 * remove it, or redeem one item or the whole cart. onCreate inflates the layout into the base
 * class frame, wires the click handlers and starts get_cart_data_from_server. That request's
 * thread fills five parallel arrays, which the list adapter and the edit dialog read through
 * selectedIndex. Each network method sends an HTTP POST on a new thread, stores the reply's XCNF1
 * and message in shared fields, and then posts to the UI thread to update views. A successful edit
 * or removal restarts this activity so the cart reloads. Both redeem requests go through
 * show_dialog_method_for_redeem, which records redeemType before choosing the all-items or
 * single-item call.
 */
package welberia.vrp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_cart;
import welberia.vrp.dialoges.Connection_error;
import welberia.vrp.dialoges.Terms_and_conditions;
import welberia.vrp.dialoges.Thank_you_screen;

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

public class Show_cart_items extends BaseActivity
{
    LinearLayout addMoreLayout,redeemLayout;
    TextView noDetailsText,redeemText, totalItemsText,totalScoreText;
    ListView cartList;
    ProgressBar loadingProgress,updateProgress,redeemOneProgress,removeProgress,redeemAllProgress;
    /**
     * Shared by every request thread. Each request overwrites response, status and message, or
     * ends in its error path when its reply does not parse.
     */
    String response, cartJson, redeemType;
    String status;
    /**
     * Parallel arrays indexed by cart position, one slot per item of the last successful load;
     * they stay null until a load reaches the branch where XCNF1 equals "0X1". totalScores holds
     * Score times Quantity as a string.
     */
    String productNames[] = null,productScores[] = null,totalScores[] = null,quantities[] = null, cartIds[] = null;
    /**
     * Row chosen in the list. The edit dialog, the edit, remove and single-redeem requests all
     * read this one value, so it must be set before any of them runs.
     */
    int selectedIndex = 0;
    ImageView editButton,redeemOneButton,removeButton;
    /**
     * Two-state toggle for the edit dialog's button: "edit" means the next click shows the
     * quantity spinner, and "Update" means the next click sends the chosen quantity.
     */
    String editMode="edit";
    /**
     * itemCount is the size of the loaded cart, and totalPoints is the running sum of every item's
     * Score times Quantity; both are shown in the header once the load succeeds.
     */
    int itemCount = 0;
    int totalPoints = 0;
    /**
     * Text from the reply's "message" key. It is shown to the user whenever XCNF1 is not "0X1".
     */
    String message = "0";
    ArrayAdapter<String> quantityAdapter;
    /**
     * Entry 0 is a placeholder that the click and selection handlers check for by its text; every
     * other entry must stay a plain integer string, because it is passed to Integer.parseInt.
     */
    String quantityOptions[] = {"Select Quantity","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17"};
    ArrayList<String> cartIdList = new ArrayList<String>();
    Spinner quantitySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // frameLayout, tv_heading and mAnimation are not declared here, so they come from
        // BaseActivity; this screen's layout is inflated into that shared frame.
        getLayoutInflater().inflate(R.layout.activity_show_cart_items, frameLayout);
        tv_heading.setText("My Cart");

        quantityAdapter = new ArrayAdapter<String>(Show_cart_items.this, android.R.layout.simple_spinner_item, quantityOptions);
        quantityAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);

        noDetailsText = (TextView)findViewById(R.id.tv_no_details_available);
        cartList = (ListView)findViewById(R.id.list);
        redeemLayout = (LinearLayout)findViewById(R.id.ll_redeem);
        redeemText = (TextView)findViewById(R.id.tv_redeem);
        addMoreLayout = (LinearLayout)findViewById(R.id.ll_addmore);
        loadingProgress = (ProgressBar)findViewById(R.id.progressBar6);
        redeemAllProgress = (ProgressBar)findViewById(R.id.progressBar10);
        totalItemsText = (TextView)findViewById(R.id.tv_total_items);
        totalScoreText = (TextView)findViewById(R.id.tv_total_score);

        // The footer redeem control opens the terms dialog in "All" mode. The request itself only
        // starts after the checkbox is ticked and its button pressed.
        redeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_method_for_redeem("All");
            }
        });

        // Leaves the cart for the rewards tab and finishes this activity, so pressing back does
        // not return to a stale cart.
        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreLayout.startAnimation(mAnimation);
                Intent redeemDetails = new Intent(getApplicationContext(), Tab_redeem_points.class);
                redeemDetails.putExtra("heading","Rewards");
                startActivity(redeemDetails);
                finish();
            }
        });

        // Stores the tapped row before building the dialog, because dialog_for_edit_cart_item
        // reads the arrays at selectedIndex immediately.
        cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIndex = position;
                dialog_for_edit_cart_item();
            }
        });

        // The load runs on a background thread. Until it finishes, the arrays are still null and
        // the list is empty.
        get_cart_data_from_server();
    }

    /**
     * Builds a new edit dialog for the row at selectedIndex and reassigns the shared view fields
     * (spinner, progress bars, buttons) to this dialog's views. The background callbacks update
     * whichever dialog was opened last.
     */
    public void dialog_for_edit_cart_item() {

        // Resets the toggle for every new dialog, so it always opens in view mode even if an
        // earlier dialog was left in "Update".
        editMode = "edit";
        final Dialog mDialog = new Dialog(Show_cart_items.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set its content to be the XML file we made
        mDialog.setContentView(R.layout.dialog_for_edit_cart_items);

        quantitySpinner = (Spinner)mDialog.findViewById(R.id.spinner_quantity);
        quantitySpinner.setAdapter(quantityAdapter);

        updateProgress = (ProgressBar)mDialog.findViewById(R.id.progressBar11);
        removeProgress = (ProgressBar)mDialog.findViewById(R.id.progressBar16);
        redeemOneButton = (ImageView)mDialog.findViewById(R.id.iv_redeem_one_item);
        removeButton = (ImageView)mDialog.findViewById(R.id.btn_remove);
        redeemOneProgress = (ProgressBar)mDialog.findViewById(R.id.progressBar14);

        TextView product_name = (TextView)mDialog.findViewById(R.id.tv_pro_name);
        final EditText product_score = (EditText)mDialog.findViewById(R.id.et_score);
        final EditText product_quantity = (EditText)mDialog.findViewById(R.id.et_quantity);
        final EditText product_total_score = (EditText)mDialog.findViewById(R.id.et_total_score);
        ImageView close = (ImageView)mDialog.findViewById(R.id.tv_cancel);
        editButton = (ImageView)mDialog.findViewById(R.id.btn_edit);

        // Fills the read-only fields from the parallel arrays. This requires a completed load,
        // since the arrays are null before one.
        product_name.setText(productNames[selectedIndex]);
        product_score.setText(productScores[selectedIndex]);
        product_quantity.setText(quantities[selectedIndex]);
        product_total_score.setText(totalScores[selectedIndex]);

        redeemOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog_method_for_redeem("One");
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_for_remove_cart_item();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First click: the icon switches and the spinner replaces the quantity field.
                // Nothing is sent yet.
                if (editMode.equalsIgnoreCase("edit")) {
                    editMode = "Update";
                    editButton.setImageDrawable(ContextCompat.getDrawable(Show_cart_items.this, R.drawable.right));
                    quantitySpinner.setVisibility(View.VISIBLE);
                    product_quantity.setVisibility(View.INVISIBLE);
                } else if (!quantitySpinner.getSelectedItem().toString().equals("Select Quantity")) {
                    updateProgress.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                    method_edit_cart_item();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Minimum 1 Quantity", Toast.LENGTH_SHORT).show();
                }
            }
        });

        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Recomputes the shown total live from the spinner. For example, Score "50" with
                // "3" selected shows 150. The placeholder entry is skipped because it would make
                // parseInt throw.
                if(!quantitySpinner.getSelectedItem().toString().equalsIgnoreCase("Select Quantity"))
                {
                    int quantity = Integer.parseInt(quantitySpinner.getSelectedItem().toString());
                    int score = Integer.parseInt(productScores[selectedIndex]);

                    int totalScore = quantity*score;
                    product_total_score.setText(""+totalScore);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mDialog.show();
    }

    /**
     * Asks for confirmation and only calls remove_item_from_cart on YES; NO just dismisses the
     * alert.
     */
    public void dialog_for_remove_cart_item(){
        try {

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Show_cart_items.this);
            builder.setTitle("Alert").setIcon(R.drawable.delete_icon)
                    .setMessage("Do you want to delete from cart..?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            remove_item_from_cart();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // show() runs before the styling, so the alert is already visible. If the title
            // divider or title view cannot be found, the null lookup throws, the empty catch ends
            // the styling and the dialog stays as it is.
            android.app.AlertDialog alertDialog = builder.show();
            // Looks up the framework's own title divider and title views by resource name, since
            // these ids are not exposed through R.
            int titleDividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = alertDialog.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.red));
            int alertTitleId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
            alertTitle.setTextColor(getResources().getColor(R.color.red));
        }catch (Exception ex){}
    }

    /**
     * Fetches the cart for the stored employee id and session key, then fills the arrays, the
     * totals and the list. The network call must run off the main thread, which is why the work is
     * in a new Thread.
     */
    public void get_cart_data_from_server(){

        // Clears any earlier "Network Error" or server message before the new request.
        noDetailsText.setText("");
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://cart-service.example/VPRPWebService.asmx/My_Cart");

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("Action", "ShowCartItems"));
                    // get_spdata, from the base class, supplies the employee id ("id") and the
                    // session key ("session_id"). The same pair is sent by every request in this
                    // class.
                    nameValuePairs.add(new BasicNameValuePair("Emp_Id", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for non-success
                    // HTTP statuses, so those statuses go to the outer catch.
                    response = httpclient.execute(httppost, basicResponseHandler);
                    System.out.println("Response : " + response);

                    try {

                        // Wrapping the reply in brackets makes a single JSON object parse as a
                        // one-element array, so the loop runs once for an object reply.
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);

                            // getString throws when XCNF1 or message is missing, which sends the
                            // whole request to the "Network Error" path.
                            status = responseObject.getString("XCNF1");

                            message = responseObject.getString("message");

                            // Only in this branch is the nested "My_Cart" value read. Its content
                            // is a JSON array encoded as a string, so it is parsed a second time.
                            if(status.equalsIgnoreCase("0X1")){

                                cartJson = responseObject.getString("My_Cart");
                                JSONArray cart = new JSONArray(cartJson);

                                // All arrays are sized from the same cart length, so the same
                                // index refers to the same item in each of them.
                                productNames = new String[cart.length()];
                                productScores = new String[cart.length()];
                                totalScores = new String[cart.length()];
                                quantities = new String[cart.length()];
                                cartIds = new String[cart.length()];
                                itemCount = cart.length();

                                for(int j=0;j<cart.length();j++){

                                    JSONObject jsonObject = (JSONObject) cart.get(j);

                                    productNames[j] = jsonObject.getString("ProductName");
                                    productScores[j] = jsonObject.getString("Score");
                                    // Multiplies the numeric Score and Quantity strings, for
                                    // example "100" and "2" give "200", and stores the result as a
                                    // string for the adapter.
                                    totalScores[j] = "" + Integer.parseInt(jsonObject.getString("Score")) * Integer.parseInt(jsonObject.getString("Quantity"));
                                    quantities[j] = jsonObject.getString("Quantity");
                                    cartIds[j] = jsonObject.getString("ID");
                                    cartIdList.add(jsonObject.getString("ID"));

                                    // Sums each item's Score x Quantity, for example "100" x 2 and
                                    // "250" give 450. A non-numeric Score or Quantity makes parseInt
                                    // throw, which is handed on to the outer catch ("Network Error").
                                    totalPoints = totalPoints + Integer.parseInt(totalScores[j]);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Rethrows any parse failure so it reaches the outer catch. The UI update
                        // below then never runs with half-filled arrays.
                        throw e;
                    }

                    // Views may only be touched on the UI thread, so the results are posted there
                    // after parsing finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loadingProgress.setVisibility(View.INVISIBLE);
                            // The progress bar is hidden before this check, so it disappears on
                            // both outcomes. A non-success status shows the server's message in
                            // place of the list.
                            if(status.equalsIgnoreCase("0X1")){

                                totalItemsText.setText("My Cart : ( "+itemCount+" Items )");
                                totalScoreText.setText("Total Points :  "+totalPoints);

                                Adapter_cart cartAdapter;
                                // The adapter receives the same arrays the edit dialog reads, so a
                                // row's data and the dialog's data come from one source.
                                cartAdapter = new Adapter_cart(Show_cart_items.this, quantities, productNames, cartIds, totalScores);
                                cartList.setVisibility(View.VISIBLE);
                                cartList.setAdapter(cartAdapter);
                                redeemLayout.setVisibility(View.VISIBLE);
                                redeemText.setVisibility(View.VISIBLE);

                            }else {
                                noDetailsText.setText(message);
                            }
                        }
                    });
                }  catch (Exception e) {

                    // Reached on HTTP, network or JSON failures. Only the spinner is hidden; the
                    // list stays empty.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            noDetailsText.setText("Network Error");
                            loadingProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Sends the spinner's chosen quantity for the selected cart item. The spinner value is read on
     * this background thread, so it must not change between the click and the start of the thread.
     */
    public void method_edit_cart_item(){

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://cart-service.example/VPRPWebService.asmx/Edit_Items");

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                    nameValuePairs.add(new BasicNameValuePair("Emp_Id", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("productname", productNames[selectedIndex]));
                    nameValuePairs.add(new BasicNameValuePair("productscore", productScores[selectedIndex]));
                    nameValuePairs.add(new BasicNameValuePair("CId", cartIds[selectedIndex]));
                    // ItemCount is the spinner's text, "1" to "17". The caller has already
                    // rejected the placeholder.
                    nameValuePairs.add(new BasicNameValuePair("ItemCount", quantitySpinner.getSelectedItem().toString()));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    response = httpclient.execute(httppost, basicResponseHandler);
                    System.out.println("Response : " + response);

                    try {

                        // The status check below reads XCNF1 and message only, so the reply
                        // parsing reduces to those two fields.
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);

                            status = responseObject.getString("XCNF1");

                            message = responseObject.getString("message");

                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On success, the activity starts a fresh copy of itself and finishes,
                            // which reloads the cart from the server instead of patching the
                            // arrays in place.
                            if(status.equalsIgnoreCase("0X1")){

                                Intent i = new Intent(getApplicationContext(), Show_cart_items.class);
                                startActivity(i);
                                finish();

                            }else {

                                // On a server-side refusal, the edit button comes back so the user
                                // can retry, and the server's message is shown in an alert.
                                updateProgress.setVisibility(View.INVISIBLE);
                                editButton.setVisibility(View.VISIBLE);
                                Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Show_cart_items.this, false, message, "Error");
                            }
                        }
                    });
                }  catch (Exception e) {

                    // On a network or parse failure, the dialog is restored the same way, but only
                    // a short toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            updateProgress.setVisibility(View.INVISIBLE);
                            editButton.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Redeems every cart item in a single request. The length check relies on productNames being
     * set, which happens only after a successful load.
     */
    public void redeem_all_data_on_server(){

        // An empty cart (zero items loaded) shows a toast and sends nothing.
        if(productNames.length > 0) {

            redeemAllProgress.setVisibility(View.VISIBLE);
            redeemLayout.setVisibility(View.INVISIBLE);
            redeemText.setVisibility(View.INVISIBLE);

            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpClient httpclient = new DefaultHttpClient();

                        HttpPost httppost = new HttpPost("https://cart-service.example/VPRPWebService.asmx/CustomerReedem");

                        // Add your data
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                        nameValuePairs.add(new BasicNameValuePair("Action", "RedeemAll"));
                        nameValuePairs.add(new BasicNameValuePair("emp_id", get_spdata(getApplicationContext(), "id")));
                        // Sends the value stored under "rn" as the otp field. It is read with the
                        // activity context here, while the other keys use the application context.
                        nameValuePairs.add(new BasicNameValuePair("otp", get_spdata(Show_cart_items.this, "rn")));
                        nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        // Execute HTTP Post Request
                        BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                        response = httpclient.execute(httppost, basicResponseHandler);
                        System.out.println("Response : " + response);

                        try {

                            JSONArray responseArray = new JSONArray("[" + response + "]");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject responseObject = (JSONObject) responseArray.get(i);

                                status = responseObject.getString("XCNF1");

                                message = responseObject.getString("message");

                            }
                        } catch (Exception e) {
                            throw e;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Both outcomes restore the footer controls. Success also shows
                                // the thank-you dialog, but the cart is not reloaded here.
                                if (status.equalsIgnoreCase("0X1")) {

                                    Thank_you_screen screen = new Thank_you_screen();
                                    screen.show_dialog_method(Show_cart_items.this);

                                    redeemAllProgress.setVisibility(View.INVISIBLE);
                                    redeemLayout.setVisibility(View.VISIBLE);
                                    redeemText.setVisibility(View.VISIBLE);

                                } else {
                                    redeemAllProgress.setVisibility(View.INVISIBLE);
                                    redeemLayout.setVisibility(View.VISIBLE);
                                    redeemText.setVisibility(View.VISIBLE);
                                    Connection_error alert = new Connection_error();
                                    alert.showAlertDialog(Show_cart_items.this, false, message, "Error");
                                }
                            }
                        });
                    } catch (Exception e) {

                        // On failure, the footer controls come back with no message, so the user
                        // sees the redeem button reappear and nothing else.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                redeemAllProgress.setVisibility(View.INVISIBLE);
                                redeemLayout.setVisibility(View.VISIBLE);
                                redeemText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            th.start();
        }else {
            Toast.makeText(getApplicationContext(),"Please Add Item in Cart", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Redeems only the item at selectedIndex, sending its cart id as srid. It is started from the
     * terms dialog opened by the edit dialog's redeem button.
     */
    public void redeem_one_item_on_server(){

        // Hides the redeem button of the open edit dialog while the request runs, to prevent
        // duplicate submits.
        redeemOneProgress.setVisibility(View.VISIBLE);
        redeemOneButton.setVisibility(View.INVISIBLE);

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://cart-service.example/VPRPWebService.asmx/SingleReedem");

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("Action", "Redeem"));
                    nameValuePairs.add(new BasicNameValuePair("emp_id", get_spdata(getApplicationContext(),"id")));
                    nameValuePairs.add(new BasicNameValuePair("srid", cartIds[selectedIndex]));
                    nameValuePairs.add(new BasicNameValuePair("otp", get_spdata(Show_cart_items.this, "rn")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    response = httpclient.execute(httppost, basicResponseHandler);
                    System.out.println("Response : " + response);

                    try {

                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);

                            status = responseObject.getString("XCNF1");

                            message = responseObject.getString("message");

                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Success shows the thank-you dialog and brings the button back. The
                            // cart arrays are left unchanged until the next load.
                            if(status.equalsIgnoreCase("0X1")){

                                Thank_you_screen screen = new Thank_you_screen();
                                screen.show_dialog_method(Show_cart_items.this);

                                redeemOneProgress.setVisibility(View.INVISIBLE);
                                redeemOneButton.setVisibility(View.VISIBLE);

                            }else {
                                redeemOneProgress.setVisibility(View.INVISIBLE);
                                redeemOneButton.setVisibility(View.VISIBLE);
                                Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Show_cart_items.this, false, message, "Error");
                            }
                        }
                    });
                }  catch (Exception e) {

                    // On a network or parse failure, the button comes back with no message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            redeemOneProgress.setVisibility(View.INVISIBLE);
                            redeemOneButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Deletes the selected item by its cart id after the user confirms it in
     * dialog_for_remove_cart_item.
     */
    public void remove_item_from_cart(){

        removeProgress.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.INVISIBLE);

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost("https://cart-service.example/VPRPWebService.asmx/Remove_Items");

                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("Action", "RemoveCartItems"));
                    nameValuePairs.add(new BasicNameValuePair("Emp_Id", get_spdata(getApplicationContext(),"id")));
                    // CId comes from cartIds at selectedIndex, which is the same id the edit
                    // request sends.
                    nameValuePairs.add(new BasicNameValuePair("CId", cartIds[selectedIndex]));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Execute HTTP Post Request
                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    response = httpclient.execute(httppost, basicResponseHandler);
                    System.out.println("Response : " + response);

                    try {

                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);

                            status = responseObject.getString("XCNF1");

                            message = responseObject.getString("message");

                        }
                    } catch (Exception e) {
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The spinner is hidden before the status check, so it disappears on
                            // both outcomes.
                            removeProgress.setVisibility(View.INVISIBLE);

                            // Success restarts this activity to show the reloaded cart, in the
                            // same way as a successful edit.
                            if(status.equalsIgnoreCase("0X1")){

                                Intent i = new Intent(getApplicationContext(), Show_cart_items.class);
                                startActivity(i);
                                finish();

                                removeButton.setVisibility(View.VISIBLE);
                            }else {

                                removeButton.setVisibility(View.VISIBLE);
                                Connection_error alert = new Connection_error();
                                alert.showAlertDialog(Show_cart_items.this, false, message, "Error");
                            }
                        }
                    });
                }  catch (Exception e) {

                    // Unlike the redeem failures, a failed removal always shows a fixed
                    // connectivity message, whatever the cause.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            removeProgress.setVisibility(View.INVISIBLE);
                            removeButton.setVisibility(View.VISIBLE);
                            Connection_error alert = new Connection_error();
                            alert.showAlertDialog(Show_cart_items.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Shows a dialog that requires the terms checkbox before either redeem request can start;
     * redeem is expected to be "All" or anything else for a single item.
     */
    public void show_dialog_method_for_redeem(String redeem){

        // Stored in a field so the OK handler reads the mode at click time: "All" (in any letter
        // case) redeems the whole cart, and any other value redeems the selected item.
        redeemType = redeem;
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set its content to be the XML file we made
        mDialog.setContentView(R.layout.dialog_for_redeem);

        final ImageView redeem_ok = (ImageView) mDialog.findViewById(R.id.iv_dialog_redeem);
        // The OK button starts hidden and appears only while the checkbox is ticked, so a redeem
        // cannot start without accepting the terms.
        redeem_ok.setVisibility(View.INVISIBLE);

        final CheckBox checkBox = (CheckBox) mDialog.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){

                    redeem_ok.setEnabled(true);
                    redeem_ok.setVisibility(View.VISIBLE);
                }else {

                    redeem_ok.setEnabled(false);
                    redeem_ok.setVisibility(View.INVISIBLE);
                }
            }
        });

        TextView termsText = (TextView) mDialog.findViewById(R.id.tv_terms_and_conditions);
        termsText.setText(Html.fromHtml("<u>Click here to read terms and conditions</u>"));

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView close = (ImageView) mDialog.findViewById(R.id.cross);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        redeem_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is closed before the request starts. Progress is then shown by the
                // footer or by the edit dialog, depending on the mode.
                mDialog.cancel();

                if(redeemType.equalsIgnoreCase("All")) {

                    redeem_all_data_on_server();
                }else {
                    redeem_one_item_on_server();
                }
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the terms text in its own dialog on top of this one. The checkbox state is
                // not changed.
                Terms_and_conditions termsDialog = new Terms_and_conditions();
                termsDialog.dialog_of_terms_and_conditions(Show_cart_items.this);
            }
        });


        mDialog.show();
    }
}
