/*
 * Shows a MenuBuilder's items in a popup anchored to a view, built on the I0_2 created in the
 * constructor. The constructor registers this object with the menu as a presenter. show() hooks
 * listeners onto the anchor, measures the content width once and passes width, offsets, epicenter
 * and the MenuAdapter to the popup. onDismiss() marks the instance dismissed for good, unhooks the
 * anchor listeners and forwards to the outer dismiss listener. Picking a submenu opens a
 * MenuPopupHelper on the same anchor and hands it the presenter callback and the dismiss listener.
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import o.D0_2;
import o.I0_2;
import o.s0_2;

import org.fenvobex.multitts.R;

public final class StandardMenuPopup extends MenuPopupBase implements PopupWindow.OnDismissListener, View.OnKeyListener {
   public final int popupStyleAttr;
   public final int popupStyleRes;
   /**
    * Raw gravity flags, 0 until setGravity is called. show() passes them to the popup, and
    * onSubMenuSelected resolves them against the anchor's layout direction.
    */
   public int gravity = 0;
   public boolean forceShowTitle;
   /**
    * Set only in onDismiss and never cleared, so after the first dismissal isShowing() stays false
    * and show() throws.
    */
   public boolean dismissed;
   public final boolean overflowOnly;
   public final Context context;
   public final MenuBuilder menu;
   public final MenuAdapter adapter;
   /**
    * Upper bound handed to measureContentWidth.
    */
   public final int maxWidth;
   /**
    * Anchor that the next show() uses; setAnchorView may replace it at any time.
    */
   public View anchor;
   public final I0_2 popup;
   public final app.layout.GlobalLayoutListener globalLayoutListener = new app.layout.GlobalLayoutListener(2, this);
   public final app.view.AttachStateListener attachStateListener = new app.view.AttachStateListener(3, this);
   public MenuPresenterCallback callback;
   /**
    * Cached result of measureContentWidth, valid while popupMeasured is true.
    */
   public int contentWidth;
   public boolean popupMeasured;
   public PopupWindow.OnDismissListener onDismissListener;
   /**
    * Anchor captured by show(). onDismiss removes the listeners from it, and submenus are anchored
    * to it.
    */
   public View anchorView;
   /**
    * Observer that holds globalLayoutListener, or null when none is registered.
    */
   public ViewTreeObserver treeObserver;

   public StandardMenuPopup(int popupStyleAttr, int popupStyleRes, Context context, View anchor, MenuBuilder menu, boolean overflowOnly) {
      this.context = context;
      this.menu = menu;
      this.overflowOnly = overflowOnly;
      LayoutInflater inflater = LayoutInflater.from(context);
      this.adapter = new MenuAdapter(menu, inflater, overflowOnly, R.layout.popup_menu_item_layout);
      this.popupStyleAttr = popupStyleAttr;
      this.popupStyleRes = popupStyleRes;
      Resources res = context.getResources();
      // Half the screen width, but never less than the preference dialog width: a 1080 px screen
      // with a 600 px dimension gives 600, and with a 400 px dimension gives 540.
      this.maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2, res.getDimensionPixelSize(R.dimen.config_prefDialogWidth));
      this.anchor = anchor;
      this.popup = new I0_2(context, null, popupStyleAttr, popupStyleRes);
      menu.addMenuPresenter(this, context);
   }

   @Override
   public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      // Close events for any other MenuBuilder are ignored, and the callback is not told about
      // them.
      if (menu != this.menu) {
         return;
      }

      this.dismiss();
      MenuPresenterCallback cb = this.callback;
      if (cb != null) {
         cb.onCloseMenu(menu, allMenusAreClosing);
      }

   }

   @Override
   public boolean isShowing() {
      // Both checks are needed: after dismissal the flag alone reports false, whatever the popup
      // itself reports.
      return !this.dismissed && this.popup.z.isShowing();
   }

   @Override
   public void show() {
      if (this.isShowing()) {
         return;
      }
      // A popup that was dismissed once cannot be shown again; a new instance is needed.
      if (this.dismissed || this.anchor == null) {
         throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
      }

      this.anchorView = this.anchor;
      D0_2 popup = this.popup;
      popup.z.setOnDismissListener(this);
      popup.p = this;
      popup.y = true;
      popup.z.setFocusable(true);
      View anchorView = this.anchorView;
      // The listener is added only when no observer is held, which avoids a second registration;
      // onDismiss removes it and clears the field.
      boolean observerWasNull = this.treeObserver == null;
      this.treeObserver = anchorView.getViewTreeObserver();
      if (observerWasNull) {
         this.treeObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
      }

      anchorView.addOnAttachStateChangeListener(this.attachStateListener);
      popup.o_3 = anchorView;
      popup.l = gravity;

      // The width is measured once and reused on later shows until notifyDataSetChanged clears the
      // flag.
      if (!this.popupMeasured) {
         contentWidth = MenuPopupBase.measureContentWidth(adapter, context, maxWidth);
         this.popupMeasured = true;
      }

      popup.r(contentWidth);
      popup.z.setInputMethodMode(2);
      Rect epicenterBounds = this.epicenterBounds;
      // The bounds are copied, so later changes to epicenterBounds do not reach the shown popup;
      // null passes through as null.
      popup.x = epicenterBounds != null ? new Rect(epicenterBounds) : null;
      popup.c();
      s0_2 listView = popup.c;
      // Lets onKey catch menu-key releases on the list.
      listView.setOnKeyListener(this);
      // The header appears only when forceShowTitle is set and the menu has a title; it is
      // disabled and added as not selectable, so it cannot be clicked like an item.
      if (this.forceShowTitle) {
         MenuBuilder menu = this.menu;
         if (menu.title != null) {
            FrameLayout titleItemView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.popup_menu_header_layout, listView, false);
            TextView titleView = titleItemView.findViewById(android.R.id.title);
            if (titleView != null) {
               titleView.setText(menu.title);
            }

            titleItemView.setEnabled(false);
            listView.addHeaderView(titleItemView, null, false);
         }
      }

      popup.p(adapter);
      popup.c();
   }

   @Override
   public void restoreState(Parcelable state) {
   }

   @Override
   public void dismiss() {
      // When the popup is not showing this does nothing, so repeated calls are harmless.
      if (this.isShowing()) {
         this.popup.dismiss();
      }
   }

   @Override
   public void notifyDataSetChanged() {
      // Forces show() to measure the width again for the changed items.
      this.popupMeasured = false;
      MenuAdapter adapter = this.adapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public s0_2 getListView() {
      return popup.c;
   }

   @Override
   public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
      // Returns false for a submenu with no visible items, or when the new helper has no anchor
      // view to show at.
      if (subMenu.hasVisibleItems()) {
         MenuPopupHelper subPopup = new MenuPopupHelper(this.popupStyleAttr, this.popupStyleRes, this.context, this.anchorView, subMenu, this.overflowOnly);
         MenuPopupInterface popupCallback = subPopup.popup;
         subPopup.presenterCallback = this.callback;
         if (popupCallback != null) {
            popupCallback.setPresenterCallback(this.callback);
         }

         boolean showIcon = MenuPopupBase.shouldForceShowIcon(subMenu);
         subPopup.forceShowIcon = showIcon;
         MenuPopupBase subPopupPanel = subPopup.popup;
         if (subPopupPanel != null) {
            subPopupPanel.setForceShowIcon(showIcon);
         }

         // The outer dismiss listener moves to the submenu, so it runs when the submenu closes and
         // not when this popup does.
         subPopup.dismissListener = this.onDismissListener;
         this.onDismissListener = null;
         this.menu.setDispatchSuppressed(false);
         int initialXPos = popup.f;
         int initialYPos = popup.m();
         // A horizontal gravity that resolves to RIGHT (masked value 5) shifts the submenu by the
         // anchor's width: an offset of 0 and a 200 px anchor give x = 200; otherwise x stays at
         // the current horizontal offset.
         int gravity = (Gravity.getAbsoluteGravity(this.gravity, this.anchor.getLayoutDirection()) & 7) == 5 ? initialXPos + this.anchor.getWidth() : initialXPos;
         if (!subPopup.isShowing()) {
            if (subPopup.anchorView == null) {
               return false;
            }

            subPopup.showAt(gravity, initialYPos, true, true);
         }

         MenuPresenterCallback cb = this.callback;
         if (cb != null) {
            cb.onOpenSubMenu(subMenu);
         }

         return true;
      }

      return false;
   }

   @Override
   public boolean flagActionItems() {
      return false;
   }

   @Override
   public Parcelable onSaveInstanceState() {
      return null;
   }

   @Override
   public void setPresenterCallback(MenuPresenterCallback cb) {
      this.callback = cb;
   }

   @Override
   public void onMenuChanged(MenuBuilder menu) {
   }

   @Override
   public void onDismiss() {
      this.dismissed = true;
      this.menu.setDispatchSuppressed(true);
      ViewTreeObserver viewTreeObserver = this.treeObserver;
      if (viewTreeObserver != null) {
         // A dead observer cannot remove listeners, so the anchor's current observer is fetched
         // before removal.
         if (!viewTreeObserver.isAlive()) {
            this.treeObserver = anchorView.getViewTreeObserver();
         }

         this.treeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);
         this.treeObserver = null;
      }

      // anchorView was set by show(), which has to run before the popup can be dismissed.
      anchorView.removeOnAttachStateChangeListener(this.attachStateListener);
      PopupWindow.OnDismissListener dismissListener = this.onDismissListener;
      if (dismissListener != null) {
         dismissListener.onDismiss();
      }

   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      // Action 1 is ACTION_UP and key 82 is KEYCODE_MENU: releasing the menu key closes the popup
      // and consumes the event, and every other key is passed on.
      if (event.getAction() == 1 && keyCode == 82) {
         dismiss();
         return true;
      }

      return false;
   }

   @Override
   public void setAnchorView(View anchor) {
      // Takes effect on the next show(); a popup that is already showing keeps the anchor it was
      // shown with.
      this.anchor = anchor;
   }

   @Override
   public void setForceShowIcon(boolean forceShow) {
      adapter.forceShowIcon = forceShow;
   }

   @Override
   public void setGravity(int gravity) {
      this.gravity = gravity;
   }

   @Override
   public void setHorizontalOffset(int x) {
      // Stored straight on the popup; onSubMenuSelected reads it back as the submenu's starting x.
      popup.f = x;
   }

   @Override
   public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.onDismissListener = listener;
   }

   @Override
   public void setForceShowTitle(boolean forceShowTitle) {
      this.forceShowTitle = forceShowTitle;
   }

   @Override
   public void setVerticalOffset(int y) {
      this.popup.i(y);
   }
}
