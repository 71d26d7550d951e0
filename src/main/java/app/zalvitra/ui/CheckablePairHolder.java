/*
 * Holds the views of a row with a title, a subtitle, a check box and an action button. The
 * constructor sets none of these fields, and getCheckable hands back the check box as the row's
 * Checkable.
 */
package app.zalvitra.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import holders.BaseViewHolder;

public final class CheckablePairHolder extends BaseViewHolder {

    public TextView subtitleView;

    public TextView titleView;

    public CheckBox checkBox;

    public ImageButton actionButton;

    public CheckablePairHolder(View view) {
        super(view);
    }

    @Override
    public Checkable getCheckable() {
        return this.checkBox;
    }
}
