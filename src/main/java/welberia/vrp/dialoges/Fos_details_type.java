/*
 * Shows a title-less popup for one staff member, identified by a name and a mobile number, where
 * each row opens a separate screen and passes those values along as intent extras.
 * dialog_for_detailstype is the entry point: it saves the context, name and mobile in fields,
 * inflates the layout, attaches one click listener per row and then shows the dialog.
 * dialog_for_confirmation builds a yes/no alert from the saved context and name, so it only has
 * real values once dialog_for_detailstype has run. Any exception while either dialog is being
 * built is caught and dropped, so in that case nothing appears.
 */
package welberia.vrp.dialoges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Leads_histoty_both;
import welberia.vrp.activities.csm_activities.Fos_details;
import welberia.vrp.activities.csm_activities.Performance_single_fos;
import welberia.vrp.activities.csm_activities.Single_fos_attendance;

public class Fos_details_type {

    /**
     * Kept as a field so the cancel row's listener can close the same dialog that was shown.
     */
    Dialog dialog;
    Context context;
    /**
     * Set by dialog_for_detailstype and read by dialog_for_confirmation for its message.
     */
    String mobile, name;
    ProgressDialog progressDialog;
    BaseActivity baseActivity = new BaseActivity();

    /**
     * Reads the context and name fields, so before dialog_for_detailstype has stored them the
     * builder gets a null context and the caught exception means no alert appears.
     */
    public void dialog_for_confirmation() {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            // Both buttons only close the alert; neither writes any state or starts a screen.
            alert.setTitle("Confirmation").setIcon(android.R.drawable.ic_dialog_alert).setMessage("Do you want to Deactivate " + name + ".. ?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    dialogInterface.cancel();
                }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }
            });
            alert.show();
        } catch (Exception e) {

        }

    }

    /**
     * The context must be able to start activities, because every row calls startActivity on it
     * directly.
     */
    public void dialog_for_detailstype(final Context context, final String name, final String mobile) {

        try {
            dialog = new Dialog(context);
            this.context = context;
            this.name = name;
            this.mobile = mobile;
            // The title feature has to be requested before setContentView, or the window will not
            // accept the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fos_details_type);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait....");
            TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            TextView tv_performance = (TextView) dialog.findViewById(R.id.tv1);
            TextView tv_attendance = (TextView) dialog.findViewById(R.id.tv2);
            final TextView tv_profile = (TextView) dialog.findViewById(R.id.tv3);
            final TextView tv_leads = (TextView) dialog.findViewById(R.id.tv_leads);
            TextView textView = (TextView) dialog.findViewById(R.id.tvwhere);
            // The name goes through Html.fromHtml inside the underline tags, so any markup it
            // contains is rendered instead of shown as literal text.
            textView.setText(Html.fromHtml("Details of " + "<u>" + name + "</u>"));

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();
                }
            });

            tv_performance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The performance screen and the attendance screen get the same pair of
                    // extras, under the keys "name" and "mobile".
                    Intent intent = new Intent(context, Performance_single_fos.class);
                    intent.putExtra("name", name);
                    intent.putExtra("mobile", mobile);
                    context.startActivity(intent);
                }
            });

            tv_attendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, Single_fos_attendance.class);
                    intent.putExtra("name", name);
                    intent.putExtra("mobile", mobile);
                    context.startActivity(intent);
                }
            });

            tv_leads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, Leads_histoty_both.class);
                    // The leads screen gets only the mobile, under the key "Date" with an asterisk
                    // added; for example, "12345" is sent as "12345*".
                    intent.putExtra("Date", mobile + "*");
                    context.startActivity(intent);
                }
            });

            tv_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, Fos_details.class);
                    intent.putExtra("name", name);
                    // The type is the label text of tv_profile at click time, so changing that label's
                    // string changes what is sent.
                    intent.putExtra("type", tv_profile.getText().toString());
                    // The profile screen expects the mobile under "mno", not under the "mobile"
                    // key that the other rows use.
                    intent.putExtra("mno", mobile);
                    context.startActivity(intent);
                }
            });
            // The dialog is shown only after every listener is attached, so no row can be tapped
            // while it is still unwired.
            dialog.show();

        } catch (Exception e) {

        }


    }
}
