/*
 * Takes the string that the page's login check returns and strips one pair of enclosing double
 * quotes. If anything meaningful remains, it ends the login screen through LoginResult. If no
 * value is found, a toast appears only for checks the user asked for; automatic checks stay
 * silent.
 */
package app.screens;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.ui.other.LoginActivity;

/** Receives the value of the page's login check; a value ends the screen with it as the result. */
public final class LoginScriptCallback implements ValueCallback<String> {
    public final LoginActivity activity;
    public final boolean forceCheck;

    public LoginScriptCallback(LoginActivity activity, boolean forceCheck) {
        this.activity = activity;
        this.forceCheck = forceCheck;
    }

    @Override
    public void onReceiveValue(String value) {
        // Cleared first so that a later page load can start a new check, whatever this value
        // holds.
        activity.checking.set(false);
        // Removes one pair of quotes: "\"abc\"" becomes abc, while a lone "\"" stays as it is
        // because it is shorter than two characters.
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        // Empty text and the literal text null both mean there is no login value.
        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
            LoginResult.deliver(activity, value);
        } else if (forceCheck) {
            Toast.makeText(activity, activity.getString(R.string.login_not_signed_in), Toast.LENGTH_SHORT).show();
        }
    }
}
