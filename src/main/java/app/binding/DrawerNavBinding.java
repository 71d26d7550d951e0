/*
 * Inflates the drawer_nav layout and holds typed references to its drawer root, its navigation
 * view and a nested binding built from the drawer_content child. The flagged inflate overload does
 * the work, and the single-argument form calls it with no parent. Children are looked up in a
 * fixed order, and the first one not found ends inflate with a NullPointerException naming that
 * view's resource.
 */
package app.binding;

import util.DatabaseBuilder;

import app.speech.engine.StringDecoder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import org.fenvobex.multitts.R;

public final class DrawerNavBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final DrawerContentBinding content;

  /**
   * Same object as rootView, because inflate passes the one cast root for both parameters.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  public DrawerNavBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerContentBinding content,
      @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.content = content;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
  }

  @NonNull
  public static DrawerNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root can take layout params from it. Attaching happens by
    // hand below, so attachToParent true needs a non-null parent or addView throws.
    View rootView = inflater.inflate(R.layout.drawer_nav, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Required children are looked up in turn; id is left at the first one that is missing.
    missingId: {
      id = R.id.drawer_content;
      View content = DatabaseBuilder.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The found child is handed to DrawerContentBinding.bind, and that result is what the
      // content field holds.
      DrawerContentBinding binding_content = DrawerContentBinding.bind(content);

      // The cast runs only after drawer_content is found. A root that is not a DrawerLayout fails
      // here with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navigationView = (NavigationView) DatabaseBuilder.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      return new DrawerNavBinding(drawerLayout, binding_content, drawerLayout,
          navigationView);
    }
    // Reached only by break. For example, if nav_view is absent, id still holds R.id.nav_view and
    // its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode("", "").concat(missingId));
  }
}
