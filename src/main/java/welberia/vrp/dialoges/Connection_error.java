/*
 * Shows an alert with the caller's title and message. The icon is a success or fail drawable
 * chosen by the status flag, and a single OK button dismisses the alert. After showing, it shrinks
 * the message text and tints the title and its divider with the primary colour. Any exception
 * during these steps is caught silently, so a partly styled alert can remain on screen.
 */
package welberia.vrp.dialoges;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import welberia.vrp.R;

public class Connection_error
{


	String default_message="We can not detect any internet connectivity. Please check your internet connection and try again.";

	public void showAlertDialog(Context context,  Boolean status, String message, String title) 
	{ 
		try
		{
			//instance for an alertdialog 
			AlertDialog.Builder builder   = new AlertDialog.Builder(context); 
			AlertDialog        alertDialog = builder.create();

			alertDialog.setTitle(title); 
			alertDialog.setMessage(message); 

			//show an image as per condition true or false
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

			//set an action as per clicking on button dialog interface
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() { 
				// The listener does nothing on purpose: AlertDialog buttons dismiss the dialog by
				// themselves once the listener returns.
				public void onClick(DialogInterface dialog, int which) 
				{


				}
			});
			// Styling happens after show() because the alert's internal views, such as the message
			// TextView, only exist once it has been shown.
			alertDialog.show();   

			//set the text size of the message
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			((TextView)alertDialog.findViewById(android.R.id.message)).setTextSize(12);

			//set divider and title color
			int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			// The ids are looked up by name. If a name is not found, getIdentifier returns 0 and
			// findViewById returns null, so the next call throws and the catch skips the remaining
			// colouring.
			View divider = alertDialog.findViewById(dividerId);
			divider.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
			int titleId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView titleView = (TextView) alertDialog.findViewById(titleId);
			titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

		}
		catch(Exception ke){} 
	}

}
