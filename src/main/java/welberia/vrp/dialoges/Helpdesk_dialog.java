/*
 * Shows a help-desk contact popup with two phone numbers and two email addresses, each drawn
 * underlined and each clickable. Tapping a number places a call to the text on screen. Tapping an
 * address opens an app chooser to compose mail to it. The close icon saves a preference value
 * before it dismisses the popup, and it is the only way out, because the dialog is made
 * non-cancelable. The text on screen is both the label and the target of each action, so changing
 * a literal changes what gets called or mailed.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

public class Helpdesk_dialog {

    /**
     * Kept as a field so the close icon's listener can cancel the same dialog.
     */
    Dialog dialog;
    /**
     * Saved here so the click listeners start their intents from the context the popup was opened
     * with.
     */
    Context context;
    BaseActivity baseActivity = new BaseActivity();

    public void show_dialog_method(Context context) {

        try {
            this.context = context;
            dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_for_contact_us);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves "white" under "helpdesk_icon" through the shared preference helper
                    // before closing, so whatever reads that key sees the popup as dismissed.
                    baseActivity.add_spdata(Helpdesk_dialog.this.context, "helpdesk_icon", "white");
                    dialog.cancel();

                }
            });

            final TextView tv_number1 = (TextView) dialog.findViewById(R.id.tv_number1);
            final TextView tv_number2 = (TextView) dialog.findViewById(R.id.tv_number2);
            // The underline tags only change how the number looks; reading the text back later
            // gives the plain number, including the country prefix and the space.
            tv_number1.setText(Html.fromHtml("<u>" + "+91 5550100000" + "</u>"));
            tv_number2.setText(Html.fromHtml("<u>" + "+91 5550100001" + "</u>"));

            tv_number1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_CALL places the call right away instead of opening the dialer, and
                    // the platform allows it only when the app holds the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The tel: URI is built from the rendered text, so the tags passed to fromHtml
                    // never reach the number.
                    intent.setData(Uri.parse("tel:" + tv_number1.getText().toString()));
                    context.startActivity(intent);
                }
            });

            tv_number2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tv_number2.getText().toString()));
                    context.startActivity(intent);
                }
            });

            final TextView tv_email1 = (TextView) dialog.findViewById(R.id.tv_email1);
            final TextView tv_email2 = (TextView) dialog.findViewById(R.id.tv_email2);
            tv_email1.setText(Html.fromHtml("<u>" + "support@helpdesk.example" + "</u>"));
            tv_email2.setText(Html.fromHtml("<u>" + "contact@helpdesk.example" + "</u>"));

            tv_email1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle mail, and
                    // EXTRA_EMAIL has to be a String array even when there is only one address.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email1.getText().toString()});
                    try {
                        // Wrapping the intent in a chooser lets the user pick a mail app; if no
                        // app can handle it, the ActivityNotFoundException is turned into a short
                        // toast.
                        context.startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            tv_email2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email2.getText().toString()});
                    try {
                        context.startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Back presses and taps outside the popup do nothing, which leaves the close icon as
            // the only way to dismiss it.
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {

        }
    }
}
