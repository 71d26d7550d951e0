/*
 * Shows a short toast on the UI thread: the task-progress label followed by the progress value,
 * joined by TtsUtils.appendPathPair. The value is formatted with Locale.US, so number formatting
 * does not depend on the device locale. All three modes build the same text, and only the caller
 * differs.
 */
package app.export;

import org.fenvobex.multitts.R;
import android.app.Activity;
import android.widget.Toast;

import app.speech.engine.StringDecoder;

import app.http.TtsUtils;

import java.util.Locale;

public final class ProgressToastTask implements Runnable {

	public final double progress;
	public final ExportTask task;

	public final int mode;

	public ProgressToastTask(ExportTask task, double progress, int mode) {
		this.mode = mode;
		this.task = task;
		this.progress = progress;
	}

	@Override
	public final void run() {
		// Fields are read once into locals. Duration 0 in the toasts below is Toast.LENGTH_SHORT.
		double progress = this.progress;
		ExportTask task = this.task;
		switch (mode) {
			case 0:
				StringBuilder message = new StringBuilder();
				Activity context = (Activity) task.activity;
				message.append(context.getString(R.string.text_task_progress));
				Toast.makeText(context, TtsUtils.appendPathPair(String.format(Locale.US, StringDecoder.decode("", ""), Double.valueOf(progress)), "", "", message), 0).show();
				return;
			case 1:
				StringBuilder message1 = new StringBuilder();
				Activity context1 = (Activity) task.activity;
				message1.append(context1.getString(R.string.text_task_progress));
				Toast.makeText(context1, TtsUtils.appendPathPair(String.format(Locale.US, StringDecoder.decode("", ""), Double.valueOf(progress)), "", "", message1), 0).show();
				return;
			default:
				StringBuilder message2 = new StringBuilder();
				Activity context2 = (Activity) task.activity;
				message2.append(context2.getString(R.string.text_task_progress));
				Toast.makeText(context2, TtsUtils.appendPathPair(String.format(Locale.US, StringDecoder.decode("", ""), Double.valueOf(progress)), "", "", message2), 0).show();
		}
	}
}
