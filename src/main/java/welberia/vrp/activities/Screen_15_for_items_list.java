/*
 * Shows the products of one category and subcategory in a grid, with a right-side drawer that
 * lists every category and its subcategories. onCreate reads the category and subcategory from the
 * launching Intent and starts two background POST requests. The menu request fills category
 * arrays, and prepareListData turns them into the expandable list on the UI thread. The product
 * request fills parallel product arrays that feed the grid adapter. A text watcher copies the
 * products whose names match into parallel search arrays and records searchState. onItemClick
 * reads searchState to decide which set of arrays a grid position indexes.
 */
package welberia.vrp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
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
import welberia.vrp.adapters.LazyLoader_product_details;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Arrays;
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

public class Screen_15_for_items_list extends BaseActivity {
	ImageView menuButton;
	SimpleSideDrawer sideDrawer;
	ExpandableListAdapter menuAdapter;
	ExpandableListView menuList;
	/**
	 * groupNames and groupIds are parallel: index i holds the name and the id of category i, in
	 * the order the server sent them.
	 */
	List<String> groupNames;
	List<String> groupIds;
	/**
	 * Names are keyed by category name and ids by category id, with both lists in the same order.
	 * A child position therefore selects a matching name and id, but two categories with the same
	 * name share one key, and the later list replaces the earlier one.
	 */
	HashMap<String, List<String>> subcatNamesByGroup;
	HashMap<String, List<String>> subcatIdsByGroup;
	/**
	 * The menu thread fills subcatJsonArray, catNames and catIds, with one slot per category. Each
	 * subcatJsonArray slot holds the raw JSON array text for that category's subcategories.
	 */
	String[] subcatJsonArray = null, catNames = null, catIds = null, subcatNameLists = null, subcatIdLists = null;
	/**
	 * These two lists are shared scratch space, reused for every category in prepareListData.
	 */
	List<String> tmpSubcatNames = new ArrayList<String>(), tmpSubcatIds = new ArrayList<String>();
	String[] subcatNameArray = null, subcatIdArray = null;
	/**
	 * catIndex is a field rather than a local, and it serves as the outer loop counter in
	 * prepareListData.
	 */
	int catIndex = 0;

	/**
	 * Must run after the menu fetch has filled catNames, catIds and subcatJsonArray. Groups are
	 * appended, not reset, so a second call would add every category again. Any exception in the
	 * outer loops stops them silently, and the adapter is still built from whatever was added so
	 * far.
	 */
	private void prepareListData() {
		try {
			subcatNameLists = new String[catNames.length];
			subcatIdLists = new String[catNames.length];

			for (catIndex = 0; catIndex < catNames.length; catIndex++) {
				// Clearing is needed because the same temporary lists carry over from the previous
				// category.
				tmpSubcatNames.clear();
				tmpSubcatIds.clear();
				groupNames.add(catNames[catIndex]);
				groupIds.add(catIds[catIndex]);

				try {
					// Each element is expected to be an object with subcatname and subcatid
					// strings. A parse failure for one category is swallowed, and the loop moves
					// on to the next category.
					JSONArray jsonArr = new JSONArray(subcatJsonArray[catIndex]);

					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						tmpSubcatNames.add(jsonObj.getString("subcatname"));
						tmpSubcatIds.add(jsonObj.getString("subcatid"));
					} // for

					// The entries are joined with the unit separator (U+001F), which no name holds,
					// and bracketed, so two subcategories "A" and "B, C" become "[A\u001fB, C]". The
					// string is taken before the next category clears the shared temporary lists,
					// which is why the snapshot must happen here.
					subcatNameLists[catIndex] = "[" + TextUtils.join("\u001f", tmpSubcatNames) + "]";
					subcatIdLists[catIndex] = "[" + TextUtils.join("\u001f", tmpSubcatIds) + "]";
				} catch (Exception ex) {
				}
			} // for

			// This decodes the bracketed strings back into lists. "[A\u001fB, C]" loses its brackets
			// and splits into "A" and "B, C"; each element is trimmed. An empty subcategory list
			// "[]" becomes "", and split yields one empty entry rather than none.
			for (int i = 0; i < subcatNameLists.length; i++) {
				String subcatNames = subcatNameLists[i] + "", subcatIds = subcatIdLists[i] + "";

				// strip the brackets added above
				subcatNames = subcatNames.substring(1, subcatNames.length() - 1);
				subcatIds = subcatIds.substring(1, subcatIds.length() - 1);

				String[] splittedSubcatNameLists = subcatNames.split("\u001f");
				String[] splittedSubcatIdLists = subcatIds.split("\u001f");
				// The arrays are sized from the split results, so the name and id lists can differ
				// in length if the two strings split differently.
				subcatNameArray = new String[splittedSubcatNameLists.length];
				subcatIdArray = new String[splittedSubcatIdLists.length];

				for (int j = 0; j < splittedSubcatNameLists.length; j++)
					subcatNameArray[j] = splittedSubcatNameLists[j].trim();

				for (int j = 0; j < splittedSubcatIdLists.length; j++)
					subcatIdArray[j] = splittedSubcatIdLists[j].trim();

				List<String> subcatNameList = new ArrayList<String>(Arrays
						.asList(subcatNameArray));
				List<String> subcatIdList = new ArrayList<String>(
						Arrays.asList(subcatIdArray));
				// Each category's name list goes under its name and its id list under its id,
				// matching the keys the child-click handler uses.
				subcatNamesByGroup.put(groupNames.get(i), subcatNameList);
				subcatIdsByGroup.put(groupIds.get(i), subcatIdList);
			} // for
		} catch (Exception e) {
		}
		// Only the names reach the adapter; the id map stays in this activity for the child-click
		// lookup.
		menuAdapter = new ExpandableListAdapter(this, groupNames,
				subcatNamesByGroup);
		menuList.setAdapter(menuAdapter);
	}

	LazyLoader_product_details productAdapter;

	SharedPreferences loginPrefs;
	TextView noDetailsView;
	ProgressBar progressBar;
	GridView productGrid;
	String status, menuStatus, message, categoryId, subcategoryId, categoryName, subcategoryName;
	TextView typeView, subtypeView;
	String[] productNames = null, imagePaths = null, productDescriptions = null, productIds = null,
			productScores = null, searchNames = null, searchImagePaths = null, searchDescriptions = null,
			searchIds = null, searchScores = null;
	EditText searchEdit;
	ArrayList<String> matchIndices = new ArrayList<String>();

	/**
	 * Clears any earlier message, then posts catid, Scid and the stored id and session_id values
	 * on a worker thread. Results travel back through the status, message and product array
	 * fields, which the UI-thread runnable reads afterwards.
	 */
	public void get_data_from_server() {
		noDetailsView.setText("");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://rewards-api.example/VPRPWebService.asmx/Products");

					List<NameValuePair> parameters = new ArrayList<NameValuePair>(
							3);

					parameters.add(new BasicNameValuePair("action", "GetProduct"));
					parameters.add(new BasicNameValuePair("catid", categoryId));
					parameters.add(new BasicNameValuePair("Scid", subcategoryId));
					parameters.add(new BasicNameValuePair("xxx", get_spdata(
							Screen_15_for_items_list.this.getApplicationContext(), "id")));
					parameters.add(new BasicNameValuePair("s_key", get_spdata(
							Screen_15_for_items_list.this.getApplicationContext(), "session_id")));

					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							parameters);
					httpPost.setEntity(formEntity);

					// Execute HTTP Post Request

					ResponseHandler<String> resHandler = new BasicResponseHandler();
					// BasicResponseHandler throws for an HTTP status of 300 or above, so such a
					// reply ends in the outer catch and shows "Network Error".
					String response = httpClient.execute(httpPost, resHandler);
					System.out.println("Response : " + response);

					try {
						// Wrapping the body in brackets lets a single JSON object parse as a
						// one-element array, so the loop handles both shapes.
						JSONArray jsonArr = new JSONArray("[" + response + "]");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							// status and message are fields, read later on the UI thread. The menu
							// fetch writes its own menuStatus field from its own thread.
							status = jsonObj.getString("XCNF1");
							message = jsonObj.getString("XCNF2");
							// Only when status is "0X1", ignoring case, are the product arrays
							// replaced; otherwise they keep their earlier contents, which are null
							// on first load.
							if (status.equalsIgnoreCase("0X1")) {
								String productDetails = jsonObj
										.getString("ProductList");

								try {
									JSONArray productArr = new JSONArray(productDetails);
									// Five parallel arrays of equal length are created, and index
									// j describes one product across all of them.
									imagePaths = new String[productArr.length()];
									productIds = new String[productArr.length()];
									productNames = new String[productArr.length()];
									productDescriptions = new String[productArr
											.length()];
									productScores = new String[productArr.length()];

									for (int j = 0; j < productArr.length(); j++) {
										JSONObject productObj = (JSONObject) productArr.get(j);
										productIds[j] = productObj.getString("Pid");
										productNames[j] = productObj.getString("ProductName");
										imagePaths[j] = productObj.getString("ImagePath");
										productDescriptions[j] = productObj.getString("Desccript");
										productScores[j] = productObj.getString("score");
									}

								} catch (Exception e) {
									// Rethrowing sends a malformed product list to the outer
									// catch, so the user sees "Network Error" rather than an empty
									// grid.
									throw e;
								}
							}
						}
					} catch (Exception e) {
						throw e;
					}

					// Views may only be touched on the main thread, so the result is applied
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (status.equalsIgnoreCase("0X1")) {
								progressBar.setVisibility(View.INVISIBLE);
								productGrid.setVisibility(View.VISIBLE);
								productAdapter = new LazyLoader_product_details(
										Screen_15_for_items_list.this,
										imagePaths, productScores,
										productNames, productDescriptions,
										productScores);
								productGrid.setAdapter(productAdapter);
							} else {
								// A message of "0X0" becomes "No Data Found"; any other message
								// text from the server is shown as it is.
								if (message.equalsIgnoreCase("0X0"))
									noDetailsView.setText("No Data Found");
								else
									noDetailsView.setText(message);

								progressBar.setVisibility(View.INVISIBLE);
							}
						}
					});
				} catch (Exception ex) {
					// Network, HTTP status and JSON failures all arrive here.
					runOnUiThread(new Runnable() {
						public void run() {
							noDetailsView.setText("Network Error");
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Same request pattern as the product fetch, but it sends only the stored id and session_id.
	 * It publishes menuStatus and the category arrays for prepareListData.
	 */
	public void get_menu_data_from_server() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://rewards-api.example/VPRPWebService.asmx/CatWithSubCatSlide");

					List<NameValuePair> parameters = new ArrayList<NameValuePair>(
							2);

					parameters.add(new BasicNameValuePair("xxx", get_spdata(
							Screen_15_for_items_list.this.getApplicationContext(), "id")));
					parameters.add(new BasicNameValuePair("s_key", get_spdata(
							Screen_15_for_items_list.this.getApplicationContext(), "session_id")));

					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							parameters);
					httpPost.setEntity(formEntity);

					// Execute HTTP Post Request

					ResponseHandler<String> resHandler = new BasicResponseHandler();
					String response = httpClient.execute(httpPost, resHandler);
					System.out.println("Response : " + response);

					try {
						JSONArray jsonArr = new JSONArray("[" + response + "]");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							menuStatus = jsonObj.getString("XCNF1");
							if (menuStatus.equals("0X1")) {
								String categories = jsonObj
										.getString("CategoryList");

								try {
									JSONArray categoryArr = new JSONArray(categories);
									subcatJsonArray = new String[categoryArr
											.length()];
									catNames = new String[categoryArr.length()];
									catIds = new String[categoryArr.length()];

									for (int j = 0; j < categoryArr.length(); j++) {
										JSONObject categoryObj = (JSONObject) categoryArr.get(j);
										// Csubcatlst is read as a string that holds JSON array
										// text; it is parsed later, in prepareListData.
										subcatJsonArray[j] = categoryObj
												.getString("Csubcatlst");
										catNames[j] = categoryObj.getString("catname");
										catIds[j] = categoryObj.getString("catid");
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
						public void run() {
							// On success the drawer button is shown and the list is built;
							// otherwise both are left as the layout set them.
							if (menuStatus.equalsIgnoreCase("0X1")) {
								menuButton.setVisibility(View.VISIBLE);
								prepareListData();
							}
						}
					});
				} catch (Exception ex) {
					// A failed menu fetch is ignored, and nothing is shown to the user.
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen layout is inflated into frameLayout, which comes from BaseActivity.
		getLayoutInflater().inflate(R.layout.activity_screen_15_for_items_list, frameLayout);
		loginPrefs = getApplicationContext()
				.getSharedPreferences("login", MODE_PRIVATE);

		// Setting the heading to zero width and height hides it without removing it from the
		// layout.
		tv_heading.getLayoutParams().height = 0;
		tv_heading.getLayoutParams().width = 0;
		sideDrawer = new SimpleSideDrawer(this);
		sideDrawer.setRightBehindContentView(R.layout.right_menu);
		noDetailsView = (TextView) findViewById(R.id.tv_no_details);

		menuButton = (ImageView) findViewById(R.id.iv_menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sideDrawer.toggleRightDrawer();
			}
		});

		// These collections must exist before get_menu_data_from_server runs, because its UI
		// callback appends to them.
		groupNames = new ArrayList<String>();
		groupIds = new ArrayList<String>();
		subcatNamesByGroup = new HashMap<String, List<String>>();
		subcatIdsByGroup = new HashMap<String, List<String>>();
		menuList = (ExpandableListView) findViewById(R.id.lvExp);

		// The result is posted to the UI thread later, so the listeners set below are already in
		// place by the time the list is filled.
		get_menu_data_from_server();

		menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list perform its default expand and collapse.
				return false;
			}
		});

		menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Picking a subcategory reopens this activity with the new ids and names. For
				// group 1 and child 2, the id comes from
				// subcatIdsByGroup.get(groupIds.get(1)).get(2). finish() removes the current
				// screen, so Back does not return to the old subcategory.
				Intent intent = new Intent(getApplicationContext(),
						Screen_15_for_items_list.class);
				intent.putExtra("subcat_id", subcatIdsByGroup.get(
						groupIds.get(groupPosition)).get(childPosition));
				intent.putExtra("cat_id", groupIds.get(groupPosition));
				intent.putExtra("cat_name", groupNames.get(groupPosition));
				intent.putExtra("subcat_name", subcatNamesByGroup.get(
						groupNames.get(groupPosition)).get(childPosition));
				startActivity(intent);
				finish();
				return false;
			}
		});

		searchEdit = (EditText) findViewById(R.id.et_search);

		progressBar = (ProgressBar) findViewById(R.id.progressBar6);
		productGrid = (GridView) findViewById(R.id.list);
		subtypeView = (TextView) findViewById(R.id.tv_subtype);
		typeView = (TextView) findViewById(R.id.tv_type);
		

		// A missing extra leaves its field null, which appears as the text "null" in the headings
		// below.
		Intent intent = getIntent();

		if (!intent.equals(null)) {
			categoryId = intent.getStringExtra("cat_id");
			subcategoryId = intent.getStringExtra("subcat_id");
			categoryName = intent.getStringExtra("cat_name");
			subcategoryName = intent.getStringExtra("subcat_name");
		}

		typeView.setText(categoryName+" ");
		subtypeView.setText("("+subcategoryName+")");
		
		// Started only after categoryId and subcategoryId are read, because the worker thread
		// sends them.
		get_data_from_server();

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is a case-insensitive substring test. For example, the names "Red Cap",
				// "Blue Mug" and "cap rack" with the query "CAP" give the indices 0 and 2. If
				// products have not arrived yet, productNames is null, and the exception is
				// swallowed.
				if (s.length() > 0) {
					searchState = "after_search";
					matchIndices.clear();
					try {
						for (int i = 0; i < productNames.length; i++) {
							if (productNames[i].toLowerCase().contains(
									searchEdit.getText().toString()
											.toLowerCase())) {
								// Indices are stored as strings and parsed back when the search
								// arrays are filled.
								matchIndices.add(i + "");
							}
							// The search arrays are built once, on the last iteration, after every
							// match has been collected; with zero products this block never runs.
							if (i == productNames.length - 1) {
								searchIds = new String[matchIndices.size()];
								searchNames = new String[matchIndices.size()];
								searchDescriptions = new String[matchIndices
										.size()];
								searchImagePaths = new String[matchIndices
										.size()];
								searchScores = new String[matchIndices.size()];

								for (int j = 0; j < matchIndices.size(); j++) {
									searchNames[j] = productNames[Integer
											.parseInt(matchIndices.get(j))];
									searchIds[j] = productIds[Integer
											.parseInt(matchIndices.get(j))];
									searchDescriptions[j] = productDescriptions[Integer
											.parseInt(matchIndices.get(j))];
									searchImagePaths[j] = imagePaths[Integer
											.parseInt(matchIndices.get(j))];
									searchScores[j] = productScores[Integer
											.parseInt(matchIndices.get(j))];
								}

								noDetailsView.setText("");
								productAdapter = new LazyLoader_product_details(
										Screen_15_for_items_list.this,
										searchImagePaths, searchScores,
										searchNames, searchDescriptions,
										searchScores);
								productGrid.setAdapter(productAdapter);

								// An empty result shows "No Data Found" over the empty grid.
								if (productAdapter.isEmpty())
									noDetailsView.setText("No Data Found");
							}
						}
					} catch (Exception e) {
					}
				} else {
					// Clearing the field restores the full product list and switches clicks back
					// to the full arrays.
					noDetailsView.setText("");
					searchState = "before_search";
					productAdapter = new LazyLoader_product_details(
							Screen_15_for_items_list.this, imagePaths,
							productScores, productNames, productDescriptions,
							productScores);
					productGrid.setAdapter(productAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Written by the text watcher and read by onItemClick, which uses it to choose between the
	 * full arrays and the search arrays.
	 */
	String searchState = "before_search";

	/**
	 * mPosition indexes whichever arrays the grid currently shows. For example, after the search
	 * above gives matches 0 and 2, position 1 reads index 1 of the search arrays, which holds
	 * product 2. The category and subcategory names are passed on to the details screen unchanged.
	 */
	public void onItemClick(int mPosition) {

		if (searchState.equalsIgnoreCase("before_search")) {
			Intent intent = new Intent(getApplicationContext(),
					Screen_19_item_details.class);
			intent.putExtra("product_name", productNames[mPosition]);
			intent.putExtra("product_id", productIds[mPosition]);
			intent.putExtra("cat_name", categoryName);
			intent.putExtra("subcat_name", subcategoryName);
			intent.putExtra("image_path", imagePaths[mPosition]);
			intent.putExtra("points", productScores[mPosition]);
			intent.putExtra("details", productDescriptions[mPosition]);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					Screen_19_item_details.class);
			intent.putExtra("product_name", searchNames[mPosition]);
			intent.putExtra("product_id", searchIds[mPosition]);
			intent.putExtra("cat_name", categoryName);
			intent.putExtra("subcat_name", subcategoryName);
			intent.putExtra("image_path", searchImagePaths[mPosition]);
			intent.putExtra("points", searchScores[mPosition]);
			intent.putExtra("details", searchDescriptions[mPosition]);
			startActivity(intent);
		}
	}
}
