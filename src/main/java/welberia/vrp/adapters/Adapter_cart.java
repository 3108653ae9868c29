/*
 * Binds four parallel string arrays to cart rows, one row per index. getView inflates
 * list_item_cart only for a new row and keeps its four TextViews in a ViewHolder tag, so a
 * recycled row only has its text reset. getItem and getItemId both return the position, not the
 * row data.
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
 * Cart rows: product name, quantity, points and cart id. The count follows array_quantity, so the
 * other arrays need at least as many entries. Rows set no click listener of their own; a tap goes
 * to the ListView's item listener in Show_cart_items.
 */
public class Adapter_cart extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * The inflater is static, so every adapter instance shares it, and each constructor overwrites
     * it with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    private String[] array_quantity;
    private String[] array_product_name;
    private String[] array_cart_id;
    private String[] array_total_score;

    public Adapter_cart(Activity a, String[] quantities, String[] productNames, String[] cartIds, String[] totalScores) {
        activity = a;
        array_quantity = quantities;
        array_product_name = productNames;
        array_cart_id = cartIds;
        array_total_score = totalScores;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty quantity array gives an empty list.
        return array_quantity.length;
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

        // A recycled row already carries its holder in its tag, so only a new row pays for inflate
        // and findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_cart, null);

            holder = new ViewHolder();
            holder.tv_product_name = (TextView) vi.findViewById(R.id.tv_product_name);
            holder.tv_quantity = (TextView) vi.findViewById(R.id.tv_quantity);
            holder.tv_score = (TextView) vi.findViewById(R.id.tv_score);
            holder.tv_cart_id = (TextView) vi.findViewById(R.id.tv_cart_id);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_product_name.setText(array_product_name[position]);
        // Labels are added here: quantity "2" shows as "Quantity : 2", and points and cart id get
        // their own prefixes the same way.
        holder.tv_quantity.setText("Quantity : " + array_quantity[position]);
        holder.tv_score.setText("Points : " + array_total_score[position]);
        holder.tv_cart_id.setText("Cart ID : " + array_cart_id[position]);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    public static class ViewHolder {
        public TextView tv_product_name;
        public TextView tv_quantity;
        public TextView tv_score;
        public TextView tv_cart_id;
    }
}
