/*
 * Fills one row of list_item_earning per date with the date, a status text and a location icon.
 * The latitude and longitude strings at the same position decide the row's styling: when both are
 * short, the row gets red status text and a hidden icon. Recycled rows keep their views in a
 * ViewHolder stored as the tag.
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

public class Adapter_attendance extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private String[] array_date;
    private String[] array_attendance;
    private String[] array_lat;
    private String[] array_lng;

    public Adapter_attendance(Activity a, String[] dates, String[] statuses, String[] latitudes, String[] longitudes) {
        activity = a;
        array_date = dates;
        array_attendance = statuses;
        array_lat = latitudes;
        array_lng = longitudes;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count comes from dates; statuses, latitudes and longitudes are indexed at the same
        // position and must be at least as long.
        return array_date.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_earning, null);

            holder = new ViewHolder();
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_points = (TextView) vi.findViewById(R.id.tv_points);
            holder.ivLoc = (ImageView) vi.findViewById(R.id.iv_loc);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(array_date[position]);
        holder.tv_points.setText(array_attendance[position]);
        // A coordinate of three characters or fewer counts as missing, and both must be missing.
        // For example, "0.0" and "" give red text and no icon, while "22.57" in either one keeps
        // the icon. The string "null" has four characters, so it counts as present.
        if (array_lat[position].length() <= 3 && array_lng[position].length() <= 3) {

            // Both branches set the color and the visibility, so a recycled row never carries over
            // the styling of its previous position.
            holder.tv_points.setTextColor(activity.getResources().getColor(R.color.red));
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.ivLoc.setVisibility(View.INVISIBLE);
        } else {
            holder.ivLoc.setVisibility(View.VISIBLE);
            holder.tv_points.setTextColor(activity.getResources().getColor(R.color.black));
        }

        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    public static class ViewHolder {
        ImageView ivLoc;
        public TextView tv_date;
        public TextView tv_points;
    }
}
