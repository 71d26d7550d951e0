/*
 * Singleton coroutine dispatcher that ignores the coroutine context. It sends every runnable to
 * the shared kotlinx DefaultScheduler, marked as blocking work, without tail dispatch.
 */
package app.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends CoroutineDispatcher {
    public static final DefaultDispatcher instance = new DefaultDispatcher();
    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(runnable, TasksKt.BlockingContext, false);
    }
}
