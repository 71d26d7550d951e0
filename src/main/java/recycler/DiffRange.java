/*
 * Start and end indices in an old and a new list; each length is end minus start, so 2 to 5 gives
 * 3.
 */
package recycler;

public final class DiffRange {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public int oldLength() {
        return oldEnd - oldStart;
    }

    public int newLength() {
        return newEnd - newStart;
    }
}
