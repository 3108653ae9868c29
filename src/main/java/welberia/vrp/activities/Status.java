/*
 * Fetches the shopping history for the user whose id is stored under "id" and shows it as a list.
 * onCreate looks up the views and then calls get_status_data_from_server. That method posts the
 * stored id and session key on a worker thread and parses the reply into five parallel arrays, one
 * slot per history entry. It then hands control back to the UI thread through runOnUiThread. The
 * fields are the hand-off: the worker writes resultCode, message and the arrays, and the UI
 * runnable reads them. A reply code of "0X1" fills the list, another code shows the server's
 * message, and an exception on the worker thread shows "Network Error".
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_status;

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

public class Status extends BaseActivity {

    ProgressBar progressBar;
    ListView productsList;
    TextView noDetailsView;
    LinearLayout horizontalTextLayout;
    /**
     * Set from the reply's "XCNF1" key; "0X1", compared ignoring case, marks success both while
     * parsing and when choosing what to display.
     */
    String resultCode;
    String message,response,historyJson;
    /**
     * Parallel arrays: index i of each holds a field of the same history entry, and all are sized
     * to the entry count. They stay null until a successful reply has been parsed.
     */
    String[] productNames=null;
    String[] productTitles=null;
    String[] deliveryStatuses=null;
    String[] orderNumbers=null;
    String[] orderDates=null;

    public void get_status_data_from_server(){
        // The message view is cleared before the request; it is written again only for a
        // non-success code or a failure.
        noDetailsView.setText("");
        // Android does not allow network calls on the main thread, so the request runs here and
        // every view update goes back through runOnUiThread.
        final Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("https://rewards-service.example/VPRPWebService.asmx/Shopping_History");
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                    // get_spdata comes from BaseActivity; the form sends the values stored under
                    // "id" and "session_id" as Emp_Id and s_key.
                    nameValuePair.add(new BasicNameValuePair("Emp_Id", get_spdata(getApplicationContext(),"id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(),"session_id")));
                    post.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string for a 2xx reply and throws
                    // HttpResponseException for a status of 300 or above, which lands in the outer
                    // catch.
                    response = client.execute(post, responseHandler);
                    System.out.println("Response : " + response);
                    try {
                        // Wrapping the body in brackets turns a single JSON object into a
                        // one-element array, so for a reply like {"XCNF1":"0X1",...} the loop runs
                        // once.
                        JSONArray jsonarray = new JSONArray("[" + response + "]");
                        for (int j = 0; j < jsonarray.length(); j++) {
                            JSONObject jsonobject = (JSONObject) jsonarray.get(j);
                            resultCode = jsonobject.getString("XCNF1");
                            message = jsonobject.getString("message");
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                // The history arrives as a JSON array encoded inside a string
                                // field, so it is read with getString and parsed a second time.
                                historyJson = jsonobject.getString("Shopping_History");
                                JSONArray historyArray = new JSONArray(historyJson);
                                productNames = new String[historyArray.length()];
                                productTitles = new String[historyArray.length()];
                                deliveryStatuses = new String[historyArray.length()];
                                orderNumbers = new String[historyArray.length()];
                                orderDates = new String[historyArray.length()];
                                for (int i = 0; i < historyArray.length(); i++) {
                                    JSONObject historyEntry = (JSONObject) historyArray.get(i);
                                    productNames[i] = historyEntry.getString("ProductName");
                                    productTitles[i] = historyEntry.getString("ProductName");
                                    deliveryStatuses[i] = historyEntry.getString("DeliveryStatus");
                                    orderNumbers[i]=historyEntry.getString("orderno");
                                    orderDates[i]=historyEntry.getString("Date");
                                }
                            }
                        }
                    }catch (Exception e){
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            if(resultCode.equalsIgnoreCase("0X1")){
                                // The adapter takes order numbers, product names, dates, then
                                // delivery statuses, in that order. An empty history gives
                                // zero-length arrays and an empty list.
                                Adapter_status adapter_status=new Adapter_status(Status.this,orderNumbers,productNames,orderDates,deliveryStatuses);
                                productsList.setAdapter(adapter_status);
                            }
                            else{
                                // On a non-success code the server's "message" text is shown
                                // instead of a list.
                                noDetailsView.setText(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    // This catch handles failures of the request itself, such as no connection or
                    // a bad status, and a reply that does not parse.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            noDetailsView.setText("Network Error");
                        }
                    });
                }
            }
        });
        mThread.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_status, frameLayout);
        noDetailsView=(TextView)findViewById(R.id.tv_no_details_available);
        productsList=(ListView)findViewById(R.id.lv_products_list);
        progressBar=(ProgressBar)findViewById(R.id.progressBar9);
        horizontalTextLayout=(LinearLayout)findViewById(R.id.ll_horizontaltext);
        // The view lookups above must come first, because the request path writes to noDetailsView
        // and progressBar.
        get_status_data_from_server();
    }
}
