/*
 * Keeps the expanded/collapsed flag of each group in the shared state and tells the attached
 * RecyclerView adapter which rows changed, so it can animate child rows in or out instead of
 * redrawing the whole list. The group's own row is always reported as changed, so its indicator
 * updates.
 */
package app.tree;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ExpandableListPosition;

import java.util.List;

import app.replace.ui.RuleGroupAdapter;

import helpers.EditTextHelper;

import widget.expandable.ExpandableGroup;

public final class TreeExpandHandler {

   public EditTextHelper state;
   public RuleGroupAdapter notifier;

   public void collapse(ExpandableListPosition position) {
        ((boolean[]) state.checked)[position.groupPos] = false;
        // Without an adapter only the flag changes and no rows are reported.
        RecyclerView.Adapter n = notifier;
        if (n != null) {
            int flatPos = state.getFlatPosition(position);
            int childStart = flatPos + 1;
            int childCount = ((ExpandableGroup) ((List) state.items).get(position.groupPos)).itemCount();
            n.notifyItemChanged(flatPos);
            if (childCount > 0) {
                // Child rows directly follow their group row: a group at flat position 3 with 2
                // children removes rows 4 and 5. A group with no children reports only its own
                // row.
                n.notifyItemRangeRemoved(childStart, childCount);
            }
        }
    }

    public void expand(ExpandableListPosition position) {
        ((boolean[]) state.checked)[position.groupPos] = true;
        RecyclerView.Adapter n = notifier;
        if (n != null) {
            int flatPos = state.getFlatPosition(position);
            int childStart = flatPos + 1;
            int childCount = ((ExpandableGroup) ((List) state.items).get(position.groupPos)).itemCount();
            n.notifyItemChanged(flatPos);
            if (childCount > 0) {
                n.notifyItemRangeInserted(childStart, childCount);
            }
        }
    }
    
}
