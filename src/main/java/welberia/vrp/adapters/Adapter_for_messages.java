/*
 * Shows messages as rows of list_items_for_messages with a date, a sender and the text, colored by
 * read status. Each row can offer accept and decline buttons, and for the "Concern" category a
 * reply icon. Every row has its own view type, so a recycled view only ever comes back to the
 * position that created it, and the size changes made per row never leak to another row. Accept
 * and decline go through dialog_for_confirmation, which on YES calls update_status on the host
 * activity as a Message_board. The constructor also builds a progress dialog with a waiting
 * message.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Message_board;
import welberia.vrp.dialoges.Send_message;

public class Adapter_for_messages extends BaseAdapter implements
        View.OnClickListener {
    private Activity activity;
    private String[] array_date;
    private String[] array_status;
    private String[] array_message_id;
    private String[] array_message;
    private String[] array_by;
    private static LayoutInflater inflater = null;
    BaseActivity baseActivity = new BaseActivity();
    ProgressDialog progressDialog;
    /**
     * Whether rows may offer accept and decline; unboxed in getView, so it must be non-null.
     */
    Boolean showAcceptDecline;
    /**
     * Compared case-insensitively with "Concern" to decide whether the send icon keeps its size; a
     * null value fails in getView.
     */
    String category;
    private String[] array_accept_status;

    public Adapter_for_messages(Activity a, String[] dates, String[] readStatuses, String[] messageIds, String[] senders, String[] messages, Boolean show_accept_decline, String[] acceptStatuses, String category) {

        activity = a;
        array_date = dates;
        array_status = readStatuses;
        array_message_id = messageIds;
        array_message = messages;
        array_by = senders;
        showAcceptDecline = show_accept_decline;
        this.category = category;
        array_accept_status = acceptStatuses;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait..");
    }

    @Override
    public int getCount() {
        // Row count comes from dates; every other array is read at the same position and must be
        // at least as long.
        return array_date.length;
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
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so ListView only passes back a
        // convertView built for this same position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types run from 0 to count minus 1, so the number of types equals the row count. With no
        // rows this returns 0, and ListView needs at least one view type when the adapter is set.
        return getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // With one view type per row, a row is inflated once per position, and its thirteen views
        // are found once and kept in the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_items_for_messages, null);
            holder = new ViewHolder();
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_by = (TextView) vi.findViewById(R.id.tv_by);
            holder.tv_message = (TextView) vi.findViewById(R.id.tv_message);
            holder.llHeader = (LinearLayout) vi.findViewById(R.id.ll_header);
            holder.llMessage = (LinearLayout) vi.findViewById(R.id.ll_message);
            holder.llView = (LinearLayout) vi.findViewById(R.id.ll_view);
            holder.llViewed = (LinearLayout) vi.findViewById(R.id.ll_viewed);
            holder.llMessageBg = (LinearLayout) vi.findViewById(R.id.ll_messagebg);
            holder.llEdit = (LinearLayout) vi.findViewById(R.id.ll_edit);
            holder.tv_acstatus = (TextView) vi.findViewById(R.id.tv_acstatus);
            holder.ivSend = (ImageView) vi.findViewById(R.id.iv_send);
            holder.tv_accept = (TextView) vi.findViewById(R.id.tv_accept);
            holder.tv_decline = (TextView) vi.findViewById(R.id.tv_decline);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Date and sender get fixed label prefixes; the message text is shown as given.
        holder.tv_date.setText("Date:-  " + array_date[position]);
        holder.tv_by.setText("Initiated by:- " + array_by[position]);
        holder.tv_message.setText((array_message[position]));


        // Spaces are removed before comparing, so "R", "r" and " R " all count as read. A read row
        // gets sky colors, a message body restored to full width and wrapped height, and the
        // viewed marker instead of the view marker.
        if ((array_status[position]).replace(" ", "").equalsIgnoreCase("R")) {
            holder.llHeader.setBackgroundResource(R.color.sky);
            holder.llMessageBg.setBackgroundResource(R.color.sky);
            holder.llMessage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.llViewed.setVisibility(View.VISIBLE);
            holder.llView.setVisibility(View.INVISIBLE);
        } else {
            // Unread rows are green, and the body collapses by zeroing its existing layout params.
            // In the read branch, the params object is replaced, which undoes this.
            holder.llHeader.setBackgroundResource(R.color.green);
            holder.llMessageBg.setBackgroundResource(R.color.green);
            holder.llViewed.setVisibility(View.INVISIBLE);
            holder.llView.setVisibility(View.VISIBLE);
            holder.llMessage.getLayoutParams().height = 0;
            holder.llMessage.getLayoutParams().width = 0;
        }
        // The accept and decline bar appears only when buttons are allowed and no decision is
        // stored yet, meaning the status is empty or "null". Otherwise the bar collapses to zero
        // size.
        if (showAcceptDecline && (array_accept_status[position].equalsIgnoreCase("null") || array_accept_status[position].equalsIgnoreCase("")))

            holder.llEdit.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        else {
            holder.llEdit.getLayoutParams().height = 0;
            holder.llEdit.getLayoutParams().width = 0;
        }
        // The decision text is set in every case, for example "Accepted By You.", but it is
        // visible only when a real status exists. A "null" status still yields "null By You." on
        // an invisible view.
        if (!array_accept_status[position].equalsIgnoreCase("") && !array_accept_status[position].equalsIgnoreCase("null"))
            holder.tv_acstatus.setVisibility(View.VISIBLE);
        else
            holder.tv_acstatus.setVisibility(View.INVISIBLE);
        holder.tv_acstatus.setText((array_accept_status[position]) + " By You.");

        // Listeners are rebound on each bind so they use this row's message id. The word passed
        // here, "Accepted" or "Declined", is what update_status receives.
        holder.tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_for_confirmation("Do you want to Accept", "Accepted", array_message_id[position]);
            }
        });
        holder.tv_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_for_confirmation("Do you want to Decline", "Declined", array_message_id[position]);
            }
        });
        // Outside the Concern category the send icon shrinks to zero size, yet its listener below
        // is still bound.
        if (!category.equalsIgnoreCase("Concern")) {
            holder.ivSend.getLayoutParams().height = 0;
            holder.ivSend.getLayoutParams().width = 0;
        }
        holder.ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's message id and the word "Concern" to Send_message, with 2 as
                // the last argument.
                new Send_message().show_dialog_method(activity, array_message_id[position], "Concern", 2);
            }
        });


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
        LinearLayout llMessage;
        LinearLayout llHeader;
        LinearLayout llView;
        LinearLayout llViewed;
        LinearLayout llMessageBg;
        LinearLayout llEdit;
        ImageView ivSend;
        public TextView tv_date;
        public TextView tv_message;
        public TextView tv_decline;
        public TextView tv_accept;
        public TextView tv_acstatus;
        public TextView tv_by;
    }

    /**
     * Asks for confirmation, and on YES passes status and message id to the host activity cast as
     * Message_board. A host of any other class throws ClassCastException inside the click handler.
     */
    public void dialog_for_confirmation(final String msg, final String status, final String messageId) {
        // Failures anywhere in building, showing or restyling the dialog are swallowed by the
        // empty catch below.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirmation")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(msg)
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                // The host activity is cast only when YES is clicked, so that is
                                // where a wrong host type surfaces.
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ((Message_board) activity).update_status(status, messageId);
                                    // The dialog is cancelled after the host has handled the
                                    // status.
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.cancel();
                                }
                            });
            // show() runs before the restyling, so if a lookup below fails, the dialog stays up
            // with default colors.
            AlertDialog alert = builder.show();
            // Finds the platform's title divider by its resource name at run time. If no such view
            // exists, findViewById returns null and the next call throws, which also skips the
            // title color.
            int dividerId = alert.getContext()
                    .getResources()
                    .getIdentifier(
                            "android:id/titleDivider", null,
                            null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(activity.getResources().getColor(R.color.red));

            // The title text view is found the same way by name and turned red to match the
            // divider.
            TextView textView = (TextView) alert.findViewById(alert.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null));
            textView.setTextColor(activity.getResources().getColor(R.color.red));
        } catch (Exception e) {
        }

    }
}
