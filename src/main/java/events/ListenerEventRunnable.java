/*
 * Carries one event and its flag to a set of listeners, and when run calls invoke on each entry in
 * the set's iteration order.
 */
package events;

import java.util.Set;

import media.ListenerEntry;
import media.ListenerEvent;

/** Sends one event to a snapshot of the listeners of a listener set. */
public final class ListenerEventRunnable implements Runnable {
    public final Set<?> listeners;
    public final int eventFlag;
    public final ListenerEvent event;
    public final int kind;

    public ListenerEventRunnable(Set<?> listeners, int eventFlag, ListenerEvent event, int kind) {
        this.listeners = listeners;
        this.eventFlag = eventFlag;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each element must be a ListenerEntry, or the cast throws ClassCastException and the
        // entries after it get nothing.
        for (Object entry : listeners) {
            ((ListenerEntry) entry).invoke(eventFlag, event);
        }
    }
}
