package app.zalvitra.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PairViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public TextView groupView;

    public TextView speakerView;

    public ImageButton editButton;

    public ImageButton deleteButton;

    public PairViewHolder(View view) {
        super(view);
    }
}
