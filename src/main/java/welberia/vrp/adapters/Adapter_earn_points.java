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
 * Earned points, one row per date with its points. The count follows array_date, so array_points
 * needs at least as many entries. How_youhave_earned_used passes the points array twice, so the
 * third array is kept but not shown.
 */
public class Adapter_earn_points extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private String[] array_date;
    private String[] array_points;
    private String[] array_third;

    public String str_type;

    public Adapter_earn_points(Activity a, String[] dates, String[] points, String[] third, String str_type) {
        this.str_type = str_type;
        activity = a;
        array_date = dates;
        array_points = points;
        array_third = third;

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
        holder.tv_points.setText(array_points[position]);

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
