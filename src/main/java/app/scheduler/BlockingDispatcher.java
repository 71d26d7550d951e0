/*
 * Coroutine dispatcher that adds nothing to SchedulerCoroutineDispatcher's inherited behaviour.
 */
package app.scheduler;

import kotlinx.coroutines.scheduling.SchedulerCoroutineDispatcher;

public final class BlockingDispatcher extends SchedulerCoroutineDispatcher {
}
