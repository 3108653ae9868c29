/*
 * A Spinner that replaces its drop-down with a dialog. performClick builds a checkable list over a
 * copy of the items and a search box that filters that copy. A tap toggles the flag on the shared
 * KeyPairBoolData object. Closing the dialog by OK or Back goes through onCancel, which rebuilds
 * the one-row adapter and passes the full item list to the SpinnerListener. Until setItems runs,
 * the list is empty, no listener is set and the row shows the hint.
 */
package welberia.vrp.constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import welberia.vrp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that lets the user tick any number of items in a list with a search box. Its single
 * row (listTextViewSpinner) shows the chosen names joined by ",", or "Select DST" when none is
 * chosen; the row is set anew after each choice, so onItemSelected fires with the new text.
 */
public class MultiSpinnerSearch extends Spinner implements DialogInterface.OnCancelListener {

    private static final String defaultText = "Select DST";
    /**
     * Starts empty so that show_selection, called from every constructor, can run before setItems
     * supplies data.
     */
    private List<KeyPairBoolData> items = new ArrayList<KeyPairBoolData>();
    private SpinnerListener listener;

    public MultiSpinnerSearch(Context context) {
        super(context);
        show_selection();
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        show_selection();
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        show_selection();
    }

    /**
     * Replaces the list. A position other than -1 marks that item as chosen.
     */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        // Keeps the caller's list itself, so toggles made in the dialog change the caller's
        // objects and list.
        this.items = items;
        this.listener = listener;
        // Only ticks the given index and never clears other flags; setItems(list, 2, l) ticks item
        // 2 and keeps any item already ticked. Any value other than -1 must be a valid index.
        if (position != -1) {
            items.get(position).setSelected(true);
        }
        show_selection();
    }

    /**
     * Puts the chosen names, or the hint, into the spinner's only row.
     */
    private void show_selection() {
        StringBuilder text = new StringBuilder();
        // Names are joined in list order; with A, B and C where A and C are ticked, the row reads
        // "A,C".
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                if (text.length() > 0) {
                    text.append(",");
                }
                text.append(items.get(i).getName());
            }
        }
        String shown = text.length() > 0 ? text.toString() : defaultText;
        // A new single-entry adapter is set every time, so the spinner's only row always holds the
        // current text.
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.row_multi_spinner, new String[]{shown}));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        show_selection();
        // The listener is null before setItems, so a cancel before then only refreshes the row.
        if (listener != null) {
            listener.onItemsSelected(items);
        }
    }

    /**
     * Opens the list with its search box instead of the spinner's own drop-down. OK or Back
     * closes it and reports the choice.
     */
    @Override
    public boolean performClick() {
        // A separate list so that filtering can clear and refill it without touching items. It
        // holds the same objects, so ticking a filtered row ticks the real item.
        final List<KeyPairBoolData> shownItems = new ArrayList<KeyPairBoolData>(items);

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shownItems.size();
            }

            @Override
            public Object getItem(int position) {
                return shownItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
                }
                CheckedTextView row = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                row.setText(shownItems.get(position).getName());
                row.setChecked(shownItems.get(position).isSelected());
                return convertView;
            }
        };

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        search.setHint("Search");
        ListView listView = new ListView(getContext());
        layout.addView(search);
        layout.addView(listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the filtered list the user sees, not items, so the tapped row and the
                // toggled item match.
                KeyPairBoolData item = shownItems.get(position);
                item.setSelected(!item.isSelected());
                adapter.notifyDataSetChanged();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the items whose name contains the typed text, ignoring case.
                String query = s.toString().toLowerCase();
                // Rebuilds from the full list on each change, so deleting text brings rows back;
                // an empty query keeps every item because every name contains "". Ticks survive
                // filtering because they live on the objects.
                shownItems.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getName().toLowerCase().contains(query)) {
                        shownItems.add(items.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(layout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels rather than dismisses, so OK reaches onCancel through the same path as
                // Back and the choice is reported either way.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(this);
        builder.show();
        // The spinner's own popup is never shown, because super.performClick is not called;
        // returning true reports the click as handled.
        return true;
    }
}
