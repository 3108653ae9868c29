package welberia.vrp.activities.csm_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Message_board;
import welberia.vrp.activities.Schedule;
import welberia.vrp.activities.asm_activities.Create_message_asm;
import welberia.vrp.adapters.Adapter_message_type;
import welberia.vrp.dialoges.Connection_error;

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
 * Message board screen that shows one grid of menu tiles with counts, picking the field-staff or
 * team-lead set by the stored "utype".
 */
public class Message_board_csm extends BaseActivity {
	
	 String status,statusText;
	 GridView gridView;
	 String[] tlMenuItems = {"Create Message","Message for Me","Message for My Team","Concern","Sent Messages","Saved Messages"};
	 String[] fosMenuItems = {"Message for Me","Alerts","Appreciations","Caution","Schedule"};
	 /**
	  * Both menu sets share this array and it is never reset, so counts from an earlier fetch stay
	  * until overwritten. Index 0 is written only by the field-staff fetch.
	  */
	 String[] menuCounts = {"0","0","0","0","0","0","0","0","0","0"};
	 
	 
	 
	 /**
	  * Fetches the field-staff counts on a background thread, then rebuilds the grid on the UI
	  * thread. A network or HTTP error shows the connectivity dialog instead.
	  */
	 public void get_count_fos(final String url)
		{
			new Thread(new Runnable(){
                public void run(){
                   try{
                	 HttpClient httpclient = new DefaultHttpClient();
                 	 HttpPost httppost = new HttpPost(url);
                 	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                 	 nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(), "session_id")));
                 	 nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(), "id")));
                 	 nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(), "circlename")));	
                 	 nameValuePairs.add(new BasicNameValuePair("UType",get_spdata(getApplicationContext(), "utype")));
                 	 nameValuePairs.add(new BasicNameValuePair("MessageType","Message"));
         	         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));            	         
         	         // BasicResponseHandler throws for any HTTP status of 300 or above, so those
         	         // responses take the outer catch and show the connectivity dialog.
         	         String response = httpclient.execute(httppost, new BasicResponseHandler());
         	         System.out.println("Response : " + response);
         	           
         	         try{				        	
     		    	  	// Wrapping in brackets lets a single JSON object parse as a one-element
     		    	  	// array, so the loop runs once for it.
     		    	  	JSONArray jsonary = new JSONArray("[" + response + "]");	
     		    	  	for(int j=0 ; j < jsonary.length();j++){
     		    	  		JSONObject jsonobj = (JSONObject) jsonary.get(j);
     		    	  		// status is an instance field written here and read later on the UI
     		    	  		// thread. A reply that does not parse goes to the outer catch and shows
     		    	  		// the connectivity dialog.
     		    	  		status = jsonobj.getString("XCNF1");
     		    	  		statusText = jsonobj.getString("XCNF2");		    	  		
     		    	  		
     		    	  		if(status.equalsIgnoreCase("0X1"))
     		    			{
     		    	  			String dstListdata = jsonobj.getString("dstlists");            	  			
     			    	  		try{
     			    	  			JSONArray dstListary = new JSONArray(dstListdata);
     			    	  			// Every element writes the same slots, so when the list has
     			    	  			// several entries the last one's counts are shown.
     			    	  			for(int k=0; k < dstListary.length(); k++)
     			    	  			{
     			    	  				JSONObject countRow = (JSONObject) dstListary.get(k);
     			    	  				// The counts go into slots 0 to 4, the positions of the
     			    	  				// five field-staff items.
     			    	  				menuCounts[0] = countRow.getString("MessageBoardCount");
     			    	  				menuCounts[1] = countRow.getString("UnreadScheduleAlertCount");
     			    	  				menuCounts[2] = countRow.getString("AppreciationCount");
     			    	  				menuCounts[3] = countRow.getString("WarningCount");
     			    	  				menuCounts[4] = countRow.getString("ScheduleCount");			    	  				
     			    	  			}
     			    	  		}
     			    	  		catch(Exception e){ throw e; }
     		    			}
     		    	  		
     		    	  	}
     		    	 }
             	   	catch(Exception e){ throw e; }
     		        runOnUiThread(new Runnable(){
						public void run(){
							// The constant comes first so a null status gives false instead of a
							// NullPointerException.
							if("0X1".equalsIgnoreCase(status))
			    	    	{								
								Adapter_message_type adapterMessageType = new Adapter_message_type(Message_board_csm.this, fosMenuItems, menuCounts);
								gridView.setAdapter(adapterMessageType);
			    	    	}
		                }
		            });    	   	
                   }
                   catch (Exception e) {
                 	  runOnUiThread(new Runnable() {
  						public void run() {
  						    new Connection_error().showAlertDialog(Message_board_csm.this,false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
  						}
  					});
                   }
                   }
            }).start();		
		}

	 
	 /**
	  * Team-lead variant of get_count_fos. utype is sent as the request's UType and may differ
	  * from the stored user type.
	  */
	 public void get_count_tl(final String url,final String utype)
		{
			new Thread(new Runnable(){
                public void run(){
                   try{
                	 HttpClient httpclient = new DefaultHttpClient();
                 	 HttpPost httppost = new HttpPost(url);
                 	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                 	 nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(), "session_id")));
                 	 nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(), "id")));
                 	 nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(), "circlename")));	
                 	 nameValuePairs.add(new BasicNameValuePair("UType",utype));
                 	 nameValuePairs.add(new BasicNameValuePair("MessageType","Message"));
         	         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));            	         
         	         String response = httpclient.execute(httppost, new BasicResponseHandler());
         	         System.out.println("Response : " + response);
         	           
         	         try{				        	
     		    	  	JSONArray jsonary = new JSONArray("[" + response + "]");	
     		    	  	for(int j=0 ; j < jsonary.length();j++){
     		    	  		JSONObject jsonobj = (JSONObject) jsonary.get(j);
     		    	  		status = jsonobj.getString("XCNF1");
     		    	  		statusText = jsonobj.getString("XCNF2");		    	  		
     		    	  		
     		    	  		if(status.equalsIgnoreCase("0X1"))
     		    			{
     		    	  			String dstListdata = jsonobj.getString("dstlists");            	  			
     			    	  		try{
     			    	  			JSONArray dstListary = new JSONArray(dstListdata);
     			    	  			for(int k=0; k < dstListary.length(); k++)
     			    	  			{
     			    	  				JSONObject countRow = (JSONObject) dstListary.get(k);
     			    	  				// Only slots 1 to 3 are filled here, so slots 4 and 5 keep
     			    	  				// any earlier values.
     			    	  				menuCounts[1] = countRow.getString("MessageCount");
     			    	  				menuCounts[3] = countRow.getString("ConcernCount");
     			    	  				// Stored user type "T" reads the TL1 team count. Any other
     			    	  				// type reads the TL2 count.
     			    	  				if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("T"))
     			    	  				{
     			    	  					menuCounts[2] = countRow.getString("ForMyTeamTL1WiseCount");
     			    	  				}
     			    	  				else
     			    	  				{
     			    	  					menuCounts[2] = countRow.getString("ForMyTeamTL2WiseCount");
     			    	  				}
     			    	  			}
     			    	  		}
     			    	  		catch(Exception e){ throw e; }
     		    			}
     		    	  		
     		    	  	}
     		    	 }
             	   	catch(Exception e){ throw e; }
     		        runOnUiThread(new Runnable(){
						public void run(){
							if("0X1".equalsIgnoreCase(status))
			    	    	{								
								Adapter_message_type adapterMessageType = new Adapter_message_type(Message_board_csm.this, tlMenuItems, menuCounts);
								gridView.setAdapter(adapterMessageType);
			    	    	}
		                }
		            });    	   	
                   }
                   catch (Exception e) {
                 	  runOnUiThread(new Runnable() {
  						public void run() {
  						    new Connection_error().showAlertDialog(Message_board_csm.this,false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");
  						}
  					});
                   }
                   }
            }).start();		
		}
	 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.fragment_by_points, frameLayout);
		gridView = (GridView) findViewById(R.id.gv_points);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                    int position, long arg3) {
            	// Tiles are told apart by their visible label, so renaming an entry in tlMenuItems
            	// or fosMenuItems also needs the matching branch below changed.
            	TextView tvName = (TextView) v.findViewById(R.id.tv_desc);
            	if(tvName.getText().toString().equalsIgnoreCase("Create Message"))
                {
            		// Only stored types "T" and "U" open a compose screen.
            		if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("T"))
            		{
	                    Intent intent = new Intent(getApplicationContext(),Create_message_tl.class);
	    				startActivity(intent);
            		}
            		else if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("U"))
            		{
	                    Intent intent = new Intent(getApplicationContext(),Create_message_asm.class);
	    				startActivity(intent);
            		}
            		else
            		{
            			Toast.makeText(Message_board_csm.this, "", Toast.LENGTH_SHORT).show();
            		}
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Message for Me"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Message");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Sent Messages"))
                {
	                    // Sent Messages and Saved Messages both request message type "Message" and
	                    // differ only in action_type.
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Message");
				    	intent.putExtra("action_type", "TL1");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	
            	else if(tvName.getText().toString().equalsIgnoreCase("Message for My Team"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Team Message");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	
            	else if(tvName.getText().toString().equalsIgnoreCase("Concern"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Concern");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Saved Messages"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Message");
				    	intent.putExtra("action_type", "TL1SavedMessage");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Appreciations"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Appreciation");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Caution"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Message_board.class);
	                    intent.putExtra("message_type", "Warning");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Alerts"))
                {
	                    // Alerts and Schedule both open the Schedule screen and differ only in
	                    // message_type.
	                    Intent intent = new Intent(getApplicationContext(),Schedule.class);
	                    intent.putExtra("message_type", "Invitation");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else if(tvName.getText().toString().equalsIgnoreCase("Schedule"))
                {
	                    Intent intent = new Intent(getApplicationContext(),Schedule.class);
	                    intent.putExtra("message_type", "Schedule");
				    	intent.putExtra("action_type", "");
				    	intent.putExtra("heading", tvName.getText().toString());
	    				startActivity(intent);
                }
            	else
            	{
            		// Any label with no matching branch falls through to this toast.
            		Toast.makeText(Message_board_csm.this, "Coming Soon", Toast.LENGTH_SHORT).show();
            	}
            }
    });
		
		// Runs after the click listener is attached, so the first grid built here can already take
		// taps.
		set_points_to_array();
	}
	
	/**
	 * Starts the count fetch for the stored user type and shows the grid at once with the current
	 * counts, all "0" on first entry. The grid is replaced when the fetch succeeds.
	 */
	public void set_points_to_array()
    {
    	if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("D"))
		{
    		// Only type "D" gets the field-staff menu. "T" and every other type get the team-lead
    		// menu.
    		get_count_fos("https://portal.example/VPRPWebService.asmx/GetMessageFosCount");
			Adapter_message_type adapterMessageType = new Adapter_message_type(Message_board_csm.this, fosMenuItems, menuCounts);
			gridView.setAdapter(adapterMessageType);
		}
    	else if(get_spdata(getApplicationContext(), "utype").equalsIgnoreCase("T"))
		{
    		// Stored type "T" queries the TL1 counts with UType "U". Every remaining type queries
    		// the TL2 counts with UType "Z".
    		get_count_tl("https://portal.example/VPRPWebService.asmx/GetTL1WiseMessageCount","U");
			Adapter_message_type adapterMessageType = new Adapter_message_type(Message_board_csm.this, tlMenuItems, menuCounts);
			gridView.setAdapter(adapterMessageType);
		}
    	else 
		{
    		get_count_tl("https://portal.example/VPRPWebService.asmx/GetTL2WiseMessageCount","Z");
			Adapter_message_type adapterMessageType = new Adapter_message_type(Message_board_csm.this, tlMenuItems, menuCounts);
			gridView.setAdapter(adapterMessageType);
		}
    }

}
