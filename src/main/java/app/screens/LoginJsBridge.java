package app.screens;

import android.webkit.JavascriptInterface;

import org.fenvobex.multitts.ui.other.LoginActivity;

/** JavaScript interface of the login page: the page stores values and returns its login value to the caller. */
public final class LoginJsBridge {
    public final LoginActivity activity;

    public LoginJsBridge(LoginActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void put(String key, String value) {
        activity.sessionData.put(key, value);
    }

    @JavascriptInterface
    public String get(String key) {
        Object value = activity.sessionData.get(key);
        return value == null ? null : value.toString();
    }

    @JavascriptInterface
    public void setResult(String value) {
        activity.runOnUiThread(() -> LoginResult.deliver(activity, value));
    }
}
