/*
 * Shows the user's spot incentive as a description text and an optional image, taken from the
 * Bonus_Incentives web service. onCreate inflates the layout into the inherited frame and binds
 * the views. It then either shows a fixed notice for two circle names or calls
 * get_data_from_server. That method posts the stored id and session key on a worker thread and
 * parses the reply into fields. It then hands those fields to the UI thread, which shows the
 * description or the server message and loads the image through both Glide and the LoadImage task.
 * Any exception in the request or the parsing ends in the connection error dialog.
 */
package welberia.vrp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.dialoges.Connection_error;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.net.URL;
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

public class Bonus_incentives extends BaseActivity{

    ProgressBar progressBar;
    TextView messageView;
    String responseCode,responseMessage,monthYear,description,imagePath;

    ImageView bonusImageView;


    /**
     * The network call runs on a new thread. responseCode, description and imagePath are written
     * there and read only in the runOnUiThread block, which is queued after parsing has finished.
     */
    public void get_data_from_server(){

        messageView.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost=new HttpPost("https://webservice.example/VPRPWebService.asmx/Bonus_Incentives");
                    List<NameValuePair>  param = new ArrayList<NameValuePair>(3);
                    param.add(new BasicNameValuePair("User_Id",get_spdata(getApplicationContext(),"id")));
                    param.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(param));
                    // BasicResponseHandler returns the body as a string. A non-success HTTP status
                    // throws instead, which lands in the outer catch and shows the connectivity
                    // dialog.
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    final String response = httpClient.execute(httpPost, responseHandler);
                    System.out.println("Response : " + response);
                    try{
                        // Wrapping the body in brackets turns a single JSON object into a
                        // one-element array. For example, {"XCNF1":"0X1",...} becomes [{...}], so
                        // the loop below runs once.
                        JSONArray replyArray=new JSONArray("[" + response + "]");
                        for(int i=0;i<replyArray.length();i++){
                            JSONObject json_data = (JSONObject) replyArray.get(i);
                            responseCode=json_data.getString("XCNF1");
                            responseMessage=json_data.getString("message");
                            // Only a "0X1" code leads to reading the incentive fields. Any other
                            // code leaves description untouched, and the UI shows responseMessage
                            // instead.
                            if (responseCode.equalsIgnoreCase("0X1")){
                                monthYear=json_data.getString("Month_Name")+"-"+json_data.getString("Year");
                                try{
                                    // TT_Bonus_Incentives arrives as a string holding JSON array
                                    // text, so it is parsed a second time.
                                    JSONArray bonusArray=new JSONArray(json_data.getString("TT_Bonus_Incentives"));
                                    // Each pass overwrites description and imagePath, so only the
                                    // last entry is kept. With no entries, both keep whatever
                                    // values they already had.
                                    for(int j=0;j<bonusArray.length();j++){
                                        JSONObject bonus = (JSONObject) bonusArray.get(j);
                                        description=bonus.getString("Description");
                                        imagePath=bonus.getString("imagepath");
                                    }

                                }catch (Exception e){ throw e; }

                            }
                        }
                    }catch (Exception e){ throw e; }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            // If parsing threw, this block is never queued. So responseCode is set
                            // here whenever this runs, provided the reply contained XCNF1.
                            if (responseCode.equalsIgnoreCase("0X1")){
                                messageView.setText(description);
                                // No path (an empty list), an empty path or the literal text "null"
                                // means there is no image, so loading is skipped.
                                if(imagePath != null && !imagePath.equalsIgnoreCase("") && !imagePath.equalsIgnoreCase("null")) {
                                    // Glide shows the stub drawable until the image arrives and
                                    // caches it on disk.
                                    Glide.with(Bonus_incentives.this)
                                            .load(imagePath)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.stub)
                                            .into(bonusImageView);
                                    // A second download of the same URL starts here. Its bitmap is
                                    // also set on bonusImageView when decoding succeeds, so the
                                    // view is written by both loaders.
                                    new LoadImage().execute(new String[]{imagePath});
                                }
                            }
                            else {
                                messageView.setText(responseMessage);
                            }

                        }
                    });

                } catch (Exception e) {
                    // Network failures, HTTP error statuses and missing JSON keys all reach this
                    // catch. All of them produce the same connectivity message and hide the
                    // progress bar.
                    Bonus_incentives.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            new Connection_error().showAlertDialog(Bonus_incentives.this, false,
                                    "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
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
        getLayoutInflater().inflate(R.layout.activity_bonus_incentives, frameLayout);
        tv_heading.setText("Spot Incentives");

        messageView=(TextView)findViewById(R.id.tv_message);
        bonusImageView=(ImageView)findViewById(R.id.iv_bonus);
        progressBar=(ProgressBar)findViewById(R.id.progressBar15);

        // Users whose stored circle is MAG or AP get a red "Coming Soon !" notice, and no request
        // is sent.
        if(get_spdata(getApplicationContext(),"circlename").equalsIgnoreCase("MAG") ||
                get_spdata(getApplicationContext(),"circlename").equalsIgnoreCase("AP"))
        {
            messageView.setText("Coming Soon !");
            messageView.setTextColor(getResources().getColor(R.color.vodefone_red));
            progressBar.setVisibility(View.INVISIBLE);
        }
        else
            get_data_from_server();

    }


    /**
     * This is a raw AsyncTask typed on Object. doInBackground casts params to String[], so execute
     * must be given a String array whose first element is the URL.
     */
    private class LoadImage extends AsyncTask {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        /**
         * Returns null when the stream cannot be decoded or any exception occurs, since bitmap
         * then stays unset on this fresh task instance.
         */
        protected Bitmap downloadBitmap(String... args) {
            try {
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * A null result leaves the view as Glide set it.
         */
        protected void showBitmap(Bitmap bitmap){
            if(bitmap!=null) {
                bonusImageView.setImageBitmap(bitmap);
            }
        }

        // Download the image in the background
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadBitmap((String[])params);

        }

        // Once the image is downloaded we need to show the image
        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap)result);
        }
    }
        }
