/*
 * Queue item with three untyped slots for data, target and extra.
 */
package app.tts7;

import queue.QueueItem;

public class SessionOptions extends QueueItem {
    public Object data;
    public Object target;
    public Object extra;
}
