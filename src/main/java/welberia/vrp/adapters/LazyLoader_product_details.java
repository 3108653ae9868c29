/*
 * Binds product rows into a list view: runs, name, an image loaded by Glide, and a "Required Runs"
 * figure taken from the runs less the saved "points" value. Tapping a row hands its position to
 * the host activity's onItemClick, which requires the host to be a Screen_15_for_items_list, or
 * the cast throws ClassCastException.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Screen_15_for_items_list;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Product rows: image URL from data, then runs, then the name. The count follows data,
 * so runs and productNames need at least as many entries.
 */
public class LazyLoader_product_details extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Of the constructor's five arrays, only the image paths, runs and names are kept.
	 */
	private String[] data,runs,productNames;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;

	public LazyLoader_product_details(Activity a, String[] imagePaths,String[] runs,String[] productNames,String[] descriptions,String[] scores) {


		activity = a;
		data=imagePaths;

		this.runs=runs;
		this.productNames=productNames;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// One row per image path; an empty array gives zero rows.
		return data.length;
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

		public TextView tv_runs,tv_name,tv_required;
		public ImageView image;

	}
	/**
	 * Used only to read the saved "points" value through get_spdata.
	 */
	BaseActivity baseActivity=new BaseActivity();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.listview_row_for_product_details, null);
			holder = new ViewHolder();
			// The generic ids text and text1 hold the runs and the product name.
			holder.tv_runs= (TextView) convertView.findViewById(R.id.text);
			holder. tv_name= (TextView) convertView.findViewById(R.id.text1);
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.tv_required=(TextView)convertView.findViewById(R.id.tv_required);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();



        // Runs are shown as stored, without parsing, so non-numeric runs still display here.
        holder.tv_runs.setText("Runs : "+runs[position]);
        holder. tv_name.setText(productNames[position]);
        try {
            // Required runs = runs minus the stored "points", shown only when positive. For
            // example, 500 and 320 give "Required Runs : 180", while 300 and 320 give empty. A
            // non-numeric value is swallowed and tv_required is left unchanged.
            if ((Integer.parseInt(runs[position])-Integer.parseInt(baseActivity.get_spdata(activity,"points")))>0)
                holder.tv_required.setText("Required Runs : "+(Integer.parseInt(runs[position])-Integer.parseInt(baseActivity.get_spdata(activity,"points"))));
            else
                holder.tv_required.setText("");
        } catch (Exception e) {}

		// Each bind starts a new load into the recycled ImageView, replacing its earlier request;
		// the stub shows until the image arrives, and all variants are cached on disk.
		Glide.with(activity).load(data[position]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.stub).into(holder.image);
		// A new listener is made per bind and holds the position at bind time, so a recycled row
		// reports its current position.
		convertView.setOnClickListener(new OnItemClickListener( position));


		return convertView;
	}


	@Override
	public void onClick(View v) {



	}

	private class OnItemClickListener  implements View.OnClickListener{
		/**
		 * Position captured at bind time and passed unchanged to the host.
		 */
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		/**
		 * Casts the host to Screen_15_for_items_list on every tap and forwards the stored
		 * position.
		 */
		@Override
		public void onClick(View v) {


			((Screen_15_for_items_list)activity).onItemClick(mPosition);
		}
	}

}
