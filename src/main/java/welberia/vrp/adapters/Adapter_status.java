/*
 * Fills an order-history ListView from four parallel arrays, with one row per order number and the
 * same position indexing every array. Each inflated row is kept and reused through a ViewHolder
 * stored in its tag. getView adds a fixed label to the order number, date and status, and shows
 * the product name as given. The empty onClick leaves taps to the ListView's item listener.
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
 * Order history rows: order number, product name, date and delivery status. The count follows
 * array_order_no, so the other arrays need at least as many entries.
 */
public class Adapter_status extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Static, so every instance uses the inflater set by the most recent constructor.
     */
    private static LayoutInflater inflater = null;
    private String[] array_order_no;
    private String[] array_product_name;
    private String[] array_date;
    private String[] array_status;

    public Adapter_status(Activity a, String[] orderNumbers, String[] productNames, String[] dates, String[] statuses) {
        activity = a;
        array_order_no = orderNumbers;
        array_product_name = productNames;
        array_date = dates;
        array_status = statuses;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_order_no.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not an order; callers index the arrays with it.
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

        // Inflates and looks up the four TextViews only when no recycled row is offered; otherwise
        // the holder comes back from the row's tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_status, null);

            holder = new ViewHolder();
            holder.tv_order_no = (TextView) vi.findViewById(R.id.tv_order_no);
            holder.tv_product_name = (TextView) vi.findViewById(R.id.tv_product_name);
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_status = (TextView) vi.findViewById(R.id.tv_status);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a reused row drops the previous order's text;
        // for example, order number "1024" with status "Delivered" shows as "Order No : 1024" and
        // "Status : Delivered".
        holder.tv_order_no.setText("Order No : " + array_order_no[position]);
        holder.tv_product_name.setText(array_product_name[position]);
        holder.tv_date.setText("Date : " + array_date[position]);
        holder.tv_status.setText("Status : " + array_status[position]);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    public static class ViewHolder {
        public TextView tv_order_no;
        public TextView tv_product_name;
        public TextView tv_date;
        public TextView tv_status;
    }
}
