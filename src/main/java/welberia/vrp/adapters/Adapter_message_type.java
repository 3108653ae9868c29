/*
 * Lists message types, each row showing a description from type and a number from count, with the
 * number hidden unless it parses above zero. Rows are inflated once and their two views cached in
 * a ViewHolder stored as the tag.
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

public class Adapter_message_type extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] type,count;




    BaseActivity baseActivity=new BaseActivity();



    private static LayoutInflater inflater = null;

    /**
     * count must be at least as long as type, which sets the row count.
     */
    public Adapter_message_type(Activity activity, String[] type, String[] count)
    {
        this.activity = activity;
        this.type = type;
        this.count = count;

        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return type.length; }

    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_count,tv_desc;
    }

    /**
     * This is a field, not a local, and each getView call overwrites it with the holder of the row
     * being bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_messages_type, null);
            holder = new ViewHolder();

            holder.tv_count = (TextView) vi.findViewById(R.id.tv_count);
            holder.tv_desc = (TextView) vi.findViewById(R.id.tv_desc);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.tv_desc.setText(type[position]);
        holder.tv_count.setText(count[position]);


        // count must hold a decimal integer. "0" or "-1" hides the number, "5" shows it, and "" or
        // "2.5" throws NumberFormatException. The text is set before this check either way.
        if (Integer.parseInt(count[position]) > 0)
            holder.tv_count.setVisibility(View.VISIBLE);
        else
            holder.tv_count.setVisibility(View.INVISIBLE);

        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
