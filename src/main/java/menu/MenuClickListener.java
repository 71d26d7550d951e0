package menu;

import android.view.View;

import org.fenvobex.multitts.ui.role.RoleActivity;

/** kind 6: the navigation button of RoleActivity collapses the search, or closes the screen. */
public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MenuClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        RoleActivity activity = (RoleActivity) target;
        if (activity.searchView.isIconified()) {
            activity.finish();
        } else {
            activity.searchView.setIconified(true);
        }
    }
}
