package app.screens;

import android.text.TextUtils;
import android.view.View;

import org.fenvobex.multitts.ui.other.LoginActivity;

/** A long press on the menu button returns the cookies of the page shown, without the page's own check. */
public final class LoginLongClickListener implements View.OnLongClickListener {
    public final LoginActivity activity;

    public LoginLongClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        String url = activity.webView.getUrl();
        String cookies = url == null ? null : activity.cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return false;
        }
        LoginResult.deliver(activity, cookies);
        return true;
    }
}
