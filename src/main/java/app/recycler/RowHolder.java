package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/** The animation that brings a swiped or dragged row back to its place. */
public class RowHolder {
    public final RecyclerView.ViewHolder holder;
    public boolean overridden;
    public boolean finished;

    public RowHolder(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }
}
