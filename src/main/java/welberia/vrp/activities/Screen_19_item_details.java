/*
 * Shows one reward product from its intent extras (category, subcategory, name, points) with a
 * zoomable image loaded in the background, and can hand the same extras on to
 * Screen_20_show_item_details. Redeem posts the product, together with values read through
 * get_spdata, to the Add_To_Cart web service on a worker thread. The worker then returns to the UI
 * thread to close the progress dialog and show a confirmation dialog, an error dialog or a toast.
 * A receiver registered in onCreate and unregistered in onDestroy finishes the screen when the
 * close action is broadcast.
 */
package welberia.vrp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.dialoges.Connection_error;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theappguruz.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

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
 * Shows the details of the product
 * if we clicked on the redeem button it will add the product to cart..
 */
public class Screen_19_item_details extends BaseActivity {
    /**
     * FirstReceiver compares incoming actions with this value, and onCreate builds its
     * IntentFilter from the same literal, so the two must change together.
     */
    public static final String ACTION_CLOSE = "yourPackageName.ACTION_CLOSE";
    /**
     * resultCode and message are written on the worker thread in method_for_add_to_cart and read
     * in the runOnUiThread callback that follows.
     */
    String resultCode;
    String message;
    /**
     * Created in onCreate and shown before each cart or wishlist call; only the UI-thread
     * callbacks of method_for_add_to_cart cancel it. It is cancellable, so the user can dismiss it
     * while a request is still running.
     */
    ProgressDialog progressDialog;
    ImageView wishIcon;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for as long
     * as the screen exists.
     */
    private FirstReceiver firstReceiver;
    TextView typeView;
    TextView subtypeView;
    TextView productNameView;
    TextView pointsView;
    TextView showDetailsView;
    TextView redeemView;
    /**
     * Copied from intent extras in onCreate. productId is sent in the cart request, and every one
     * of these is forwarded to the next screen.
     */
    String productId;
    String catName;
    String subcatName;
    String details;
    String productName;
    String points;
    /**
     * Raw body of the last Add_To_Cart reply, written on the worker thread.
     */
    String response;
    /**
     * Set by the background loader. It stays null if Glide fails, and then the image view is left
     * untouched.
     */
    Bitmap productBitmap = null;
    ImageViewTouch productImage;


    /**
     * Opens a title-less dialog with a transparent background that shows the server message. The
     * OK and cross buttons both only cancel it. It must run on the UI thread, which is why the
     * worker calls it through runOnUiThread.
     */
    public void dialog_for_added_successfully(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_successfully_addaed_to_cart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ok = (ImageView) dialog.findViewById(R.id.iv_ok);
        ImageView close = (ImageView) dialog.findViewById(R.id.cross);
        TextView successMsgTxt = (TextView) dialog.findViewById(R.id.tv_successmessage);
        successMsgTxt.setText(message);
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
     * sending the webservice and adding to cart
     */
    public void method_for_add_to_cart(String from) {
        // Shown on the calling UI thread before the worker starts, so the dialog is already up
        // while the request runs.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request runs on its own thread because Android rejects network access on
                    // the main thread.
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://rewards-portal.example/VPRPWebService.asmx/Add_To_Cart");
                    List<NameValuePair> parms = new ArrayList<>(5);
                    // Four form fields are sent: EmployeeId, Product_Id, otp and s_key. The list
                    // capacity of 5 is only an initial size.
                    parms.add(new BasicNameValuePair("EmployeeId", get_spdata(getApplicationContext(), "id")));

                    parms.add(new BasicNameValuePair("Product_Id", productId));
                    parms.add(new BasicNameValuePair("otp", get_spdata(Screen_19_item_details.this, "rn")));
                    parms.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    post.setEntity(new UrlEncodedFormEntity(parms));
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for an HTTP
                    // status of 300 or above. That failure falls into the outer catch and ends as
                    // "Network Error".
                    response = client.execute(post, handler);
                    System.out.println("Response : " + response);
                    try {

                        // The service answers with one JSON object. Wrapping it in brackets parses
                        // it as a one-element array. If the body has another shape, the exception
                        // is handed on to the outer catch, which shows "Network Error".
                        JSONArray jsonArray = new JSONArray("[" + response + "]");
                        // Each pass overwrites resultCode and message, so if several objects were
                        // present, the last one would decide the outcome.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            // getString throws when a key is missing, so a reply without these
                            // fields also ends as "Network Error".
                            resultCode = json.getString("XCNF1");
                            message = json.getString("message");


                        }

                    } catch (Exception e) {
                        // Rethrowing sends parse failures down the same path as network failures.
                        throw e;
                    }

                    // Dialogs and the progress dialog may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            // Putting the literal first means a null resultCode takes the error
                            // branch instead of throwing. The match ignores case, so "0x1" also
                            // counts.
                            if ("0X1".equalsIgnoreCase(resultCode)) {
                                dialog_for_added_successfully(message);

                            } else {
                                // The error dialog shows the server's own message text.
                                new Connection_error().showAlertDialog(Screen_19_item_details.this, false, message, "Error");
                            }

                        }
                    });
                } catch (Exception e) {
                    // Any failure, whether in the connection, the HTTP status or parsing, clears
                    // the progress dialog and shows a short toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            Toast.makeText(Screen_19_item_details.this, "Network Error", Toast.LENGTH_SHORT).show();

                        }
                    });

                }

            }
        }).start();
    }


    /**
     * only shows the progress dialog, no wishlist request is sent
     */
    public void method_for_add_towishlist(String from) {
        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated into BaseActivity's frameLayout. Shrinking tv_heading to
        // zero size hides the base heading.
        getLayoutInflater().inflate(R.layout.activity_screen_19_item_details, frameLayout);
        IntentFilter localIntentFilter = new IntentFilter("yourPackageName.ACTION_CLOSE");
        tv_heading.getLayoutParams().height = 0;
        tv_heading.getLayoutParams().width = 0;
        this.firstReceiver = new FirstReceiver();
        registerReceiver(this.firstReceiver, localIntentFilter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..........");
        // A back press can close the progress dialog, but the request keeps running and its
        // callback still shows a result dialog.
        progressDialog.setCancelable(true);
        subtypeView = (TextView) findViewById(R.id.tv_subtype);
        typeView = (TextView) findViewById(R.id.tv_type);
        wishIcon = (ImageView) findViewById(R.id.iv_wish);
        pointsView = (TextView) findViewById(R.id.tv_points);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        productImage = (ImageViewTouch) findViewById(R.id.iv_product_image);
        showDetailsView = (TextView) findViewById(R.id.iv_show_details);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            productId = intent.getStringExtra("product_id");
            catName = intent.getStringExtra("cat_name");
            subcatName = intent.getStringExtra("subcat_name");
            productName = intent.getStringExtra("product_name");
            points = intent.getStringExtra("points");
            details = intent.getStringExtra("details");
            // An empty category hides both the type and subtype views; they still receive text
            // below.
            if (catName.equals("")) {
                typeView.setVisibility(View.INVISIBLE);
                subtypeView.setVisibility(View.INVISIBLE);
            }
            typeView.setText(catName + " ");
            subtypeView.setText("(" + subcatName + ")");
            productNameView.setText(productName);
            pointsView.setText("Runs : " + points);

            // doInBackground loads the image off the UI thread, and onPostExecute runs on the UI
            // thread, where the bitmap can be put into the view.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return loadBitmap(voids);
                }

                protected Void loadBitmap(Void... voids) {
                    try {
                        // get() blocks this background thread until Glide has finished.
                        // ExecutionException and InterruptedException are swallowed, which leaves
                        // productBitmap null.
                        productBitmap = Glide.with(Screen_19_item_details.this)
                                .load(getIntent().getStringExtra("image_path")).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.stub)
                                .into(-1, -1).get();
                    } catch (ExecutionException | InterruptedException e) {
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    showLoadedBitmap(result);
                }

                protected void showLoadedBitmap(Void result) {
                    // The view is only touched when the load succeeded.
                    if (productBitmap != null) {
                        productImage.setImageBitmap(productBitmap);
                        zoom_image();
                    }
                }
            }.execute();
        }


        showDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same extras on. The image path is read again from this screen's own
                // intent.
                Intent intent = new Intent(getApplicationContext(), Screen_20_show_item_details.class);
                intent.putExtra("product_id", productId);
                intent.putExtra("product_name", productName);
                intent.putExtra("cat_name", catName);
                intent.putExtra("subcat_name", subcatName);
                intent.putExtra("details", details);
                intent.putExtra("points", points);
                intent.putExtra("image_path", getIntent().getStringExtra("image_path"));
                startActivity(intent);

            }
        });
        redeemView = (TextView) findViewById(R.id.iv_redeem);
        redeemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts at once, without the terms dialog of
                // show_dialog_method_for_redeem.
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

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate lives as long as the screen.
        unregisterReceiver(this.firstReceiver);
        super.onDestroy();
    }

    /**
     * show the dialog before sending to webservice
     */
    public void show_dialog_method_for_redeem(final String action) {

        // The dialog's redeem image stays hidden and disabled until the checkbox is ticked.
        // Pressing it sends "Cart" to method_for_add_to_cart and any other action to
        // method_for_add_towishlist, then closes the dialog while the request carries on in the
        // background.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_add_to_cart);
        final ImageView redeem = (ImageView) dialog.findViewById(R.id.iv_dialog_redeem);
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
                // The comparison ignores case, so "cart" also reaches the cart request.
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

    /**
     * onReceive runs on the main thread. It checks the action again before finishing the activity.
     */
    class FirstReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver", "FirstReceiver");
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }

    /**
     * In the shown code it is called only from showLoadedBitmap, after productBitmap has been
     * checked for null.
     */
    public void zoom_image() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The sample size is picked by nested size limits. For example, 2500×1800 passes the
        // 3000×2000 limit but fails 2000×1500, which gives 3, while 800×600 passes every limit and
        // keeps the default.
        if (options.outWidth <= 3000 && options.outHeight <= 2000) {
            if (options.outWidth <= 2000 && options.outHeight <= 1500) {
                if (options.outWidth <= 1000 && options.outHeight <= 1000) {

                } else {
                    options.inSampleSize = 2;
                }
            } else {
                options.inSampleSize = 3;
            }
        } else {
            options.inSampleSize = 4;
        }
        options.inJustDecodeBounds = false;
        productImage.setImageBitmapReset(productBitmap, 0, true);

    }
}
