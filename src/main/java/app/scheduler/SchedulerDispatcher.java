package app.scheduler;

import context.ExecutionContext;
import dispatch.ExecutorDispatcher;
import tasks.TaskMode;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
    public final CoreScheduler scheduler;
    public SchedulerDispatcher(long keepAliveTime, int corePoolSize, String schedulerName, int maxPoolSize) {
        scheduler = new CoreScheduler(keepAliveTime, corePoolSize, schedulerName, maxPoolSize);
    }
    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        TaskMode mode = TaskModes.NON_BLOCKING;
        AtomicLongFieldUpdater updater = CoreScheduler.updater;
        scheduler.dispatch(runnable, mode, false);
    }
}
