package app.speaker;

import android.view.View;
import android.widget.TextView;

import rows.RowHolder;

public final class EngineViewHolder extends RowHolder {
    public View rootView;
    public TextView titleView;

    public EngineViewHolder(View root) {
        super(root);
    }
}
