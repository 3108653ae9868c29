/*
 * Shows the subcategories of one category. The category id, name and header image URL come from
 * the launching intent, and the header image is loaded with Glide. A background thread then posts
 * a form request, parses the reply into three parallel arrays and, on the UI thread, either hands
 * them to the list adapter or toasts the server message. A row tap reads the same arrays by index
 * to open the item list, so the fields written by the worker thread are shared with the UI thread
 * and must be filled before any tap.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.adapters.Lazyloader_sub_category;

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

public class Screen_computers extends BaseActivity {

    /**
     * These three arrays run in parallel, so index q in each describes the same subcategory. They
     * stay null until a successful reply, and each successful parse replaces all three.
     */
    String[] images = null;
    String[] subCategoryIds = null;
    String[] subCategoryNames = null;
    ListView listView;
    ProgressBar listProgress, imageProgress;
    /**
     * Written on the worker thread from the last parsed response object and read afterwards in the
     * UI runnable, which decides between the list and the toast.
     */
    String resultCode, message;
    String categoryName, categoryId, imageUrl;
    Bitmap bitmap;
    Lazyloader_sub_category adapter;
    ImageView imageView;
    TextView subCategoryText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_screen_computers, frameLayout);
        // Setting both layout dimensions to zero collapses the inherited heading view; the
        // subcategory text view set below shows the category name instead.
        tv_heading.getLayoutParams().height = 0;
        tv_heading.getLayoutParams().width = 0;
        listProgress = (ProgressBar) findViewById(R.id.progressBar5);
        listView = (ListView) findViewById(R.id.list);
        imageView = (ImageView) findViewById(R.id.iv_subcategory);
        imageProgress = (ProgressBar) findViewById(R.id.progressBar2);

        /******************  Get the Category Id and category Name ***************/
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            categoryId = intent.getStringExtra("cat_id");
            categoryName = intent.getStringExtra("cat_name");
            imageUrl = intent.getStringExtra("image_url");
            // The image spinner is hidden at once because Glide shows the stub placeholder until
            // the image arrives. DiskCacheStrategy.ALL lets later openings with the same URL load
            // from the disk cache.
            imageProgress.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder
                    (R.drawable.stub).into(imageView);
        }

        //Get the sub category text view and set the text for the textview

        subCategoryText = (TextView) findViewById(R.id.tv_sub_category);
        subCategoryText.setText(categoryName);

        // load sub category from server
        get_data_from_server();


    }

    /**
     * mPosition indexes the parallel arrays, so it must be below their length. The arrays are
     * non-null only after a successful load.
     */
    public void onItemClick(int mPosition) {

        Intent intent = new Intent(getApplicationContext(), Screen_15_for_items_list.class);
        intent.putExtra("subcat_id", subCategoryIds[mPosition]);
        intent.putExtra("cat_id", categoryId);
        intent.putExtra("cat_name", categoryName);
        intent.putExtra("subcat_name", subCategoryNames[mPosition]);
        startActivity(intent);
    }

    /******************   Get the sub category from server  ********************/
    public void get_data_from_server() {
        // Android does not allow network calls on the main thread, so the request runs on a plain
        // thread and UI changes are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://api.example/VPRPWebService.asmx/Sub_Category");
                    // The initial capacity of 4 matches the four form fields added below.
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                    nameValuePair.add(new BasicNameValuePair("action", "GetSubCategory"));
                    nameValuePair.add(new BasicNameValuePair("catid", categoryId));
                    // The user id and session key are read with get_spdata under the keys "id" and
                    // "session_id" and sent with every request.
                    nameValuePair.add(new BasicNameValuePair("xxx", get_spdata(getApplicationContext(), "id")));
                    nameValuePair.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    String response = client.execute(httppost, handler);
                    System.out.println("Response : " + response);
                    try {
                        // Wrapping the body in brackets lets a single JSON object parse as a
                        // one-element array. For example, {"XCNF1":"0X1",...} becomes [{...}] and
                        // the loop runs once.
                        JSONArray responseArray = new JSONArray("[" + response + "]");
                        for (int p = 0; p < responseArray.length(); p++) {
                            JSONObject responseObject = (JSONObject) responseArray.get(p);
                            resultCode = responseObject.getString("XCNF1");
                            message = responseObject.getString("message");
                            // Only the code "0X1", in any letter case, counts as success. Any
                            // other code leaves the arrays untouched and keeps the message for the
                            // toast.
                            if (resultCode.equalsIgnoreCase("0X1")) {
                                String subCategory = responseObject.getString("Sub_Category");
                                try {
                                    // Sub_Category is read with getString and parsed a second time
                                    // as an array. Three entries give three arrays of length 3,
                                    // filled in the same order.
                                    JSONArray subCategoryArray = new JSONArray(subCategory);
                                    images = new String[subCategoryArray.length()];
                                    subCategoryIds = new String[subCategoryArray.length()];
                                    subCategoryNames = new String[subCategoryArray.length()];
                                    for (int q = 0; q < subCategoryArray.length(); q++) {
                                        JSONObject jsonObject = (JSONObject) subCategoryArray.get(q);
                                        subCategoryIds[q] = jsonObject.getString("SubCId");
                                        subCategoryNames[q] = jsonObject.getString("SCategoryName");
                                        images[q] = jsonObject.getString("Image");
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                    } catch (Exception e) {

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // resultCode stays null when the response could not be parsed
                            if ("0X1".equalsIgnoreCase(resultCode)) {
                                // On success the spinner gives way to the list, and a new adapter
                                // is built over the freshly filled arrays.
                                listProgress.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                adapter = new Lazyloader_sub_category(Screen_computers.this, images, subCategoryIds, subCategoryNames);
                                listView.setAdapter(adapter);
                            } else {
                                // The message comes from the last parsed response object and
                                // explains why the list is not shown.
                                Toast toast = Toast.makeText(Screen_computers.this,
                                        "" + message, Toast.LENGTH_SHORT);
                                toast.show();
                                listProgress.setVisibility(View.INVISIBLE);
                            }

                        }
                    });


                } catch (Exception e) {
                    // A network or encoding failure only hides the spinner and shows no message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listProgress.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        }).start();

    }


    /**
     * Fetches the bitmap at the URL passed as the first argument off the main thread, stores it in
     * the shared bitmap field, then shows it on the UI thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the fetch or decode throws, this returns whatever the field already held, which
            // is null on the first run.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // A null result gives a toast, and the image spinner and visibility stay unchanged.
            if (image != null) {
                imageView.setImageBitmap(image);
                imageProgress.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {

                Toast.makeText(Screen_computers.this, "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
