package app.tree;

import adapter.AdapterNotifier;

import app.list.ExpandableListPosition;

import java.util.List;

import app.replace.ui.RuleGroupAdapter;

import helper.EditTextHelper;

import widget.expandable.ExpandableGroup;

public final class TreeExpandHandler {

   public EditTextHelper state;
   public RuleGroupAdapter notifier;

   public void collapse(ExpandableListPosition position) {
        ((boolean[]) state.expanded)[position.groupPos] = false;
        AdapterNotifier n = notifier;
        if (n != null) {
            int flatPos = state.getFlatPosition(position);
            int childStart = flatPos + 1;
            int childCount = ((ExpandableGroup) ((List) state.groups).get(position.groupPos)).getChildCount();
            n.notifyItemChanged(flatPos);
            if (childCount > 0) {
                n.observable.notifyRangeRemoved(childStart, childCount);
            }
        }
    }

    public void expand(ExpandableListPosition position) {
        ((boolean[]) state.expanded)[position.groupPos] = true;
        AdapterNotifier n = notifier;
        if (n != null) {
            int flatPos = state.getFlatPosition(position);
            int childStart = flatPos + 1;
            int childCount = ((ExpandableGroup) ((List) state.groups).get(position.groupPos)).getChildCount();
            n.notifyItemChanged(flatPos);
            if (childCount > 0) {
                n.observable.notifyRangeInserted(childStart, childCount);
            }
        }
    }
    
}
