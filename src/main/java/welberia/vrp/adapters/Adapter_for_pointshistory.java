/*
 * Binds three parallel arrays to rows of list_item_points_history, one row per index. The first
 * getView for a row inflates it and tags a ViewHolder, and later calls for a recycled row only
 * reset the text. Values are shown exactly as given, with no labels added, so any formatting of
 * date or points must already be in the strings. getItem and getItemId return the position.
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
 * Spent points, one row per redemption: date, product name and points. The count follows
 * array_date, so the other arrays need at least as many entries.
 */
public class Adapter_for_pointshistory extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * The inflater is static, so all instances share it, and each constructor overwrites it with
     * one from its own activity.
     */
    private static LayoutInflater inflater = null;
    private String[] array_date;
    private String[] array_product_name;
    private String[] array_points;

    public String str_type;

    public Adapter_for_pointshistory(Activity a, String[] dates, String[] productNames, String[] points, String str_type) {
        this.str_type = str_type;
        activity = a;
        array_date = dates;
        array_product_name = productNames;
        array_points = points;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A zero-length date array gives an empty list.
        return array_date.length;
    }

    @Override
    public Object getItem(int position) {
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
            vi = inflater.inflate(R.layout.list_item_points_history, null);

            holder = new ViewHolder();
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_product_name = (TextView) vi.findViewById(R.id.tv_product_name);
            holder.tv_points = (TextView) vi.findViewById(R.id.tv_points);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike Adapter_cart, no prefix is added, so points "120" show as just "120".
        holder.tv_date.setText(array_date[position]);
        holder.tv_product_name.setText(array_product_name[position]);
        holder.tv_points.setText(array_points[position]);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    public static class ViewHolder {
        public TextView tv_date;
        public TextView tv_product_name;
        public TextView tv_points;
    }
}
