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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Category rows: image URL from data, name from catname. The count follows data, so catid and
 * catname need at least as many entries. Rows set no click listener of their own; a tap goes to
 * the ListView's item listener in the Category fragment.
 */
public class LazyImageLoadAdapter extends BaseAdapter implements View.OnClickListener {

	Activity activity;
	private String[] data,catid,catname;
	private static LayoutInflater inflater=null;

	public LazyImageLoadAdapter(Activity a, String[] imageUrls,String[] catid,String[] catname) {

		activity = a;
		data=imageUrls;

		this.catid=catid;
		this.catname=catname;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.length;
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

		public TextView text;
		public ImageView image;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_image_name, null);
			holder = new ViewHolder();
			holder.text= (TextView) convertView.findViewById(R.id.tv_name);
			holder.image=(ImageView)convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		holder.text.setText(catname[position]);

		// The stub shows until the image loads; Glide caches the image on disk.
		Glide.with(activity).load(data[position]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.stub).into(holder.image);

		return convertView;
	}


	@Override
	public void onClick(View v) {

	}

}
