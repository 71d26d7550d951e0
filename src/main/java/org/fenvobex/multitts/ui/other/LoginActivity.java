/*
 * Hosts a login page in a WebView for a URL passed in the launching intent, with a search bar and
 * toolbar buttons around it. onCreate reads the URL, user-agent and title extras, and finishes at
 * once if the URL is empty. Otherwise it sets up cookies, web settings, a JavaScript bridge and a
 * client, then loads the page. evaluateLoginState runs a script in the page and hands the result
 * to a callback. The fields are public so the listeners and callbacks created here can share the
 * session map, the checking flag and the login-result reference.
 */
package org.fenvobex.multitts.ui.other;

import androidx.constraintlayout.widget.ConstraintSet;

import click.ClickHandler;

import app.binding.SearchWebBinding;

import app.speech.engine.StringDecoder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.HostActivity;

import app.search.SearchController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.screens.LoginClickListener;
import app.screens.LoginLongClickListener;
import app.screens.LoginUrlProvider;
import app.screens.LoginScriptCallback;
import app.screens.LoginWebViewClient;
import app.screens.LoginJsBridge;

import app.ui.LayoutFadeClickListener;
import app.ui.LayoutFadeCallback;
import app.ui.LongClickListener;
import org.fenvobex.multitts.R;

public class LoginActivity extends HostActivity {
    public final HashMap sessionData = new HashMap();
    /**
     * Becomes true at the start of every evaluateLoginState call, before the script is sent to the
     * page.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    public final CookieManager cookieManager = CookieManager.getInstance();
    public final AtomicReference loginResult = new AtomicReference(null);
    public SearchWebBinding binding;
    public SearchView searchView;
    public WebView webView;

    /**
     * forceCheck is passed unchanged to the callback. The flag is raised before the asynchronous
     * evaluateJavascript call, so it is already set when the result arrives.
     */
    public final void evaluateLoginState(boolean forceCheck) {
        this.checking.set(true);
        StringDecoder.decode("", "");
        this.webView.evaluateJavascript(StringDecoder.decode("", ""), new LoginScriptCallback(this, forceCheck));
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an expanded search view, and only leaves the activity when the search
        // view is already iconified.
        if (this.searchView.isIconified()) {
            super.onBackPressed();
        } else {
            this.searchView.setIconified(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = SearchWebBinding.inflate(this.getLayoutInflater());
        View root = this.binding.rootView;
        this.setContentView(root);
        this.setupToolbar(this.binding.toolbar);
        Intent intent = this.getIntent();
        String startUrl = intent.getStringExtra(StringDecoder.decode("", ""));
        String ua = intent.getStringExtra(StringDecoder.decode("", ""));
        String title = intent.getStringExtra(StringDecoder.decode("", ""));
        // With no start URL there is nothing to load, so the activity finishes before any view is
        // wired up.
        if (TextUtils.isEmpty(startUrl)) {
            this.finish();
        } else {
            this.binding.titleText.setText(this.getString(R.string.login_title_format, title));
            this.webView = this.findViewById(R.id.web_view);
            this.binding.menuButton.setOnClickListener(new LoginClickListener(this, 0));
            this.binding.menuButton.setOnLongClickListener(new LoginLongClickListener(this));
            // A missing user-agent extra is replaced by a decoded default, so ua is not null when
            // contains is called on it below.
            if (TextUtils.isEmpty(ua)) {
                ua = StringDecoder.decode("", "");
            }

            // The start URL is the only entry the search controller's URL provider offers.
            List s0 = Collections.singletonList(startUrl);
            this.searchView = this.binding.searchView;
            SearchController controller = new SearchController(this, this.searchView, new LoginUrlProvider(s0));
            ConstraintLayout layout = this.binding.contentLayout;
            // The set records the layout's current constraints, and the same instance is shared by
            // the search view's open and close listeners.
            ConstraintSet set = new ConstraintSet();
            set.clone(layout);
            this.searchView.setOnSearchClickListener(new LayoutFadeClickListener(set, layout, controller, 1));
            this.searchView.setOnCloseListener(new LayoutFadeCallback(set, layout, controller, 1));

            controller.setQuery(StringDecoder.decode("", ""), new ClickHandler(15, this));

            this.binding.backButton.setOnClickListener(new LoginClickListener(this, 1));
            // es is true when the user agent lacks a decoded marker, and it decides how the web
            // view client is built.
            boolean es = !ua.contains(StringDecoder.decode("", ""));
            CookieManager cm = this.cookieManager;
            cm.setAcceptCookie(true);
            // flush writes the current cookie state to storage before the page load below.
            cm.flush();
            WebSettings ws = this.webView.getSettings();

            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setDatabaseEnabled(true);
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            String ua2 = TextUtils.isEmpty(ua) ? StringDecoder.decode("", "") : ua;
            ws.setUserAgentString(ua2);
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
            ws.setSupportZoom(true);
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            // Together with the wide viewport and overview mode, the minimal initial scale lets
            // the page open zoomed out to fit its width.
            this.webView.setInitialScale(1);
            // The bridge is registered before loadUrl because an added interface only becomes
            // visible to pages loaded after it.
            this.webView.addJavascriptInterface(new LoginJsBridge(this), StringDecoder.decode("", ""));
            this.webView.setWebViewClient(new LoginWebViewClient(this, es));
            this.webView.loadUrl(startUrl);
            // The back button's long-press listener gets the start URL, so it can return the view
            // to the first page.
            this.binding.backButton.setOnLongClickListener(new LongClickListener(this, 1, startUrl));
        }
    }

    public static final int DEFAULT_RESULT = 0;
}
