/*
 * On message 1, ends the current iteration of each listener of the owner set in turn, stopping
 * early once another message 1 is pending on the owner's handler.
 */
package media;

import android.os.Handler;
import android.os.Message;

import java.util.Set;

import app.speech2.ListenerSet;

/** Handles message 1 of a listener set: ends the iteration of each listener. */
public final class ListenerSetCallback implements Handler.Callback {
    public final ListenerSet owner;

    public ListenerSetCallback(ListenerSet owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        for (Object entry : (Set<?>) owner.listeners) {
            ((ListenerEntry) entry).iterationFinished((IterationCallback) owner.eventSink);
            // A newer pending message 1 stops this pass; entries not yet reached keep their
            // collected flags.
            if (((MessageHandler) owner.handler).handler.hasMessages(1)) {
                break;
            }
        }
        return true;
    }
}
