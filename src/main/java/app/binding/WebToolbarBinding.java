/*
 * Inflates web_toolbar and exposes its LinearLayout root, its toolbar and the web view under
 * tips_web. The flagged inflate overload does the work, and the plain one calls it with no parent.
 * The two children are looked up in order, and the first missing one ends inflate with a
 * NullPointerException whose message carries its resource name.
 */
package app.binding;

import util.DatabaseBuilder;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import org.fenvobex.multitts.R;

public final class WebToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Taken from the tips_web child, not from a web_view id.
   */
  @NonNull
  public final WebView webView;

  public WebToolbarBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static WebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. Attaching is done below, so attachToParent true needs
    // a non-null parent.
    View rootView = inflater.inflate(R.layout.web_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Required children are looked up in turn; id is left at the first one that is missing.
    missingId: {
      // toolbar is checked first, so if both children are missing the message names toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) DatabaseBuilder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tips_web;
      WebView webView = (WebView) DatabaseBuilder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if web_toolbar's root is not a LinearLayout.
      return new WebToolbarBinding((LinearLayout) rootView, toolbar, webView);
    }
    // Message is StringDecoder.decode's result with the missing child's resource name appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
