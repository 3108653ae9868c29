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
 * Performance categories with their counts. Index 0 of both arrays is the header row
 * ("Category", "Count"). The category and count arrays are parallel, and category sets the row
 * count.
 */
public class Adapter_performance extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] category,count;

    private static LayoutInflater inflater = null;

    public Adapter_performance(Activity activity, String[] category, String[] count)
    {
        this.activity = activity;
        this.category = category;
        this.count = count;

        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return category.length; }

    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_name,tv_count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_name_count, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) vi.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) vi.findViewById(R.id.tv_count);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.tv_name.setText(category[position]);
        holder.tv_count.setText(count[position]);

        // The header row is drawn in the primary colour with white text. Both branches set the
        // colours because a recycled row keeps its previous state.
        if (position == 0) {
            vi.setBackgroundResource(R.color.colorPrimary);
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.white));
            holder.tv_count.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            vi.setBackgroundResource(R.color.white);
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.black));
            holder.tv_count.setTextColor(activity.getResources().getColor(R.color.black));
        }

        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
