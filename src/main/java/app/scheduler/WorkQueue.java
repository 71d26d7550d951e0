/*
 * Fixed ring of 128 slots for SchedulerTask objects, with counters of tasks produced and consumed.
 * offer writes at producerIndex and hands the task back when the ring is full. poll claims the
 * oldest index by compare-and-set on consumerIndex. trySteal empties one slot without moving
 * consumerIndex, so poll later skips that slot. blockingTasksInBuffer counts queued tasks whose
 * mode is 1.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class WorkQueue {
    // Ring Buffer Size: 128
    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");
    public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");
    public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
    private volatile Object lastScheduledTask;
    private volatile int producerIndex;
    private volatile int consumerIndex;
    private volatile int blockingTasksInBuffer;
    public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);

    /**
     * producerIndex is read and then incremented without compare-and-set, so only one thread may
     * offer at a time.
     */
    public final SchedulerTask offer(SchedulerTask schedulerTask) {
        int produced = producerIndexUpdater.get(this);
        // buffer is full: hand the task back to the caller
        if (produced - consumerIndexUpdater.get(this) == 127) {
            // At most 127 tasks are pending: producerIndex 200 and consumerIndex 73 differ by 127,
            // so the task is returned to the caller. A null return means it was accepted.
            return schedulerTask;
        }
        if (schedulerTask.taskContext.mode == 1) {
            blockingTasksInBufferUpdater.incrementAndGet(this);
        }
        int index = producerIndexUpdater.get(this) & 127;
        // A poller may have claimed this index but not yet cleared the slot, so wait until it
        // does. Index 130 maps to slot 130 & 127 = 2.
        while (buffer.get(index) != null) {
            Thread.yield();
        }
        // The slot is filled before producerIndex advances, so a poller that sees the new index
        // finds the task.
        buffer.lazySet(index, schedulerTask);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    public final SchedulerTask poll() {
        while (true) {
            int consumed = consumerIndexUpdater.get(this);
            if (consumed - producerIndexUpdater.get(this) == 0) {
                return null;
            }
            int index = consumed & 127;
            if (consumerIndexUpdater.compareAndSet(this, consumed, consumed + 1)) {
                SchedulerTask schedulerTask = (SchedulerTask) buffer.getAndSet(index, null);
                // The slot was emptied by trySteal after being queued, so move on to the next
                // index.
                if (schedulerTask == null) {
                    continue;
                }
                if (schedulerTask.taskContext.mode == 1) {
                    blockingTasksInBufferUpdater.decrementAndGet(this);
                }
                return schedulerTask;
            }
        }
    }

    public final SchedulerTask trySteal(int position, boolean blockingOnly) {
        int index = position & 127;
        SchedulerTask schedulerTask = (SchedulerTask) buffer.get(index);
        // A task is taken only if its blocking mode matches blockingOnly, and the compare-and-set
        // is retried only while the slot still holds that same task.
        if (schedulerTask != null && (schedulerTask.taskContext.mode == 1) == blockingOnly) {
            do {
                if (buffer.compareAndSet(index, schedulerTask, null)) {
                    if (blockingOnly) {
                        blockingTasksInBufferUpdater.decrementAndGet(this);
                        return schedulerTask;
                    }
                    return schedulerTask;
                }
            } while (buffer.get(index) == schedulerTask);
        }
        return null;
    }
}
