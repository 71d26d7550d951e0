package app.screens;

import android.view.View;

import org.fenvobex.multitts.ui.other.LoginActivity;

/** kind 0: the menu button checks the page's login state and returns it; kind 1: back collapses the search or closes. */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.evaluateLoginState(true);
        } else if (activity.searchView.isIconified()) {
            activity.finish();
        } else {
            activity.searchView.setIconified(true);
        }
    }
}
