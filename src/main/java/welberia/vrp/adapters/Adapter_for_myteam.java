/*
 * Feeds a list with one row per entry of three parallel string arrays: a category rendered as
 * HTML, a mobile number, an achievement value, and a rank taken from the row's position. Each row
 * view is inflated once. Its child views are cached in a ViewHolder kept as the view's tag, and
 * recycled views are refilled from the arrays on every getView call. When the value get_spdata
 * returns for the key "utype" and the type given to the constructor both equal "U" ignoring case,
 * the mobile and achievement fields shrink to zero size. Tapping a row's call icon starts a phone
 * call to that row's number.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;

public class Adapter_for_myteam extends BaseAdapter implements View.OnClickListener
{
    private Activity activity;
    private String[] array_category, array_mobile,array_achievements;

    /**
     * Compared with "U" ignoring case in getView. It is read only after the stored "utype" test
     * passes, and a null value there throws NullPointerException.
     */
    public String str_type;
    BaseActivity baseActivity=new BaseActivity();


    /**
     * Static, so each new adapter of this class replaces the inflater used by every existing
     * instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * array_mobile and array_achievements must be at least as long as array_category. getCount
     * uses that length, and getView indexes the others at the same position.
     */
    public Adapter_for_myteam(Activity a, String[] array_category, String[] array_mobile, String[] array_achievements, String type)
    {
        str_type=type;
        activity = a;
        this.array_category = array_category;
        this.array_mobile = array_mobile;
        this.array_achievements = array_achievements;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() { return array_category.length; }

    /**
     * Returns the boxed position, not row data; callers that want a row's values index the arrays
     * themselves.
     */
    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    public static class ViewHolder
    {
        public TextView tv_category;
        public TextView tv_points;
        public TextView tv_rank;
        public TextView tv_achievement;

        ImageView callIcon;
        LinearLayout mainLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        final ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_for_myteam, null);
            holder = new ViewHolder();

            holder.tv_category = (TextView) vi.findViewById(R.id.tv_category);
            holder.tv_points = (TextView) vi.findViewById(R.id.tv_points);
            holder.tv_achievement = (TextView) vi.findViewById(R.id.tv_achievement);
            holder.tv_rank = (TextView) vi.findViewById(R.id.tv_rank);
            holder.mainLayout = (LinearLayout) vi.findViewById(R.id.ll_main);
            holder.callIcon = (ImageView) vi.findViewById(R.id.iv_call);

            // Storing the holder lets recycled views skip the findViewById lookups.
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

            holder.tv_category.setText(Html.fromHtml(array_category[position]));
            holder.tv_points.setText("Mob: "+array_mobile[position]);
            holder.tv_achievement.setText("Ach: "+array_achievements[position]);

            // Both tests must pass. A stored "u" with type "U" hides the fields, while a stored
            // "U" with type "A" leaves them visible.
            if (baseActivity.get_spdata(activity, "utype").equalsIgnoreCase("U") && str_type.equalsIgnoreCase("U"))
            {
                holder.tv_points.getLayoutParams().height = 0;
                holder.tv_points.getLayoutParams().width = 0;
                holder.tv_achievement.getLayoutParams().height = 0;
                holder.tv_achievement.getLayoutParams().width = 0;
            }


            // Rank follows array order: position 0 shows "Rank: 1" and position 4 shows "Rank: 5".
            holder.tv_rank.setText("Rank: "+(position+1));

        // A new listener is set on each bind so the captured position belongs to the row now
        // shown, not to the row the recycled view held before.
        holder.callIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // This dials the same array_mobile value shown after "Mob: ". ACTION_CALL places
                // the call directly and needs the CALL_PHONE permission.
                intent.setData(Uri.parse("tel:" + array_mobile[position]));
                activity.startActivity(intent);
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
