/*
 * Tracks an expandable list's groups and their expanded flags, and converts between flat row
 * positions and group or child positions. A group takes one row when collapsed and one plus its
 * item count when expanded; getPosition, getFlatPosition and getGroupPosition all walk the groups
 * adding up these sizes. items and checked must be set before any of them runs.
 */
package helpers;

import app.list.ExpandableListPosition;

import java.util.List;

import widget.expandable.ExpandableGroup;

/**
 * The groups of an expandable list (items, a List of ExpandableGroup) and which of them are expanded
 * (checked, a boolean[]; groups added later start collapsed); maps flat adapter positions to group and child positions.
 */
public final class EditTextHelper {
    public final int kind;
    public final boolean flag;
    public Object items;
    public Object checked;

    public EditTextHelper(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public int getGroupFlatSize(int groupIndex) {
        boolean[] expanded = (boolean[]) checked;
        // A group past the end of the flag array counts as collapsed, one row.
        if (groupIndex < expanded.length && expanded[groupIndex]) {
            return ((ExpandableGroup) ((List) items).get(groupIndex)).itemCount() + 1;
        }
        return 1;
    }

    public ExpandableListPosition getPosition(int flatPosition) {
        // Walks the groups subtracting each size: with groups of 3 and 2 items and only group 0
        // expanded, sizes are 4 and 1, so flat 0 is group 0's header, flat 2 is child 1 of group 0
        // and flat 4 is group 1's header.
        int offset = flatPosition;
        List groups = (List) items;
        for (int i = 0; i < groups.size(); i++) {
            int size = getGroupFlatSize(i);
            if (offset == 0) {
                // Type 2 marks a group header, with child position -1; type 1 below marks a child.
                return obtain(2, i, -1, flatPosition);
            }
            if (offset < size) {
                return obtain(1, i, offset - 1, flatPosition);
            }
            offset -= size;
        }
        // Reached when the flat position is at or past the total row count, e.g. 5 in the example
        // above.
        throw new RuntimeException("Unknown state");
    }

    public int getFlatPosition(ExpandableListPosition position) {
        int flat = 0;
        // Counts only rows of earlier groups, so the result is the header row of
        // position.groupPos.
        for (int i = 0; i < position.groupPos; i++) {
            flat += getGroupFlatSize(i);
        }
        return flat;
    }

    public int getGroupPosition(ExpandableGroup group) {
        int index = ((List) items).indexOf(group);
        int flat = 0;
        for (int i = 0; i < index; i++) {
            flat += getGroupFlatSize(i);
        }
        return flat;
    }

    public int indexOf(ExpandableGroup group) {
        // Returns the group's flat header row, as getGroupPosition does, not its index in items.
        return getGroupPosition(group);
    }

    private static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatPos) {
        // Takes a position object from ExpandableListPosition.obtain and overwrites every field.
        ExpandableListPosition position = ExpandableListPosition.obtain();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatPos;
        return position;
    }
}
