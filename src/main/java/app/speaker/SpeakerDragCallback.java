/*
 * Drag-and-drop reordering and swipe handling for the speaker list. getMovementFlags allows a drag
 * only from the row handle. onMove shifts the item in the adapter and records the first and latest
 * positions. onMoved announces the new place when accessibility is on, and onSelectedChanged saves
 * the order when a drag ends at a different position. The three mutable fields carry the drag
 * state between these callbacks.
 */
package app.speaker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PathUtils;

import java.util.ArrayList;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.speaker.Speaker;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class SpeakerDragCallback extends ItemTouchHelper.Callback {

    /**
     * -1 means no drag has moved yet; the first onMove sets it and the release resets it.
     */
    public int startPosition = -1;

    public int targetPosition = -1;

    public boolean dragging = false;

    public final SpeakerListFragment fragment;

    public final SpeakerAdapter adapter;

    public SpeakerDragCallback(SpeakerListFragment fragment, SpeakerAdapter adapter2) {
        this.fragment = fragment;
        this.adapter = adapter2;
    }

    // Dragging is only allowed while the row's handle is pressed or has accessibility focus
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!this.dragging) {
            View findViewById = viewHolder.itemView.findViewById(R.id.handle);
            this.dragging = findViewById.isPressed() || findViewById.isAccessibilityFocused();
        }
        if (this.dragging) {
            // Drag flags 3 are up and down; swiping is allowed toward both start and end.
            return ItemTouchHelper.Callback.makeMovementFlags(3, ItemTouchHelper.START | ItemTouchHelper.END);
        }
        return 0;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        int fromPosition = viewHolder.getLayoutPosition();
        if (this.startPosition == -1) {
            this.startPosition = fromPosition;
        }
        int adapterPosition2 = viewHolder2.getLayoutPosition();
        this.targetPosition = adapterPosition2;
        // Each step moves the item from the dragged row's current position to the target's
        // position. Returning true tells the helper the move was done.
        this.fragment.adapter.moveItem(fromPosition, adapterPosition2);
        return true;
    }

    @Override
    public final void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder2, int i2, int i3, int i4) {
        String string;
        this.dragging = false;
        if (SpeakerListFragment.accessibilityManager.isEnabled()) {
            ArrayList arrayList = this.adapter.visibleSpeakers;
            String str = ((Speaker) arrayList.get(this.targetPosition)).name;
            int i5 = this.targetPosition;
            SpeakerListFragment speakerListFragment = this.fragment;
            // Moving to index 0 announces the top, and moving to the last index announces the
            // bottom. Otherwise, for example at index 2, the message names the speaker at index 3
            // and the number 3.
            if (i5 == 0) {
                string = PathUtils.builderFor(str).append(speakerListFragment.requireContext().getString(R.string.moved_to_top)).toString();
            } else if (i5 == arrayList.size() - 1) {
                string = PathUtils.builderFor(str).append(speakerListFragment.requireContext().getString(R.string.moved_to_bottom)).toString();
            } else {
                StringBuilder builderFor = PathUtils.builderFor(str);
                Object[] objArr = {((Speaker) arrayList.get(this.targetPosition + 1)).name, Integer.valueOf(this.targetPosition + 1)};
                string = builderFor.append(speakerListFragment.requireContext().getString(R.string.moved_behind, objArr)).toString();
            }
            recyclerView.announceForAccessibility(string);
        }
        super.onMoved(recyclerView, viewHolder, i, viewHolder2, i2, i3, i4);
    }

    // Saves the new order once a drag that moved the item has ended
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        int i2 = this.startPosition;
        // A save happens only on release (state 0) after a move to a new position. A release
        // without such a move only resets the state, and other state changes are ignored.
        if (i2 == -1 || i2 == this.targetPosition || i != 0) {
            if (i == 0) {
                this.startPosition = -1;
                this.dragging = false;
            }
            return;
        }
        this.fragment.adapter.save();
        this.startPosition = -1;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        this.dragging = false;
        // A swipe passes the row's position to the adapter's confirmRemove and clears the drag
        // flag.
        this.fragment.adapter.confirmRemove(viewHolder.getLayoutPosition());
    }
}
