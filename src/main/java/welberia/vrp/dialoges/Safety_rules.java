/*
 * Shows a dialog that lists safety rules fetched from a web service, and lets the user continue to
 * Welcome_page only once the agreement checkbox is ticked. show_dialog_method inflates the layout,
 * binds the views into fields and then calls get_data_from_server. That method posts the stored id
 * and session key on a background thread, which parses the reply into the status, message,
 * imagePaths and descriptions fields. It then posts a Runnable to the main looper that reads those
 * fields and either fills the list through Adapter_safety_rules or shows the error text.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Welcome_page;
import welberia.vrp.adapters.Adapter_safety_rules;

import java.util.ArrayList;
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

public class Safety_rules {

    Context context;
    Dialog dialog;
    BaseActivity baseActivity = new BaseActivity();
    /**
     * Filled in parallel by the worker thread: index j of imagePaths and index j of descriptions
     * come from the same rule object. Both arrays stay null until a reply whose status matches is
     * parsed.
     */
    String[] imagePaths=null,descriptions=null;
    /**
     * Written by the worker thread and read later by the main-thread Runnable; the post to the
     * main looper comes after these writes, so the UI branch sees the parsed values.
     */
    String status,message;
    ProgressBar progressBar;
    TextView errorText;
    ListView rulesList;
    /**
     * Must run before get_data_from_server, because that method and its callbacks use context,
     * progressBar, errorText and rulesList, which are only assigned here.
     */
    public void show_dialog_method(Context con){

        try {
            context = con;
            dialog = new Dialog(context);
            // Window features must be requested before setContentView; Android throws if content
            // has already been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_for_safetyrules_pune);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            rulesList = (ListView) dialog.findViewById(R.id.lv_rules_list);
            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar9);
            errorText = (TextView) dialog.findViewById(R.id.tv_error);
            TextView submitButton = (TextView) dialog.findViewById(R.id.tv_submit);

            // Declared final so the anonymous click listener can read its checked state at click
            // time.
            final CheckBox agreeCheck = (CheckBox) dialog.findViewById(R.id.cb);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agreeCheck.isChecked()) {
                        Intent intent = new Intent(context, Welcome_page.class);
                        // CLEAR_TASK only takes effect together with NEW_TASK. The pair starts
                        // Welcome_page as the root of a fresh task and finishes the activities
                        // already in it, including the one hosting this dialog. NEW_TASK also
                        // permits startActivity from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{
                        Toast.makeText(context,"Please agree safety rules", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // With cancel disabled, back presses and outside touches do nothing, so the only way
            // past the dialog is submit with the box checked.
            dialog.setCancelable(false);
            dialog.show();

            // Called after show so the progress bar is already on screen while the request runs.
            get_data_from_server();

        }catch (Exception e){}
    }

    public  void get_data_from_server(){
        // Clearing the error text means a message from an earlier attempt does not stay visible
        // while a retry is loading.
        progressBar.setVisibility(View.VISIBLE);
        errorText.setText("");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient= new DefaultHttpClient();
                    HttpPost httpPost= new HttpPost("https://api.example/VPRPWebService.asmx/DisplaySafetyRules");

                    List<NameValuePair> pairs= new ArrayList<NameValuePair>(2);

                    // The value stored under "id" is sent under the form key "xxx", and the stored
                    // "session_id" is sent as "s_key".
                    String id=baseActivity.get_spdata(context, "id");
                    NameValuePair pair= new BasicNameValuePair("xxx",id);
                    pairs.add(pair);

                    String skey=baseActivity.get_spdata(context, "session_id");
                    pair= new BasicNameValuePair("s_key",skey);
                    pairs.add(pair);

                    httpPost.setEntity(new UrlEncodedFormEntity(pairs));

                    ResponseHandler<String> responseHandler= new BasicResponseHandler();
                    final String response= httpClient.execute(httpPost,responseHandler);

                    System.out.println("Response : " + response);

                    try {
                        JSONObject jobj=null;
                        // Wrapping the reply in brackets turns a single JSON object into a
                        // one-element array, so for a reply shaped like
                        // {"XCNF1":...,"message":...} the loop below runs once. getString throws
                        // when a key is missing.
                        JSONArray jarry= new JSONArray("["+response+"]");


                        for(int i=0;i<jarry.length();i++){
                            jobj= (JSONObject) jarry.get(i);
                            status=jobj.getString("XCNF1");
                            message=jobj.getString("message");

                            if(status.equalsIgnoreCase("0X1")){

                                // The rules arrive as a string holding JSON array text, so they
                                // are parsed a second time. An empty array gives two zero-length
                                // arrays and an empty list.
                                String rulesJson=jobj.getString("safetyrules");

                                try{
                                    JSONArray jsonArray = new JSONArray(rulesJson);
                                    imagePaths=new String[jsonArray.length()];
                                    descriptions=new String[jsonArray.length()];

                                    for(int j=0;j<jsonArray.length();j++){
                                        // jobj is reused for each rule object; the outer status
                                        // and message were already copied into fields, so
                                        // overwriting it is harmless.
                                        jobj= (JSONObject) jsonArray.get(j);

                                        imagePaths[j]=jobj.getString("imagepath");

                                        descriptions[j]=jobj.getString("description");

                                    }
                                }catch (Exception e){ throw e; }
                            }

                        }

                    }catch (Exception e){
                        throw e;
                    }

                    // A reply that fails to parse goes to the "Network Error" branch below instead.
                    Handler handler= new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // INVISIBLE keeps the bar's layout space, so the views around it do
                            // not shift when loading ends.
                            progressBar.setVisibility(View.INVISIBLE);

                            // The status is compared case-insensitively with "0X1". Only this
                            // branch makes the list visible; any other status shows the server's
                            // message text and leaves the list as the layout set it.
                            if(status.equalsIgnoreCase("0X1")) {
                                rulesList.setVisibility(View.VISIBLE);
                                Adapter_safety_rules adapter_safety_rules = new Adapter_safety_rules(context,imagePaths,descriptions);
                                rulesList.setAdapter(adapter_safety_rules);
                            }else {
                                errorText.setText(message);
                            }
                        }
                    });

                }catch (Exception e){
                    // A failed connection, an HTTP status of 300 or above (BasicResponseHandler
                    // throws on those), or a reply that does not parse ends up here.
                    Handler handler= new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The fixed text replaces whatever the server might have said, since
                            // no parsed message is guaranteed to exist on this path.
                            errorText.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });

                }
            }
        }).start();
    }
}
