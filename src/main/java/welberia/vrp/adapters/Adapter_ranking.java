/*
 * Supplies a ListView with rows built from four parallel string arrays, reading the same position
 * from each. Every row is inflated once and then recycled, with a ViewHolder in its tag caching
 * the four TextViews. If a value array is shorter than array_label, binding that row throws. The
 * implemented onClick is empty, so taps are left to the ListView's item listener, and
 * Adapter_shortage reuses these rows unchanged.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import welberia.vrp.R;

/**
 * Rows of a label and three values (current month, previous month, two months before). The count
 * follows array_label, so the value arrays need at least as many entries.
 */
public class Adapter_ranking extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
    private String[] array_label,array_value1,array_value2,array_value3;
	/**
	 * Static and shared across instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater=null;

	 public Adapter_ranking(Activity a , String[] array_label ,String[] array_value1,
							String[] array_value2, String[] array_value3

			  ) {

		activity = a;
	  this.array_label=array_label;
	  this.array_value1=array_value1;
	  this.array_value2=array_value2;
	  this.array_value3=array_value3;


		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return array_label.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than a row object, so callers read the arrays by that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static class ViewHolder
	{

		public TextView tv_label,tv_value1,tv_value2,tv_value3;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up only this once; a recycled row brings its holder back through the
		// tag.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_label_values, null);
			holder = new ViewHolder();
			holder.tv_label= (TextView) convertView.findViewById(R.id.tv_label);
			holder.tv_value1= (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tv_value2= (TextView) convertView.findViewById(R.id.tv_value2);
			holder.tv_value3= (TextView) convertView.findViewById(R.id.tv_value3);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		// All four texts are set on every bind, so a recycled row never keeps values from its
		// earlier position.
		holder.tv_label.setText(array_label[position]);
		holder.tv_value1.setText(array_value1[position]);
		holder.tv_value2.setText(array_value2[position]);
		holder.tv_value3.setText(array_value3[position]);

		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

}
