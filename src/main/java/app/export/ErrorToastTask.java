/*
 * Runs on the UI thread to show a long toast (duration 1): the sync-failed message followed by the
 * exception caught on one of ExportTask's import paths.
 */
package app.export;

import org.fenvobex.multitts.R;
import android.app.Activity;
import android.widget.Toast;

public final class ErrorToastTask implements Runnable {

	public final Exception error;
	public final ExportTask task;

	public final int mode;

	public ErrorToastTask(ExportTask task, Exception error, int mode) {
		this.mode = mode;
		this.task = task;
		this.error = error;
	}

	@Override
	public final void run() {
		// Mode 1 appends only the exception's localized message; every other mode appends its
		// toString, which also names the exception class.
		switch (mode) {
			case 0:
				Activity context = (Activity) task.activity;
				Toast.makeText(context, context.getString(R.string.file_sync_failed) + error, 1).show();
				return;
			case 1:
				Activity context1 = (Activity) task.activity;
				Toast.makeText(context1, context1.getString(R.string.file_sync_failed) + error.getLocalizedMessage(), 1).show();
				return;
			case 2:
				Activity context2 = (Activity) task.activity;
				Toast.makeText(context2, context2.getString(R.string.file_sync_failed) + error, 1).show();
				return;
			default:
				Activity context3 = (Activity) task.activity;
				Toast.makeText(context3, context3.getString(R.string.file_sync_failed) + error, 1).show();
		}
	}
}
