/*
 * Inflates list_toolbar and binds its LinearLayout root, the list under log_list and the toolbar.
 * The flagged inflate overload does the work, and the plain one calls it with no parent and no
 * attaching. Children are checked in order, and the first one not found makes inflate throw a
 * NullPointerException ending with that child's resource name.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.fenvobex.multitts.R;

public final class ListToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the child with id log_list, not from an id named after the field.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  public ListToolbarBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ListToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes the root's layout params; it is added by hand below, so
    // attachToParent true requires a non-null parent.
    View rootView = inflater.inflate(R.layout.list_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Required children are looked up in turn; id is left at the first one that is missing.
    missingId: {
      // log_list is looked up before toolbar, so when both are missing the exception names
      // log_list.
      id = R.id.log_list;
      RecyclerView listView = (RecyclerView) DatabaseBuilder.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) DatabaseBuilder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if list_toolbar's root is not a LinearLayout.
      return new ListToolbarBinding((LinearLayout) rootView, listView, toolbar);
    }
    // Message is StringDecoder.decode's result followed by the resource name from getResourceName
    // for the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
