/*
 * Inflates tab_pager and binds its coordinator root, content area, toolbar, back and menu buttons,
 * search view, tab strip and pager. Ten children are required in a fixed order. search_row,
 * app_bar and collapsing_toolbar are only checked for presence and get no field. The first missing
 * child stops inflate with a NullPointerException naming that resource, and a child of the wrong
 * class fails its cast with ClassCastException.
 */
package app.binding;

import util.DatabaseBuilder;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import org.fenvobex.multitts.R;

public final class TabPagerBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Taken from toolbar_back.
   */
  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Taken from toolbar_menu.
   */
  @NonNull
  public final AppCompatImageButton menuButton;

  @NonNull
  public final SearchView searchView;

  /**
   * Filled from tab_layout, checked ninth.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * Filled from view_pager, the last child checked.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Assigns the views without checking them, so direct callers must supply non-null views.
   */
  public TabPagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton menuButton,
      @NonNull SearchView searchView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.backButton = backButton;
    this.menuButton = menuButton;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. attachToParent true with a null parent throws at
    // addView.
    View rootView = inflater.inflate(R.layout.tab_pager, parent, false);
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

      // search_row must be present though not kept, and it is checked before toolbar.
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

      id = R.id.toolbar_menu;
      AppCompatImageButton menuButton = (AppCompatImageButton) DatabaseBuilder.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      // Looked up as a plain View, so app_bar can be any view class.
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
      SearchView searchView = (SearchView) DatabaseBuilder.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The tab strip is checked before the pager, so if both are missing the message names
      // tab_layout.
      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) DatabaseBuilder.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new TabPagerBinding((CoordinatorLayout) rootView, contentLayout, toolbar, backButton,
          menuButton, searchView, tabLayout, viewPager);
    }
    // id still holds the child that caused the break. Example: a missing view_pager after nine
    // successful lookups gives view_pager's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
