/*
 * RecyclerView holder for a speaker row. Its constructor only passes the root view up, so every
 * public view field starts null and must be set before binding reads it.
 */
package app.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

public final class SpeakerViewHolder extends RecyclerView.ViewHolder {
    public View actionView;
    public ImageView checkView;
    public MaterialCardView cardView;
    public ImageView iconView;
    public TextView nameView;
    public View rootView;
    public View selectView;
    public View dividerView;
    public TextView codeView;

    public SpeakerViewHolder(View root) {
        super(root);
    }
}
