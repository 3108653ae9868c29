/*
 * Binds tracking rows into a list view, each with an HTML-parsed category and a value labelled
 * "Mob:". Whether the "Mob:" line takes up space depends on the user type saved under "utype"
 * (read through BaseActivity.get_spdata) together with the str_type passed to the constructor.
 * Views are looked up once per inflated row and cached in the holder set as its tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

/**
 * Rows pairing an HTML category with a value labelled "Mob:". The count follows array_category, so
 * array_mobile needs at least as many entries.
 */
public class Adapter_track_dst extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private String[] array_mobile,array_category;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;

	/**
	 * Compared with "U", case ignored, in getView; it must not be null when rows are bound.
	 */
	public String str_type;

	/**
	 * Used here only to read saved values by key through get_spdata.
	 */
	BaseActivity baseActivity=new BaseActivity();

	public Adapter_track_dst(Activity a , String[] array_category ,String[] array_mobile,String str_type) {

		this.str_type=str_type;
		activity = a;
		this.array_category = array_category;
		this.array_mobile = array_mobile;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return array_category.length;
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

		public TextView tv_points,tv_category;
		LinearLayout llMain;
       ImageView ivTrack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_track_dst, null);
			holder = new ViewHolder();
			holder.tv_category= (TextView) convertView.findViewById(R.id.tv_category);
			holder.tv_points= (TextView) convertView.findViewById(R.id.tv_points);
			holder.llMain= (LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.ivTrack= (ImageView) convertView.findViewById(R.id.iv_track);

			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		// Category strings are parsed as HTML, so tags in them render as formatting.
		holder.tv_category.setText(Html.fromHtml(array_category[position]));
		holder.tv_points.setText("Mob: "+array_mobile[position]);



		// Both values are the same for every row of one adapter, so all rows are treated alike.
		// For a "U" user with str_type "U", the "Mob:" line is collapsed by zeroing its existing
		// layout size in place; nothing in this method restores it.
		if (baseActivity.get_spdata(activity,"utype").equalsIgnoreCase("U") && str_type.equalsIgnoreCase("U")) {
			holder.tv_points.getLayoutParams().height = 0;
			holder.tv_points.getLayoutParams().width = 0;
		}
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
