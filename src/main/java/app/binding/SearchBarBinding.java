/*
 * Typed view holder for the search bar. bind looks for six views under a given root, in this
 * order: app bar, toolbar, back button, title, search view and menu button. The first lookup that
 * returns null ends the search and becomes the error. The returned binding's rootView is the app
 * bar found inside the root, not the root passed in, which lets a larger layout such as the drawer
 * bind the bar from its own root.
 */
package app.binding;

import util.DatabaseBuilder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.fenvobex.multitts.R;

public final class SearchBarBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final AppCompatImageButton menuButton;

  public SearchBarBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageButton backButton, @NonNull TextView titleText,
      @NonNull SearchView searchView, @NonNull AppCompatImageButton menuButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.titleText = titleText;
    this.searchView = searchView;
    this.menuButton = menuButton;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = DatabaseBuilder.findChildViewById(rootView, id);
      if (appBar == null) {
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

      id = R.id.toolbar_title;
      TextView titleText = (TextView) DatabaseBuilder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = (SearchView) DatabaseBuilder.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar_menu;
      AppCompatImageButton menuButton = (AppCompatImageButton) DatabaseBuilder.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // appBar, not the rootView argument, becomes the binding's root, so binding.rootView refers
      // to the found app bar view.
      return new SearchBarBinding(appBar, toolbar, backButton, titleText, searchView, menuButton);
    }
    // id holds the last id tried, which is the one that failed, and getResourceName turns it into
    // a readable name for the message. For example, a missing search view is reported under the
    // name of R.id.search_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
