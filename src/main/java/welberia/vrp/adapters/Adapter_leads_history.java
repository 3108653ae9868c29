/*
 * Shows one lead per row from three parallel arrays, inflating list_item_schedule once per view
 * and caching its children in a ViewHolder stored as the tag. Each row gets a contact-person line,
 * a plan line from array_status, the corporatename value, and a one-letter badge cut from the
 * contact person. A tap on the plan text checks the text shown at tap time and shows a toast only
 * when it equals "Add Schedule".
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import welberia.vrp.R;

public class Adapter_leads_history extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] corporatename,contactperson,array_status;



    private static LayoutInflater inflater = null;
    /**
     * contactperson and array_status must be at least as long as corporatename, which sets the row
     * count.
     */
    public Adapter_leads_history(Activity a, String[] corporatename, String[] contactperson, String[] array_status)
    {
        activity = a;
        this.corporatename = corporatename;
        this.array_status = array_status;
        this.contactperson = contactperson;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return corporatename.length; }

    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_mobile;
        public TextView tv_plan;
        public TextView tv_contactperson;
        public TextView tv_letter;
        LinearLayout mainLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        final ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_schedule, null);
            holder = new ViewHolder();

            // tv3 receives the corporatename text and tv4 the plan text.
            holder.tv_mobile = (TextView) vi.findViewById(R.id.tv3);
            holder.tv_plan = (TextView) vi.findViewById(R.id.tv4);
            holder.tv_contactperson = (TextView) vi.findViewById(R.id.tv_contactperson);
            holder.tv_letter = (TextView) vi.findViewById(R.id.tv_letter);
            holder.mainLayout = (LinearLayout) vi.findViewById(R.id.ll_main);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.tv_contactperson.setText("Contact Person:- "+contactperson[position]);
        holder.tv_plan.setText("Plan:- "+array_status[position]);
        // The corporatename value is displayed under the "Mobile:- " label.
        holder.tv_mobile.setText("Mobile:- "+corporatename[position]);
        // Takes the first character only, so "abc" gives "a". An empty contactperson value throws
        // StringIndexOutOfBoundsException.
        holder.tv_letter.setText(contactperson[position].substring(0,1));


        // The holder is captured, so the click reads the plan text as it is when tapped. The
        // listener is replaced on every bind.
        holder.tv_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the whole displayed text, which includes the "Plan:- " prefix set
                // above.
                if (holder.tv_plan.getText().toString().equalsIgnoreCase("Add Schedule"))
                {
                    // The toast carries an empty message.
                    Toast.makeText(activity,"",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
