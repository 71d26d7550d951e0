/*
 * Lets a menu be shown, dismissed, queried and have its list view fetched.
 */
package app.menu;

import android.widget.ListView;

public interface ShowableMenu {
   boolean isShowing();

   void show();

   void dismiss();

   ListView getListView();
}
