/*
 * Decides whether followed links load inside the WebView. After each page finishes loading, it
 * writes cookies to storage and starts a login check unless one is already running.
 */
package app.screens;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.fenvobex.multitts.ui.other.LoginActivity;

/** Keeps navigation inside the WebView and checks the login state when a page has loaded. */
public final class LoginWebViewClient extends WebViewClient {
    public final LoginActivity activity;
    public final boolean inApp;

    public LoginWebViewClient(LoginActivity activity, boolean inApp) {
        this.activity = activity;
        this.inApp = inApp;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load the URL itself; returning true stops it, so with
        // inApp false, links are not loaded in this WebView.
        return !inApp;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Flushed before the check so the cookies of the page just loaded reach persistent
        // storage.
        activity.cookieManager.flush();
        // The checking flag stops a second check from starting while one is pending;
        // LoginScriptCallback clears it when the value arrives.
        if (!activity.checking.get()) {
            activity.evaluateLoginState(false);
        }
    }
}
