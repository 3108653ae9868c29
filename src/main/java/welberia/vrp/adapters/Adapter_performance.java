package welberia.vrp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import welberia.vrp.R;

/**
 * Performance categories with their counts, in the rows Adapter_followups_tlwise draws. Index 0 of
 * both arrays is the header row ("Category", "Count"). The category and count arrays are parallel,
 * and category sets the row count.
 */
public class Adapter_performance extends Adapter_followups_tlwise
{
    public Adapter_performance(Activity activity, String[] category, String[] count)
    {
        super(activity, category, count);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) vi.getTag();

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
}
