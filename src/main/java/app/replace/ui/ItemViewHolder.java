/*
 * Row holder for a rule item that exposes its radio button as the checkable control.
 */
package app.replace.ui;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import holders.BaseViewHolder;

public final class ItemViewHolder extends BaseViewHolder {

    public TextView titleView;
    public ImageButton deleteButton, editButton;
    public RadioButton radioButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null until radioButton has been assigned.
     */
    @Override
    public Checkable getCheckable() {
        return radioButton;
    }
}
