package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import welberia.vrp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One image per row, loaded from the URL in array_image_url. The count follows array_image_url.
 */
public class Adapter_tool extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private String[] array_image_url,array_2,array_3;
	private static LayoutInflater inflater=null;

	 public Adapter_tool(Activity a , String[] array_image_url
				) {

		activity = a;
	  this.array_image_url=array_image_url;
	  this.array_2=array_2;
	  this.array_3=array_3;

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return array_image_url.length;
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

		public ImageView iv_tool;

	}
	Bitmap bitmap=null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_toolkit, null);
			holder = new ViewHolder();
			holder.iv_tool= (ImageView) convertView.findViewById(R.id.iv_tool);
			convertView.setTag(holder);

		}
		else
			holder=(ViewHolder)convertView.getTag();

		// Empty entries skip loading and clear a recycled row's request, which puts the stub back
		// in place of its image. Glide ties the request to the activity, caches on disk and shows
		// the stub until the image arrives.
		if (!array_image_url[position].equalsIgnoreCase("")) {
			Glide.with(activity).load(array_image_url[position]).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.stub).into(holder.iv_tool);

		} else {
			Glide.clear(holder.iv_tool);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

}
