package welberia.vrp.dialoges;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import welberia.vrp.activities.LoginActivity;

import com.github.rtoshiro.secure.SecureSharedPreferences;

/**
 * Asks before logging out. There is no logout web method: YES clears the stored login and opens
 * the login screen on a fresh task.
 */
public class Logout_dialog {

    public void dialog_for_logout(final Context context) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Confirmation").setIcon(android.R.drawable.ic_dialog_alert).setMessage("Do you want to Logout ?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    // Removes everything Enter_otp stored, session key included.
                    new SecureSharedPreferences(context).edit().clear().apply();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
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
}
