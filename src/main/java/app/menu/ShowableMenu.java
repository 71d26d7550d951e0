package app.menu;

import o.s0_2;

public interface ShowableMenu {
   boolean isShowing();

   void show();

   void dismiss();

   s0_2 getListView();
}
