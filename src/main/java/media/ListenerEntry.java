/*
 * Wraps one listener and collects the flags of the events delivered to it during an iteration;
 * iterationFinished hands those flags to a callback once and starts afresh. A released entry
 * ignores both delivery and iteration end. Equality and hash follow the wrapped listener, so two
 * entries for one listener are duplicates in a set.
 */
package media;

import androidx.media3.common.FlagSet;

/** A listener of a listener set with the flags of the events it saw in the current iteration. */
public final class ListenerEntry {
    public final Object listener;
    public FlagSet.Builder flagsBuilder = new FlagSet.Builder();
    public boolean needsIterationEvent;
    public boolean released;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }

    public void invoke(int eventFlag, ListenerEvent event) {
        if (released) {
            return;
        }
        // -1 marks an event without a flag: it is still delivered and still asks for an iteration
        // event.
        if (eventFlag != -1) {
            flagsBuilder.add(eventFlag);
        }
        needsIterationEvent = true;
        event.invoke(listener);
    }

    public void iterationFinished(IterationCallback callback) {
        if (released || !needsIterationEvent) {
            return;
        }
        FlagSet flags = flagsBuilder.build();
        // A new builder empties the flags for the next iteration; with the flag cleared, a second
        // call without new events does nothing.
        flagsBuilder = new FlagSet.Builder();
        needsIterationEvent = false;
        callback.onIterationFinished(listener, flags);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenerEntry && listener.equals(((ListenerEntry) other).listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
