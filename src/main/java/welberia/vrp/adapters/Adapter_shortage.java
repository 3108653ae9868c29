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
 * Team member rows of name, target and two achievement columns (shown under the screen's th1 and
 * th2 headers). The count follows array_name, so the other arrays need at least as many entries.
 * Rows set no click listener of their own; a tap goes to the ListView's item listener.
 */
public class Adapter_shortage extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
    private String[] array_name,array_target,array_current,array_last;
	/**
	 * Static and shared across instances; each constructor replaces it.
	 */
	private static LayoutInflater inflater=null;

	 public Adapter_shortage(Activity a , String[] array_name ,String[] array_target,
							 String[] array_current, String[] array_last

			  ) {

		activity = a;
	  this.array_name=array_name;
	  this.array_target=array_target;
	  this.array_current=array_current;
	  this.array_last=array_last;


		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return array_name.length;
	}

	@Override
	public Object getItem(int position) {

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

		holder.tv_label.setText(array_name[position]);
		holder.tv_value1.setText(array_target[position]);
		holder.tv_value2.setText(array_current[position]);
		holder.tv_value3.setText(array_last[position]);

		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

}
