/*
 * Progress callback that ExportTask's three import paths hand to FileUtils.unzip. Each
 * reportProgress call posts a ProgressToastTask with the same progress value to the activity's UI
 * thread, so it may be called from the worker thread.
 */
package app.export;

import android.app.Activity;

public final class ProgressReporter {
	public final int mode;
	public final ExportTask task;

	public ProgressReporter(ExportTask task, int mode) {
		this.mode = mode;
		this.task = task;
	}

	public final void reportProgress(double progress) {
		// Modes 0 and 1 pass through unchanged; any other mode becomes ProgressToastTask mode 2.
		switch (mode) {
			case 0: {
				ExportTask task = this.task;
				Runnable runnable = new ProgressToastTask(task, progress, 0);
				((Activity) task.activity).runOnUiThread(runnable);
				return;
			}
			case 1: {
				ExportTask task = this.task;
				Runnable runnable = new ProgressToastTask(task, progress, 1);
				((Activity) task.activity).runOnUiThread(runnable);
				return;
			}
			default: {
				ExportTask task = this.task;
				Runnable runnable = new ProgressToastTask(task, progress, 2);
				((Activity) task.activity).runOnUiThread(runnable);
			}
		}
	}
}
