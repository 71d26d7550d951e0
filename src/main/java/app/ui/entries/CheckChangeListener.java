/*
 * Copies a checkbox's new state into the adapter's ListEntry for that row and asks the adapter to
 * rebind the row.
 */
package app.ui.entries;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final EntryAdapter adapter;
    public final EntryViewHolder entryViewHolder;

    public CheckChangeListener(EntryAdapter a, EntryViewHolder h) {
        this.adapter = a;
        this.entryViewHolder = h;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EntryAdapter a = adapter;
        a.getClass();
        // The position is read when the event fires rather than captured at bind time, so it
        // follows the row if it has moved since binding.
        int position = entryViewHolder.getBindingAdapterPosition();
        a.items.get(position).checked = isChecked;
        a.notifyItemChanged(position);
    }
}
