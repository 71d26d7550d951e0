/*
 * Handles long presses for three hosts chosen by kind: an engine row, the login web page and the
 * role screen. owner and extra are untyped, and each branch casts them to the types it expects, so
 * a kind paired with the wrong objects throws ClassCastException. The return value tells Android
 * whether the press was consumed.
 */
package app.ui;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import app.engine.EngineFileTask;
import app.engine.EngineRepository;
import app.export.AppUtils;
import app.replace.ui.RuleGroupAdapter;

import builder.DatabaseBuilder;

import role.RoleListener;

import java.util.ArrayList;

import org.fenvobex.multitts.R;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.RoleRule;
import org.fenvobex.multitts.ui.other.LoginActivity;
import org.fenvobex.multitts.ui.role.RoleActivity;

public final class LongClickListener implements View.OnLongClickListener {
  public final Object owner;
  public final int kind;
  public final Object extra;

  public LongClickListener(Object owner, int kind, Object extra) {
    this.kind = kind;
    this.owner = owner;
    this.extra = extra;
  }

  @Override
  public final boolean onLongClick(View v) {
    Object o = this.extra;
    var host = this.owner;
    switch(this.kind) {
      case 0:
        EngineAdapter adapter = (EngineAdapter) host;
        int position = ((EngineViewHolder)o).getBindingAdapterPosition();
        String code = ((Engine) ((ArrayList) adapter.engines).get(position)).code;
        // Only engines that EngineRepository reports as default react, by running EngineFileTask
        // mode 1 in the background. Returning false for the others lets normal long-press handling
        // continue.
        if(EngineRepository.isDefaultEngine(code)){
          AppUtils.getExecutor().execute(new EngineFileTask(code,1));
          return true;
        }
        return false;
      case 1:
        LoginActivity h = (LoginActivity)host;
        var url = (String) o;
        // Wipe cookies, cache, history and web storage before reloading the page
        WebView webView = h.webView;
        CookieManager manager = h.cookieManager;
        // A null callback removes the cookies without any notice. flush then writes the cookie
        // store to persistent storage before the page loads again.
        manager.removeAllCookies(null);
        manager.flush();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearSslPreferences();
        WebStorage.getInstance().deleteAllData();
        // After all stored state is gone, the page reloads from extra, the URL the listener was
        // built with, and a toast confirms the reset.
        h.webView.loadUrl(url);
        Toast.makeText(h,h.getString(R.string.login_webform_removed),Toast.LENGTH_SHORT).show();
        return true;
      default:
        var roleActivity = (RoleActivity)host;
        var groupAdapter = (RuleGroupAdapter)o;
        // A new rule with a default name and an empty second argument is passed to
        // DatabaseBuilder.applyRule. The RoleListener of kind 1 is bound to the group adapter and
        // to this rule.
        var rule = new RoleRule(roleActivity.getString(R.string.str_new_rule_name), "");
        DatabaseBuilder.applyRule(roleActivity, rule, new RoleListener(groupAdapter, rule, 1));
        return true;
    }

  }
}
