/*
 * Sends the user to a start screen chosen from two stored values. If "profile_status" is exactly
 * "Y", the stored "utype" picks the screen: "D" opens Home, and "T" or "U" open Csm_Home. Any
 * other utype only shows a "Coming Soon..." toast. If the profile status is anything else, Profile
 * opens instead. Each launch clears the current task, so the new screen becomes the only one on
 * the back stack.
 */
package welberia.vrp.constants;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Home;
import welberia.vrp.activities.Profile;
import welberia.vrp.activities.csm_activities.Csm_Home;

public class Open_home_page
{
	

	/**
	 * Set on every call and then used for both the stored-value lookups and the activity launches.
	 */
	Context context;
	BaseActivity baseActivity=new BaseActivity();
	

	public final void open_home_page(Context context_key)
	{
		// Every error is swallowed. For example, if a lookup returns null, the equals call throws
		// and no screen opens, with no message shown.
		try
		{
			//set context
			this.context=context_key;

			//check profile status
			if(baseActivity.get_spdata(context, "profile_status").equals("Y"))
			{
				// The utype checks ignore case, so "d" also opens Home. The profile check uses
				// equals, so a lowercase "y" is sent to Profile.
				if(baseActivity.get_spdata(context, "utype").equalsIgnoreCase("D"))
				{
					Intent intent=new Intent(context, Home.class);
					// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
					// FLAG_ACTIVITY_NEW_TASK. Together they drop the existing activities, so
					// pressing Back from the new screen does not return to them.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else if(baseActivity.get_spdata(context, "utype").equalsIgnoreCase("T"))
				{
					Intent intent=new Intent(context, Csm_Home.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else if(baseActivity.get_spdata(context, "utype").equalsIgnoreCase("U"))
				{
					// "U" opens the same Csm_Home screen as "T".
					Intent intent=new Intent(context, Csm_Home.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{
					//print coming soon message on screen
					Toast.makeText(context, "Coming Soon...", Toast.LENGTH_SHORT).show();
				}

			}
			else
			{
				Intent intent=new Intent(this.context, Profile.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			}

		}
		catch(Exception ke){}
	}
	
	

	
	
}
