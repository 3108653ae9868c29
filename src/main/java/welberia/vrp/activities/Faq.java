/*
 * Shows frequently asked questions as an expandable list, with one group per question and its
 * answer as the only child. onCreate inflates the layout into the inherited frame, sets group
 * listeners so only one group stays open, and calls get_faq_data_from_server. That method posts
 * the stored id, circle name and session key on a worker thread. On a "0X1" reply it replaces
 * questionArray and answerArray with the server's entries. On the UI thread it then either builds
 * the adapter through fill_data or shows the server message. Any exception shows the connection
 * error dialog.
 */
package welberia.vrp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.ExpandableListAdapterFAQ;
import welberia.vrp.dialoges.Connection_error;

import java.util.ArrayList;
import java.util.HashMap;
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

public class Faq extends BaseActivity {


    ExpandableListView faqList;
    ProgressBar progressBar;
    TextView errorText;
    HashMap<String, List<String>> answersMap;
    List<String> questions;
    ExpandableListAdapterFAQ faqAdapter;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    String responseCode,responseMessage;

    /**
     * These are the initial contents. A successful reply replaces both arrays before fill_data
     * runs. prepareListData indexes answerArray by question position, so both arrays must have the
     * same length.
     */
    String[] questionArray={"Testing Testing ","Testing Testing Testing Testing "};
    String[] answerArray={"Answer Answer Answer Answer Answer Answer Answer Answer ","Answer Answer Answer Answer "};

        /**
         * Each question maps to a one-element answer list. If two questions share the same text,
         * the later answer replaces the earlier one in answersMap, while questions still lists
         * both.
         */
        private void prepareListData() {

            questions= new ArrayList<>();
            answersMap=new HashMap<>();
            for(int i=0;i<questionArray.length;i++){
                questions.add(questionArray[i]);
            }

            for(int j=0;j<questionArray.length;j++){
                List<String> answers= new ArrayList<>();
                answers.clear();
                answers.add(answerArray[j]);
                answersMap.put(questions.get(j),answers);
            }

        }

        /**
         * Must run on the UI thread because it sets the adapter. Each call rebuilds the lists and
         * creates a new adapter from the current arrays.
         */
        public void fill_data(){

            prepareListData();
            faqAdapter=new ExpandableListAdapterFAQ(this,questions,answersMap);
            faqList.setAdapter(faqAdapter);
        }

    public void get_faq_data_from_server(){

        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost=new HttpPost("https://webservice.example/VPRPWebService.asmx/Faq");
                    List<NameValuePair>  param = new ArrayList<NameValuePair>(3);
                    // The MobileNo field carries the stored "id" value.
                    param.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
                    param.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
                    param.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(param));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);
                    try{
                        JSONArray replyArray=new JSONArray("[" + response + "]");
                        for(int i=0;i<replyArray.length();i++){
                            JSONObject json_data = (JSONObject) replyArray.get(i);
                            responseCode=json_data.getString("XCNF1");
                            responseMessage=json_data.getString("XCNF2");
                            if (responseCode.equalsIgnoreCase("0X1")){
                                // dstlists holds JSON array text, which is parsed again below.
                                String listJson=json_data.getString("dstlists");
                                try{
                                    JSONArray faqArray=new JSONArray(listJson);
                                    // Both arrays are sized to the entry count. A reply with zero
                                    // entries yields an empty list rather than the initial
                                    // contents.
                                    questionArray=new String[faqArray.length()];
                                    answerArray=new String[faqArray.length()];

                                    for(int j=0;j<faqArray.length();j++){
                                        JSONObject faqEntry = (JSONObject) faqArray.get(j);
                                        questionArray[j]=faqEntry.getString("Question");
                                        answerArray[j]=faqEntry.getString("Answer");
                                    }
                                }catch (Exception e){ throw e; }
                            }
                        }
                    }catch (Exception e){ throw e; }


                    // Runs only if parsing finished without throwing, so responseCode holds this
                    // reply's code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);

                            if(responseCode.equalsIgnoreCase("0X1")){
                                fill_data();
                            }else{
                                errorText.setText(responseMessage);
                            }
                            }
                    });

                } catch (Exception e) {
                    // Network failures, HTTP error statuses and missing JSON keys all show the
                    // same connectivity dialog.
                    Faq.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            new Connection_error().showAlertDialog(Faq.this,false, "We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_faq, frameLayout);
        tv_heading.setText("FAQ");
        errorText=(TextView)findViewById(R.id.tv_error);
        faqList=(ExpandableListView)findViewById(R.id.faq_list);
        progressBar=(ProgressBar)findViewById(R.id.pb_faq);
        // Returning false lets the list perform its default expand and collapse on a group click.
        faqList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });

        // The list keeps a single expand listener, so this one is replaced by the listener set a
        // few lines below.
        faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        faqList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Keep only one group expanded at a time
        faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Example: with group 0 open, expanding group 2 collapses 0 and stores 2.
                // Re-expanding group 2 after collapsing it collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    faqList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Runs after the views and listeners are bound, because the request's UI callbacks use
        // errorText, progressBar and faqList.
        get_faq_data_from_server();

    }

}
