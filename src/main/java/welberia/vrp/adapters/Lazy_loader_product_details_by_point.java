/*
 * Builds the rows of a product list from parallel string arrays: each row shows a runs label, a
 * product name, a "Required Runs" shortfall and an image loaded through Glide. The shortfall is
 * the row's runs value minus the "points" value read through BaseActivity.get_spdata. A tap on a
 * row hands its position to the hosting activity, so the Activity passed to the constructor must
 * be a Screen_product_by_point, or the cast in the click listener throws ClassCastException.
 */
package welberia.vrp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welberia.vrp.R;
import welberia.vrp.activities.BaseActivity;
import welberia.vrp.activities.Screen_product_by_point;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Adapter for the product rows. Row i shows runs[i] as runs, productNames[i] as name and loads
 * data[i] as the image URL.
 */
public class Lazy_loader_product_details_by_point extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private String[] data;
    private String[] productNames;
    private String[] runs;
    /**
     * Static, so every instance shares one inflater, and each construction replaces it with one
     * from the newest activity.
     */
    private static LayoutInflater inflater = null;
    BaseActivity baseActivity = new BaseActivity();

    public Lazy_loader_product_details_by_point(
            Activity a, String[] imagePaths, String[] productid, String[] productNames, String[] descriptions, String[] runs) {
        activity = a;
        data = imagePaths;
        this.runs = runs;
        this.productNames = productNames;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The row count comes from data alone, so runs and productNames must be at least as long, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not row data, so a caller of getItem gets back the index it
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView tv_runs;
        public TextView textWide;
        public TextView tv_name;
        public TextView tv_required;
        public ImageView image;
    }

    /**
     * Rows are recycled: a fresh row is inflated and its views are cached in a ViewHolder stored
     * as the tag, and a reused row reads that holder back instead of calling findViewById again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listview_row_for_product_details, null);
            holder = new ViewHolder();
            holder.tv_runs = (TextView) vi.findViewById(R.id.text);
            holder.tv_name = (TextView) vi.findViewById(R.id.text1);
            holder.tv_required = (TextView) vi.findViewById(R.id.tv_required);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();

        holder.tv_runs.setText("Runs : " + runs[position]);
        holder.tv_name.setText(productNames[position]);
        // For example, runs "500" with points "320" gives 180, so the row shows "Required Runs :
        // 180". Runs "300" with points "320" gives -20, so the text is cleared.
        try {
            // Show how many runs are still missing for this product
            if ((Integer.parseInt(runs[position]) - Integer.parseInt(baseActivity.get_spdata(activity, "points"))) > 0) {
                holder.tv_required.setText("Required Runs : " + (Integer.parseInt(runs[position]) - Integer.parseInt(baseActivity.get_spdata(activity, "points"))));
            } else {
                holder.tv_required.setText("");
            }
        }catch (Exception e){
        }
        // Loads data[position] as the image with a crossfade, caches it on disk and shows the stub
        // drawable until it arrives.
        Glide.with(activity)
                .load(data[position])
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.stub)
                .into(holder.image);

        // A new listener is bound on every call, so a recycled row reports the position it shows
        // now and not the position it was first built for.
        vi.setOnClickListener(new OnItemClickListener(position));
        return vi;
    }

    /**
     * Captures one row's position when the row is bound and forwards it to
     * Screen_product_by_point.onItemClick when the row is tapped.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

            ((Screen_product_by_point)activity).onItemClick(mPosition);

        }
    }
}
