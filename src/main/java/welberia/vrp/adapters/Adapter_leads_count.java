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

/**
 * One row per date with the number of leads created that day. Counts come first and dates second;
 * the count follows array_date, so array_count needs at least as many entries. Rows set no click
 * listener of their own; a tap goes to the ListView's item listener.
 */
public class Adapter_leads_count extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private String[] array_count;
    private String[] array_date;

    public Adapter_leads_count(Activity a, String[] data, String[] data2) {
        activity = a;
        array_count = data;
        array_date = data2;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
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
            vi = inflater.inflate(R.layout.list_item_earning, null);

            holder = new ViewHolder();
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_points = (TextView) vi.findViewById(R.id.tv_points);
            holder.ivLoc = (ImageView) vi.findViewById(R.id.iv_loc);
            // The row layout is shared with attendance, whose location icon has no meaning here.
            holder.ivLoc.setVisibility(View.GONE);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(array_date[position]);
        holder.tv_points.setText(array_count[position]);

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
