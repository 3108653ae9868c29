/*
 * An activity that lets a user write a message, appreciation, warning or invitation and post it to
 * a web service for one or more DSTs. On creation it binds the views, starts a background fetch of
 * the DST list into the searchable multi-spinner, and shows either the invitation section or the
 * warning section according to the message type. The send handler checks the required fields,
 * turns the selected DST text into mobile numbers in receiverNumbers, and then calls either the
 * message post or the invitation post. Each network call runs on its own thread and writes
 * responseCode and related fields. A UI-thread callback posted afterwards reads those fields, so
 * they are shared between the two threads.
 */
package welberia.vrp.activities.csm_activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.constants.KeyPairBoolData;
import welberia.vrp.constants.MultiSpinnerSearch;
import welberia.vrp.constants.SpinnerListener;
import welberia.vrp.dialoges.Connection_error;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Create_message_tl extends BaseActivity{

	Spinner messageTypeSpinner,warningTypeSpinner;
	/**
	 * The send handler and the layout listener match items by text, ignoring case. Renaming
	 * "Invitation", "Appreciation" or "Warning" here needs matching changes in those listeners.
	 */
	String messageTypes[]={"Message","Appreciation","Warning","Invitation"},warningTypes[]={"Discipline","Performance","Behaviour","Integrity"};
	/**
	 * Both arrays are refilled on each send. selectedDstParts holds the DST selection split on
	 * commas, and dateParts holds the date text split on slashes.
	 */
	String[] selectedDstParts=null,dateParts=null;
	LinearLayout invitationLayout,warningLayout;
	TextView dateTextView,fromTimeTextView,toTimeTextView,sendButton;
	EditText placeEditText;
	String responseCode;
	String responseMessage;
	ProgressBar progressBar;
	ProgressDialog progressDialog;
	EditText messageEditText;
	String dstStatusMessage;
	/**
	 * Sentinel meaning no DST has been picked yet. Both send paths refuse to post while it still
	 * equals this text, and only the multi-spinner's item-selected listener replaces it.
	 */
	String selectedDst="Select DST";
	String[] dst_names=null,dst_names_mobile=null;
	/**
	 * Receiver mobile numbers for the next post. The list is cleared and rebuilt on each valid
	 * send, before a post method reads it on its worker thread.
	 */
	ArrayList<String> receiverNumbers= new ArrayList<String>();
	/**
	 * Set to "From" or "To" just before a time picker opens, so the shared timeSetListener knows
	 * which field to fill.
	 */
	String timeTarget;
	/**
	 * Both are captured once in onCreate and never advanced, so the pickers open at the date and
	 * time of activity creation.
	 */
	Calendar dateCalendar,timeCalendar;
	MultiSpinnerSearch multiSpinnerSearch;

	/**
	 * Converts the picked 24-hour time to 12-hour text. For example, hourOfDay 14 and minute 5
	 * give "14:5", which "HH:mm" parses and "hh:mm a" renders as 02:05 PM; the marker text depends
	 * on the default locale. A parse failure is only printed, and the field is left unchanged.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener=new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
			try {
				String _24HourTime = hourOfDay +":"+minute;
				SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
				SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
				Date _24HourDt = _24HourSDF.parse(_24HourTime);
				System.out.println(_24HourDt);
				System.out.println(_12HourSDF.format(_24HourDt));
				// Any value other than "From" fills the To field.
				if(timeTarget.equalsIgnoreCase("From"))
				{
					fromTimeTextView.setText(_12HourSDF.format(_24HourDt));
				}
				else
				{
					toTimeTextView.setText(_12HourSDF.format(_24HourDt));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows an untitled custom dialog holding a DatePicker. Set writes the chosen date into
	 * dateTextView as day/month/year, and Cancel just closes the dialog.
	 */
	private void Month_dialog(){
		System.out.println("Inside Dialog Box");
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_date_picker);

		dialog.show();
		final DatePicker datePicker=(DatePicker)dialog.findViewById(R.id.date_picker);
		Button set=(Button) dialog.findViewById(R.id.date_time_set);
		Button btn_cancel=(Button) dialog.findViewById(R.id.btn_cancel);
		// To set date in date picker dialog
		datePicker.init(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH), null);
		Calendar c = Calendar.getInstance();       
		c.add(Calendar.YEAR, -18);
		c.add(Calendar.DATE, -1);   
		Date d1 =c.getTime();   
		System.out.println(new SimpleDateFormat("MMM dd yyyy").format(d1));
		String d1s= new SimpleDateFormat("MMM dd yyyy").format(d1);
		long millis = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
		Date date;


		try {
			date =formatter.parse(d1s);
			millis=date.getTime();
		} catch (ParseException e) {
		e.printStackTrace();
		}
		// An invitation is for a coming meeting: no past date can be picked.
		datePicker.setMinDate(System.currentTimeMillis());
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			dialog.dismiss();
			String diaText="";
			// DatePicker months are zero-based, so one is added; picking March yields 3.
			Integer month=datePicker.getMonth()+1;
			Integer day=datePicker.getDayOfMonth();
			Integer year=datePicker.getYear();

			if(month.toString().length()==1)
			{
			diaText="0"+month.toString();
			}
			else
			{
			diaText=""+month.toString();
			}
			year.toString();
			// The text is unpadded: day 5 and month 3 give "5/3/" followed by the year.
			// method_for_post_invitation splits this text on '/' and relies on the day/month/year
			// order.
			dateTextView.setText(day+"/"+month+"/"+year);
			}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			dialog.cancel();
			}
			});
		}

	/**
	 * Loads the DSTs for the signed-in user. It hides the multi-spinner, shows the progress bar,
	 * and on a new thread posts the session key, mobile number and circle name read through
	 * get_spdata. It then fills the spinner on the UI thread. On any network or JSON exception it
	 * hides the progress bar and shows the connectivity alert, and the spinner stays hidden.
	 */
	public void get_dst_from_server()
	{
		progressBar.setVisibility(View.VISIBLE);
		multiSpinnerSearch.setVisibility(View.INVISIBLE);
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try
				{


					HttpClient httpclient=new DefaultHttpClient();
					HttpPost httppost=new HttpPost("https://api.example/VPRPWebService.asmx/GetTL1WiseDST");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
					nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
					nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));



					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					ResponseHandler<String> response_handler=new BasicResponseHandler();
					String response_body=httpclient.execute(httppost, response_handler);
					System.out.println("Response : "+response_body);
					try
					{
						// The body is wrapped in brackets so that a single JSON object parses as a
						// one-element array. If several objects came back, the loop would keep the
						// last one's status fields.
						JSONArray jsonArray=new JSONArray("["+response_body+"]");

						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject responseObject=(JSONObject)jsonArray.get(i);

							responseCode=responseObject.getString("XCNF1");
							dstStatusMessage=responseObject.getString("XCNF2");

							// Only on "0X1" is the dstlists field parsed, and that field is itself
							// a JSON array string. An entry with RetailerName R and MobileNo 9
							// gets the label "R:9", the form the send handler later splits on ':'.
							if(responseCode.equalsIgnoreCase("0X1"))
							{
								String dstListText=responseObject.getString("dstlists");


								try
								{
									JSONArray dst_list=new JSONArray(dstListText);
									dst_names=new String[dst_list.length()];
									dst_names_mobile=new String[dst_list.length()];
									for(int k=0;k<dst_list.length();k++)
									{
										JSONObject dst=(JSONObject)dst_list.get(k);
										dst_names[k]=dst.getString("RetailerName")+":"+dst.getString("MobileNo");
										dst_names_mobile[k]=""+dst.getString("MobileNo");
									}
								}
								catch (Exception e) {
									throw e;
								}
							}


						}
					}

					catch (Exception e) {
						// Rethrowing sends any parse or cast failure to the outer catch. A
						// malformed reply therefore shows the same connectivity alert as a network
						// failure.
						throw e;
				    }
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							List<KeyPairBoolData> listArray = new ArrayList<KeyPairBoolData>(); 
							// This runs after the worker has written responseCode and dst_names,
							// so it sees this fetch's values. Items get ids starting at 1 and
							// begin unselected. selectedDst is set only by the item-selected
							// listener attached in onCreate.
							if(responseCode.equalsIgnoreCase("0X1"))
							{
								
								multiSpinnerSearch.setVisibility(View.VISIBLE);
								for (int i = 0; i < dst_names.length; i++) {
									KeyPairBoolData item = new KeyPairBoolData();
									item.setId(i+1);
									item.setName(dst_names[i]);
									item.setSelected(false);
									listArray.add(item);
								}
								multiSpinnerSearch.setItems(listArray, -1, new SpinnerListener() {

									@Override
									public void onItemsSelected(List<KeyPairBoolData> items) {
										for(int i=0; i<items.size(); i++) {
											if(items.get(i).isSelected()) {
												
											}
										}
									}
								});
								
							}

							
							else
							{
								// Any code other than "0X1" leaves the multi-spinner hidden, so no
								// DST can be chosen until the fetch is repeated.
								Toast.makeText(getApplicationContext(), "No DST Available", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				catch(Exception e)
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Connection_error con_error=new Connection_error();
							con_error.showAlertDialog(Create_message_tl.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");	
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Posts the message text, session key, sender mobile, joined receiver numbers, message type
	 * and circle name on a worker thread, with fixed sender type T and receiver type D. The
	 * progress dialog shown first is cancelled on every outcome. Success clears the message box
	 * and shows the server's text as a success alert, any other code shows that text as an error,
	 * and any exception shows the connectivity alert.
	 */
	public void method_for_post_message()
	{
		progressDialog.show();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try
				{
					HttpClient httpclient=new DefaultHttpClient();
					HttpPost httppost=new HttpPost("https://api.example/VPRPWebService.asmx/InsertMessage");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
					nameValuePairs.add(new BasicNameValuePair("MessageData",messageEditText.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
					// ArrayList.toString yields "[111, 222]". Trimming the brackets and removing
					// spaces gives "111,222", and an empty list gives an empty string.
					String receiverMobileNos=((""+receiverNumbers).substring(1, (""+receiverNumbers).length()-1)).replace(" ", "");
					nameValuePairs.add(new BasicNameValuePair("ReceiverMobileNo",receiverMobileNos));
					nameValuePairs.add(new BasicNameValuePair("SenderType","T"));
					nameValuePairs.add(new BasicNameValuePair("ReceiverType","D"));
					// The spinner's display text is sent as is, so the server receives one of the
					// four labels in messageTypes.
					nameValuePairs.add(new BasicNameValuePair("MessageType",messageTypeSpinner.getSelectedItem().toString()));
					nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));


					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					ResponseHandler<String> response_handler=new BasicResponseHandler();
					String response_body=httpclient.execute(httppost, response_handler);
					System.out.println("Response : "+response_body);
					try
					{
						JSONArray jsonArray=new JSONArray("["+response_body+"]");

						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject responseObject=(JSONObject)jsonArray.get(i);

							responseCode=responseObject.getString("XCNF1");
							responseMessage=responseObject.getString("XCNF2");
						}
					}

					catch (Exception e) {
						throw e;
				    }
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.cancel();
							if(responseCode.equalsIgnoreCase("0X1"))
							{
								messageEditText.setText("");
								Connection_error con_error=new Connection_error();
								con_error.showAlertDialog(Create_message_tl.this, true, responseMessage, "Success");
								
							}
							else
							{
								Connection_error con_error=new Connection_error();
								con_error.showAlertDialog(Create_message_tl.this, false, responseMessage, "Error");
							}
						}
					});
				}
				catch(Exception e)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.cancel();
							Connection_error con_error=new Connection_error();
							con_error.showAlertDialog(Create_message_tl.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");	
						}
					});
					
				}
			}
		}).start();
	}
	
	/**
	 * Follows the same post flow as method_for_post_message, but sends to the schedule endpoint
	 * and adds the place, date and from/to times. The date text is split on the UI thread before
	 * the worker starts. On success it also clears the place, date and time fields.
	 */
	public void method_for_post_invitation()
	{
		dateParts=dateTextView.getText().toString().split("/");
		progressDialog.show();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try
				{
					HttpClient httpclient=new DefaultHttpClient();
					HttpPost httppost=new HttpPost("https://api.example/VPRPWebService.asmx/InsertSchedule");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
					nameValuePairs.add(new BasicNameValuePair("MobileNo",get_spdata(getApplicationContext(),"id")));
					nameValuePairs.add(new BasicNameValuePair("MessageData",messageEditText.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("s_key",get_spdata(getApplicationContext(),"session_id")));
					String receiverMobileNos=((""+receiverNumbers).substring(1, (""+receiverNumbers).length()-1)).replace(" ", "");
					nameValuePairs.add(new BasicNameValuePair("ReceiverMobileNo",receiverMobileNos));
					nameValuePairs.add(new BasicNameValuePair("SenderType","T"));
					nameValuePairs.add(new BasicNameValuePair("ReceiverType","D"));
					nameValuePairs.add(new BasicNameValuePair("MessageType",messageTypeSpinner.getSelectedItem().toString()));
					nameValuePairs.add(new BasicNameValuePair("CircleName",get_spdata(getApplicationContext(),"circlename")));
					nameValuePairs.add(new BasicNameValuePair("Place",placeEditText.getText().toString()));
					// Reorders day/month/year into year-month-day without padding: 5/3 with year Y
					// becomes Y-3-5. The same value is sent as both the schedule date and the
					// expiry date. The indexing needs three parts, which the date dialog's Set
					// button produces.
					nameValuePairs.add(new BasicNameValuePair("ScheduleDate",dateParts[2]+"-"+dateParts[1]+"-"+dateParts[0]));
					nameValuePairs.add(new BasicNameValuePair("ExpiryDate",dateParts[2]+"-"+dateParts[1]+"-"+dateParts[0]));
					// Times are sent as the 12-hour text written by timeSetListener, for example
					// 02:05 PM.
					nameValuePairs.add(new BasicNameValuePair("FromTime",fromTimeTextView.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("ToTime",toTimeTextView.getText().toString()));
					


					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					ResponseHandler<String> response_handler=new BasicResponseHandler();
					String response_body=httpclient.execute(httppost, response_handler);
					System.out.println("Response : "+response_body);
					try
					{
						JSONArray jsonArray=new JSONArray("["+response_body+"]");

						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject responseObject=(JSONObject)jsonArray.get(i);

							responseCode=responseObject.getString("XCNF1");
							responseMessage=responseObject.getString("XCNF2");
						}
					}

					catch (Exception e) {
						throw e;
				    }
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.cancel();
							if(responseCode.equalsIgnoreCase("0X1"))
							{
								messageEditText.setText("");
								Connection_error con_error=new Connection_error();
								con_error.showAlertDialog(Create_message_tl.this, true, responseMessage, "Success");
								placeEditText.setText("");
								dateTextView.setText("");
								fromTimeTextView.setText("");
								toTimeTextView.setText("");
							}
							else
							{
								Connection_error con_error=new Connection_error();
								con_error.showAlertDialog(Create_message_tl.this, false, responseMessage, "Error");
							}
						}
					});
				}
				catch(Exception e)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.cancel();
							Connection_error con_error=new Connection_error();
							con_error.showAlertDialog(Create_message_tl.this, false, "We can not detect any internet connectivity. Please check your internet connection and try again.", "Error");	
						}
					});
					
				}
			}
		}).start();
	}
	

	/**
	 * Inflates the screen into the frameLayout inherited from BaseActivity, binds views and
	 * adapters, attaches the listeners and starts the DST fetch. The fetch's UI update is posted
	 * to the main thread, so it runs after onCreate returns and after every listener here is
	 * attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_create_message_tl, frameLayout);
		messageTypeSpinner=(Spinner)findViewById(R.id.sp_messagetype);
		ArrayAdapter messageTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, messageTypes);
		messageTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		messageEditText=(EditText)findViewById(R.id.et_message);
		progressBar=(ProgressBar)findViewById(R.id.pb_cm);
		invitationLayout=(LinearLayout)findViewById(R.id.ll_invitation);
		dateTextView=(TextView)findViewById(R.id.tv_date);
		dateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Month_dialog();
			}
		});
		fromTimeTextView=(TextView)findViewById(R.id.tv_from);
		toTimeTextView=(TextView)findViewById(R.id.tv_to);
		placeEditText=(EditText)findViewById(R.id.et_place);
		warningLayout=(LinearLayout)findViewById(R.id.ll_warningtype);
		dateCalendar=Calendar.getInstance();
		timeCalendar=Calendar.getInstance();
		warningTypeSpinner=(Spinner)findViewById(R.id.sp_warningtype);
		ArrayAdapter warningTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, warningTypes);
		warningTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		warningTypeSpinner.setAdapter(warningTypeAdapter);
		messageTypeSpinner.setAdapter(messageTypeAdapter);
		// One progress dialog serves both post methods. Each method shows it before starting its
		// thread and cancels it in every UI callback.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		sendButton=(TextView)findViewById(R.id.tv_send);
		fromTimeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeTarget="From";
				// Opens in 12-hour mode. The chosen time comes back through timeSetListener, which
				// uses timeTarget to pick the field.
				new TimePickerDialog(Create_message_tl.this,timeSetListener,timeCalendar.get(Calendar.HOUR),timeCalendar.get(Calendar.MINUTE),false).show();
			}
		});
		toTimeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeTarget="To";
				new TimePickerDialog(Create_message_tl.this,timeSetListener,timeCalendar.get(Calendar.HOUR),timeCalendar.get(Calendar.MINUTE),false).show();
			}
		});
	
		multiSpinnerSearch=(MultiSpinnerSearch)findViewById(R.id.searchMultiSpinnerUnlimited);
	
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// Invitation requires a message, a selected DST, a place, a date and both times;
				// other types require only a message and a DST. When a check fails, every empty
				// field is flagged at once rather than stopping at the first.
				if(messageTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Invitation"))
				{
					if(messageEditText.length()>0 && !selectedDst.equalsIgnoreCase("Select DST") && placeEditText.length()>0 && dateTextView.length()>0 && fromTimeTextView.length()>0 && toTimeTextView.length()>0)
					{
						receiverNumbers.clear();
						// Expects selectedDst as comma-separated name:mobile entries, each with
						// ':' before the number. For example, "A:111,B:222" fills receiverNumbers
						// with 111 and 222.
						selectedDstParts=selectedDst.split(",");
						for(int i=0;i<selectedDstParts.length;i++)
						{
							String[] nameAndMobile=selectedDstParts[i].split(":");
							receiverNumbers.add(nameAndMobile[1]);
						}
						method_for_post_invitation();
					}
					else
					{
						if(messageEditText.length()==0)
						{
							messageEditText.setError("Fill Message");
							
						}
						if(selectedDst.equalsIgnoreCase("Select DST"))
						{
							Toast.makeText(Create_message_tl.this, "Select DST", Toast.LENGTH_SHORT).show();
						}
						if(placeEditText.length()==0)
						{
							placeEditText.setError("Fill Place");
						}
						if(dateTextView.length()==0)
						{
							dateTextView.setError("Select Date");
						}
						if(fromTimeTextView.length()==0)
						{
							fromTimeTextView.setError("Start Time");
						}
						if(toTimeTextView.length()==0)
						{
							toTimeTextView.setError("End Time");
						}
					}
				}
				else
				{
					if(messageEditText.length()>0 && !selectedDst.equalsIgnoreCase("Select DST"))
					{
						receiverNumbers.clear();
						selectedDstParts=selectedDst.split(",");
						for(int i=0;i<selectedDstParts.length;i++)
						{
							String[] nameAndMobile=selectedDstParts[i].split(":");
							receiverNumbers.add(nameAndMobile[1]);
						}
						method_for_post_message();
					}
					else
					{
						if(messageEditText.length()==0)
						{
							messageEditText.setError("Fill Message");
							
						}
						if(selectedDst.equalsIgnoreCase("Select DST"))
						{
							Toast.makeText(Create_message_tl.this, "Select DST", Toast.LENGTH_SHORT).show();
						}
					}
				}
		
			}
		});
		get_dst_from_server();
		// Stores the text of the chosen row's listTextViewSpinner view as selectedDst. This is the
		// only place the "Select DST" sentinel is replaced.
		multiSpinnerSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView dst_name_tv=(TextView)view.findViewById(R.id.listTextViewSpinner);
				selectedDst=dst_name_tv.getText().toString();
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		messageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sections are hidden with zero-size layout params rather than visibility.
				// Invitation shows the invitation fields, Appreciation and Warning show the
				// warning-type spinner, and Message hides both.
				if(messageTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Invitation"))
				{
					warningLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					invitationLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
				}
				else if(messageTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Appreciation") || messageTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Warning"))
				{
					warningLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					invitationLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				else
				{
					invitationLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					warningLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		

	}

	
	}
