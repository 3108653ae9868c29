/*
 * Binds attendance rows from parallel string arrays. Each row shows an underlined name, a status
 * colored black for "Present" and red for anything else, a time, and a marker icon that is shown
 * unless both coordinate strings are exactly "0.0". Row views are inflated once and their children
 * cached in a ViewHolder stored as the tag. Every displayed property is set again on each getView
 * call, so recycled rows carry nothing over.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welberia.vrp.R;

public class Adapter_for_single_attendance extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] array_name, array_mno,array_status,array_time,array_lat,array_lng;



    private static LayoutInflater inflater = null;
    /**
     * Row count comes from array_name. array_status, array_time, array_lat and array_lng are
     * indexed at the same position and must be at least as long. The argument order puts status
     * before time.
     */
    public Adapter_for_single_attendance(Activity activity, String[] array_name, String[] array_mno, String[] array_status, String[] array_time, String[] array_lat, String[] array_lng)
    {
        this.activity = activity;
        this.array_name = array_name;
        this.array_mno = array_mno;
        this.array_time = array_time;
        this.array_status = array_status;
        this.array_lat = array_lat;
        this.array_lng = array_lng;
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return array_name.length; }

    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_name,tv_status,tv_time;
        ImageView markerIcon;
        RelativeLayout remarksLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        final ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_single_attendance, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) vi.findViewById(R.id.tv_name);
            // Status text goes into the view whose id is tv_mobile.
            holder.tv_status = (TextView) vi.findViewById(R.id.tv_mobile);
            holder.tv_time = (TextView) vi.findViewById(R.id.tv_time);
            holder.markerIcon = (ImageView) vi.findViewById(R.id.iv_marker);
            holder.remarksLayout = (RelativeLayout) vi.findViewById(R.id.rl_remarks);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();


        holder.tv_status.setText(array_status[position]);
        holder.tv_time.setText(array_time[position]);
        holder.tv_name.setText(Html.fromHtml("<u>" + array_name[position] + "</u>"));

        // The check ignores case, so "present" is black too, while "Absent" or an empty string
        // turns red.
        if (array_status[position].equalsIgnoreCase("Present"))
            holder.tv_status.setTextColor(Color.parseColor("#000000"));
        else
            holder.tv_status.setTextColor(Color.parseColor("#ff0000"));

        // This is a plain string match, so "0" or "0.00" still shows the marker. INVISIBLE keeps
        // the icon's space so rows stay aligned.
        if (array_lat[position].equalsIgnoreCase("0.0") && array_lng[position].equalsIgnoreCase("0.0"))
            holder.markerIcon.setVisibility(View.INVISIBLE);
        else
            holder.markerIcon.setVisibility(View.VISIBLE);

        // Attaching a listener makes the layout clickable, so taps on it are taken here and do
        // nothing.
        holder.remarksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
