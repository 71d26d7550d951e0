/*
 * Searches the subtrees of a root view's direct children for a view with an id and returns the
 * first match in child order, or null.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

public final class DatabaseBuilder {
  private DatabaseBuilder() {
  }

  public static View findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      // findViewById also checks the child itself, so the root view is the only one never matched.
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
