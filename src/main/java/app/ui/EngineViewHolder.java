/*
 * Holds the views of one engine row. EngineAdapter.onCreateViewHolder fills these fields with
 * findViewById, and onBindViewHolder reads them, so they are null until creation finishes.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EngineViewHolder extends RecyclerView.ViewHolder {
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
