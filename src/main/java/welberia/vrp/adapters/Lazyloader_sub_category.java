package welberia.vrp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import welberia.vrp.activities.Screen_computers;

/**
 * Subcategory rows, shown as LazyImageLoadAdapter shows categories; a tap on a row goes to the
 * host, which must be a Screen_computers.
 */
public class Lazyloader_sub_category extends LazyImageLoadAdapter {

	public Lazyloader_sub_category(Activity a, String[] imageUrls,String[] catid,String[] catname) {
		super(a, imageUrls, catid, catname);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// A new listener per bind captures this position.
		convertView.setOnClickListener(new OnItemClickListener( position));
		return convertView;
	}

	/**
	 * Holds the position itself because the row view is reused for other positions.
	 */
	private class OnItemClickListener  implements View.OnClickListener{
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			((Screen_computers)activity).onItemClick(mPosition);
		}
	}

}
