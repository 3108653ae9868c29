/*
 * Turns four parallel string arrays into rows with an underlined name, a status, a time and a
 * cancelled value, using list_item_leadtl. Views are inflated once and cached in a ViewHolder held
 * as the tag. All four texts are set on every getView call, so recycled rows show only the current
 * position's data.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import welberia.vrp.R;

public class Adapter_leadstl extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] array_name, array_time,array_status,array_cancelled;



    private static LayoutInflater inflater = null;
    /**
     * Arguments come in the order name, status, time, cancelled. array_name sets the row count,
     * and the other three must be at least as long.
     */
    public Adapter_leadstl(Activity a, String[] array_name, String[] array_status, String[] array_time, String[] array_cancelled)
    {
        activity = a;
        this.array_name = array_name;
        this.array_time = array_time;
        this.array_status = array_status;
        this.array_cancelled = array_cancelled;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return array_name.length; }

    /**
     * Returns the position, not the row's strings.
     */
    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_name,tv_status,tv_time,tv_cancelled;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        final ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_leadtl, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) vi.findViewById(R.id.tv_name);
            // Status goes into the view with id tv_mobile.
            holder.tv_status = (TextView) vi.findViewById(R.id.tv_mobile);
            holder.tv_time = (TextView) vi.findViewById(R.id.tv_time);
            holder.tv_cancelled = (TextView) vi.findViewById(R.id.tv_cancelled);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();


            holder.tv_status.setText(array_status[position]);
            holder.tv_time.setText(array_time[position]);
            holder.tv_cancelled.setText(array_cancelled[position]);
            // Wrapping in <u> and parsing as HTML underlines the name, and any markup inside the
            // name is interpreted too.
            holder.tv_name.setText(Html.fromHtml("<u>" + array_name[position] + "</u>"));
        return vi;
    }

    @Override
    public void onClick(View v) {

    }

    private class OnItemClickListener implements View.OnClickListener
    {
        private int mPosition;

        @Override
        public void onClick(View v)
        {

        }

    }

}
