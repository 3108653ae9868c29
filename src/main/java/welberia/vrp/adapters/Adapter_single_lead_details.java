/*
 * Binds lead detail rows from four parallel String arrays into a list view, one row per entry in
 * array_mobile. Each row shows the mobile value as is and the discussion, last visit and status
 * with a label in front. Rows have no click handling.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;

public class Adapter_single_lead_details extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private String[] array_mobile,lastvisit,discuss,status;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;

	public Adapter_single_lead_details(Activity a , String[] array_mobile ,String[] lastvisit,String[] discuss,String[] status) {

		activity = a;
		this.lastvisit = lastvisit;
		this.array_mobile = array_mobile;
		this.status = status;
		this.discuss = discuss;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// The other three arrays are read at the same position, so each must be at least this long
		// or getView throws ArrayIndexOutOfBoundsException.
		return array_mobile.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not row data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static class ViewHolder
	{

		public TextView tv_mobile,tv_followup,tv_status,tv_discussion;
		LinearLayout llMain;


	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the holder stored as its tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_single_lead_details, null);
			holder = new ViewHolder();
			holder.tv_mobile= (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_followup= (TextView) convertView.findViewById(R.id.tv_followup);
			holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_discussion= (TextView) convertView.findViewById(R.id.tv_discussion);
			holder.llMain=(LinearLayout) convertView.findViewById(R.id.ll_main);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		// The mobile value is shown without a label; the other three fields get a label and two
		// trailing spaces.
		holder.tv_mobile.setText(array_mobile[position]);
		holder.tv_discussion.setText("Discuss:- "+discuss[position]+"  ");
		holder.tv_followup.setText("Visited:- "+lastvisit[position]+"  ");
		holder.tv_status.setText("Status:- "+status[position]+"  ");

		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

}
