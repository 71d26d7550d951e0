/*
 * An item that reports its group name and whether it is active.
 */
package app.item;

public interface ExpandableItem {
    String getGroup();

    boolean isActivate();
}
