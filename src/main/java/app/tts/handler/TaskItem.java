package app.tts.handler;

import java.lang.ref.WeakReference;

/**
 * One queued message of a session manager: its callback, how long it shows and whether it is paused.
 */
public final class TaskItem {
    public final WeakReference<Object> callback;
    public int duration;
    public boolean paused;

    public TaskItem(int duration, Object callback) {
        this.callback = new WeakReference<>(callback);
        this.duration = duration;
    }
}
