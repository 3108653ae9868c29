/*
 * Backs an ExpandableListView in which group rows come from a list of header strings. Each group's
 * children are the list stored in a map under that header's exact text. Group and child rows use
 * separate layouts but share one ViewHolder type with a single TextView, and each row is reused
 * through its tag. Ids are plain positions and hasStableIds is false, so the list cannot match
 * rows by id across data changes. ExpandableListAdapterFAQ uses it unchanged.
 */
package welberia.vrp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import welberia.vrp.R;

/**
 * Category drawer: one group per category name, with that category's subcategory names as its
 * children. Children are looked up by group name and shown in the order given, so a child
 * position matches the host's parallel id lists.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;

    private static LayoutInflater inflater = null;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
    {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;

        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() { return listDataHeader.size(); }

    /**
     * The child count is the size of the list mapped to the header text, so the map needs a list
     * under every header; two equal headers get the same children.
     */
    @Override
    public int getChildrenCount(int groupPosition) { return listDataChild.get(listDataHeader.get(groupPosition)).size(); }

    @Override
    public Object getGroup(int groupPosition) { return listDataHeader.get(groupPosition); }

    @Override
    public Object getChild(int groupPosition, int childPosition) { return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition); }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }

    /**
     * Child ids restart at 0 in each group, so a host needs the group position as well to find the
     * item.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

    public static class ViewHolder
    {
        public TextView tv_text;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null)
        {
            // Group rows inflate list_group_expandable and read tv_group; child rows use their own
            // layout and tv_child, each caching its TextView in the holder.
            vi = inflater.inflate(R.layout.list_group_expandable, null);
            holder = new ViewHolder();

            holder.tv_text = (TextView) vi.findViewById(R.id.tv_group);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        // The text is set on every bind, so a recycled group row shows the current header.
        holder.tv_text.setText((String) getGroup(groupPosition));

        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.list_item_expandable, null);
            holder = new ViewHolder();

            holder.tv_text = (TextView) vi.findViewById(R.id.tv_child);

            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();

        holder.tv_text.setText((String) getChild(groupPosition, childPosition));

        return vi;
    }
}
