/*
 * Loads a team list from a web service and lets the user filter it by name or mobile number.
 * onCreate binds the views and starts get_data_from_server. That method's background thread posts
 * the session key and user id, parses the JSON reply into the parallel arrays names, rows,
 * percentages and mobiles, then returns to the UI thread to show them through Adapter_for_myteam.
 * The text watcher copies matching entries into the filtered arrays and sets searchState, which
 * tells the item click handler which arrays a list position indexes. get_data_from_server_tl3 runs
 * the same flow with different request fields and reads every field as a string.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_for_myteam;
import welberia.vrp.dialoges.Connection_error;
import welberia.vrp.dialoges.Fos_details_type;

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

/**
 * frameLayout, tv_heading and get_spdata are not declared here, so they are inherited from
 * BaseActivity.
 */
public class My_team extends BaseActivity {

    ListView listView;
    ImageView searchIcon;
    EditText searchEditText;
    TextView errorText;
    /**
     * status holds XCNF1 from the latest reply, and the UI thread uses it to choose between
     * showing the list and "No Data Found".
     */
    String status, message;
    /**
     * Parallel arrays: index i of names, percentages, rows and mobiles describes one entry. The
     * filtered arrays hold the subset matching the current query, in the same order.
     */
    String[] names = null, percentages = null, rows = null, mobiles = null,
            filteredNames = null, filteredPercentages = null,
            filteredRows = null, filteredMobiles = null;
    /**
     * Shared by the loader and the text watcher; each rebuild replaces it.
     */
    Adapter_for_myteam adapter;
    /**
     * "before_search" means list positions index the full arrays, and "after_search" means they
     * index the filtered arrays. The text watcher switches it and the item click handler reads it.
     */
    String searchState = "before_search";
    /**
     * Indices of matching entries in the full arrays, stored as strings and rebuilt on every
     * non-empty edit.
     */
    ArrayList<String> matchIndices = new ArrayList<>();
    ProgressBar progressBar;

    /**
     * Shows the spinner and hides the list, then runs the request on a new thread because Android
     * forbids network calls on the UI thread. Every later view change is posted back with
     * runOnUiThread.
     */
    public void get_data_from_server(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>(3);
                    // Both values come from get_spdata. A third field is added only when the user
                    // type is "U", and it carries the intent extra "tlmno".
                    nvp.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nvp.add(new BasicNameValuePair("xxx", get_spdata(getApplicationContext(), "id")));
                    if (get_spdata(getApplicationContext(),"utype").equalsIgnoreCase("U"))
                    nvp.add(new BasicNameValuePair("xxxx", My_team.this.getIntent().getStringExtra("tlmno")));

                    post.setEntity(new UrlEncodedFormEntity(nvp));
                    final String response = httpClient.execute(post, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        // Wrapping the reply in brackets turns a single JSON object into a
                        // one-element array, so for an object reply the loop runs once.
                        JSONArray json = new JSONArray("[" + response + "]");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject reply = (JSONObject) json.get(i);
                            status = reply.getString("XCNF1");
                            message = reply.getString("XCNF2");
                            // Only a status of "0X1" fills the arrays. Any other status leaves
                            // them as they were, and the UI then shows "No Data Found".
                            if (status.equalsIgnoreCase("0X1")) {
                                String dstlists = reply.getString("dstlists");

                                try {
                                    JSONArray child = new JSONArray(dstlists);

                                    // Arrays are sized to the entry count. If an entry fails to
                                    // parse, the error goes to the outer catch like a failed
                                    // request.
                                    names = new String[child.length()];
                                    rows = new String[child.length()];
                                    percentages = new String[child.length()];
                                    mobiles = new String[child.length()];

                                    for (int j = 0; j < child.length(); j++) {
                                        JSONObject obj = (JSONObject) child.get(j);
                                        names[j] = obj.getString("RetailerName");
                                        // Numbers become display strings: a Row# of 7 gives "7"
                                        // and a percn of 85 gives "85%". MobileNo is read as a
                                        // long because ten digits can exceed int: 9876543210 gives
                                        // "9876543210".
                                        rows[j] = obj.getInt("Row#") + "";
                                        percentages[j] = obj.getInt("percn") + "%";
                                        mobiles[j] = obj.getLong("MobileNo") + "";
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }

                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // Posted only after parsing ends, so the UI code reads the complete arrays and
                    // the final status.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            // A reply that does not parse never gets here: it shows the
                            // connectivity dialog from the outer catch.
                            if (status.equalsIgnoreCase("0X1")) {
                                listView.setVisibility(View.VISIBLE);
                                // Replaces the shared adapter field, so the search code and the
                                // click handler work from this freshly loaded list.
                                adapter = new Adapter_for_myteam(My_team.this, names, mobiles, percentages, "All");
                                listView.setAdapter(adapter);
                                // A query typed while the list was loading is applied now.
                                searchEditText.setText(searchEditText.getText());
                                // Puts the cursor back at the end of the query after setText.
                                searchEditText.setSelection(searchEditText.length());
                            } else {
                                errorText.setText("No Data Found");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure in the request, the parsing or a single entry leads here and
                    // shows the same connectivity dialog. The list stays hidden and status keeps
                    // its earlier value.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Connection_error().showAlertDialog(My_team.this,
                                    false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * Same flow as get_data_from_server, with three differences: it always sends the "tlmno"
     * extra, it sends the id as EmployeeID, and it reads each entry field with getString.
     */
    public void get_data_from_server_tl3(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        listView.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> nvp = new ArrayList<NameValuePair>(3);
                    nvp.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    nvp.add(new BasicNameValuePair("EmployeeID", get_spdata(getApplicationContext(), "id")));
                    nvp.add(new BasicNameValuePair("xxxx", My_team.this.getIntent().getStringExtra("tlmno")));
                    post.setEntity(new UrlEncodedFormEntity(nvp));
                    final String response = httpClient.execute(post, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try {
                        JSONArray json = new JSONArray("[" + response + "]");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject reply = (JSONObject) json.get(i);
                            status = reply.getString("XCNF1");
                            message = reply.getString("XCNF2");
                            if (status.equalsIgnoreCase("0X1")) {
                                String dstlists = reply.getString("dstlists");
                                try {
                                    JSONArray child = new JSONArray(dstlists);
                                    names = new String[child.length()];
                                    rows = new String[child.length()];
                                    percentages = new String[child.length()];
                                    mobiles = new String[child.length()];

                                    for (int j = 0; j < child.length(); j++) {
                                        JSONObject obj = (JSONObject) child.get(j);
                                        names[j] = obj.getString("RetailerName");
                                        rows[j] = obj.getString("Row#") + "";
                                        percentages[j] = obj.getString("percn") + "%";
                                        mobiles[j] = obj.getString("MobileNo") + "";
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
                            progressBar.setVisibility(View.INVISIBLE);
                            if (status.equalsIgnoreCase("0X1")) {
                                listView.setVisibility(View.VISIBLE);
                                // This adapter is a local, so the adapter field keeps pointing at
                                // the earlier list until the search code replaces it.
                                Adapter_for_myteam adapter = new Adapter_for_myteam(My_team.this, names, mobiles, percentages, "All");
                                listView.setAdapter(adapter);
                                searchEditText.setText(searchEditText.getText());
                                searchEditText.setSelection(searchEditText.length());
                            } else {
                                errorText.setText("No Data Found");
                            }
                        }
                    });

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Connection_error().showAlertDialog(My_team.this,
                                    false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts this screen's layout inside the inherited frameLayout container.
        getLayoutInflater().inflate(R.layout.activity_my_team,frameLayout);
        tv_heading.setText("My Team");

        listView = (ListView) findViewById(R.id.lv_target);
        errorText = (TextView) findViewById(R.id.tv_error);
        progressBar = (ProgressBar) findViewById(R.id.progressBar7);


        searchEditText = (EditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        // The icon only hides the soft keyboard; filtering already happens on every keystroke in
        // the text watcher.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // The load reports back through runOnUiThread, so the listeners set below are in place
        // before any result is shown.
        get_data_from_server("https://api.example/VPRPWebService.asmx/TlwiseDST");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the arrays the current adapter was built from. With
                // "before_search" that is the full arrays, otherwise the filtered ones, so a tap
                // on the first filtered row opens the first match.
                if (searchState.equalsIgnoreCase("before_search")) {
                    new Fos_details_type().dialog_for_detailstype(My_team.this, names[position], mobiles[position]);
                } else {
                    new Fos_details_type().dialog_for_detailstype(My_team.this, filteredNames[position], filteredMobiles[position]);
                }

            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty query filters the list. An empty one restores the full list, but
                // only once names has been loaded.
                if (s.length() > 0) {
                    searchState = "after_search";
                    matchIndices.clear();
                    try {
                        // Case-insensitive substring match on name or mobile: "98" matches any
                        // mobile containing 98. If names is still null, the exception is swallowed
                        // and the list is unchanged; the loaders apply the query once it arrives.
                        for (int i = 0; i < names.length; i++) {
                            if (names[i].toLowerCase().contains(searchEditText
                                    .getText().toString().toLowerCase())
                                    || mobiles[i].toLowerCase().contains(searchEditText
                                    .getText().toString().toLowerCase())) {
                                matchIndices.add(i + "");
                            }
                            // The filtered arrays and the adapter are built on the last pass of
                            // the loop. With zero entries that pass never happens, so the list is
                            // left as it was.
                            if (i == names.length - 1) {
                                filteredNames = new String[matchIndices.size()];
                                filteredPercentages = new String[matchIndices.size()];
                                filteredRows = new String[matchIndices.size()];
                                filteredMobiles = new String[matchIndices.size()];

                                // Indices stored as strings are parsed back. Example: with names
                                // {"alpha","beta","gamma"} and query "et", matchIndices is ["1"]
                                // and filteredNames is {"beta"}.
                                for (int j = 0; j < matchIndices.size(); j++) {
                                    filteredNames[j] = names[Integer
                                            .parseInt(matchIndices.get(j))];

                                    filteredPercentages[j] = percentages[Integer
                                            .parseInt(matchIndices.get(j))];

                                    filteredRows[j] = rows[Integer
                                            .parseInt(matchIndices.get(j))];

                                    filteredMobiles[j] = mobiles[Integer
                                            .parseInt(matchIndices.get(j))];
                                }
                                errorText.setText("");
                                adapter = new Adapter_for_myteam(My_team.this, filteredNames, filteredMobiles, filteredPercentages, "All");
                                listView.setAdapter(adapter);
                                // An empty result still installs an empty adapter, so the list
                                // clears and the message explains why.
                                if (adapter.isEmpty()) {
                                    errorText.setText("No Data Found");
                                }
                            }
                        }

                    } catch (Exception e) {

                    }


                } else if (names != null) {
                    // Clearing the text returns to the full arrays and resets searchState, so
                    // clicks index names and mobiles again.
                    errorText.setText("");
                    searchState = "before_search";
                    adapter = new Adapter_for_myteam(My_team.this, names, mobiles, percentages, "All");
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

}
