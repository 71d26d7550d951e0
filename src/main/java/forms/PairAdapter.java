/*
 * Adapter that lists PairItems with the platform's one-line layout, marks the row whose item is
 * the selected one, and supplies a filter that never narrows the list. A null list is replaced by
 * an empty one.
 */
package forms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.ui.common.PairItem;

/* Drop-down list of PairItems for an AutoCompleteTextView; always offers every item and marks the selected one. */
public class PairAdapter extends ArrayAdapter<PairItem> {
    public final List<PairItem> items;
    public WeakReference<PairItem> selected = new WeakReference<>(null);

    public PairAdapter(Context context, List<PairItem> items) {
        super(context, android.R.layout.simple_list_item_1, items == null ? new ArrayList<>() : items);
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Identity comparison: only the exact selected object is shown activated, and an empty
        // reference marks nothing unless the item itself is null.
        view.setActivated(getItem(position) == selected.get());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Ignores the constraint and returns the whole list, so typing in the field still
                // shows every item.
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // No filtered list is applied; the adapter just redraws its unchanged items.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When an item is picked, its name is what appears in the text field.
                return ((PairItem) resultValue).name;
            }
        };
    }
}
