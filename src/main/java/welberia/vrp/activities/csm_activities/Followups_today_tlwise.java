/*
 * Shows a list of retailers, each with a count, for the view named by the "heading" intent extra.
 * onCreate matches substrings of that heading to pick one of four fetch methods and an ActionType.
 * The fetch posts form fields to a web service on a background thread and parses the JSON reply
 * into three parallel arrays held in fields. It then, on the UI thread, either binds names and
 * counts to the list or shows the server's message. Tapping a row works out the same ActionType
 * again and opens Leads_list for that row's mobile number.
 */
package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.adapters.Adapter_followups_tlwise;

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

public class Followups_today_tlwise extends BaseActivity {

	TextView errorText;
	ProgressBar progressBar;
	ListView listView;
	
	/**
	 * Written by the worker thread from the reply keys XCNF1 and XCNF2 and read afterwards by the
	 * UI runnable, where resultCode alone decides between showing the list and showing
	 * resultMessage.
	 */
	String resultMessage, resultCode;
	/**
	 * Parallel arrays: index j in all three belongs to the same retailer. Each successful parse
	 * replaces them as a whole, and the click handler reads mobileNumbers with the list position.
	 */
	String retailerNames[] = null;
	String mobileNumbers[] = null;
	String itemCounts[] = null;
	
	
	/**
	 * Fetches today's follow-ups for one ActionType (onCreate passes "Close", "NextDateGiven",
	 * "YetToBeVisited" or "NotInterested") and fills the list with "FollowUpCount" as each row's
	 * count.
	 */
	public void get_followups_data_from_server(final String type) {
	    	
	    	// Clears any earlier error before the spinner appears, so a stale message doesn't sit
	    	// beside a new load.
	    	errorText.setText("");
	    	progressBar.setVisibility(View.VISIBLE);
	    	
			// The request runs off the main thread because Android rejects network calls there.
			// Every view change inside goes back through runOnUiThread.
			final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					
					HttpClient mHttpClient = new DefaultHttpClient();
					HttpPost mHttpPost = new HttpPost("https://service.example/VPRPWebService.asmx/TL1WiseFollowUpsTodayDSTWise");
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
					// MobileNo, s_key and CircleName come from values stored under "id",
					// "session_id" and "circlename" through get_spdata. Only ActionType comes from
					// the caller.
					nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("ActionType", type));
					nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
					
					 mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					// BasicResponseHandler returns the body as a string and throws for an HTTP
					// status of 300 or above. That throw lands in the outer catch below and shows
					// "Network Error".
					String Response = mHttpClient.execute(mHttpPost, new BasicResponseHandler());
					System.out.println("Response : " + Response);
					
					try {
						// the service returns a single object, so it is wrapped into an array
						JSONArray jArray = new JSONArray("[" + Response + "]");
						
						for (int i = 0; i < jArray.length(); i++) {
							
							JSONObject jObject = (JSONObject) jArray.get(i);
							
							// getString throws if a key is absent, which ends parsing at that
							// point. The UI step below still runs with whatever the fields then
							// hold.
							resultCode = jObject.getString("XCNF1");
							resultMessage = jObject.getString("XCNF2");
							
							if (resultCode.equalsIgnoreCase("0X1")) {
								
								// Reading "dstlists" with getString and parsing it again accepts
								// both a nested JSON array and a string that holds one, since
								// org.json's getString turns a non-string value into its JSON
								// text.
								JSONArray detailsArray = new JSONArray(jObject.getString("dstlists"));
								// The three arrays get the same length as the list, so a reply
								// with 3 entries yields three arrays of length 3 whose slots line
								// up by index.
								retailerNames = new String[detailsArray.length()];
								mobileNumbers = new String[detailsArray.length()];
								itemCounts = new String[detailsArray.length()];
								
								for (int j = 0; j < detailsArray.length(); j ++) {
									
									JSONObject object = (JSONObject) detailsArray.get(j);
									
									retailerNames[j] = object.getString("RetailerName");
									mobileNumbers[j] = object.getString("MobileNumber");
									itemCounts[j] = object.getString("FollowUpCount");
								}
							}
						}
					} catch (Exception e) {
					}

					// Runs after the parse attempt whether or not it succeeded, so the spinner is
					// always hidden once a reply has arrived.
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							
							// With the constant first, a null resultCode (nothing parsed) takes
							// the else branch and doesn't throw.
							if ("0X1".equalsIgnoreCase(resultCode)) {
								
								// The adapter gets only names and counts. Mobile numbers stay in
								// the field for the click handler, aligned by position.
								Adapter_followups_tlwise adapter = new Adapter_followups_tlwise(Followups_today_tlwise.this, retailerNames, itemCounts);
								listView.setAdapter(adapter);
								
							} else {
							
								errorText.setText(resultMessage);
							}
						}
					});
				} catch (Exception ex) {
					// Reached for failures before parsing, such as a failed connection or a status
					// the response handler rejects.
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							errorText.setText("Network Error");
						}
					});
				}
			}
		});
		t.start();
	}
	 
	/**
	 * Same flow as get_followups_data_from_server, against the closure endpoint, with counts from
	 * "ClosureLead".
	 */
	public void get_closures(final String type) {
	    	
	    	errorText.setText("");
	    	progressBar.setVisibility(View.VISIBLE);
	    	
			final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					
					HttpClient mHttpClient = new DefaultHttpClient();
					// Endpoint for today's closures. The request fields are the same four as in
					// the follow-up fetch.
					HttpPost mHttpPost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTl1WiseTodaysClosureDSTWise");
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("ActionType", type));
					nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
					
					 mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					String Response = mHttpClient.execute(mHttpPost, new BasicResponseHandler());
					System.out.println("Response : " + Response);
					
					try {
						JSONArray jArray = new JSONArray("[" + Response + "]");
						
						for (int i = 0; i < jArray.length(); i++) {
							
							JSONObject jObject = (JSONObject) jArray.get(i);
							
							resultCode = jObject.getString("XCNF1");
							resultMessage = jObject.getString("XCNF2");
							
							if (resultCode.equalsIgnoreCase("0X1")) {
								
								JSONArray detailsArray = new JSONArray(jObject.getString("dstlists"));
								retailerNames = new String[detailsArray.length()];
								mobileNumbers = new String[detailsArray.length()];
								itemCounts = new String[detailsArray.length()];
								
								for (int j = 0; j < detailsArray.length(); j ++) {
									
									JSONObject object = (JSONObject) detailsArray.get(j);
									
									retailerNames[j] = object.getString("RetailerName");
									mobileNumbers[j] = object.getString("MobileNumber");
									// Here the per-retailer count is read from "ClosureLead".
									itemCounts[j] = object.getString("ClosureLead");
								}
							}
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							
							if ("0X1".equalsIgnoreCase(resultCode)) {
								
								Adapter_followups_tlwise adapter = new Adapter_followups_tlwise(Followups_today_tlwise.this, retailerNames, itemCounts);
								listView.setAdapter(adapter);
								
							} else {
							
								errorText.setText(resultMessage);
							}
						}
					});
				} catch (Exception ex) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							errorText.setText("Network Error");
						}
					});
				}
			}
		});
		t.start();
	}
	 
	/**
	 * Fetches active leads for the Hot, Warm or Cold views. onCreate passes the whole heading as
	 * ActionType, and each row's count comes from "Leads".
	 */
	public void get_leads_count(final String type) {
	    	
	    errorText.setText("");
	    progressBar.setVisibility(View.VISIBLE);
	    	
			final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					
					HttpClient mHttpClient = new DefaultHttpClient();
					HttpPost mHttpPost = new HttpPost("https://service.example/VPRPWebService.asmx/Tl1WiseActiveLeadsDSTWise");
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("ActionType", type));
					nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
					
					 mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					String Response = mHttpClient.execute(mHttpPost, new BasicResponseHandler());
					System.out.println("Response : " + Response);
					
					try {
						JSONArray jArray = new JSONArray("[" + Response + "]");
						
						for (int i = 0; i < jArray.length(); i++) {
							
							JSONObject jObject = (JSONObject) jArray.get(i);
							
							resultCode = jObject.getString("XCNF1");
							resultMessage = jObject.getString("XCNF2");
							
							if (resultCode.equalsIgnoreCase("0X1")) {
								
								JSONArray detailsArray = new JSONArray(jObject.getString("dstlists"));
								retailerNames = new String[detailsArray.length()];
								mobileNumbers = new String[detailsArray.length()];
								itemCounts = new String[detailsArray.length()];
								
								for (int j = 0; j < detailsArray.length(); j ++) {
									
									JSONObject object = (JSONObject) detailsArray.get(j);
									
									retailerNames[j] = object.getString("RetailerName");
									mobileNumbers[j] = object.getString("MobileNumber");
									itemCounts[j] = object.getString("Leads");
								}
							}
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							
							if ("0X1".equalsIgnoreCase(resultCode)) {
								
								Adapter_followups_tlwise adapter = new Adapter_followups_tlwise(Followups_today_tlwise.this, retailerNames, itemCounts);
								listView.setAdapter(adapter);
								
							} else {
							
								errorText.setText(resultMessage);
							}
						}
					});
				} catch (Exception ex) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							errorText.setText("Network Error");
						}
					});
				}
			}
		});
		t.start();
	}
	
	/**
	 * Fetches today's work per retailer. onCreate passes "New Leads", "FollowUp" or "CreateLead"
	 * as ActionType, and the count always comes from "CreateLead".
	 */
	public void get_today_leads_count(final String type) {
	    	
	    	errorText.setText("");
	    	progressBar.setVisibility(View.VISIBLE);
	    	
			final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					
					HttpClient mHttpClient = new DefaultHttpClient();
					HttpPost mHttpPost = new HttpPost("https://service.example/VPRPWebService.asmx/GetTl1WiseTodaysWorkDSTWise");
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("MobileNo", get_spdata(getApplicationContext(), "id")));
					nameValuePairs.add(new BasicNameValuePair("s_key", get_spdata(getApplicationContext(), "session_id")));
					nameValuePairs.add(new BasicNameValuePair("ActionType", type));
					nameValuePairs.add(new BasicNameValuePair("CircleName", get_spdata(getApplicationContext(), "circlename")));
					
					 mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					String Response = mHttpClient.execute(mHttpPost, new BasicResponseHandler());
					System.out.println("Response : " + Response);
					
					try {
						JSONArray jArray = new JSONArray("[" + Response + "]");
						
						for (int i = 0; i < jArray.length(); i++) {
							
							JSONObject jObject = (JSONObject) jArray.get(i);
							
							resultCode = jObject.getString("XCNF1");
							resultMessage = jObject.getString("XCNF2");
							
							if (resultCode.equalsIgnoreCase("0X1")) {
								
								JSONArray detailsArray = new JSONArray(jObject.getString("dstlists"));
								retailerNames = new String[detailsArray.length()];
								mobileNumbers = new String[detailsArray.length()];
								itemCounts = new String[detailsArray.length()];
								
								for (int j = 0; j < detailsArray.length(); j ++) {
									
									JSONObject object = (JSONObject) detailsArray.get(j);
									
									retailerNames[j] = object.getString("RetailerName");
									mobileNumbers[j] = object.getString("MobileNumber");
									itemCounts[j] = object.getString("CreateLead");
								}
							}
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							
							if ("0X1".equalsIgnoreCase(resultCode)) {
								
								Adapter_followups_tlwise adapter = new Adapter_followups_tlwise(Followups_today_tlwise.this, retailerNames, itemCounts);
								listView.setAdapter(adapter);
								
							} else {
							
								errorText.setText(resultMessage);
							}
						}
					});
				} catch (Exception ex) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							errorText.setText("Network Error");
						}
					});
				}
			}
		});
		t.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base activity's setup runs first, which supplies frameLayout and tv_heading used
		// below.
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = getLayoutInflater();
		// The screen's layout goes into the base activity's frameLayout rather than replacing the
		// whole content view.
		inflater.inflate(R.layout.activity_followups_today_tlwise, frameLayout);
		
		// The "heading" extra is both the visible title and the only input that picks which data
		// is loaded.
		tv_heading.setText(getIntent().getStringExtra("heading"));
		tv_heading.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The views must be bound before any fetch starts, because each fetch touches errorText
		// and progressBar at once.
		errorText = (TextView) findViewById(R.id.tv_error);
		progressBar = (ProgressBar) findViewById(R.id.pb_fu);
		listView = (ListView) findViewById(R.id.lv_fu);
		
		// The checks run in order and the first match wins. For example, "FollowUps Closure"
		// contains none of Closed, Next, Yet, Not, Hot, Warm or Cold. It fails the today's-work
		// test because it contains "Closure", so it reaches the last group and calls
		// get_closures("ClosureFollowUp"). A heading that matches nothing starts no fetch and
		// leaves the list empty.
		if (getIntent().getStringExtra("heading").contains("Closed")) {
			
			get_followups_data_from_server("Close");
		
		} else if (getIntent().getStringExtra("heading").contains("Next")) {
			
			get_followups_data_from_server("NextDateGiven");
			
		} else if (getIntent().getStringExtra("heading").contains("Yet")) {
			
			get_followups_data_from_server("YetToBeVisited");
			
			
		}	else if (getIntent().getStringExtra("heading").contains("Not")) {
			
			get_followups_data_from_server("NotInterested");
		
		} else if (getIntent().getStringExtra("heading").contains("Hot") || getIntent().getStringExtra("heading").contains("Warm") || getIntent().getStringExtra("heading").contains("Cold")) {
			
			// The full heading text is sent as ActionType here, not a fixed keyword.
			get_leads_count(getIntent().getStringExtra("heading"));
		
		} else if (getIntent().getStringExtra("heading").equals("Closure") || (getIntent().getStringExtra("heading").contains("New Leads") || getIntent().getStringExtra("heading").contains("FollowUps")) && getIntent().getStringExtra("heading").contains("Closure") == false) {
			
			// Today's work: "New Leads", "FollowUps Visited" and the bare "Closure"; the
			// "...Closures" headings go to the group below.
			if (getIntent().getStringExtra("heading").contains("New Leads")) {
				
				get_today_leads_count("New Leads");

			} else if (getIntent().getStringExtra("heading").contains("FollowUps")) {
					
				get_today_leads_count("FollowUp");
					
			} else if (getIntent().getStringExtra("heading").contains("Closure")) {
					
				// Reached only when the heading is exactly "Closure", since the other two inner
				// tests already failed.
				get_today_leads_count("CreateLead");
					
				}
		
		}	else if ((getIntent().getStringExtra("heading").contains("Total Leads") || getIntent().getStringExtra("heading").contains("FollowUps") || getIntent().getStringExtra("heading").contains("New Leads")) && getIntent().getStringExtra("heading").contains("Closure")) {
			
			if (getIntent().getStringExtra("heading").contains("Total Leads")) {
				
				get_closures("Total Leads");

			} else if (getIntent().getStringExtra("heading").contains("FollowUps")) {
					
				get_closures("ClosureFollowUp");
					
			} else if (getIntent().getStringExtra("heading").contains("Closure")) {
					
				// Reached when the heading has "New Leads" and "Closure" but neither "Total Leads"
				// nor "FollowUps", because the group test guarantees "Closure" is present.
				get_closures("ClosureLead");
					
				}
		
		}		
		
		// Opens the lead list for the tapped retailer, using the arrays filled by whichever fetch
		// ran last.
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				
				// Stays "0" when no branch below matches the heading.
				String type = "0";
				
				// Mirrors the onCreate chain test for test, so the type sent on equals the
				// ActionType the list was loaded with. A change to one chain needs the same change
				// in the other.
				if (getIntent().getStringExtra("heading").contains("Closed")) {
				
					type = "Close";
					
				} else if (getIntent().getStringExtra("heading").contains("Next")) {
					
					type = "NextDateGiven";
					
				} else if (getIntent().getStringExtra("heading").contains("Yet")) {
					
					type = "YetToBeVisited";
					
				}	else if (getIntent().getStringExtra("heading").contains("Not")) {
					
					type = "NotInterested";
					
				} else if (getIntent().getStringExtra("heading").contains("Hot") || getIntent().getStringExtra("heading").contains("Warm") || getIntent().getStringExtra("heading").contains("Cold")) {
					
					// As in onCreate, the whole heading serves as the type for the Hot, Warm and
					// Cold views.
					type = getIntent().getStringExtra("heading");
				
				} else if (getIntent().getStringExtra("heading").equals("Closure") || (getIntent().getStringExtra("heading").contains("New Leads") || getIntent().getStringExtra("heading").contains("FollowUps")) && getIntent().getStringExtra("heading").contains("Closure") == false) {
					
					if (getIntent().getStringExtra("heading").contains("New Leads")) {
						
						type = "New Leads";

					} else if (getIntent().getStringExtra("heading").contains("FollowUps")) {
							
						type = "FollowUp";
							
					} else if (getIntent().getStringExtra("heading").contains("Closure")) {
							
						// Only an exact "Closure" heading gets here, matching the today's-work
						// call with "CreateLead".
						type = "CreateLead";
							
						}
				
				}
					 else if ((getIntent().getStringExtra("heading").contains("Total Leads") || getIntent().getStringExtra("heading").contains("FollowUps") || getIntent().getStringExtra("heading").contains("New Leads")) && getIntent().getStringExtra("heading").contains("Closure")) {
						
						if (getIntent().getStringExtra("heading").contains("Total Leads")) {
							
							type = "Total Leads";

						} else if (getIntent().getStringExtra("heading").contains("FollowUps")) {
								
							type = "ClosureFollowUp";
								
						} else if (getIntent().getStringExtra("heading").contains("Closure")) {
								
							// Matches the get_closures call with "ClosureLead" for a heading with
							// "New Leads" and "Closure".
							type = "ClosureLead";
								
							}
					
					} 
					
				// Leads_list receives the heading, the derived type and the tapped row's mobile
				// number.
				Intent intent = new Intent(getApplicationContext(), Leads_list.class);
				intent.putExtra("heading", getIntent().getStringExtra("heading"));
				intent.putExtra("type", type);
				// pos indexes mobileNumbers directly. This lines up with the row only because the
				// adapter was built from arrays of the same parse, in the same order.
				intent.putExtra("mno", mobileNumbers[pos]);
				startActivity(intent);
			}
		});
	}
	
}
