/*
 * Typed view holder for the drawer layout. bind looks up the search bar, tab strip, pager and
 * selection bar under one root view and keeps them as final fields. Each lookup uses
 * DatabaseBuilder.findChildViewById, and the first one that returns null stops the search. The
 * header is bound first by SearchBarBinding.bind on the same root, so any view missing from the
 * search bar is reported from there.
 */
package app.binding;

import util.DatabaseBuilder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.fenvobex.multitts.R;

public final class DrawerContentBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final SearchBarBinding header;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout selectionBar;

  public DrawerContentBinding(@NonNull CoordinatorLayout rootView, @NonNull SearchBarBinding header,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
      @NonNull LinearLayout selectionBar) {
    this.rootView = rootView;
    this.header = header;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.selectionBar = selectionBar;
  }

  @NonNull
  public static DrawerContentBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out while id still holds the resource that
    // was missing, so one error path serves all three lookups.
    missingId: {
      SearchBarBinding header = SearchBarBinding.bind(rootView);

      id = R.id.drawer_tabs;
      TabLayout tabLayout = (TabLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.drawer_pager;
      ViewPager2 viewPager = (ViewPager2) DatabaseBuilder.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.alternative_blocked_status;
      LinearLayout selectionBar = (LinearLayout) DatabaseBuilder.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout; a root of any other view type makes this cast
      // throw ClassCastException.
      return new DrawerContentBinding((CoordinatorLayout) rootView, header, tabLayout, viewPager,
          selectionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
