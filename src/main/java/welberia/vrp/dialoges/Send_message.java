/*
 * Shows a dialog for composing a text and submits it to one of two web service calls, chosen by
 * the message argument given to show_dialog_method. show_dialog_method must run first: it stores
 * the context, the receiver id, the dialog, the progress dialog, the input and the spinner in
 * fields that both posting methods read. Each posting method shows the progress dialog and builds
 * a form-encoded POST on a background thread. It parses the reply into status and responseMessage,
 * then posts back to the main looper to close the progress dialog and report the outcome through
 * Connection_error. On success the input is cleared and the compose dialog is cancelled.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class Send_message {

    Dialog dialog;
    Context context;
    BaseActivity baseActivity = new BaseActivity();
    Spinner typeSpinner;
    ProgressDialog progressDialog;
    /**
     * status and responseMessage are written by the worker thread and read by the posted
     * main-thread Runnable. receiverMobileNo is set in show_dialog_method and sent as
     * "ReceiverMobileNo" for a message or as "ID" for a concern reply.
     */
    String status, responseMessage,receiverMobileNo;
    EditText messageInput;
    /**
     * Spinner choices for a normal message; replyTypes replaces them when show_dialog_method gets
     * value 2, leaving "Message" as the only choice.
     */
    String[] types={"Message","Appreciation","Warning"};
    String[] replyTypes={"Message"};


    /**
     * Sends eight form fields: the stored id as MobileNo, the input text, the session key, the
     * receiver, a fixed SenderType "T" and ReceiverType "D", the spinner's selected type and the
     * stored circle name.
     */
    public void method_for_post_message(){

        // Shown on the calling thread before the worker starts. Both the success path and the
        // catch path post a cancel, so it closes whether the request succeeds, fails or the reply
        // does not parse.
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HttpClient httpClient= new DefaultHttpClient();
                    HttpPost httpPost= new HttpPost("https://api.example/VPRPWebService.asmx/InsertMessage");
                    // The initial capacity of 8 matches the eight pairs added below.
                    List<NameValuePair> pairs= new ArrayList<NameValuePair>(8);
                    NameValuePair pair;


                    pair= new BasicNameValuePair("MobileNo",baseActivity.get_spdata(context, "id"));
                    pairs.add(pair);

                    pair= new BasicNameValuePair("MessageData",messageInput.getText().toString());
                    pairs.add(pair);

                    pair= new BasicNameValuePair("s_key",baseActivity.get_spdata(context,"session_id"));
                    pairs.add(pair);

                    pair= new BasicNameValuePair("ReceiverMobileNo",receiverMobileNo);
                    pairs.add(pair);

                    pair= new BasicNameValuePair("SenderType","T");
                    pairs.add(pair);

                    pair= new BasicNameValuePair("ReceiverType","D");
                    pairs.add(pair);

                    pair= new BasicNameValuePair("MessageType",typeSpinner.getSelectedItem().toString());
                    pairs.add(pair);

                    pair= new BasicNameValuePair("CircleName",baseActivity.get_spdata(context, "circlename"));
                    pairs.add(pair);

                    httpPost.setEntity(new UrlEncodedFormEntity(pairs));

                    // BasicResponseHandler returns the body as a string and throws for an HTTP
                    // status of 300 or above, which sends control to the outer catch.
                    final String response= httpClient.execute(httpPost, new BasicResponseHandler());

                    System.out.println("Response : " + response);

                    try {
                        JSONObject jsonObject=null;
                        // Bracket-wrapping makes a single-object reply a one-element array, so the
                        // loop runs once; a missing XCNF1 or XCNF2 key throws and reaches the
                        // outer catch.
                        JSONArray jsonArray= new JSONArray("["+response+"]");


                        for(int i=0;i<jsonArray.length();i++){
                            jsonObject= (JSONObject) jsonArray.get(i);
                            status=jsonObject.getString("XCNF1");
                            responseMessage=jsonObject.getString("XCNF2");
                        }

                    }catch (Exception e){
                        throw e;
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            progressDialog.cancel();
                            // Any status other than "0X1" (case-insensitive) shows the server's
                            // XCNF2 text under the "Error" title and keeps the compose dialog
                            // open, so the user can edit and resubmit.
                            if(status.equalsIgnoreCase("0X1")) {
                                messageInput.setText("");
                                new Connection_error().showAlertDialog(context,true,responseMessage,"Success");
                                // The compose dialog is closed only on success; failures leave it
                                // up with the typed text intact.
                                dialog.cancel();
                            }else {
                                new Connection_error().showAlertDialog(context, false,responseMessage,"Error");
                            }
                        }
                    });

                }catch (Exception e){

                    // Every exception here, including a parse failure or a missing key, shows the
                    // same connectivity text rather than anything from the server.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(context, false, "We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Same flow as method_for_post_message but to the concern-reply call with five fields.
     * receiverMobileNo goes under "ID", and no message type, sender type or receiver type is sent.
     */
    public void method_for_post_concern_reply(){

        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HttpClient httpClient= new DefaultHttpClient();
                    HttpPost httpPost= new HttpPost("https://api.example/VPRPWebService.asmx/ReplyPostConcernTL1Wise");
                    // The capacity of 5 matches the five pairs added below.
                    List<NameValuePair> pairs= new ArrayList<NameValuePair>(5);
                    NameValuePair pair;


                    pair= new BasicNameValuePair("MobileNo",baseActivity.get_spdata(context, "id"));
                    pairs.add(pair);

                    pair= new BasicNameValuePair("Message",messageInput.getText().toString());
                    pairs.add(pair);

                    pair= new BasicNameValuePair("s_key",baseActivity.get_spdata(context,"session_id"));
                    pairs.add(pair);

                    pair= new BasicNameValuePair("ID",receiverMobileNo);
                    pairs.add(pair);

                    pair= new BasicNameValuePair("CircleName",baseActivity.get_spdata(context, "circlename"));
                    pairs.add(pair);

                    httpPost.setEntity(new UrlEncodedFormEntity(pairs));

                    // A status of 300 or above makes BasicResponseHandler throw, so the user sees
                    // the connectivity alert, not a server message.
                    final String response= httpClient.execute(httpPost, new BasicResponseHandler());

                    System.out.println("Response : " + response);

                    try {
                        JSONObject jsonObject=null;
                        JSONArray jsonArray= new JSONArray("["+response+"]");


                        for(int i=0;i<jsonArray.length();i++){
                            jsonObject= (JSONObject) jsonArray.get(i);
                            status=jsonObject.getString("XCNF1");
                            responseMessage=jsonObject.getString("XCNF2");
                        }

                    }catch (Exception e){
                        throw e;
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            progressDialog.cancel();
                            // On success the input is cleared before the dialog is cancelled, so
                            // the same field does not resend old text if reused.
                            if(status.equalsIgnoreCase("0X1")) {
                                messageInput.setText("");
                                new Connection_error().showAlertDialog(context,true,responseMessage,"Success");
                                dialog.cancel();
                            }else {
                                new Connection_error().showAlertDialog(context, false,responseMessage,"Error");
                            }
                        }
                    });

                }catch (Exception e){

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            progressDialog.cancel();
                            new Connection_error().showAlertDialog(context, false, "We can not detect any internet connectivity. Please check your internet connection and try again.","Error");
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * message decides the mode. Any case of "Concern" starts the input empty and makes submit call
     * method_for_post_concern_reply; any other text is prefilled and posted through
     * method_for_post_message. value 2 limits the spinner to "Message". Example: message "Hi" with
     * value 1 shows "Hi", offers three types and posts a message.
     */
    public void show_dialog_method(Context con, final String receiverId, final String message, int value){

        try{
            context = con;
            receiverMobileNo = receiverId;
            dialog = new Dialog(context);
            // Created here rather than in the posting methods because both of them call show and
            // cancel on this single instance.
            progressDialog=new ProgressDialog(context);
            progressDialog.setMessage("Please Wait...");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_send_message);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,types);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            LinearLayout submitBtn = (LinearLayout) dialog.findViewById(R.id.ll_submit);
            LinearLayout cancelBtn = (LinearLayout) dialog.findViewById(R.id.ll_cancel);
            TextView date= (TextView) dialog.findViewById(R.id.tv_date);
            messageInput= (EditText) dialog.findViewById(R.id.et_message);
            if(!message.equalsIgnoreCase("Concern")){
                messageInput.setText(message);
            }else{
                messageInput.setText("");
            }
            typeSpinner= (Spinner) dialog.findViewById(R.id.sp_type);
            // The three-type adapter is set first and replaced just below when value is 2.
            typeSpinner.setAdapter(adapter);


            if(value==2){
                ArrayAdapter<String> replyAdapter=new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,replyTypes);
                replyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeSpinner.setAdapter(replyAdapter);
            }

            // The date shows day, abbreviated month name and four-digit year separated by slashes,
            // in the default locale. It is display only and is not sent with either request.
            date.setText(new SimpleDateFormat("dd/MMM/yyyy").format(new Date()));

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // length counts characters, so whitespace-only text passes this check. Empty
                    // input gets an inline error on the field and no request is made.
                    if(messageInput.length()>0){

                        if(!message.equalsIgnoreCase("Concern")){
                            method_for_post_message();
                        }else{
                            method_for_post_concern_reply();
                        }

                    }else {
                        messageInput.setError("Fill message");
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Since the dialog cannot be cancelled by back or outside touch, it closes only
            // through the cancel button or a successful post.
            dialog.setCancelable(false);
            dialog.show();
        }catch(Exception e){}
    }
}
