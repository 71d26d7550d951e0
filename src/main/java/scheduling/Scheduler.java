/*
 * Queues dispatched blocks and hands them to the wrapped dispatcher inside a MultiTaskRunnable.
 * dispatch posts a new runnable only when it flips running from false to true. nextTask drains the
 * queue and clears the flag when the queue runs dry.
 */
package scheduling;

import app.speech.bootstrap.MultiTaskRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** Runs the tasks given to it one at a time on the dispatcher it wraps. */
public class Scheduler extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean running = new AtomicBoolean();

    public Scheduler(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        if (running.compareAndSet(false, true)) {
            Runnable first = nextTask();
            if (first != null) {
                dispatcher.dispatch(this, new MultiTaskRunnable(this, 12, first));
            }
        }
    }

    public Runnable nextTask() {
        while (true) {
            Runnable task = queue.poll();
            if (task != null) {
                return task;
            }
            // The flag is cleared before the recheck. A block queued by a dispatch that still saw
            // running as true is therefore not stranded: the recheck finds it and retakes the
            // flag.
            running.set(false);
            if (queue.isEmpty() || !running.compareAndSet(false, true)) {
                return null;
            }
        }
    }
}
