/*
 * Loads the category list from a web service on a background thread and shows it in a list;
 * tapping an entry opens Screen_computers for that category. onCreateView binds the views, starts
 * get_data_from_server, then sets the click handler. The worker posts a form with the stored "id"
 * and "session_id" values and parses the JSON reply into three parallel arrays kept as fields. It
 * then switches to the UI thread to either fill the list through LazyImageLoadAdapter or show the
 * server message, and the click handler later reads the same arrays by list position.
 */
package welberia.vrp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Screen_computers;
import welberia.vrp.adapters.LazyImageLoadAdapter;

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

public class Category extends Fragment{

    ProgressDialog progressDialog;
    /**
     * The three arrays are allocated together with one slot per category in reply order, so they
     * share a length; they stay null until a reply with the matching status is parsed.
     */
    String[] imageUrls=null;
    String[] categoryIds=null;
    String[] categoryNames=null;
    /**
     * Status code and message of the latest reply are written on the worker thread and read in the
     * UI runnable that is posted after parsing.
     */
    String statusCode;
    String statusMessage;
    TextView noDetailsText;
    ProgressBar progressBar;
    ListView listView;
    /**
     * This object is used for its get_spdata helper, which supplies the stored "id" and
     * "session_id" values sent with the request.
     */
    BaseActivity baseActivity=new BaseActivity();

    /**
     * position is the ListView row index; it matches the array index because the adapter is built
     * from these same arrays in the same order.
     */
    public void after_ItemClick(int position){

        Intent intent = new Intent(getActivity(), Screen_computers.class);
        intent.putExtra("image_url", imageUrls[position]);
        intent.putExtra("cat_id", categoryIds[position]);
        intent.putExtra("cat_name", categoryNames[position]);
        startActivity(intent);
    }

    public void get_data_from_server(){

        // These steps run on the caller's thread, so the dialog and spinner show before the
        // request starts, and clearing the text removes any earlier error message.
        progressDialog.show();
        progressBar.setVisibility(View.VISIBLE);
        noDetailsText.setText("");

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String responseText;
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://rewards-service.example/VPRPWebService.asmx/Category");

                    // The form fields are the fixed action name, the stored "id" sent as "xxx",
                    // and the session key as "s_key", URL-encoded into the POST body.
                    List<NameValuePair> namevaluepair = new ArrayList<>(3);
                    namevaluepair.add(new BasicNameValuePair("action", "GetCategory"));
                    namevaluepair.add(new BasicNameValuePair("xxx",baseActivity.get_spdata(getActivity(),"id")));
                    namevaluepair.add(new BasicNameValuePair("s_key",baseActivity.get_spdata(getActivity(),"session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(namevaluepair));

                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for a non-2xx
                    // status, which lands in the outer catch and shows the network message.
                    responseText = httpclient.execute(httppost, responseHandler);

                    System.out.println("Response : " + responseText);

                    try{

                        // The reply is read as a single JSON object; wrapping it in brackets lets
                        // it be parsed as a one-element array, so the loop below runs once for it.
                        responseText="["+responseText+"]";
                        JSONArray jsonArray = new JSONArray(responseText);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject=(JSONObject)jsonArray.get(i);

                            statusCode=jsonObject.getString("XCNF1");
                            statusMessage=jsonObject.getString("message");

                            // The "Category" field is read only when the status equals "0X1"
                            // (ignoring case); any other status leaves the arrays unchanged and
                            // the message is shown instead.
                            if(statusCode.equalsIgnoreCase("0X1")){

                                // The "Category" value is fetched as text and parsed again into an
                                // array; if it holds two objects, each of the three arrays gets
                                // length 2.
                                String categoryJson=jsonObject.getString("Category");

                                try{

                                    JSONArray categoryArray = new JSONArray(categoryJson);

                                    imageUrls=new String[categoryArray.length()];
                                    categoryIds=new String[categoryArray.length()];
                                    categoryNames=new String[categoryArray.length()];

                                    for(int j=0;j<categoryArray.length();j++){

                                        JSONObject category=(JSONObject)categoryArray.get(j);

                                        categoryIds[j] = category.getString("Catid");
                                        categoryNames[j] = category.getString("CategoryName");
                                        imageUrls[j]=category.getString("Image");
                                    }
                                }
                                catch(Exception e){
                                    throw e;
                                }
                            }
                        }
                    }
                    catch(Exception e){
                        // Rethrowing sends parse failures, such as a missing key, to the outer
                        // catch, so the user sees the network message rather than a half-filled
                        // list.
                        throw e;
                    }

                    // The fragment is detached (no activity) when the user left it while the
                    // request ran; there is nothing left to show the result on then.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // This runnable executes on the UI thread, where views may be touched,
                            // and it closes the dialog whatever the status.
                            progressDialog.cancel();

                            // The same status test as in the worker ensures the list is shown only
                            // when the arrays were filled from this reply.
                            if (statusCode.equalsIgnoreCase("0X1")) {

                                LazyImageLoadAdapter lazyImageLoadAdapter = new LazyImageLoadAdapter(getActivity(), imageUrls, categoryIds, categoryNames);
                                progressBar.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                listView.setAdapter(lazyImageLoadAdapter);

                            } else {
                                noDetailsText.setText(statusMessage);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                catch (final Exception e)
                {
                    // Any failure ends here, whether from the connection, an HTTP error status or
                    // JSON parsing; the same detached-fragment check guards the view updates.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            noDetailsText.setText("Please Check Network Connection");
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.cancel();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_screen_7, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        noDetailsText=(TextView)view.findViewById(R.id.tv_no_details);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar4);
        listView=(ListView)view.findViewById(R.id.list);

        // The request starts each time the view is created, so coming back to the fragment fetches
        // the list again.
        get_data_from_server();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                after_ItemClick(position);
            }
        });

        return view;
    }
}
