/*
 * Holds a row's checkbox and three text views. The fields start null and are filled by
 * EntryAdapter.onCreateViewHolder.
 */
package app.ui.entries;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EntryViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView titleView;
    public TextView countView;
    public TextView modeView;

    public EntryViewHolder(View view) {
        super(view);
    }
}
