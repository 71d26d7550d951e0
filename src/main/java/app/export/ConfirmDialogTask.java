/*
 * Builds and shows, on the UI thread, a yes/no dialog whose button listeners and dismiss listener
 * share one flag and one latch with a background thread blocked in await. Mode 0 asks whether to
 * replace clashing speakers, and any other mode asks for backup permission. Each button writes the
 * flag and counts down. Closing the dialog counts down again, which does nothing because a latch
 * already at zero ignores further calls.
 */
package app.export;

import org.fenvobex.multitts.R;
import alert.AlertParams;

import dialog.AlertBuilder;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfirmDialogTask implements Runnable {
	public final ExportTask task;
	public final AtomicBoolean confirmed;
	public final CountDownLatch latch;

	public final int mode;

	public ConfirmDialogTask(ExportTask task, AtomicBoolean confirmed, CountDownLatch latch, int mode) {
		this.mode = mode;
		this.task = task;
		this.confirmed = confirmed;
		this.latch = latch;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				Activity context = (Activity) task.activity;
				AlertBuilder builder = new AlertBuilder(context, R.style.AlertDialogTheme);
				String title = context.getString(R.string.text_prompt);
				AlertParams params = builder.params;
				params.title = title;
				params.message = context.getString(R.string.text_speech_replace_confirm);
				// Back presses and outside taps can't close this dialog, so the answer always
				// comes from a button.
				params.cancelable = false;
				builder.setPositiveButton(context.getString(R.string.text_yes), new ConfirmClickListener(confirmed, latch, 0));
				builder.setNegativeButton(context.getString(R.string.text_no), new ConfirmClickListener(confirmed, latch, 1));
				// Closing the dialog without a choice still releases the waiting thread.
				params.onDismissListener = new DismissListener(latch);
				builder.show();
				return;
			}
			default: {
				Activity context = (Activity) task.activity;
				AlertBuilder builder = new AlertBuilder(context, R.style.AlertDialogTheme);
				String title = context.getString(R.string.text_prompt);
				AlertParams params = builder.params;
				params.title = title;
				params.message = context.getString(R.string.text_backup_permission_request);
				// Unlike mode 0, this dialog stays cancelable. Cancelling fires only the dismiss
				// listener, so the flag keeps its initial value, which is false when restoreData
				// shows it.
				builder.setPositiveButton(context.getString(R.string.text_confirm), new ConfirmClickListener(confirmed, latch, 3));
				builder.setNegativeButton(context.getString(R.string.text_cancel), new ConfirmClickListener(confirmed, latch, 2));
				params.onDismissListener = new DismissListener(latch);
				builder.show();
			}
		}
	}
}
