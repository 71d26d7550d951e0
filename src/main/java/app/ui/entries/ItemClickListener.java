/*
 * Handles clicks on a row according to the action code. Code 0 flips the entry's mode between 0
 * and 1 and relabels the mode view directly. Any other code toggles the checked flag and rebinds
 * the row.
 */
package app.ui.entries;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int action;

    public final EntryAdapter adapter;
    public final EntryViewHolder entryViewHolder;

    public ItemClickListener(EntryAdapter a, EntryViewHolder h, int action) {
        this.action = action;
        this.adapter = a;
        this.entryViewHolder = h;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            default -> {
                EntryAdapter a = adapter;
                a.getClass();
                int position = entryViewHolder.getBindingAdapterPosition();
                ListEntry entry = a.items.get(position);
                entry.checked = !entry.checked;
                a.notifyItemChanged(position);
            }
            case 0 -> {
                EntryAdapter a = adapter;
                a.getClass();
                int position = entryViewHolder.getBindingAdapterPosition();
                ListEntry entry = a.items.get(position);

                // 1 - mode swaps 0 and 1. A value outside that pair, such as 3, becomes -2, which
                // modeLabel shows as male.
                entry.mode = 1 - entry.mode;
                entryViewHolder.modeView.setText(a.modeLabel(entry.mode));
            }
        }
    }
}
