/*
 * Passes a menu item's action-view expand and collapse events to a SearchController as
 * setExpanded(true) or setExpanded(false).
 */
package app.search;

import android.view.MenuItem;

public final class ActionExpandListener implements MenuItem.OnActionExpandListener {
    public final SearchController controller;

    public ActionExpandListener(SearchController searchController) {
        controller = searchController;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        controller.setExpanded(false);
        // Returning true lets the collapse go ahead.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        controller.setExpanded(true);
        return true;
    }
}
