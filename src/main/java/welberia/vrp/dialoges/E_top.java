/*
 * Shows a dialog for entering an amount. Submitting a non-empty field calls method_submit, which
 * shows a progress dialog and, on a background thread, posts the stored "id", "session_id" and the
 * amount as a form. It reads XCNF1 and message from the JSON reply and posts back to the main
 * thread to show a success alert, which also closes the entry dialog, or an error alert.
 * show_dialog_method must run first, because it creates dialog, progressDialog and amountField,
 * which method_submit uses. Any failure in the request or the parsing leads to the fixed
 * connectivity message.
 */
package welberia.vrp.dialoges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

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

public class E_top
{

	EditText amountField;
	/**
	 * Written on the background thread and read only in the main-thread runnable posted after they
	 * are set.
	 */
	String responseCode;
	String responseMessage;
	Context context;
	Dialog dialog;
	ProgressDialog progressDialog;
	BaseActivity baseActivity = new BaseActivity();

	public void method_submit() {

		progressDialog.show();
		//start thread
		Thread background=new Thread(new Runnable() {

						public void run() {
							try {
								HttpClient httpClient = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost("https://rewards-portal.example/VPRPWebService.asmx/ETopUp");


								// add keys and values
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
								String value = BaseActivity.get_spdata(context, "id");
								NameValuePair emp_id=new BasicNameValuePair("emp_id",value);
								nameValuePairs.add(emp_id);

								String sessionId = BaseActivity.get_spdata(context, "session_id");
								NameValuePair keyid=new BasicNameValuePair("s_key",sessionId);
								nameValuePairs.add(keyid);

								//get amount value
								String amount = amountField.getText().toString();
								NameValuePair etopup_amount=new BasicNameValuePair("CashAmount",amount);
								nameValuePairs.add(etopup_amount);

								httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

								// Execute HTTP Post Request
								String result = httpClient.execute(httpPost, new BasicResponseHandler());
								System.out.println("Response : "+result);

								// Parse errors, including a missing "XCNF1" or "message" key, are
								// rethrown to the outer catch and show the same alert as a network
								// failure.
								try
								{
									// get values of XCNF1 and message
									// Wrapping the body in brackets lets a single JSON object
									// parse as an array. For example,
									// {"XCNF1":"0X1","message":"Done"} becomes [{...}]. If there
									// are several elements, the last one's values are kept.
									JSONArray jsonarray = new JSONArray("[" + result + "]");
									for(int i = 0; i < jsonarray.length(); i++)
									{
										JSONObject obj = (JSONObject) jsonarray.get(i);
										responseCode = obj.getString("XCNF1");
										responseMessage = obj.getString("message");

									}
								}catch(Exception ke){ throw ke; }

								// The alerts and dialogs must be touched on the main thread, so
								// the result is posted to the main looper.
								Handler handler=new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {

										//cancel progress dialog
										progressDialog.cancel();

										// The entry dialog closes only on success. On an error
										// reply it stays open with its amount, so the user can
										// submit again.
										if(responseCode.equalsIgnoreCase("0X1"))
										{
											new Connection_error().showAlertDialog(context, true, responseMessage, "Success");

											//cancel dialog
											dialog.cancel();

										}
										else
										{
											new Connection_error().showAlertDialog(context, false, responseMessage, "Error");
										}

									}
								});



							} catch(Exception ke)
							{
								// Any failure above, whether network, HTTP status or parsing,
								// cancels the spinner and shows the same fixed connectivity text.
								Handler handler=new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {

										//cancel progress dialog
										progressDialog.cancel();

										new Connection_error().showAlertDialog(context, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");

									}
								});
							}
						}
					});
			background.start();
	}

	public void show_dialog_method(Context context_key)
	{
		try
		{
			//set context
			this.context = context_key;

			//open dialog 
			dialog = new Dialog(this.context);
			// Created once per entry dialog and reused for every submit made from it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait...");
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_e_top);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			//map constraints 
			amountField =(EditText)dialog.findViewById(R.id.et_runs);

			TextView btnSubmit =(TextView)dialog.findViewById(R.id.tv_continue);
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//check whether field is empty
					if (amountField.length() > 0) {
						method_submit();
					} else {
						amountField.setError("Fill Runs");
					}
				}
			});

			dialog.show();
		}
		catch(Exception ke)
		{}
	}

}
