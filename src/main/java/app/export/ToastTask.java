/*
 * Success toasts that ExportTask posts to the UI thread: mode 0 shows the backup-success text and
 * every other mode shows the sync-success text, each as a long toast (duration 1).
 */
package app.export;

import org.fenvobex.multitts.R;
import android.app.Activity;
import android.widget.Toast;

import app.engine2.SpeechListener;

public final class ToastTask implements Runnable {

	public final ExportTask task;

	public final int mode;

	public ToastTask(ExportTask task, int mode) {
		this.mode = mode;
		this.task = task;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				Activity context = (Activity) task.activity;
				Toast.makeText(context, context.getString(R.string.file_backup_success), 1).show();
				return;
			// Used when syncData skips the merge. After the toast it calls the listener's onStart,
			// so task.listener must be a SpeechListener.
			case 1: {
				ExportTask task = this.task;
				Activity context1 = (Activity) task.activity;
				Toast.makeText(context1, context1.getString(R.string.file_sync_success), 1).show();
				((SpeechListener) task.listener).onStart();
				return;
			}
			case 2:
				Activity context2 = (Activity) task.activity;
				Toast.makeText(context2, context2.getString(R.string.file_sync_success), 1).show();
				return;
			default:
				Activity context3 = (Activity) task.activity;
				Toast.makeText(context3, context3.getString(R.string.file_sync_success), 1).show();
		}
	}
}
