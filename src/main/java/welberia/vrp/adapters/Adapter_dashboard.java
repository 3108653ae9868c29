/*
 * Shows labeled icons, one row of list_item_dashboard per label, with the icon resource taken from
 * the icons array at the same position. The constructor stores the arrays and the inflater, and
 * getView recycles rows through a ViewHolder kept as the tag.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;

public class Adapter_dashboard extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Labels set the row count; icons must have at least as many entries, each a drawable resource
     * id.
     */
    String labels[] = null;
    int icons[] = null;
    int colors[] = null;
    private Activity activity;
    private static LayoutInflater inflater = null;

    public Adapter_dashboard(Activity a, String[] label, int[] icon, int[] color) {
        activity = a;
        icons = icon;
        colors = color;
        labels = label;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty labels array yields no rows; a null one fails here.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_dashboard, null);

            holder = new ViewHolder();
            holder.tvButtons = (TextView) vi.findViewById(R.id.tv_buttons);
            holder.iv_buttons = (ImageView) vi.findViewById(R.id.iv_buttons);
            holder.llBackground = (LinearLayout) vi.findViewById(R.id.ll_bg);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Label and icon are both set on every bind, so a recycled row is fully overwritten.
        holder.tvButtons.setText(labels[position]);
        holder.iv_buttons.setImageResource(icons[position]);
        return vi;
    }


    @Override
    public void onClick(View v) {

    }

    public static class ViewHolder {
        TextView tvButtons;
        LinearLayout llBackground;
        public ImageView iv_buttons;
    }
}
