/*
 * Base of queued tasks: a Runnable carrying its submission time and mutable task mode.
 */
package app.scheduler;

import tasks.TaskMode;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public TaskMode taskContext;
    public SchedulerTask(long submissionTime, TaskMode taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
