/*
 * Shows the products for a point range, passed in the starting intent, as a grid with a name
 * filter and a right-side drawer of categories. onCreate reads the range and starts two worker
 * threads. get_data_from_server fills the five parallel product arrays. get_menu_data_from_server
 * fills the category arrays, which prepareListData turns into the drawer's expandable list on the
 * UI thread. Typing or tapping the search icon copies matching rows into the filtered arrays, and
 * searchMode tells onItemClick which set of arrays the tapped position indexes.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.adapters.ExpandableListAdapter;
import welberia.vrp.adapters.Lazy_loader_product_details_by_point;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * Extends BaseActivity, whose frameLayout receives this screen's layout and whose tv_heading is
 * collapsed in onCreate.
 */
public class Screen_product_by_point extends BaseActivity
{
    /**
     * categoryNames and categoryIds are parallel, index i of each being the same group;
     * subcatNamesByCategory is keyed by category name and subcatIdsByCategory by category id, so
     * two categories with the same name share one entry in the name map, the later one's.
     */
    List<String> categoryNames;
    List<String> categoryIds;
    HashMap<String, List<String>> subcatNamesByCategory;
    HashMap<String, List<String>> subcatIdsByCategory;
    ExpandableListAdapter categoryAdapter;
    ExpandableListView categoryList;
    SimpleSideDrawer sideDrawer ;

    /**
     * Filled by get_menu_data_from_server with one entry per category: the raw subcategory JSON
     * text, the name and the id, all read by prepareListData.
     */
    String [] subcatJson = null;
    String [] categoryNameArray = null;
    String [] categoryIdArray = null;
    String [] subcatNameStrings = null;
    String [] subcatIdStrings = null;
    /**
     * Scratch lists reused for every category inside prepareListData.
     */
    List<String> subcatNameList = new ArrayList<String>();
    List<String> subcatIdList = new ArrayList<String>();
    /**
     * After prepareListData these hold the last category's split names and ids; the map values are
     * separate lists built from them.
     */
    String [] subcatNames = null;
    String [] subcatIds = null;
    int categoryIndex = 0;

    /**
     * Range text from the intent, for example "100-500" or one containing "All"; it is sent as
     * StartEnd and passed on as subcat_name.
     */
    String range;
    ImageView menuIcon, searchIcon;
    GridView productGrid;
    ProgressBar progressBar;
    TextView sortByText, noDetailsText;
    EditText searchEditText;
    /**
     * Either "before_search" or "after_search"; it must match the arrays the current grid adapter
     * was built from, because onItemClick indexes by it.
     */
    String searchMode = "before_search";

    Lazy_loader_product_details_by_point productGridAdapter;
    /**
     * Five parallel arrays, one product per index, filled by get_data_from_server from the
     * ProductList JSON.
     */
    String[] productIds = null;
    String[] productNames = null;
    String[] productDescriptions = null;
    String[] productImagePaths = null;
    String[] productScores = null;

    /**
     * Codes (XCNF1) of the product and menu replies, written on the worker threads and read in the
     * runnables those threads post to the UI thread.
     */
    String responseCode;
    String menuResponseCode;
    String serverMessage;

    /**
     * Rows of the product arrays whose names match the search text, kept in the original order and
     * aligned by index.
     */
    String[] filteredProductIds = null;
    String[] filteredProductNames = null;
    String[] filteredProductDescriptions = null;
    String[] filteredImagePaths = null;
    String[] filteredProductScores = null;
    /**
     * Indexes into the product arrays, stored as strings and parsed back with Integer.parseInt
     * when copying.
     */
    ArrayList<String> matchingIndices = new ArrayList<>();
    /**
     * Split from range on "-"; they stay "0" when range contains "All" or cannot be split.
     */
    String rangeStart = "0";
    String rangeEnd = "0";

    /**
     * Called on the UI thread after the menu reply has filled categoryNameArray, categoryIdArray
     * and subcatJson. It appends each category, parses its subcategory JSON into a bracketed
     * joined string, then splits those strings back into lists stored in the two maps. An
     * exception in the outer try stops the filling there, but the adapter is still set with
     * whatever was added.
     */
    private void prepareListData()
    {
        try
        {
            subcatNameStrings = new String[categoryNameArray.length];
            subcatIdStrings = new String[categoryNameArray.length];
            for (categoryIndex = 0; categoryIndex < categoryNameArray.length; categoryIndex++)
            {
                // The scratch lists are shared, so without clearing each category would also get
                // all earlier categories' subcategories.
                subcatNameList.clear();
                subcatIdList.clear();
                // Added before parsing, so a category whose subcategory JSON fails to parse still
                // appears as a group.
                categoryNames.add(categoryNameArray[categoryIndex]);
                categoryIds.add(categoryIdArray[categoryIndex]);

                try
                {
                    // Each entry is JSON array text such as
                    // [{"subcatname":"Pens","subcatid":"7"}], which gives the name Pens and the id
                    // 7.
                    JSONArray subcatArray = new JSONArray(subcatJson[categoryIndex]);
                    for (int i = 0; i < subcatArray.length(); i++)
                    {
                        JSONObject subcatObject = (JSONObject) subcatArray.get(i);
                        subcatNameList.add(subcatObject.getString("subcatname"));
                        subcatIdList.add(subcatObject.getString("subcatid"));
                    }
                    // Joined with the unit separator (U+001F), which no name holds, and bracketed:
                    // "[a\u001fb, c]". A category whose subcategory JSON fails to parse keeps a
                    // null entry here.
                    subcatNameStrings[categoryIndex] = "[" + TextUtils.join("\u001f", subcatNameList) + "]";
                    subcatIdStrings[categoryIndex] = "[" + TextUtils.join("\u001f", subcatIdList) + "]";
                }catch (Exception e)
                {

                }
            }

            // Each category's subcategories are kept as "[a\u001fb, c]" strings and split back into lists here
            for(int i=0; i<subcatNameStrings.length; i++)
            {
                // Appending "" turns a null entry into the text "null" instead of throwing here.
                String subcats = subcatNameStrings[i] + "";
                String subcatId = subcatIdStrings[i] + "";

                // Strips the brackets and splits on the separator, so "[Pens\u001fBooks, Maps]" gives
                // "Pens" and "Books, Maps" (each trimmed below), and an empty list "[]" becomes one
                // empty entry.
                subcats = subcats.substring(1, subcats.length()-1);
                subcatId = subcatId.substring(1, subcatId.length()-1);

                String[] subcatArray = subcats.split("\u001f");
                String[] subcatIdArray = subcatId.split("\u001f");

                subcatNames = new String[subcatArray.length];
                subcatIds = new String[subcatIdArray.length];


                for(int j=0; j<subcatArray.length; j++)
                {
                    subcatNames[j] = subcatArray[j].trim();
                }

                for(int j=0; j<subcatIdArray.length; j++)
                {
                    subcatIds[j] = subcatIdArray[j].trim();
                }

                // Copied into ArrayLists, which, unlike the fixed-size Arrays.asList view, can
                // grow.
                List<String> subcatNameValues = new ArrayList<String>(Arrays.asList(subcatNames));
                List<String> subcatIdValues = new ArrayList<String>(Arrays.asList(subcatIds));

                // Position i lines up with categoryNames and categoryIds because the first loop
                // added them in the same category order.
                subcatNamesByCategory.put(categoryNames.get(i), subcatNameValues);
                subcatIdsByCategory.put(categoryIds.get(i), subcatIdValues);
            }
        }
        catch (Exception e)
        {

        }

        // The adapter gets only the group names and the name-keyed map; the ids stay here for the
        // child click handler.
        categoryAdapter = new ExpandableListAdapter(this, categoryNames, subcatNamesByCategory);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Posts the range to Products_By_Range on a new thread, parses the reply into the product
     * arrays, then updates the grid or the message on the UI thread. Any exception thrown on the
     * worker thread, whether network or parsing, ends in the catch that shows "Network Error".
     */
    public void get_data_from_server()
    {
        // Cleared on the calling thread before the request starts, so an earlier message does not
        // linger while loading.
        noDetailsText.setText("");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://rewards-service.example/VPRPWebService.asmx/Products_By_Range");

                    List<NameValuePair> params = new ArrayList<>(3);

                    params.add(new BasicNameValuePair("Action", "GetProductRange"));
                    // StartEnd carries the range exactly as received; xxx and s_key come from
                    // get_spdata under the keys "id" and "session_id".
                    params.add(new BasicNameValuePair("StartEnd", range));
                    params.add(new BasicNameValuePair("xxx", get_spdata(getApplicationContext(), "id")));
                    params.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                    // BasicResponseHandler returns the body as a string and throws for status
                    // codes of 300 and above, which reaches the outer catch.
                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try
                    {
                        // The reply is one JSON object, so brackets make it a one-element array
                        // and the loop runs once.
                        JSONArray responseArray = new JSONArray("["+response+"]");

                        for(int i=0; i<responseArray.length(); i++)
                        {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);
                            responseCode = responseObject.getString("XCNF1");
                            serverMessage = responseObject.getString("message");

                            // Products are read only when XCNF1 equals 0X1 ignoring case;
                            // otherwise the arrays keep their earlier contents, which are null on
                            // the first call.
                            if (responseCode.equalsIgnoreCase("0X1"))
                            {
                                String productList = responseObject.getString("ProductList");

                                try
                                {
                                    // ProductList is array text, and all five arrays are sized
                                    // from it, so an empty list gives empty arrays and an empty
                                    // grid.
                                    JSONArray productArray = new JSONArray(productList);
                                    productImagePaths = new String[productArray.length()];
                                    productIds = new String[productArray.length()];
                                    productNames = new String[productArray.length()];
                                    productDescriptions = new String[productArray.length()];
                                    productScores = new String[productArray.length()];

                                    for(int j=0; j<productArray.length(); j++)
                                    {
                                        JSONObject productObject = (JSONObject) productArray.get(j);
                                        productIds[j] = productObject.getString("Pid");
                                        productNames[j] = productObject.getString("ProductName");


                                        productImagePaths[j] = productObject.getString("ImagePath");

                                        productDescriptions[j] = productObject.getString("Desccript");
                                        productScores[j] = productObject.getString("score");
                                    }
                                }catch (Exception e)
                                {
                                    throw e;
                                }
                            }
                        }
                    }catch (Exception e)
                    {
                        throw e;
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The else branch shows the message field, which was read before the
                            // code check.
                            if (responseCode.equalsIgnoreCase("0X1"))
                            {
                                progressBar.setVisibility(View.INVISIBLE);
                                productGrid.setVisibility(View.VISIBLE);
                                // A new adapter over the full arrays replaces any earlier one,
                                // matching searchMode "before_search" in onItemClick.
                                productGridAdapter = new Lazy_loader_product_details_by_point(Screen_product_by_point.this,
                                        productImagePaths, productIds, productNames, productDescriptions, productScores);
                                productGrid.setAdapter(productGridAdapter);
                            }
                            else
                            {
                                noDetailsText.setText(serverMessage);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            noDetailsText.setText("Network Error");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches the category tree from CatWithSubCatSlide on a new thread and stores each category's
     * name, id and raw subcategory JSON. When the code is 0X1 it shows the menu icon and calls
     * prepareListData on the UI thread. A failure leaves the drawer empty and the icon unchanged.
     */
    public void get_menu_data_from_server()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://rewards-service.example/VPRPWebService.asmx/CatWithSubCatSlide");

                    List<NameValuePair> params = new ArrayList<>(2);

                    params.add(new BasicNameValuePair("xxx", get_spdata(getApplicationContext(), "id")));
                    params.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                    String response = httpClient.execute(httpPost, new BasicResponseHandler());
                    System.out.println("Response : " + response);

                    try
                    {
                        // The same one-object wrapping as in the product request.
                        JSONArray responseArray = new JSONArray("["+response+"]");

                        for(int i=0; i<responseArray.length(); i++)
                        {
                            JSONObject responseObject = (JSONObject) responseArray.get(i);
                            menuResponseCode = responseObject.getString("XCNF1");

                            if (menuResponseCode.equals("0X1"))
                            {
                                // Each element's Csubcatlst is kept unparsed as text for
                                // prepareListData to read later.
                                String categoryList = responseObject.getString("CategoryList");

                                try
                                {
                                    JSONArray categoryArray = new JSONArray(categoryList);
                                    subcatJson = new String[categoryArray.length()];
                                    categoryNameArray = new String[categoryArray.length()];
                                    categoryIdArray = new String[categoryArray.length()];

                                    for(int j=0; j<categoryArray.length(); j++)
                                    {
                                        JSONObject categoryObject = (JSONObject) categoryArray.get(j);
                                        subcatJson[j] = categoryObject.getString("Csubcatlst");
                                        categoryNameArray[j] = categoryObject.getString("catname");
                                        categoryIdArray[j] = categoryObject.getString("catid");
                                    }
                                }catch (Exception e){ throw e; }
                            }
                        }
                    }catch (Exception e){ throw e; }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // prepareListData runs here because it sets the ExpandableListView's
                            // adapter, which must happen on the UI thread.
                            if (menuResponseCode.equalsIgnoreCase("0X1"))
                            {
                                menuIcon.setVisibility(View.VISIBLE);
                                prepareListData();
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Inflates the layout into the base frame, reads the range, starts the product request, wires
     * the search and the drawer, then starts the menu request. menuIcon and the lists and maps
     * that prepareListData writes are set up before get_menu_data_from_server starts, so they
     * exist when its UI runnable runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_screen_product_by_point, frameLayout);

        // Zeroing the shared heading's size hides it for this screen only.
        tv_heading.getLayoutParams().height = 0;
        tv_heading.getLayoutParams().width = 0;

        noDetailsText = (TextView) findViewById(R.id.tv_no_details);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        sortByText = (TextView) findViewById(R.id.tv_sort_by);
        progressBar = (ProgressBar) findViewById(R.id.progressBar7);

        productGrid = (GridView) findViewById(R.id.list);

        Intent intent = getIntent();
        if (!intent.equals(null))
        {
            range = intent.getStringExtra("range");
            // Shows the range as received, for example "SORT BY :  ( 100-500 )".
            sortByText.setText("SORT BY :  ( " + range + " )");
        }

        try
        {
            // "100-500" gives rangeStart "100" and rangeEnd "500". A null range, or one without
            // "-", throws, and the empty catch leaves both at "0".
            if(!range.contains("All"))
            {
                String [] ranges = range.split("-");
                rangeStart = ranges[0];
                rangeEnd = ranges[1];
            }
        }catch (Exception e){}

        // Until the reply arrives productNames is null, so a search before then throws inside its
        // try and changes nothing.
        get_data_from_server();

        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each change with non-empty text filters the full arrays again from scratch,
                // using a case-insensitive substring match on product names.
                if (s.length() > 0)
                {
                    searchMode = "after_search";

                    matchingIndices.clear();
                    try
                    {
                        for (int i = 0; i < productNames.length; i++) {

                            if (productNames[i].toLowerCase().contains(searchEditText.getText().toString().toLowerCase())) {
                                matchingIndices.add(i + "");
                            }

                            // The filtered arrays are built once the last name has been checked;
                            // with zero products this block never runs and the grid keeps its last
                            // adapter.
                            if (i == productNames.length - 1)
                            {
                                filteredProductIds = new String[matchingIndices.size()];
                                filteredProductNames = new String[matchingIndices.size()];
                                filteredProductDescriptions = new String[matchingIndices.size()];
                                filteredImagePaths = new String[matchingIndices.size()];
                                filteredProductScores = new String[matchingIndices.size()];

                                for (int j = 0; j < matchingIndices.size(); j++)
                                {
                                    // Example: names ["Pen","Book","Pencil"] and the text "pen"
                                    // give matchingIndices ["0","2"], so the filtered arrays hold
                                    // Pen and then Pencil.
                                    filteredProductNames[j] = productNames[Integer.parseInt(matchingIndices.get(j))];
                                    filteredProductIds[j] = productIds[Integer.parseInt(matchingIndices.get(j))];
                                    filteredProductDescriptions[j] = productDescriptions[Integer.parseInt(matchingIndices.get(j))];
                                    filteredImagePaths[j] = productImagePaths[Integer.parseInt(matchingIndices.get(j))];
                                    filteredProductScores[j] = productScores[Integer.parseInt(matchingIndices.get(j))];
                                }

                                noDetailsText.setVisibility(View.INVISIBLE);
                                productGridAdapter = new Lazy_loader_product_details_by_point(Screen_product_by_point.this,
                                        filteredImagePaths, filteredProductIds, filteredProductNames, filteredProductDescriptions, filteredProductScores);
                                productGrid.setAdapter(productGridAdapter);

                                // When the adapter reports no rows, "No Data Found" is shown over
                                // the empty grid.
                                if(productGridAdapter.isEmpty())
                                {
                                    noDetailsText.setText("No Data Found");
                                    noDetailsText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }catch (Exception e){}
                }
                else
                {
                    // Clearing the text restores the full arrays and "before_search", so
                    // onItemClick indexes the unfiltered rows again.
                    noDetailsText.setVisibility(View.INVISIBLE);
                    searchMode = "before_search";
                    productGridAdapter = new Lazy_loader_product_details_by_point(Screen_product_by_point.this,
                            productImagePaths, productIds, productNames, productDescriptions, productScores);
                    productGrid.setAdapter(productGridAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs the same match as the text watcher but leaves searchMode and the message
                // alone. With empty text every name matches, so the filtered arrays equal the full
                // ones and "before_search" still indexes correctly.
                matchingIndices.clear();
                try
                {
                    for (int i = 0; i < productNames.length; i++) {

                        if (productNames[i].toLowerCase().contains(searchEditText.getText().toString().toLowerCase())) {
                            matchingIndices.add(i + "");
                        }

                        if (i == productNames.length - 1)
                        {
                            filteredProductIds = new String[matchingIndices.size()];
                            filteredProductNames = new String[matchingIndices.size()];
                            filteredProductDescriptions = new String[matchingIndices.size()];
                            filteredImagePaths = new String[matchingIndices.size()];
                            filteredProductScores = new String[matchingIndices.size()];

                            for (int j = 0; j < matchingIndices.size(); j++)
                            {
                                filteredProductNames[j] = productNames[Integer.parseInt(matchingIndices.get(j))];
                                filteredProductIds[j] = productIds[Integer.parseInt(matchingIndices.get(j))];
                                filteredProductDescriptions[j] = productDescriptions[Integer.parseInt(matchingIndices.get(j))];
                                filteredImagePaths[j] = productImagePaths[Integer.parseInt(matchingIndices.get(j))];
                                filteredProductScores[j] = productScores[Integer.parseInt(matchingIndices.get(j))];
                            }

                            productGridAdapter = new Lazy_loader_product_details_by_point(Screen_product_by_point.this,
                                    filteredImagePaths, filteredProductIds, filteredProductNames, filteredProductDescriptions, filteredProductScores);
                            productGrid.setAdapter(productGridAdapter);
                        }
                    }
                }catch (Exception e){}
            }
        });

        sideDrawer = new SimpleSideDrawer(this);
        sideDrawer.setRightBehindContentView(R.layout.right_menu);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        // The icon toggles the right drawer, which holds the right_menu layout.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sideDrawer.toggleRightDrawer();
            }
        });

        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        subcatNamesByCategory = new HashMap<>();
        subcatIdsByCategory = new HashMap<>();

        categoryList = (ExpandableListView) findViewById(R.id.lvExp);
        get_menu_data_from_server();

        categoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id)
            {
                // Returning false keeps the list's own expand and collapse on group taps.
                return false;
            }
        });

        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id)
            {
                Intent intent = new Intent(getApplicationContext(), Screen_15_for_items_list.class);
                // Child ids are looked up by the category id at the group position, and child
                // names by the category name, both at the same child index.
                intent.putExtra("subcat_id", subcatIdsByCategory.get(categoryIds.get(groupPosition)).get(childPosition));
                intent.putExtra("cat_id", categoryIds.get(groupPosition));
                intent.putExtra("cat_name", categoryNames.get(groupPosition));
                intent.putExtra("subcat_name", subcatNamesByCategory.get(categoryNames.get(groupPosition)).get(childPosition));
                startActivity(intent);
                // Finishing removes this screen, so going back from the items list does not return
                // here.
                finish();

                return false;
            }
        });
    }

    /**
     * Opens item details for grid position mPosition, reading the filtered arrays in
     * "after_search" mode and the full arrays otherwise, so mPosition must be within whichever set
     * the grid shows. cat_name is the fixed text "Runs" and subcat_name is the range.
     */
    public void onItemClick(int mPosition)
    {
        if(searchMode.equalsIgnoreCase("after_search"))
        {
            Intent intent = new Intent(getApplicationContext(), Screen_19_item_details.class);
            intent.putExtra("product_name", filteredProductNames[mPosition]);
            intent.putExtra("product_id", filteredProductIds[mPosition]);
            intent.putExtra("cat_name", "Runs");
            intent.putExtra("subcat_name", range);
            intent.putExtra("image_path", filteredImagePaths[mPosition]);
            intent.putExtra("points", filteredProductScores[mPosition]);
            intent.putExtra("details", filteredProductDescriptions[mPosition]);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), Screen_19_item_details.class);
            intent.putExtra("product_name", productNames[mPosition]);
            intent.putExtra("product_id", productIds[mPosition]);
            intent.putExtra("cat_name", "Runs");
            intent.putExtra("subcat_name", range);
            intent.putExtra("image_path", productImagePaths[mPosition]);
            intent.putExtra("points", productScores[mPosition]);
            intent.putExtra("details", productDescriptions[mPosition]);
            startActivity(intent);
        }
    }
}
