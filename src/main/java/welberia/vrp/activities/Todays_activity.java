/*
 * Shows a dashboard of follow-up counts and lets the user open the list behind each count.
 * onCreate collapses the inherited heading, creates the progress dialog and looks up ten count
 * views. It gives each of ten tiles a listener that starts Follow_ups_lists with a
 * category-specific "heading" extra, then calls get_data_count. That method posts the stored id,
 * session key and circle name on a worker thread and parses ten counts into string fields. It then
 * hands them to the UI thread through runOnUiThread. A "0X1" code fills the counts; another code
 * or an exception on the worker thread shows an error dialog through Connection_error.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class Todays_activity extends BaseActivity {

    TextView totalView,currentView,pendingView,todayView,hotView,warmView,coldView,oneView,twoView,greaterView;
    /**
     * Count strings parsed from the reply; the worker thread writes them and the UI runnable
     * copies each into its matching TextView on success.
     */
    String totalFollowUps,currentFollowUps,pendingFollowUps,todayFollowUps,hotFollowUps,warmFollowUps,coldFollowUps,oneVisit,twoVisit,greaterTwoVisit;
    LinearLayout totalLayout,currentLayout,pendingLayout,hotLayout,coldLayout,warmLayout,todayLayout,oneLayout,twoLayout,greaterLayout;
    /**
     * Created in onCreate before get_data_count runs, because that method shows it right away.
     */
    ProgressDialog progressDialog;
    /**
     * statusCode comes from "XCNF1" and message from "XCNF2"; both are written on the worker
     * thread and read in the UI runnable.
     */
    String statusCode,message;
    String[] dateOptions = {"Current Date"};

    public void get_data_count(){
        // A fully transparent ColorDrawable leaves only the custom layout visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        // ProgressDialog is an AlertDialog, which installs its own content when first shown, so
        // the custom layout is set after show() to take its place.
        progressDialog.setContentView(R.layout.progressdialog);
        // Network work runs off the main thread. The dialog stays up until one of the two UI
        // runnables cancels it.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://rewards-service.example/VPRPWebService.asmx/GetFollowUps");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
                    // MobileNo is filled from the value stored under "id"; the session key and
                    // circle name come from "session_id" and "circlename".
                    nameValuePair.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(Todays_activity.this, "session_id")));
                    nameValuePair.add(new BasicNameValuePair("CircleName", get_spdata(Todays_activity.this, "circlename")));
                    post.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body for a 2xx reply and throws for a
                    // status of 300 or above, which goes to the outer catch.
                    String response = client.execute(post, responseHandler);
                    System.out.println("Response : " + response);
                    try {
                        // The brackets turn a single JSON object into a one-element array, so the
                        // loop body runs once for a reply like {"XCNF1":"0X1",...}.
                        JSONArray jsonarray = new JSONArray("[" + response + "]");
                        for (int j = 0; j < jsonarray.length(); j++) {
                            JSONObject jsonobject = (JSONObject) jsonarray.get(j);
                            statusCode = jsonobject.getString("XCNF1");
                            message = jsonobject.getString("XCNF2");
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                // "dstlists" holds a JSON array encoded as a string, which is
                                // parsed again below.
                                String countJson = jsonobject.getString("dstlists");
                                try {
                                    JSONArray jsonarray2 = new JSONArray(countJson);
                                    for (int i = 0; i < jsonarray2.length(); i++) {
                                        // Each entry overwrites the same ten fields, so with two
                                        // entries the second one's counts are shown. With an empty
                                        // array the fields keep their earlier values, which are
                                        // null if they were never set.
                                        JSONObject jsonobject2 = (JSONObject) jsonarray2.get(i);
                                        totalFollowUps = jsonobject2.getString("FollowUps");
                                        currentFollowUps=jsonobject2.getString("CurrentFollowUps");
                                        pendingFollowUps=jsonobject2.getString("PendingFollowUps");
                                        todayFollowUps=jsonobject2.getString("TodayFollowUps");
                                        hotFollowUps=jsonobject2.getString("Hot");
                                        warmFollowUps=jsonobject2.getString("Warm");
                                        coldFollowUps=jsonobject2.getString("Cold");
                                        oneVisit=jsonobject2.getString("OneVisit");
                                        twoVisit=jsonobject2.getString("TwoVisit");
                                        greaterTwoVisit=jsonobject2.getString("GreaterTwoVisit");
                                    }
                                } catch (Exception e) {
                                    // Rethrowing sends a missing key or malformed JSON to the
                                    // outer catch, which reports it with the same connectivity
                                    // text as a failed request.
                                    throw e;
                                }
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is cancelled before branching, so the spinner goes away
                            // on both outcomes.
                            progressDialog.cancel();
                            if (statusCode.equalsIgnoreCase("0X1")) {
                                totalView.setText(totalFollowUps);
                                currentView.setText(currentFollowUps);
                                pendingView.setText(pendingFollowUps);
                                todayView.setText(todayFollowUps);
                                hotView.setText(hotFollowUps);
                                warmView.setText(warmFollowUps);
                                coldView.setText(coldFollowUps);
                                oneView.setText(oneVisit);
                                twoView.setText(twoVisit);
                                greaterView.setText(greaterTwoVisit);
                            } else {
                                // A non-success code shows the server's XCNF2 text in an alert
                                // titled "Error".
                                Connection_error connection_error=new Connection_error();
                                connection_error.showAlertDialog(Todays_activity.this,false,message,"Error");
                            }

                        }
                    });
                } catch (Exception e) {
                    // Reached for any exception on the worker thread, whether from the request or
                    // from parsing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            Connection_error connection_error=new Connection_error();
                            connection_error.showAlertDialog(Todays_activity.this,false,"We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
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
        getLayoutInflater().inflate(R.layout.activity_todays_activity, frameLayout);
        // Zero width and height collapse the inherited heading view.
        tv_heading.getLayoutParams().height=0;
        tv_heading.getLayoutParams().width=0;
        progressDialog =new ProgressDialog(this);
        totalView=(TextView)findViewById(R.id.tv_total);
        currentView=(TextView)findViewById(R.id.tv_current);
        pendingView=(TextView)findViewById(R.id.tv_pending);
        todayView=(TextView)findViewById(R.id.tv_today);
        hotView=(TextView)findViewById(R.id.tv_hot);
        warmView=(TextView)findViewById(R.id.tv_warm);
        coldView=(TextView)findViewById(R.id.tv_cold);
        oneView=(TextView)findViewById(R.id.tv_one);
        twoView=(TextView)findViewById(R.id.tv_two);
        greaterView=(TextView)findViewById(R.id.tv_greater);

        oneLayout=(LinearLayout)findViewById(R.id.ll_one);
        twoLayout=(LinearLayout)findViewById(R.id.ll_two);
        greaterLayout=(LinearLayout)findViewById(R.id.ll_greater);
        totalLayout=(LinearLayout)findViewById(R.id.ll_totalfu);
        // Each tile starts Follow_ups_lists with a "heading" extra naming its category. The
        // receiving activity gets exactly these strings, so renaming one changes what it receives.
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","All Follow Ups");
                startActivity(intent);
            }
        });
        currentLayout=(LinearLayout)findViewById(R.id.ll_current);
        currentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Current Follow Ups");
                startActivity(intent);
            }
        });
        pendingLayout=(LinearLayout)findViewById(R.id.ll_pending);
        pendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Pending Follow Ups");
                startActivity(intent);
            }
        });
        hotLayout=(LinearLayout)findViewById(R.id.ll_hot);
        hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Hot Follow Ups");
                startActivity(intent);
            }
        });
        coldLayout=(LinearLayout)findViewById(R.id.ll_cold);
        coldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Cold Follow Ups");
                startActivity(intent);
            }
        });
        warmLayout=(LinearLayout)findViewById(R.id.ll_warm);
        warmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Warm Follow Ups");
                startActivity(intent);
            }
        });
        todayLayout=(LinearLayout)findViewById(R.id.ll_today);
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","Today's FollowUp");
                startActivity(intent);
            }
        });
        oneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","OneVisit");
                startActivity(intent);
            }
        });
        twoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","TwoVisit");
                startActivity(intent);
            }
        });
        greaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Follow_ups_lists.class);
                intent.putExtra("heading","GreaterTwoVisit");
                startActivity(intent);
            }
        });
        // The request starts only after every view and listener is set, because its UI runnable
        // writes to the count views.
        get_data_count();
    }
}
