/*
 * Binds warning messages into a list view, one row per sender, showing the sender, date and
 * message from parallel arrays at the same position. The sender and message labels are underlined
 * through Html.fromHtml. Each bind attaches a click listener to the message text that checks the
 * text the view shows when tapped.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;

public class Adapter_warning_fos extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
    /**
     * Parallel arrays; the date and message arrays must be at least as long as array_sender.
     */
    private String[] array_sender,array_date,array_message;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;

	 public Adapter_warning_fos(Activity a , String[] array_sender ,String[] array_date,
								String[] array_message

			  ) {

		activity = a;
	  this.array_sender=array_sender;
	  this.array_date=array_date;
	  this.array_message=array_message;


		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// One row per sender; an empty array gives zero rows.
		return array_sender.length;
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

	public static class ViewHolder
	{

		public TextView tv_sender,tv_date,tv_message;
		LinearLayout llMain;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// Final so the click listener below can read holder.tv_message.
		final ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_warning_fos, null);
			holder = new ViewHolder();
			// The generic layout ids tv2, tv3 and tv4 hold the sender, date and message.
			holder.tv_sender= (TextView) convertView.findViewById(R.id.tv2);
			holder.tv_date= (TextView) convertView.findViewById(R.id.tv3);
			holder.tv_message= (TextView) convertView.findViewById(R.id.tv4);
			holder.llMain= (LinearLayout) convertView.findViewById(R.id.ll_main);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		// Values are inserted into the HTML string, so markup in a sender or message is also
		// parsed.
		holder.tv_sender.setText(Html.fromHtml("<u>Sender</u>:- "+array_sender[position]+"  "));
		holder.tv_date.setText("Date:  "+array_date[position]);
		holder.tv_message.setText(Html.fromHtml("<u>Message</u>:- "+array_message[position]));

			  	// A new listener is set on each bind; it reads the holder at tap time, so it sees
			  	// the text the recycled view shows at that moment, compared with case ignored.
			  	holder.tv_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (holder.tv_message.getText().toString().equalsIgnoreCase("Add Schedule")){
						Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
					}

				}
			});


		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

}
