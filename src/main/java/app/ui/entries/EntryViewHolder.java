package app.ui.entries;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import z1.j0_2;

public final class EntryViewHolder extends j0_2 {

    public CheckBox checkBox;
    public TextView titleView;
    public TextView countView;
    public TextView modeView;

    public EntryViewHolder(View view) {
        super(view);
    }
}
