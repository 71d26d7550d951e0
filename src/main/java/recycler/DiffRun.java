/*
 * A run of count items that match, starting at oldIndex in the old list and newIndex in the new
 * one.
 */
package recycler;

public final class DiffRun {
    public final int oldIndex;
    public final int newIndex;
    public final int count;

    public DiffRun(int oldIndex, int newIndex, int count) {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        this.count = count;
    }
}
