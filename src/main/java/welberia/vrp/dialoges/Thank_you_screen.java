/*
 * Shows a thank-you dialog that cannot be cancelled by back or outside touch; its OK image opens
 * the home page through Open_home_page, passing along the context given to show_dialog_method.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.constants.Open_home_page;

public class Thank_you_screen {

    Context context;
    BaseActivity baseActivity = new BaseActivity();
    /**
     * con is final so the OK listener can hand the same context to open_home_page.
     */
    public void show_dialog_method(final Context con){

        try{
            context = con;

            // ------------- Defining dialog Object -------------------------
            final Dialog thank_you_dialog = new Dialog(con);
            thank_you_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            thank_you_dialog.setContentView(R.layout.activity_thank_you_screen);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            thank_you_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView okButton = (ImageView) thank_you_dialog.findViewById(R.id.btn_ok);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new Open_home_page().open_home_page(con);

                }
            });

            thank_you_dialog.show();

            // Setting this after show still applies to the visible dialog, so back presses and
            // outside touches are ignored from here on.
            thank_you_dialog.setCancelable(false);
        }catch (Exception e){

        }
    }
}
