/*
 * Renders ledger entries as rows of list_items_for_ledger, showing a date, credit, debit and
 * balance taken from parallel arrays at each position. Rows alternate between white and gray
 * backgrounds by position. Recycled rows keep their text views in a ViewHolder stored as the tag.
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

public class Adapter_for_ledger extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private static LayoutInflater inflater = null;
    private String[] array_date;
    private String[] array_balance;
    private String[] array_credit;
    private String[] array_debit;

    /**
     * Argument order differs from field order: balances come before dates. The row
     * count comes from the dates, so the other arrays must be at least as long.
     */
    public Adapter_for_ledger(Activity a, String[] balances, String[] dates, String[] credits, String[] debits) {
        activity = a;
        array_date = dates;
        array_balance = balances;
        array_credit = credits;
        array_debit = debits;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Dates decide the row count, so an empty dates array means an empty list whatever the
        // other arrays hold.
        return array_date.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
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

        // Text views are looked up only when a row is first inflated; later binds reuse the holder
        // from the recycled view's tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_items_for_ledger, null);

            holder = new ViewHolder();
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_credit = (TextView) vi.findViewById(R.id.tv_credit);
            holder.tv_debit = (TextView) vi.findViewById(R.id.tv_debit);
            holder.tv_balance = (TextView) vi.findViewById(R.id.tv_balance);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts and the background are reassigned on every bind, so a recycled row shows
        // nothing from its previous position.
        holder.tv_date.setText(array_date[position]);
        holder.tv_credit.setText(array_credit[position]);
        holder.tv_debit.setText(array_debit[position]);
        holder.tv_balance.setText(array_balance[position]);

        // Stripes start with white: position 0 is white, 1 gray, 2 white, and so on. The color
        // depends only on the position, so it stays the same however views are recycled.
        if (position % 2 == 1) {
            vi.setBackgroundResource(R.color.gray);

        } else {
            vi.setBackgroundResource(R.color.white);
        }

        return vi;
    }

    @Override
    public void onClick(View v) {
    }


    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        @Override
        public void onClick(View v) {
        }

    }

    public static class ViewHolder {
        public TextView tv_balance;
        public TextView tv_credit;
        public TextView tv_debit;
        public TextView tv_date;
    }
}
