package welberia.vrp.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: one group per question, with its answer as the only child, shown as the category
 * drawer shows its groups. Answers are looked up by question text.
 */
public class ExpandableListAdapterFAQ extends ExpandableListAdapter
{
    public ExpandableListAdapterFAQ(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild)
    {
        super(context, listDataHeader, listDataChild);
    }
}
