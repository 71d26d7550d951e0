/*
 * Holds a titled list of expandable items together with a parallel list of checked flags and a
 * running count of checked ones, both seeded from each item's activation state.
 */
package widget.expandable;

import app.item.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableGroup {
    public String title;
    public final List items;
    public ArrayList checkedStates;
    public int activeCount;

    public ExpandableGroup(String title, List items) {
        this.title = title;
        this.items = items;
        // items must be non-null here; this empty list is replaced by the filled one at the end of
        // the constructor.
        this.checkedStates = new ArrayList(items.size());
        ArrayList newCheckedStates = new ArrayList(items.size());
        int activeTotal = 0;
        // Each item's isActivate sets its flag and adds to activeCount, so the flags and the count
        // agree after construction.
        for (ExpandableItem item : (List<ExpandableItem>) items) {
            newCheckedStates.add(Boolean.valueOf(item.isActivate()));
            if (item.isActivate()) activeTotal++;
        }
        this.activeCount = activeTotal;
        this.checkedStates = newCheckedStates;
    }

    public final int itemCount() {
        List localItems = this.items;
        int count = 0;
        // A null items list counts as zero items.
        if (localItems != null) {
            count = localItems.size();
        }
        return count;
    }

    public final boolean isChecked(int position) {
        ArrayList states = this.checkedStates;
        // position must not be negative; a stored index returns its flag without changing any
        // state.
        if (position < states.size()) {
            return (boolean) (Boolean) states.get(position);
        }

        // Positions beyond the known states are filled in as checked
        int count = states.size();
        // Example: with 3 stored flags, asking for position 5 appends true at 3, 4 and 5 and
        // raises activeCount by 3.
        for (int i = count; i <= position; i++) {
            this.checkedStates.add(Boolean.TRUE);
            this.activeCount++;
        }

        return true;
    }

    @Override
    public final String toString() {

        // Only the title and the items are printed, not the checked flags or the count.
        return "ExpandableGroup{title='" + this.title + "', items=" + this.items + "}";
    }
}
