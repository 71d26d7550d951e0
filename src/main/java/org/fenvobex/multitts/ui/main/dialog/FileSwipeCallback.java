/*
 * Turns a horizontal swipe on a list row into a delete confirmation. The row's layout position
 * indexes the adapter's items as a File, and its name fills the dialog message. The cancel and
 * confirm buttons each receive the adapter and that position, and confirm also receives the File.
 */
package org.fenvobex.multitts.ui.main.dialog;

import alert.AlertParams;
import dialog.AlertBuilder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.ui.ConfirmDialogListener;
import app.ui.EngineAdapter;
import app.ui.IndexedClickListener;
import org.fenvobex.multitts.R;

/** Item touch callback that shows a confirmation dialog for a file row. */
public final class FileSwipeCallback extends ItemTouchHelper.Callback {
    public final EngineAdapter host;

    public FileSwipeCallback(EngineAdapter host) {
        this.host = host;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions and both horizontal swipe directions, so rows can be swiped either
        // way but never dragged. Returning false from onMove matches this.
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Layout position indexes items directly, and the cast requires the item at that index to
        // be a File.
        int position = viewHolder.getLayoutPosition();
        EngineAdapter listener = host;
        File entry = (File) listener.items.get(position);
        AlertBuilder builder = new AlertBuilder(listener.context, R.style.AlertDialogTheme);
        String title = listener.context.getString(R.string.delete_title);
        AlertParams params = builder.params;
        params.title = title;
        params.message = listener.context.getString(R.string.delete_item_format, entry.getName());
        builder.setNegativeButton(listener.context.getString(R.string.cancel), new IndexedClickListener(listener, position, 1));
        builder.setPositiveButton(listener.context.getString(R.string.confirm), new ConfirmDialogListener(listener, position, entry, 1));
        builder.show();
    }
}
