package welberia.vrp.dialoges;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import welberia.vrp.R;

public class Connection_dialog
{
	/**
	 * The status flag picks the success or fail icon. OK only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) 
	{ 
		try
		{
			//instance for an alertdialog 
			AlertDialog.Builder builder   = new AlertDialog.Builder(context); 
			AlertDialog        alertDialog = builder.create();

			alertDialog.setTitle(title); 
			// The message is parsed as HTML, unlike Connection_error, which sets it as plain text.
			alertDialog.setMessage(Html.fromHtml(message)); 

			//show an image as per condition true or false
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

			//set an action as per clicking on button dialog interface
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// The message TextView exists only after show(), so its text size can be set only
			// after this call.
			alertDialog.show();   

			//set the text size of the message
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			((TextView)alertDialog.findViewById(android.R.id.message)).setTextSize(12);
		}
		catch(Exception ke){} 
	}


	
}
