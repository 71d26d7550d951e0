/*
 * Static helpers that log a task's run info at FINE level and print a nanosecond count in the
 * largest unit that fits.
 */
package app.common;

import java.util.logging.Level;

import app.tasks.TaskQueue;

/** Log lines for the tasks that a {@link TaskQueue} runs. */
public final class SpeakerManager {

    private SpeakerManager() {
    }

    public static void log(TaskQueue.Task task, String info, String message) {
        TaskQueue.logger.log(Level.FINE, info + " " + message + ": " + task.runInfo);
    }

    /**
     * Units truncate rather than round: 1_500_000 ns gives "1 ms", and 2_999_999_999 ns gives "2
     * s".
     */
    public static String formatDuration(long nanos) {
        if (nanos < 1_000_000L) {
            return (nanos / 1_000L) + " us";
        }
        if (nanos < 1_000_000_000L) {
            return (nanos / 1_000_000L) + " ms";
        }
        return (nanos / 1_000_000_000L) + " s";
    }
}
