/*
 * Lists contacts in rows of list_item_birthday_alert, each with an HTML-rendered text, a mobile
 * number and a last-lead line. The mode string passed to the constructor decides how every row
 * behaves. In "2" the send icon opens Send_message with a birthday wish and the profile image
 * becomes the birthday drawable. In "3" the send icon is hidden, and in "4" it opens Send_message
 * with an empty message and the lead line stays visible. Texts, leads and contacts are parallel
 * arrays read at the row's position, and the texts set the row count.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.dialoges.Send_message;

public class Adapter_birthday extends BaseAdapter implements View.OnClickListener {
    /**
     * Compared case-insensitively with "2", "3" and "4". Any other value leaves the send icon
     * visible with a click that does nothing, and collapses the lead line.
     */
    String mode;
    private Activity activity;
    private String[] htmlTexts;
    private String[] mobiles;
    private String[] lastLeads;
    private static LayoutInflater inflater = null;

    public Adapter_birthday(Activity a, String[] texts, String[] leads, String[] contacts, String mode) {
        activity = a;
        htmlTexts = texts;
        mobiles = contacts;
        lastLeads = leads;
        this.mode = mode;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return htmlTexts.length;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_birthday_alert, null);

            holder = new ViewHolder();
            holder.tv_1 = (TextView) vi.findViewById(R.id.tv_1);
            holder.tv_2 = (TextView) vi.findViewById(R.id.tv_2);
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.ivSend = (ImageView) vi.findViewById(R.id.iv_send);
            holder.ivProfile = (ImageView) vi.findViewById(R.id.iv_profile);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // setting the data
        holder.tv_1.setText(Html.fromHtml(htmlTexts[position]));
        holder.tv_2.setText(mobiles[position] + "  ");

        // A new listener is set on each bind so that it captures this row's position, which is why
        // the position parameter is final.
        holder.ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wish appends the raw htmlTexts entry, so any markup in it goes into the
                // message unrendered. The last argument is 2 here and 1 in mode 4.
                if (mode.equalsIgnoreCase("2"))
                    new Send_message().show_dialog_method(activity, mobiles[position], "Wish you a very happy birthday " + htmlTexts[position], 2);
                else if (mode.equalsIgnoreCase("4"))
                    new Send_message().show_dialog_method(activity, mobiles[position], "", 1);
            }
        });

        // Visibility is set in both branches, so recycled rows match the adapter's mode.
        if (mode.equalsIgnoreCase("3")) {
            holder.ivSend.setVisibility(View.INVISIBLE);
        } else {
            holder.ivSend.setVisibility(View.VISIBLE);

        }
        // An empty string and the literal text "null" both mean no lead. A value X shows as "Last
        // Lead:- X".
        if (lastLeads[position].equalsIgnoreCase("") || lastLeads[position].equalsIgnoreCase("null")) {
            holder.tv_date.setText("Lead Not Created Yet");
        } else
            holder.tv_date.setText("Last Lead:- " + lastLeads[position]);


        // Outside mode 4 the lead line is collapsed by zeroing the width and height of its
        // existing layout params rather than by changing its visibility.
        if (!mode.equalsIgnoreCase("4")) {
            holder.tv_date.getLayoutParams().height = 0;
            holder.tv_date.getLayoutParams().width = 0;
        }
        // Only mode 2 replaces the profile image; other modes keep whatever the layout supplies.
        if (mode.equalsIgnoreCase("2"))
            holder.ivProfile.setImageResource(R.drawable.birthday);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    public static class ViewHolder {
        ImageView ivSend;
        ImageView ivProfile;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_date;
    }
}
