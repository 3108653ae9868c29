/*
 * Binds team member rows into a list view: each row shows a target and an achievement value and an
 * underlined name, with the row's marker image hidden. Views are looked up once per inflated row
 * and kept in the holder set as its tag. A click listener is attached to the remarks area on every
 * bind.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welberia.vrp.R;

/**
 * Team rows that reuse the single attendance layout; its tv_mobile and tv_time show target and
 * achievement. The count follows array_name, and the other arrays are read at the same position.
 */
public class Adapter_team_target_tl extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Only the name, target and achievement arrays are read when rows are bound.
	 */
	private String[] array_name,array_mno,array_remain,array_target,array_achievements;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;

	public Adapter_team_target_tl(Activity a , String[] array_name ,String[] array_mno,String[] array_target,String[] array_achievements,String[] array_remain) {

		activity = a;
		this.array_name = array_name;
		this.array_mno = array_mno;
		this.array_achievements = array_achievements;
		this.array_target= array_target;
		this.array_remain= array_remain;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}


	@Override
	public int getCount() {

		// One row per name; an empty array gives zero rows.
		return array_name.length;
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

		public TextView tv_target,tv_name,tv_time;
		ImageView ivMarker;
		RelativeLayout rlRemarks;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Inflates only when no recycled row is offered, otherwise the cached holder is
			// reused.
			convertView=inflater.inflate(R.layout.list_item_single_attendance, null);
			holder = new ViewHolder();
			holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_target= (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivMarker = (ImageView) convertView.findViewById(R.id.iv_marker);
			holder.rlRemarks=(RelativeLayout) convertView.findViewById(R.id.rl_remarks);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		holder.tv_target.setText(array_target[position]);
		holder.tv_time.setText(array_achievements[position]);
		// The name is wrapped in <u> tags and parsed by Html.fromHtml, so it is shown underlined;
		// any markup inside the name is parsed as well.
		holder.tv_name.setText(Html.fromHtml("<u>"+array_name[position]+"</u>"));
		// Set on every bind; INVISIBLE keeps the marker's space in the row.
		holder.ivMarker.setVisibility(View.INVISIBLE);

		holder.rlRemarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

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
