package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import z1.j0_2;

public final class EngineViewHolder extends j0_2 {
    public ImageButton dragHandle;
    public ImageButton editButton;
    public TextView nameView;
    public TextView codeView;
    public ImageButton testButton;
    public ImageView typeIcon;

    public EngineViewHolder(View engineView) {
        super(engineView);
    }
}
