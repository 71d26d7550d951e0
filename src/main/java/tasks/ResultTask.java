package tasks;

import android.app.Activity;
import android.widget.Toast;

import app.engine2.SpeechListener;
import app.export.ExportTask;

import org.fenvobex.multitts.R;

/* Tells, on the screen's thread, that a sync is done and how many speakers it merged, then lets the listener go on. */
public final class ResultTask implements Runnable {
    public final ExportTask task;
    public final int count;
    public final int mode;

    public ResultTask(ExportTask task, int count, int mode) {
        this.task = task;
        this.count = count;
        this.mode = mode;
    }

    @Override
    public void run() {
        Activity activity = (Activity) task.activity;
        Toast.makeText(activity, activity.getString(R.string.file_sync_success) + " " + count, Toast.LENGTH_LONG).show();
        ((SpeechListener) task.listener).onStart();
    }
}
