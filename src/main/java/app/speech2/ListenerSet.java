/*
 * Keeps a set of listener entries and delivers events to them in order on one looper thread.
 * queueEvent copies the current listeners into a runnable on the pending deque. flushEvents moves
 * pending runnables to the flushing deque and runs them first to last, so an event sent while a
 * listener runs is delivered after the current one rather than nested inside it. release marks the
 * set and each entry released, reports unfinished iterations and empties the set. Fields are held
 * as Object or Serializable and cast at each use, so the event methods rely on the five-argument
 * constructor having stored the expected types.
 */
package app.speech2;

import android.os.Looper;
import android.os.Message;

import events.ListenerEventRunnable;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.media3.common.FlagSet;

import androidx.media3.common.util.Assertions;
import media.BufferFlags;
import media.IterationCallback;
import media.ListenerEntry;
import media.ListenerEvent;
import media.ListenerSetCallback;
import media.MessageHandler;
import media.PooledMessage;

/** Listener set; {@link TtsEngine} also uses its fields to hold paths and flags. */
public final class ListenerSet {

    public Object eventSink;
    public Object handler;
    public boolean released;
    public boolean checkThread;
    public Serializable listeners;
    public Serializable flushingQueue;
    public Object lock;
    public Object owner;
    public Serializable pendingQueue;

    /**
     * Starts from a fresh empty copy-on-write set with thread checking on; the checked thread is
     * the looper's, reached through the created handler.
     */
    public ListenerSet(Looper looper, BufferFlags handlerFactory, IterationCallback iterationCallback) {
        this(new CopyOnWriteArraySet(), looper, handlerFactory, iterationCallback, true);
    }

    /**
     * Leaves every field at its default, so the event methods need the other constructor's setup
     * before they can be used.
     */
    public ListenerSet() {
    }

    public void addListener(Object listener) {
        // getClass() throws NullPointerException for a null listener, so it is rejected before the
        // lock is taken.
        listener.getClass();
        synchronized (this.lock) {
            // Checked under the same lock release uses to set the flag, so a listener added at the
            // same time as release is either added before release walks the set or dropped.
            if (!this.released) {
                ((CopyOnWriteArraySet) this.listeners).add(new ListenerEntry(listener));
            }
        }
    }

    public void flushEvents() {
        this.verifyThread();
        ArrayDeque pending = (ArrayDeque) this.pendingQueue;
        if (pending.isEmpty()) {
            return;
        }

        MessageHandler messageHandler = (MessageHandler) this.handler;
        // At most one message with what 1 is kept queued; it goes to the front so it runs ahead of
        // other messages already waiting on the handler.
        if (!messageHandler.handler.hasMessages(1)) {
            PooledMessage pooled = MessageHandler.obtainPooledMessage();
            pooled.message = messageHandler.handler.obtainMessage(1);
            Message message = pooled.message;
            messageHandler.handler.sendMessageAtFrontOfQueue(message);
            // Only the pooled wrapper is recycled; the Message now belongs to the handler's queue.
            pooled.recycle();
        }

        ArrayDeque flushing = (ArrayDeque) this.flushingQueue;
        // a non-empty queue means an outer call is already flushing
        boolean alreadyFlushing = !flushing.isEmpty();
        // Pending runnables are moved before the early return so that the outer flush loop picks
        // them up.
        flushing.addAll(pending);
        pending.clear();
        if (alreadyFlushing) {
            return;
        }

        // Peeking, running, then removing keeps the deque non-empty while a runnable runs, which
        // is what lets a nested flush see alreadyFlushing as true.
        while (!flushing.isEmpty()) {
            ((Runnable) flushing.peekFirst()).run();
            flushing.removeFirst();
        }
    }

    public void queueEvent(int eventFlag, ListenerEvent event) {
        this.verifyThread();
        // Copying the set fixes the recipients when the event is queued, so listeners added or
        // removed before the flush do not change who receives it.
        CopyOnWriteArraySet snapshot = new CopyOnWriteArraySet<>((CopyOnWriteArraySet) this.listeners);
        ((ArrayDeque) this.pendingQueue).add(new ListenerEventRunnable(snapshot, eventFlag, event, 2));
    }

    public void release() {
        this.verifyThread();
        synchronized (this.lock) {
            this.released = true;
        }

        for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) (CopyOnWriteArraySet) this.listeners) {
            IterationCallback iterationCallback = (IterationCallback) this.eventSink;
            entry.released = true;
            // An entry still owing an iteration event gets it once here, with the flags built so
            // far, before the set is cleared.
            if (entry.needsIterationEvent) {
                entry.needsIterationEvent = false;
                FlagSet flags = entry.flagsBuilder.build();
                iterationCallback.onIterationFinished(entry.listener, flags);
            }
        }

        ((CopyOnWriteArraySet) this.listeners).clear();
    }

    public void sendEvent(int eventFlag, ListenerEvent event) {
        this.queueEvent(eventFlag, event);
        // When called from inside a listener, flushEvents only appends, and the outer loop
        // delivers this event after the current one.
        this.flushEvents();
    }

    public void verifyThread() {
        // With checking off any thread may call; with it on, a call from a thread other than the
        // handler looper's fails checkState with IllegalStateException.
        if (!this.checkThread) {
            return;
        }
        Assertions.checkState(Thread.currentThread() == ((MessageHandler) this.handler).handler.getLooper().getThread());
    }

    public ListenerSet(CopyOnWriteArraySet listenerSet, Looper looper, BufferFlags handlerFactory,
                       IterationCallback iterationCallback, boolean checkThread) {
        // The handler is created after the lock and both deques exist, so ListenerSetCallback
        // receives this instance with those fields already set.
        this.owner = handlerFactory;
        this.listeners = listenerSet;
        this.eventSink = iterationCallback;
        this.lock = new Object();
        this.flushingQueue = new ArrayDeque<>();
        this.pendingQueue = new ArrayDeque<>();
        this.handler = handlerFactory.createHandler(looper, new ListenerSetCallback(this));
        this.checkThread = checkThread;
    }
}
