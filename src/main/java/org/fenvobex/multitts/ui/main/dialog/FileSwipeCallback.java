package org.fenvobex.multitts.ui.main.dialog;

import alert.AlertParams;
import dialog.AlertBuilder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import app.ui.ConfirmDialogListener;
import app.ui.EngineAdapter;
import app.ui.IndexedClickListener;

/** Item touch callback that shows a confirmation dialog for a file row. */
public final class FileSwipeCallback extends ItemTouchHelper.Callback {
    public final EngineAdapter host;

    public FileSwipeCallback(EngineAdapter host) {
        this.host = host;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        EngineAdapter listener = host;
        File entry = (File) listener.items.get(position);
        AlertBuilder builder = new AlertBuilder(listener.context, 2131952286);
        String title = listener.context.getString(2131886529);
        AlertParams params = builder.params;
        params.title = title;
        params.message = listener.context.getString(2131886426, entry.getName());
        builder.setNegativeButton(listener.context.getString(2131886414), new IndexedClickListener(listener, position, 1));
        builder.setPositiveButton(listener.context.getString(2131886420), new ConfirmDialogListener(listener, position, entry, 1));
        builder.show();
    }
}
