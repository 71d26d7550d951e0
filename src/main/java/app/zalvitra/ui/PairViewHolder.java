package app.zalvitra.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import z1.j0_2;

public final class PairViewHolder extends j0_2 {

    public TextView titleView;

    public TextView groupView;

    public TextView speakerView;

    public ImageButton editButton;

    public ImageButton deleteButton;

    public PairViewHolder(View view) {
        super(view);
    }
}
