/*
 * Loads one alert list from the web service according to the "type" extra set by Attention and
 * shows it in a list. onCreate maps type 2, 3 and 4 to the action types BirthdayAlert,
 * AttendanceAlert and LeadAlert and calls get_alert_data. That method posts the request on a
 * background thread and fills the shared fields status, message and the three parallel arrays. It
 * then hands back to the UI thread to show either the list or the message. In the attendance case,
 * a tapped row opens Single_fos_attendance for that entry's name and mobile number.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_birthday;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class Birthday_alert extends BaseActivity {

    /**
     * Written by the background thread and read afterwards on the UI thread. status is compared
     * against 0X1 to choose between showing the list and showing message.
     */
    String status,message;
    ListView resultList;
    TextView errorText;
    ProgressBar progressBar;
    /**
     * Parallel arrays with one slot per entry of dstlists, indexed by list position when a row is
     * tapped and passed together to Adapter_birthday.
     */
    String[] retailerNames=null;
    String[] mobileNumbers=null;
    String[] lastVisits=null;
    String monthName;
    String[] months={"January","February","March","April","May","June","july","August","September","October","November","December"};
    String[] dateParts;
    /**
     * Clears any earlier error and shows the progress bar before the request. The bar is hidden
     * again on each path the thread reaches: success, server error or network failure.
     */
    public void get_alert_data(final String actionType)
    {errorText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            // Formats today's date as yyyy-MM-dd and picks monthName from the middle field, so a
            // month of 03 gives index 2, March. Any failure here is ignored and the request still
            // goes ahead.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,0);
            String strMonth = simpleDateFormat.format(calendar.getTime());
            dateParts=strMonth.split("-");
            monthName=months[Integer.parseInt(dateParts[1]) - 1];

        }
        catch (Exception ex)
        {
            ;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/VPRPWebService.asmx/GetAttentionTL1Wise");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    // The mobile number, session key and circle name come from stored data via
                    // get_spdata. ActionType selects which alert list the service returns.
                    nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
                    nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
                    nameValuePairs.add(new BasicNameValuePair("ActionType", actionType));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for an
                    // unsuccessful HTTP status. That exception lands in the outer catch, which
                    // shows Network Error.
                    final String response = httpClient.execute(httpPost, responseHandler);

                    try {
                        // Wrapping the body in brackets lets a single JSON object be parsed as a
                        // one-element array. A parse failure is swallowed, and the UI step below
                        // still runs with whatever status holds.
                        JSONArray jsonresponse = new JSONArray("[" + response + "]");

                        for (int i = 0; i < jsonresponse.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonresponse.get(i);
                            status = jsonObject.getString("XCNF1");
                            message = jsonObject.getString("XCNF2");
                            // Only on the 0X1 status is dstlists read. It is itself a JSON array
                            // held as a string, and each of its objects fills the same index in
                            // the three arrays.
                            if(status.equalsIgnoreCase("0X1"))
                            {
                                String dstlists = jsonObject.getString("dstlists");
                                try
                                {
                                    JSONArray jsonArray = new JSONArray(dstlists);
                                    retailerNames=new String[jsonArray.length()];
                                    mobileNumbers=new String[jsonArray.length()];
                                    lastVisits=new String[jsonArray.length()];

                                    for (int j = 0; j < jsonArray.length(); j++) {

                                        JSONObject jsonobject1 = (JSONObject) jsonArray.get(j);
                                        retailerNames[j]=jsonobject1.getString("RetailerName");
                                        mobileNumbers[j]=jsonobject1.getString("MobileNo");
                                        lastVisits[j]=jsonobject1.getString("LastVisit");
                                    }
                                }
                                catch (Exception ex)
                                {
                                    ;
                                }
                            }

                        }
                    } catch (Exception ex)
                    {
                        ;
                    }
                    // Views may only be touched on the UI thread, so the result is posted back
                    // here after the network work finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if ("0X1".equalsIgnoreCase(status)) {
                                // The type extra is passed on so the adapter renders rows for the
                                // same alert kind this screen requested.
                                Adapter_birthday alertAdapter = new Adapter_birthday(Birthday_alert.this, retailerNames,lastVisits,mobileNumbers,getIntent().getStringExtra("type"));
                                resultList.setAdapter(alertAdapter);
                            } else {
                                errorText.setText(message);
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            errorText.setText("Network Error");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_birthday_alert,frameLayout);
        errorText=(TextView)findViewById(R.id.tv_error);
        progressBar=(ProgressBar)findViewById(R.id.pb_shortage);
        resultList=(ListView)findViewById(R.id.lv_shortage);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the attendance list (type 3) reacts to taps. position indexes the arrays
                // filled from dstlists, so the name and mobile number belong to the tapped row.
                if(getIntent().getStringExtra("type").equalsIgnoreCase("3"))
                {
                    Intent intent=new Intent(getApplicationContext(),Single_fos_attendance.class);
                    intent.putExtra("name",retailerNames[position]);
                    intent.putExtra("mobile",mobileNumbers[position]);
                    startActivity(intent);
                }
            }
        });
        // Expects the type extra set by Attention. Values other than 2, 3 or 4 make no request and
        // leave the list empty.
        if(getIntent().getStringExtra("type").equalsIgnoreCase("2"))
        {
            get_alert_data("BirthdayAlert");
        }
       else if(getIntent().getStringExtra("type").equalsIgnoreCase("3"))
        {
            get_alert_data("AttendanceAlert");
        }
        else if(getIntent().getStringExtra("type").equalsIgnoreCase("4"))
        {
            get_alert_data("LeadAlert");
        }
    }
}
