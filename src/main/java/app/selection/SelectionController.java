/*
 * Lets RecyclerView rows backed by ItemActions be dragged up or down and swiped sideways. Each
 * drag step moves the item in the adapter and reports the new position to an optional listener.
 * The adapter saves only once, when the gesture ends. A swipe asks the adapter to show its delete
 * dialog.
 */
package app.selection;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import listener.PositionListener;

import presenter.ItemActions;

public final class SelectionController extends ItemTouchHelper.Callback {
    public final ItemActions adapter;
    public final PositionListener listener;
    public boolean moved;

    public SelectionController(ItemActions adapter, PositionListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down are the drag directions; start and end, which follow the layout direction,
        // are the swipe directions.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A holder with no adapter position, such as one being removed, cannot be moved, so the
        // step is refused.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.onItemMoved(from, to);
        // Records that the order changed, so clearView saves once at the end of the gesture
        // instead of at every step.
        moved = true;
        // The listener is optional; when it is set, it gets the target position and the adapter's
        // filtered items.
        if (listener != null) {
            listener.onPositionChanged(to, adapter.getFilteredItems());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Nothing is removed here; the adapter's dialog handles the row.
        adapter.showDeleteDialog(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reset before saving, so a later gesture without moves, such as a swipe, does not save
        // again.
        if (moved) {
            moved = false;
            adapter.save();
        }
    }
}
