/*
 * Base coroutine dispatcher that owns its own kotlinx CoroutineScheduler and submits every
 * runnable to it as non-blocking work, without tail dispatch, ignoring the context. The
 * constructor takes keepAliveTime first and maxPoolSize last, but passes them to the scheduler as
 * core size, max size, keep-alive time, name.
 */
package app.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {
    public final CoroutineScheduler scheduler;
    public SchedulerDispatcher(long keepAliveTime, int corePoolSize, String schedulerName, int maxPoolSize) {
        scheduler = new CoroutineScheduler(corePoolSize, maxPoolSize, keepAliveTime, schedulerName);
    }
    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        TaskContext mode = TasksKt.NonBlockingContext;
        scheduler.dispatch(runnable, mode, false);
    }
}
