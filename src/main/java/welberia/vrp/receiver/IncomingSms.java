/*
 * Listens for incoming SMS broadcasts. For each message whose sender address contains "VFSTAR", it
 * takes the text after the first ": " separator and keeps at most four characters. It saves the
 * result under the "otp" key in encrypted shared preferences through add_spdata.
 */
package welberia.vrp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.github.rtoshiro.secure.SecureSharedPreferences;

public class IncomingSms extends BroadcastReceiver {

    // Get the object of SmsManager
    final SmsManager smsManager = SmsManager.getDefault();

    /**
     * Each call opens SecureSharedPreferences on the given context and commits one string
     * synchronously, replacing any earlier value stored under that key.
     */
    public void add_spdata(Context context, String key, String data){

        SecureSharedPreferences secureSharedPreferences=new SecureSharedPreferences(context);
        SharedPreferences.Editor editor=secureSharedPreferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            try {
                // "pdus" holds the raw PDUs of the broadcast; if the array is missing, the loop
                // throws and the catch below only logs it.
                Object[] pdus = (Object[]) bundle.get("pdus");

                for (Object pdu : pdus) {

                    SmsMessage currentSMS = SmsMessage.createFromPdu((byte[]) pdu);
                    String senderAddress = currentSMS.getDisplayOriginatingAddress();
                    String message = currentSMS.getDisplayMessageBody();

                    Log.i("SmsReceiver", "senderNum: " + senderAddress);

                    if(senderAddress.contains("VFSTAR")){

                        // For "Your code is: 123456" the second part is "123456", so "1234" is
                        // stored; a body without ": " has no second part and throws, which is only
                        // logged.
                        String[] messageParts=message.split(": ");

                        // the OTP follows the ": " separator; keep at most its first 4 characters
                        String otp;

                        if(messageParts[1].length()<4){
                            otp=messageParts[1];
                        }
                        else{
                            otp=messageParts[1].substring(0,4);
                        }
                        // Each matching message in the broadcast overwrites the previous "otp"
                        // value, so the last one wins.
                        add_spdata(context, "otp", otp);
                    }
                }

            } catch (Exception e) {
                Log.e("SmsReceiver", "Exception smsReceiver" +e);
            }
        }
    }
}
