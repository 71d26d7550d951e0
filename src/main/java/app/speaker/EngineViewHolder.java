/*
 * RecyclerView holder for an engine row; its constructor sets neither field, so both start null.
 */
package app.speaker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EngineViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView titleView;

    public EngineViewHolder(View root) {
        super(root);
    }
}
