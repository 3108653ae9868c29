/*
 * Shows ranked achievers in rows of list_item_for_top4, each with a round photo, points, a rank
 * heading and one or more names. For every row, the extra-count and extra-name arrays are read one
 * index ahead of the row. A non-zero count turns the row into a numbered list of the row's name
 * plus the extra names, and the heading shows how many achievers share the rank. Photos load
 * through Glide with a circle transform. When highlightRetailer is set, the row whose name matches
 * the stored "retailername" value is painted green and the others blue.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.constants.CircleTransform_new;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Adapter_for_kolkata_achievers extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Unboxed in getView, so it must be non-null.
     */
    Boolean highlightRetailer;
    private Activity activity;
    private String[] array_image;
    /**
     * Static, so each constructor call replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    int pointCount = 0;
    private String[] array_name;
    private String[] array_rank;
    private String[] array_points;
    private String[] array_extraretailers;
    private String[] array_extra_topper;
    /**
     * Reassigned at the start of each getView call, so it always refers to the row being bound.
     */
    ViewHolder holder;
    BaseActivity baseActivity = new BaseActivity();

    public Adapter_for_kolkata_achievers(Activity a, String[] imagePaths, String[] names, String[] ranks, String[] points, Boolean highlightRetailer, String[] extraCounts, String[] extraNames) {
        activity = a;
        array_image = imagePaths;
        this.highlightRetailer = highlightRetailer;
        array_name = names;
        array_points = points;
        array_extraretailers = extraNames;
        array_extra_topper = extraCounts;
        array_rank = ranks;
        // Counted from points, while the row count comes from the image paths; getView does not
        // use it.
        pointCount = array_points.length;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Rows follow the image paths. Names, ranks and points must be at least as long, and the
        // two extra arrays at least one longer because of the offset read.
        return array_image.length;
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

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_for_top4, null);
            holder = new ViewHolder();
            holder.tv_points1 = (TextView) vi.findViewById(R.id.tv_points1);
            holder.tv_names = (TextView) vi.findViewById(R.id.text11);
            holder.image1 = (ImageView) vi.findViewById(R.id.image1);
            holder.llMain = (RelativeLayout) vi.findViewById(R.id.ll_main);
            holder.tv_position = (TextView) vi.findViewById(R.id.tv_position);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_points1.setText("Points:- " + array_points[position]);
        // The extra arrays are offset by one, so row 0 reads extraCounts[1]. A count of "2" gives
        // the rank followed by an underlined "(3 Achievers...)": the extra count plus the row's
        // own achiever.
        if (!array_extra_topper[position + 1].equalsIgnoreCase("0")) {
            // Html.fromHtml turns the u tag into underlining. Integer.parseInt throws
            // NumberFormatException when the count is not an integer.
            holder.tv_position.setText(Html.fromHtml(array_rank[position] + "   " + "(<u>" + (Integer.parseInt(array_extra_topper[position + 1]) + 1) + " Achievers...</u>)"));
            // The first and last characters of the extra-name entry are cut off before it is
            // joined to the row's name. For example, name "A" with entry "[B, C]" becomes "A,B,
            // C".
            String strAchievers = (array_name[position] + "," + array_extraretailers[position + 1].substring(1, array_extraretailers[position + 1].length() - 1));
            String arrAchievers[] = strAchievers.split(",");
            int count = 1;
            String numberedNames = "";
            // Each name is trimmed, numbered from 1 and put on its own line. The text starts with
            // a newline, so the example gives "\n1. A\n2. B\n3. C".
            for (String item : arrAchievers) {
                numberedNames = numberedNames + "\n" + (count) + ". " + item.trim();
                count++;
            }
            holder.tv_names.setText(numberedNames);
        } else {
            // With a count of "0" the row shows just the rank and the single name, replacing any
            // list a recycled row held.
            holder.tv_position.setText(array_rank[position]);
            holder.tv_names.setText(array_name[position]);
        }

        // Empty or "null" paths fall back to a local icon. Otherwise Glide loads the path with a
        // cross-fade, caches it on disk in all forms and shows the stub drawable until it arrives.
        if (!array_image[position].equalsIgnoreCase("") && !array_image[position].equalsIgnoreCase("null"))
            Glide.with(activity)
                    .load(array_image[position])
                    .crossFade()
                    .bitmapTransform(new CircleTransform_new(activity))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.stub)
                    .into(holder.image1);
        else
            holder.image1.setImageResource(R.drawable.set_profile_icon);

        // Without highlighting, no background is set here, so rows keep the one the layout gives
        // them.
        if (highlightRetailer)
            if ((array_name[position]).equalsIgnoreCase(baseActivity.get_spdata(activity, "retailername"))) {
                holder.llMain.setBackgroundResource(R.color.green);
            } else
                holder.llMain.setBackgroundResource(R.color.blue);

        return vi;
    }

    @Override
    public void onClick(View v) {
    }


    public static class ViewHolder {
        RelativeLayout llMain;
        public ImageView image1;
        public TextView tv_names;
        public TextView tv_points1;
        public TextView tv_position;
    }
}
