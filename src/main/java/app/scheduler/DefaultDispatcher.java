package app.scheduler;

import context.ExecutionContext;
import dispatch.Dispatcher;

public final class DefaultDispatcher extends Dispatcher {
    public static final DefaultDispatcher instance = new DefaultDispatcher();
    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        Schedulers.shared.scheduler.dispatch(runnable, TaskModes.BLOCKING, false);
    }
}
