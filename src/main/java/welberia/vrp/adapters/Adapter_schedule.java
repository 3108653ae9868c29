/*
 * Binds meeting schedule rows from parallel string lists, all read at the same position, into a
 * list view. The status list picks the colours and which parts show. The accept-status list
 * decides whether the Accept/Decline bar or the "… By You." label appears. Tapping Accept or
 * Decline opens dialog_for_confirmation, and only its YES button passes "Accepted" or "Declined"
 * plus that row's message id to the host's update_status.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Schedule;

import java.util.ArrayList;

public class Adapter_schedule extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Parallel lists indexed by row position; the count follows array_date, so every other list
	 * must hold at least as many entries or getView throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> array_date,  array_message_id,array_message,array_by,array_meetingdate,array_from,array_to,array_venue;

	/**
	 * Static, so it is shared by every instance and reassigned by each constructor; all adapters
	 * use the inflater of the most recently built one.
	 */
	private static LayoutInflater inflater=null;

	private  ArrayList<String> array_status,array_accept_status;
	ProgressDialog progressDialog;
	/**
	 * Boxed flag unboxed in getView, so it must not be null when rows are bound.
	 */
	Boolean showAcceptStatus;

	BaseActivity baseActivity=new BaseActivity();
	public Adapter_schedule(Activity a , ArrayList<String> array_date ,ArrayList<String> array_status,ArrayList<String> array_message_id,ArrayList<String> array_by,ArrayList<String> array_message
			,Boolean showAcceptStatus,ArrayList<String> array_accept_status,ArrayList<String> array_from,ArrayList<String> array_to,ArrayList<String> array_venue,ArrayList<String> array_meetingdate) {

		activity = a;
      this.array_date=array_date;
	  this.array_status=array_status;
	  this.array_message_id=array_message_id;
	  this.array_message=array_message;
	  this.array_by=array_by;
	  this.showAcceptStatus=showAcceptStatus;
	  this.array_meetingdate=array_meetingdate;
		this.array_from=array_from;
		this.array_to=array_to;
		this.array_venue=array_venue;
		this.array_accept_status=array_accept_status;

		// Must be set before the list asks for rows, since getView inflates through it.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		progressDialog=new ProgressDialog(activity);
		progressDialog.setMessage("Please Wait..");
	}

	/**
	 * Asks for confirmation and passes status and message id to the host only on YES. The host activity
	 * must be a Schedule, or the cast in the YES handler throws.
	 */
	public void dialog_for_confirmation(String msg,final String status,final String messageId) {


		// Any exception here is caught and dropped, including a null title divider or title view
		// on themes that lack them; once builder.show() has run the dialog stays up either way.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			Dialog alert;

			builder.setTitle("Confirmation").setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(msg)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Schedule)activity).update_status(status,messageId);

							dialog.cancel();
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}
			});
			// show() creates and displays the dialog, and the title views exist only after that,
			// so the lookups below must come later.
			alert = builder.show();

			// The framework id is resolved by name at run time; if it is absent the lookup returns
			// 0, findViewById gives null, and the colour step throws into the catch, which also
			// skips the title colour below.
			int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = alert.findViewById(dividerId);
			divider.setBackgroundColor(activity.getResources().getColor(R.color.red));

			int textViewId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView tv = (TextView) alert.findViewById(textViewId);
			tv.setTextColor(activity.getResources().getColor(R.color.red));

		} catch (Exception e) {}
	}
	@Override
	public int getCount() {
		// One row per entry in array_date; an empty list gives zero rows.
		return array_date.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than row data, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the views found once per inflated row; it is stored as the row's tag and reused
	 * whenever the row is recycled.
	 */
	public static class ViewHolder
	{

		public TextView tv_date,tv_message,tv_by,tv_acstatus,tv_accept,tv_decline,tv_meetingdate,tv_venue,tv_time;
		LinearLayout llMessage,llHeader,llView,llViewed,llMessageBg,llEdit;

	}

	/**
	 * All rows share one view type: getView sets every part of a row, so a recycled convertView
	 * from any position is bound afresh. The type count stays 1 whether the list is empty or grows.
	 */
	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		// Inflates only when the list offers no recycled row; a null parent means the layout's
		// root keeps no parent-derived layout params.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_schedule, null);
			holder = new ViewHolder();
			holder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_by= (TextView) convertView.findViewById(R.id.tv_by);
			holder.tv_message= (TextView) convertView.findViewById(R.id.tv_message);
			holder.llHeader=(LinearLayout) convertView.findViewById(R.id.ll_header);
			holder.llMessage=(LinearLayout) convertView.findViewById(R.id.ll_message);
			holder.llView=(LinearLayout) convertView.findViewById(R.id.ll_view);
			holder.llViewed=(LinearLayout) convertView.findViewById(R.id.ll_viewed);
			holder.llMessageBg=(LinearLayout) convertView.findViewById(R.id.ll_messagebg);
			holder.llEdit=(LinearLayout) convertView.findViewById(R.id.ll_edit);
			holder.tv_acstatus= (TextView) convertView.findViewById(R.id.tv_acstatus);
			holder.tv_accept= (TextView) convertView.findViewById(R.id.tv_accept);
			holder.tv_decline= (TextView) convertView.findViewById(R.id.tv_decline);
			holder.tv_meetingdate= (TextView) convertView.findViewById(R.id.tv_meetingdate);
			holder.tv_venue= (TextView) convertView.findViewById(R.id.tv_venue);
			holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();
		// Each text gets a fixed label in front of the value at the same position in its list.
		holder.tv_date.setText("Date:-  "+array_date.get(position));
		holder.tv_by.setText("Initiated by:- "+array_by.get(position));
		holder.tv_time.setText("Timing:- "+array_from.get(position)+" - "+array_to.get(position));
		holder.tv_meetingdate.setText("Date:- "+array_meetingdate.get(position));
		holder.tv_venue.setText("Venue:- "+array_venue.get(position));
		holder.tv_message.setText("Description:- "+array_message.get(position));

		// Spaces are removed and case is ignored, so " r" and "R" both match. These rows get a sky
		// background, a full-width message, the viewed marker shown and the view marker hidden.
		if (array_status.get(position).replace(" ","").equalsIgnoreCase("R")) {
			holder.llHeader.setBackgroundResource(R.color.sky);
			holder.llMessageBg.setBackgroundResource(R.color.sky);
			holder.llMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.llViewed.setVisibility(View.VISIBLE);
			holder.llView.setVisibility(View.INVISIBLE);
		}
		else {
			holder.llHeader.setBackgroundResource(R.color.green);
			holder.llMessageBg.setBackgroundResource(R.color.green);
			holder.llViewed.setVisibility(View.INVISIBLE);
			holder.llView.setVisibility(View.VISIBLE);
			holder.llMessage.getLayoutParams().height = 0;
			holder.llMessage.getLayoutParams().width = 0;

		}

		// The Accept/Decline bar shows only when the flag is set and the accept status is the text
		// "null" or empty, meaning the row has no answer yet; otherwise it is collapsed to zero
		// size.
		if (showAcceptStatus && (array_accept_status.get(position).equalsIgnoreCase("null")||array_accept_status.get(position).equalsIgnoreCase(""))) {
			holder.llEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			holder.llEdit.getLayoutParams().height = 0;
			holder.llEdit.getLayoutParams().width = 0;

		}

		// This is the reverse of the bar's test: the label is visible only when an answer exists,
		// so for example "Accepted" shows "Accepted By You.".
		if (!array_accept_status.get(position).equalsIgnoreCase("") && !array_accept_status.get(position).equalsIgnoreCase("null")) {
		 holder.tv_acstatus.setVisibility(View.VISIBLE);
		}else
			holder.tv_acstatus.setVisibility(View.INVISIBLE);

		// The text is set even when the label is hidden, so a recycled row never shows an older
		// row's text.
		holder.tv_acstatus.setText(array_accept_status.get(position)+" By You.");


		// Listeners are rebound on every bind, so each captures this row's position and message id.
		holder.tv_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the prompt, the status to store and this row's message id; nothing is
				// sent unless YES is chosen.
				dialog_for_confirmation("Do you want to Accept", "Accepted", array_message_id.get(position));
			}
		});

		holder.tv_decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog_for_confirmation("Do you want to Decline", "Declined", array_message_id.get(position));
			}
		});

		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

	private class OnItemClickListener  implements View.OnClickListener{
		private int mPosition;



		@Override
		public void onClick(View v) {

		}
	}

}
