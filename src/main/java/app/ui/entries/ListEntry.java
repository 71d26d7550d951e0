/*
 * Row data for EntryAdapter. Title, count and enabled are fixed, while row listeners change mode
 * and checked in place.
 */
package app.ui.entries;

public final class ListEntry {

    public final String title;
    public final int count;
    public int mode;
    public final boolean enabled;
    public boolean checked;

    public ListEntry(String title, int count, int m, boolean e, boolean ch) {
        this.title = title;
        this.count = count;
        this.mode = m;
        this.enabled = e;
        this.checked = ch;
    }
}
