/*
 * Inflates search_web and binds its LinearLayout root, content area, toolbar, back and more
 * buttons, search view and title text. Ten children are required in a fixed order. search_row,
 * app_bar, collapsing_toolbar and web_view are only checked for presence and get no field. The
 * first missing child ends inflate with a NullPointerException carrying its resource name, and a
 * wrong class fails its cast with ClassCastException.
 */
package app.binding;

import util.DatabaseBuilder;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import org.fenvobex.multitts.R;

public final class SearchWebBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Taken from toolbar_back.
   */
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final androidx.appcompat.widget.SearchView searchView;

  /**
   * Filled from toolbar_more, not from a toolbar_menu id as in the other search layouts.
   */
  @NonNull
  public final AppCompatImageButton menuButton;

  /**
   * Taken from toolbar_title, which this binding keeps.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Stores each view without checks, so callers other than inflate must pass non-null views.
   */
  public SearchWebBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageButton backButton,
      @NonNull androidx.appcompat.widget.SearchView searchView,
      @NonNull AppCompatImageButton menuButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.searchView = searchView;
    this.menuButton = menuButton;
    this.titleText = titleText;
  }

  @NonNull
  public static SearchWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. Attaching is manual, so attachToParent true needs a
    // non-null parent.
    View rootView = inflater.inflate(R.layout.search_web, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Required children are looked up in turn; id is left at the first one that is missing.
    missingId: {
      id = R.id.content_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // search_row must exist, although the binding keeps no reference to it.
      id = R.id.search_row;
      LinearLayout rowLayout = (LinearLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) DatabaseBuilder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      AppCompatImageButton backButton = (AppCompatImageButton) DatabaseBuilder.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      // Fetched as a plain View, so any view class with id app_bar passes.
      View appBar = DatabaseBuilder.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.search_view;
      // Declared with the fully qualified appcompat name while the cast uses the imported
      // SearchView, and both name the same class.
      androidx.appcompat.widget.SearchView searchView = (SearchView) DatabaseBuilder.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // menuButton comes from toolbar_more, so a layout with only toolbar_menu fails here.
      id = R.id.toolbar_more;
      AppCompatImageButton menuButton = (AppCompatImageButton) DatabaseBuilder.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView titleText = (TextView) DatabaseBuilder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // web_view is checked last and must exist, but no field holds it.
      id = R.id.web_view;
      WebView webView = (WebView) DatabaseBuilder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new SearchWebBinding((LinearLayout) rootView, contentLayout, toolbar, backButton,
          searchView, menuButton, titleText);
    }
    // Example: if only web_view is missing, nine lookups succeed and the message ends with
    // web_view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
