/*
 * Shared base for the app's screens. It sets up the base layout, the bottom navigation, a blinking
 * view, an action bar greeting and the options menu. Subclasses call super.onCreate and then
 * inflate their own layout into frameLayout. Static and instance helpers read and write string
 * values in secure shared preferences, which other screens use for the session and user data sent
 * to the server. get_points refreshes the stored point totals in the background. Other helpers
 * download a bitmap and hide the soft keyboard.
 */
package welberia.vrp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.connection.ConnectionDetector;
import welberia.vrp.constants.Open_home_page;
import welberia.vrp.dialoges.Connection_dialog;
import welberia.vrp.dialoges.Helpdesk_dialog;
import welberia.vrp.dialoges.Logout_dialog;
import welberia.vrp.dialoges.Registration_dialog;

import com.github.rtoshiro.secure.SecureSharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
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

public class BaseActivity extends AppCompatActivity {


    public FrameLayout frameLayout;
    public LinearLayout ll_home, ll_toolbox, ll_profile, ll_blink;
    Boolean connected = false;
    ActionBar actionBar;
    public TextView tv_heading;
    /**
     * Blocks while it downloads, so it must not run on the main thread. It returns null on any
     * IOException, and also returns null when the bytes do not decode as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A missing key returns "" rather than null, so callers can call string methods on the result
     * directly.
     */
    public static String get_spdata(Context context, String tag) {
        SecureSharedPreferences ss_pref = new SecureSharedPreferences(context);
        return ss_pref.getString(tag, "");
    }

    public void add_spdata(Context context, String tag, String data) {
        SecureSharedPreferences ss_pref = new SecureSharedPreferences(context);
        // apply writes in the background, so a read straight afterwards through a new instance may
        // depend on the in-memory copy.
        ss_pref.edit().putString(tag, data).apply();
    }

    public String saved_message(){
        return get_spdata(BaseActivity.this, "msggg");
    }

    public String saved_send_to(){
        return get_spdata(BaseActivity.this,"sendtooo");
    }

    /**
     * Built by animation_method in onCreate and attached to a navigation item when it is clicked.
     */
    public Animation mAnimation;

    public void animation_method() {
        // A single 30 ms fade from opaque to transparent with no repeat.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(30); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.setRepeatMode(0);
        mAnimation = anim;
    }

    /**
     * Written on the get_points worker thread and read by the runnable it posts to the UI thread.
     */
    String statusCode, statusMessage, earned, redeemed;

    /**
     * Asks the server for earned and redeemed points on a worker thread. On a success reply the
     * results go into fields and secure preferences ("tp", "rp", "points"), not into any view.
     */
    public void get_points() {

        new Thread(new Runnable() {
            public void run() {

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://api.example/VPRPWebService.asmx/GetEarnedAndRedeemed");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    String responseBody = httpclient.execute(httppost, new BasicResponseHandler());
                    System.out.println("Response : "+responseBody);
                    try {
                        // Brackets make a single object reply parse as a one-element array.
                        JSONArray replyArray = new JSONArray("[" + responseBody + "]");
                        for (int i =0; i<replyArray.length(); i++){
                            JSONObject reply = (JSONObject) replyArray.get(i);
                            statusCode = reply.getString("XCNF1");
                            statusMessage = reply.getString("XCNF2");
                            if (statusCode.equalsIgnoreCase("0X1")){
                                String pointsList = reply.getString("dstlists");

                                try{
                                    JSONArray pointsArray = new JSONArray(pointsList);

                                    // Each entry overwrites earned and redeemed, so only the last
                                    // entry's values are kept.
                                    for (int j=0; j<pointsArray.length(); j++){

                                        JSONObject pointsEntry = (JSONObject) pointsArray.get(j);

                                        earned = pointsEntry.getString("Earned");
                                        redeemed = pointsEntry.getString("Redeemed");
                                    }
                                }catch (Exception e){
                                    throw e;
                                }

                            }
                        }
                    }catch (Exception e){
                        // A parse error rethrown here reaches the outer catch, and nothing is
                        // stored.
                        throw e;
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (statusCode.equalsIgnoreCase("0X1")){
                                add_spdata(getApplicationContext(), "tp", earned);
                                add_spdata(getApplicationContext(), "rp", redeemed);
                                try{
                                    // Points are earned minus redeemed. For example, "120" and
                                    // "20" store "100". If either value is not an integer, "tp"
                                    // and "rp" are still stored but "points" keeps its old value.
                                    int points=Integer.parseInt(earned)-Integer.parseInt(redeemed);
                                    add_spdata(getApplicationContext(), "points", ""+points);
                                }catch (Exception e){

                                }
                            }

                        }
                    });

                } catch (Exception e) {
                }
            }
        }).start();
    }

    public void hide_keyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Subclasses depend on frameLayout and tv_heading being set here before they inflate their
     * content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        connected = connectionDetector.isConnectingToInternet();
        frameLayout = (FrameLayout)findViewById(R.id.content_frame);

        tv_heading=(TextView)findViewById(R.id.tv_heading);
        ll_toolbox =(LinearLayout)findViewById(R.id.ll_toolbox);
        ll_blink =(LinearLayout)findViewById(R.id.ll_blink);
        ll_profile =(LinearLayout)findViewById(R.id.ll_profile);

        // The connectivity dialog is only a notice, and creating the screen goes on whatever its
        // result.
        if(!connected){
            Connection_dialog dialog = new Connection_dialog();
            dialog.showAlertDialog(BaseActivity.this, "Error", "We can not detect any internet connectivity. Please check your internet connection and try again.", false);
        }

        ll_home = (LinearLayout)findViewById(R.id.ll_home);

        actionBar = getSupportActionBar();
        // Turns on the up arrow, whose press arrives in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        Handler handler = new Handler();
        actionBar.setTitle("   Welcome, "+get_spdata(this, "retailername"));
        // Only users whose stored "utype" is "D" get the points subtitle. It shows the stored
        // value at creation time and is not refreshed when get_points later stores new totals.
        if (get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("D")){
            actionBar.setSubtitle("    Runs:-  "+get_spdata(this, "points"));
        }

        ll_toolbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_toolbox.setAnimation(mAnimation);
                Intent toolbox = new Intent(getApplicationContext(), Toolbox.class);
                startActivity(toolbox);
            }
        });

        ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_profile.setAnimation(mAnimation);
                Intent profile = new Intent(getApplicationContext(), Profile.class);
                startActivity(profile);
            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_home.setAnimation(mAnimation);
                Open_home_page home_page =new Open_home_page();
                home_page.open_home_page(BaseActivity.this);
            }
        });

        // Builds mAnimation so the navigation click handlers above have a fade to attach.
        animation_method();

        // A 300 ms fade that reverses and repeats forever, making ll_blink blink for the life of
        // the screen.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        ll_blink.startAnimation(anim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home and the home navigation item both open the home page. Guidelines and terms of use open
     * the same Guidelines screen and differ only by the "type" extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Open_home_page home_page = new Open_home_page();
                home_page.open_home_page(BaseActivity.this);
                return true;
            case R.id.action_registration:
                Registration_dialog rd = new Registration_dialog();
                rd.show_dialog_method(BaseActivity.this);
                return true;
            case R.id.action_logout:
                Logout_dialog ld = new Logout_dialog();
                ld.dialog_for_logout(BaseActivity.this);
                return true;
            case R.id.action_faq:
                Intent faq = new Intent(getApplicationContext(), Faq.class);
                startActivity(faq);
                return true;
            case R.id.action_help:
                Helpdesk_dialog hd = new Helpdesk_dialog();
                hd.show_dialog_method(BaseActivity.this);
                return true;
            case R.id.action_guidelines:
                Intent guidelines = new Intent(getApplicationContext(),Guidelines.class);
                guidelines.putExtra("type","Guidelines");
                startActivity(guidelines);
                return true;
            case R.id.action_tnc:
                Intent tnc = new Intent(getApplicationContext(),Guidelines.class);
                tnc.putExtra("type","Terms of Use");
                startActivity(tnc);
                return true;
            // Unhandled items go to the superclass, which returns false for items it does not
            // handle.
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
