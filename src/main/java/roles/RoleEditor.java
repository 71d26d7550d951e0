/*
 * View holder for one rule row; the constructor sets none of the view fields, so they stay null
 * until assigned.
 */
package roles;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.TextView;

import holders.BaseViewHolder;

/** A role rule row of RoleActivity. */
public final class RoleEditor extends BaseViewHolder {
    public CheckBox checkBox;
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton editButton;

    public RoleEditor(View itemView) {
        super(itemView);
    }

    @Override
    public Checkable getCheckable() {
        return checkBox;
    }
}
