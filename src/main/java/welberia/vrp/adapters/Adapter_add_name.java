/*
 * Binds one row of list_item_name_list per name, showing the name, a rank text and a mobile number
 * read from parallel arrays at the row's position. The constructor stores all six arrays and gets
 * the inflater. getView then either inflates a new row or reuses a recycled one through the
 * ViewHolder kept as the row's tag. getView reads only names, ranks and mobiles.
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
import welberia.vrp.activities.BaseActivity;

/**
 * Shows one row per entry of array_name. array_mobile and array_rank are read at the same position,
 * so each must be at least as long as array_name.
 */
public class Adapter_add_name extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Static, so constructing another adapter of this class replaces the inflater that every
     * instance uses.
     */
    private static LayoutInflater inflater = null;
    /**
     * Set to the length of the points array in the constructor; getView does not read it.
     */
    int pointCount = 0;
    private String[] array_name;
    private String[] array_rank;
    private String[] array_mobile;
    private String[] array_points;
    private String[] array_extraretailers;
    private String[] array_extra_topper;
    /**
     * This shared field is reassigned at the start of each getView call, to a fresh holder or to
     * the recycled row's tag, so it always refers to the row being bound.
     */
    ViewHolder holder;
    BaseActivity baseActivity = new BaseActivity();

    public Adapter_add_name(Activity a, String[] names, String[] points, String[] extraToppers, String[] extraRetailers, String[] ranks, String[] mobiles) {
        activity = a;
        array_name = names;
        array_rank = ranks;
        array_mobile = mobiles;
        array_points = points;
        array_extraretailers = extraRetailers;
        array_extra_topper = extraToppers;
        // Dereferences points, so a null points array fails here even though rows never show
        // points.
        pointCount = array_points.length;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the names array alone; an empty array gives an empty list.
        return array_name.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not row data; getItemId mirrors it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // three text views are looked up once and stored in the tag.
        if (convertView == null) {
            // With a null parent, the layout params of the XML root are not applied against the
            // list.
            vi = inflater.inflate(R.layout.list_item_name_list, null);
            holder = new ViewHolder();
            holder.tv_mobile = (TextView) vi.findViewById(R.id.tv_points1);
            holder.tv_name = (TextView) vi.findViewById(R.id.text11);
            holder.tv_position = (TextView) vi.findViewById(R.id.tv_position);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every bind, so a recycled row keeps nothing from the position
        // it showed before.
        holder.tv_mobile.setText("Mobile:- " + array_mobile[position]);
        holder.tv_position.setText(array_rank[position]);
        holder.tv_name.setText(array_name[position]);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }


    public static class ViewHolder {
        public TextView tv_mobile;
        public TextView tv_name;
        public TextView tv_position;
    }
}
