/*
 * Shows a ranking list fetched from the web service address carried in the intent's api extra. The
 * request sends the stored mobile number, session key and circle name, plus the month and year
 * from the m1 and y1 extras. The worker thread walks the dstlists array: it keeps one entry for
 * each run of equal consecutive Row# values and gathers the later entries of a run into a count
 * and a name list. The UI callback then turns the parallel lists into arrays for
 * Adapter_for_kolkata_achievers. For any other code the server's XCNF2 text fills the no-details
 * view, and an exception shows Network Error there.
 */
package welberia.vrp.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Adapter_for_kolkata_achievers;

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

public class Ranking_details extends BaseActivity {

    ListView listView;
    Adapter_for_kolkata_achievers adapter;
    /**
     * Array forms of the lists below. They are built only after a successful reply and are then
     * handed to the adapter.
     */
    String[] imagePaths = null, rowNumbers = null, percentages = null, retailerNames = null, counts = null, retailerGroups = null;
    ProgressDialog progressDialog;
    /**
     * detailsJson holds the raw dstlists text. In this class responseMessage comes from XCNF2, not
     * from message.
     */
    String responseCode, responseMessage, detailsJson;
    ProgressBar progressBar;
    TextView noDetailsView;
    /**
     * Set during parsing to the Row# of the final dstlists entry.
     */
    String lastRow = "";
    /**
     * Row# of the run being collected. Because it starts at "0", the first entry starts a new run
     * unless its own Row# is 0.
     */
    String currentRow = "0";
    /**
     * Counts the entries after the first one in the current run. currentGroupNames holds those
     * entries' retailer names.
     */
    int currentCount = 0;
    /**
     * These lists grow by one element per run and hold the name, image path, percentage and Row#
     * of the run's first entry.
     */
    ArrayList<String> retailerNameList = new ArrayList<>();
    ArrayList<String> imagePathList = new ArrayList<>();
    ArrayList<String> percentageList = new ArrayList<>();
    ArrayList<String> rowNumberList = new ArrayList<>();
    /**
     * countList and retailerGroupList gain an element each time a run starts, holding the previous
     * run's tally. The UI callback appends one more. They are therefore one longer than the other
     * lists, and element k+1 belongs to run k.
     */
    ArrayList<String> countList = new ArrayList<>();
    ArrayList<String> currentGroupNames = new ArrayList<>();
    ArrayList<String> retailerGroupList = new ArrayList<>();

    BaseActivity baseActivity = new BaseActivity();
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_ranking_details, frameLayout);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);

        noDetailsView = (TextView) findViewById(R.id.tv_no_details);
        progressBar = (ProgressBar) findViewById(R.id.progressBar4);
        listView = (ListView) findViewById(R.id.list);
        get_data_from_server();
    }

    /**
     * Called once from onCreate. Both the progress dialog and the inline progress bar are
     * dismissed on success, on a failure code and on an exception.
     */
    public void get_data_from_server() {
        progressDialog.show();
        noDetailsView.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client_call = new DefaultHttpClient();
                    String api = getIntent().getStringExtra("api");
                    HttpPost post_call = new HttpPost(
                            api);

                    List<NameValuePair> params_list = new ArrayList<NameValuePair>(
                            4);

                    params_list.add(new BasicNameValuePair("MobileNo", get_spdata(
                            getApplicationContext(), "id")));
                    params_list.add(new BasicNameValuePair("s_key", get_spdata(
                            getApplicationContext(), "session_id")));
                    params_list.add(new BasicNameValuePair("CircleName", get_spdata(
                            getApplicationContext(), "circlename")));
                    // Month and year are sent exactly as they arrive in the m1 and y1 extras.
                    // Nothing here checks or formats them.
                    String month = getIntent().getStringExtra("m1");
                    params_list.add(new BasicNameValuePair("Month", month));
                    String year = getIntent().getStringExtra("y1");
                    params_list.add(new BasicNameValuePair("Year", year));
                    post_call.setEntity(new UrlEncodedFormEntity(params_list));
                    String response = client_call.execute(post_call,
                            new BasicResponseHandler());

                    System.out.println("Response : " + response);
                    try {
                        JSONArray jArray = new JSONArray("[" + response + "]");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jArray.get(i);
                            responseCode = jsonObject.getString("XCNF1");
                            responseMessage = jsonObject.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")) {
                                detailsJson = jsonObject.getString("dstlists");

                                try {
                                    JSONArray jArray1 = new JSONArray(detailsJson);
                                    for (int j = 0; j < jArray1.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) jArray1.get(j);

                                        // Groups entries by consecutive equal Row#, so equal
                                        // values that are not adjacent form separate runs.
                                        // Example: rows 1 A, 1 B, 2 C. A starts a run and pushes
                                        // count 0 and group [] for the empty run before it. B
                                        // matches, so the count becomes 1 and the group [B]. C
                                        // starts a run and pushes 1 and [B]. The UI callback then
                                        // pushes 0 and []. Result: names [A, C], counts [0, 1, 0],
                                        // groups [[], [B], []].
                                        if (currentRow.equalsIgnoreCase(jsonObject1.getString("Row#"))) {
                                            currentCount = currentCount + 1;
                                            currentGroupNames.add(jsonObject1.getString("RetailerName"));
                                        } else {
                                            currentRow = jsonObject1.getString("Row#");
                                            percentageList.add(jsonObject1.getString("percentage"));
                                            retailerNameList.add(jsonObject1.getString("RetailerName"));
                                            imagePathList.add(jsonObject1.getString("imagepath"));
                                            rowNumberList.add(jsonObject1.getString("Row#"));
                                            countList.add("" + currentCount);
                                            // The group is stored as the list's text form, such as
                                            // [B, D], before the list is cleared for the next run.
                                            retailerGroupList.add("" + currentGroupNames);
                                            currentGroupNames.clear();
                                            currentCount = 0;
                                        }
                                        if (j == jArray1.length() - 1) {
                                            lastRow = jsonObject1.getString("Row#");
                                        }
                                    }
                                } catch (Exception e) {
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
                            progressDialog.cancel();
                            progressBar.setVisibility(View.INVISIBLE);
                            // Closes the last run, whose tally and names were collected during
                            // parsing but never pushed. This happens before the code is checked,
                            // so it runs on both branches.
                            countList.add("" + currentCount);
                            retailerGroupList.add("" + currentGroupNames);
                            if (responseCode.equalsIgnoreCase("0X1")) {

                                percentages = percentageList.toArray(new String[percentageList.size()]);
                                retailerNames = retailerNameList.toArray(new String[retailerNameList.size()]);
                                imagePaths = imagePathList.toArray(new String[imagePathList.size()]);
                                rowNumbers = rowNumberList.toArray(new String[rowNumberList.size()]);
                                retailerGroups = retailerGroupList.toArray(new String[retailerGroupList.size()]);
                                counts = countList.toArray(new String[countList.size()]);

                                try {
                                    // If the adapter cannot be built or set, the exception text
                                    // appears as a toast and the activity stays open.
                                    adapter = new Adapter_for_kolkata_achievers(Ranking_details.this, imagePaths, retailerNames, rowNumbers, percentages, true, counts, retailerGroups);
                                    listView.setAdapter(adapter);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // For a failure code the server's XCNF2 text is shown in place of
                                // the list.
                                noDetailsView.setText(responseMessage);
                            }

                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            noDetailsView.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });
                }
            }
        }).start();

    }
}
