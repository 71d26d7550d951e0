/*
 * Tracks one dragged RecyclerView row. The start point plus the drag offset give the row's current
 * place, and moveIfNeeded turns that place into a move request to the Callback when the row's
 * centre is over another row. The Callback also handles swipes and decides the scroll amount. All
 * state is in public fields, which outside code must set before it calls moveIfNeeded.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.worker.BackgroundTask;

/** Drags a row of a RecyclerView; the list scrolls while the row is held past its edges. */
public class ScrollController {

    public interface Callback {
        void onSwiped(RecyclerView.ViewHolder holder);

        boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);

        /**
         * Receives the view size, the distance the row is out of bounds and the milliseconds since
         * scrolling began, and returns an int scroll value.
         */
        int interpolateScroll(RecyclerView recyclerView, int viewSize, int outOfBounds, long msSinceStart);
    }

    public final RecyclerView recyclerView;
    public final Callback callback;
    public final List<RowHolder> animations = new ArrayList<>();
    public final Runnable scrollRunnable = new BackgroundTask(8, this);
    public RecyclerView.ViewHolder selected;
    public float startX;
    public float startY;
    public float dx;
    public float dy;
    public long scrollStartTime = Long.MIN_VALUE;
    public Rect tmpRect;

    public ScrollController(RecyclerView recyclerView, Callback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    /** Moves the dragged row to the place of the row under its centre. */
    public void moveIfNeeded(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        // The probe point is the row's centre at its dragged place: with startX 0, dx 30 and a
        // width of 200, x is 0 + 30 + 100 = 130.
        View under = recyclerView.findChildViewUnder(startX + dx + itemView.getWidth() / 2f, startY + dy + itemView.getHeight() / 2f);
        // If there is no row under the centre, or the row there is the dragged one, there is
        // nowhere to move, so the callback is not called.
        if (under == null || under == itemView) {
            return;
        }
        callback.onMove(recyclerView, holder, recyclerView.getChildViewHolder(under));
    }
}
