/*
 * Scheduler task that wraps a plain Runnable with its submission time and task mode. run executes
 * the runnable, and a finally block then reads taskContext even if the runnable throws. toString
 * prints the runnable's simple class name, its DebugStrings.hexAddress, the submission time and
 * the context.
 */
package app.scheduler;

import dispatch.DebugStrings;
import tasks.TaskMode;

public final class RunnableTask extends SchedulerTask {
    public final Runnable runnable;
    public RunnableTask(Runnable runnable, long submissionTime, TaskMode taskContext) {
        super(submissionTime, taskContext);
        this.runnable = runnable;
    }
    @Override
    public final void run() {
        Runnable runnable = this.runnable;
        try {
            runnable.run();
        } finally {
            taskContext.getClass();
        }
    }
    @Override
    public final String toString() {
        Runnable runnable = this.runnable;
        return "Task[" + runnable.getClass().getSimpleName() + '@' + DebugStrings.hexAddress(runnable) + ", " + this.submissionTime + ", " + this.taskContext + "]";
    }
}
