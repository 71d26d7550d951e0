/*
 * Position in an expandable list (group, child, flat index and type) with a small shared pool.
 * obtain takes an entry from the pool under its lock and zeroes all four fields, or allocates a
 * new one when the pool is empty. equals and hashCode both use all four fields.
 */
package app.list;

import app.http.TtsUtils;

import java.util.ArrayList;

public final class ExpandableListPosition {
    /**
     * Used only as the initial capacity of the pool's backing list.
     */
    private static final int MAX_POOL_SIZE = 5;
    public static final ArrayList<ExpandableListPosition> sPool =
            new ArrayList<ExpandableListPosition>(MAX_POOL_SIZE);
    public int childPos;
    public int flatListPos;
    public int groupPos;
    public int type;

    public static ExpandableListPosition obtain() {
        ArrayList<ExpandableListPosition> list = sPool;
        synchronized (list) {
            if (list.size() <= 0) {
                return new ExpandableListPosition();
            }
            // remove(0) takes the oldest entry. Its fields are reset because a pooled object still
            // carries its earlier values.
            ExpandableListPosition element = list.remove(0);
            element.groupPos = 0;
            element.childPos = 0;
            element.flatListPos = 0;
            element.type = 0;
            return element;
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass rather than instanceof makes only exact ExpandableListPosition
        // instances equal.
        if (o == null || ExpandableListPosition.class != o.getClass()) {
            return false;
        }
        ExpandableListPosition that = (ExpandableListPosition) o;
        return this.childPos == that.childPos
                && this.groupPos == that.groupPos
                && this.flatListPos == that.flatListPos
                && this.type == that.type;
    }

    public int hashCode() {
        int result = this.groupPos;
        // For example, groupPos 1, childPos 2, flatListPos 3 and type 4 give ((1*31+2)*31+3)*31+4
        // = 31810.
        return (((((result * 31) + this.childPos) * 31) + this.flatListPos) * 31) + this.type;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ExpandableListPosition{groupPos=")
                .append(this.groupPos)
                .append(", childPos=")
                .append(this.childPos)
                .append(", flatListPos=")
                .append(this.flatListPos)
                .append(", type=");
        return TtsUtils.appendIntAndChar(sb, this.type, '}');
    }
}
