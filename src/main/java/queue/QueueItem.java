/*
 * A queue entry with an id, a position and a persistent flag.
 */
package queue;

public class QueueItem {
    public int id;
    public boolean persistent;
    public int position;

    /**
     * Leaves id and position at 0 and persistent false.
     */
    public QueueItem() {
    }

    public QueueItem(int id, int position, boolean persistent) {
        this.id = id;
        this.position = position;
        this.persistent = persistent;
    }
}
