/*
 * Binds caption and image rows. Each position gets its caption text and an image that Glide loads
 * from the matching path, with a stub drawable shown until the load finishes. Views are inflated
 * from list_item_rules once and their two children cached in a ViewHolder stored as the tag.
 */
package welberia.vrp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import welberia.vrp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Adapter for rule rows. captions supplies the caption and imagePaths the image source for each
 * position.
 */
public class Adapter_safety_rules extends BaseAdapter implements View.OnClickListener {
    private Context activity;
    private String[] imagePaths, captions;


    /**
     * Static, so the inflater from the most recently built adapter serves every instance.
     */
    private static LayoutInflater inflater = null;

    /**
     * captions must be at least as long as imagePaths, which sets the row count. Only a Context
     * is needed, not an Activity.
     */
    public Adapter_safety_rules(Context a, String[] imagePaths, String[] captions) {
        activity = a;
        this.imagePaths = imagePaths;
        this.captions = captions;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagePaths.length;
    }

    /**
     * Returns the position, not the path or caption.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView text;
        public ImageView image;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_rules, null);
            holder = new ViewHolder();

            holder.text = (TextView) vi.findViewById(R.id.tv_rules);
            holder.image = (ImageView) vi.findViewById(R.id.iv_rules);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.text.setText(captions[position]);

        // Calling into() on a recycled ImageView replaces the earlier request for that view, so an
        // older row's image does not land in it. DiskCacheStrategy.ALL caches both the source data
        // and the decoded result.
        Glide.with(activity).load(imagePaths[position]).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.stub).into(holder.image);
        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
