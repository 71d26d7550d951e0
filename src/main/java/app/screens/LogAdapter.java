/*
 * Keeps log lines in a list and shows each one as a selectable TextView row. addLine appends one
 * line and reports only that insertion. refresh rebinds every row after the list has been replaced
 * as a whole. The host activity is held only while the adapter is attached to a RecyclerView.
 */
package app.screens;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.HostActivity;

import java.util.ArrayList;
import java.util.List;

/** Lines of the log file shown by LogsActivity; AppLogger adds live lines through it. */
public final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items = new ArrayList<>();
    public HostActivity activity;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast throws ClassCastException if the RecyclerView's context is not a HostActivity.
        activity = (HostActivity) recyclerView.getContext();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared on detach so the adapter no longer holds the activity once it leaves the list.
        activity = null;
    }

    public void addLine(String line) {
        items.add(line);
        // The new line is the last item, so its position is size minus one; for example, the
        // fourth line is inserted at 3.
        notifyItemInserted(items.size() - 1);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Selectable text lets the reader copy log lines.
        view.setTextIsSelectable(true);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to create
        // one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }
}
