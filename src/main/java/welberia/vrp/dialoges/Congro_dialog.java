/*
 * Shows a title-less modal dialog whose heading is the HTML text stored under "temp_congromsg".
 * Pressing Continue empties that stored text and then closes the dialog. Errors while building the
 * dialog are ignored, so nothing appears.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

public class Congro_dialog
{
	BaseActivity baseActivity=new BaseActivity();

	public void show_dialog_method(final Context context, String message)
	{
		try
		{ 

			//open dialog 
			final Dialog dialog=new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_for_congro);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			//map constraints 
			TextView tv_heading=(TextView)dialog.findViewById(R.id.tv_heading);
			// Html.fromHtml renders tags in the stored text, so "<b>Well done</b>" shows as bold.
			tv_heading.setText(Html.fromHtml(baseActivity.get_spdata(context, "temp_congromsg")));

			TextView tv_continue=(TextView)dialog.findViewById(R.id.tv_continue);
			tv_continue.setText("Continue >>");
			tv_continue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// Storing an empty string here means the message is gone once the user has
					// continued.
					baseActivity.add_spdata(context, "temp_congromsg", "");

					//cancel dialog
					dialog.cancel();
				}
			});	

			// Back presses and outside taps do not close it, so Continue is the only way out and
			// the only path that clears the stored text.
			dialog.setCancelable(false);
			dialog.show();
		}
		catch(Exception ke){}
	}


}
