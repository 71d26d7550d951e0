/*
 * Removes one matching item from a deque of queue items and renumbers the items queued behind it.
 */
package app.tts7;

import java.util.ArrayDeque;
import java.util.Iterator;

import queue.QueueItem;

public final class PendingQueue {
    public int value;
    public int extra;
    public boolean flag;
    public Object first;
    public Object second;
    public Object third;

    // Removes the first item with the given id and flag, then shifts the position of every later item
    public static QueueItem removeMatching(ArrayDeque queue, int reqId, boolean batchKey) {
        Iterator iter = queue.iterator();
        QueueItem found = null;
        while (iter.hasNext()) {
            QueueItem item = (QueueItem) iter.next();
            if (item.id == reqId && item.persistent == batchKey) {
                found = item;
                iter.remove();
                break;
            }
        }
        // The iterator resumes just after the removed item, so only later items move: with
        // batchKey true each position drops by one, otherwise it rises by one. If nothing matched,
        // the first loop has used up the iterator, this loop does nothing and null is returned.
        while (iter.hasNext()) {
            QueueItem next = (QueueItem) iter.next();
            if (batchKey) {
                next.position--;
            } else {
                next.position += 1;
            }
        }
        return found;
    }
}
