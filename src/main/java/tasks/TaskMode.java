package tasks;

/** Whether a scheduled task may block its thread: mode 1 blocks, mode 0 does not. */
public final class TaskMode {
    public final int mode;

    public TaskMode(int mode) {
        this.mode = mode;
    }
}
