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
 * One row per team member: the name and that member's count. The name and count arrays are
 * parallel, and name sets the row count. A count of 0 is shown like any other. Rows set no click
 * listener of their own; a tap goes to the ListView's item listener.
 */
public class Adapter_followups_tlwise extends BaseAdapter implements View.OnClickListener
{
    Activity activity;
    private String[] name,count;

    private static LayoutInflater inflater = null;

    public Adapter_followups_tlwise(Activity activity, String[] name, String[] count)
    {
        this.activity = activity;
        this.name = name;
        this.count = count;

        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return name.length; }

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

        holder.tv_name.setText(name[position]);
        holder.tv_count.setText(count[position]);

        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
