/*
 * Button handler for a confirmation dialog: it stores the user's answer in a shared AtomicBoolean,
 * then counts down a shared latch so the thread blocked on that latch wakes and reads the answer.
 */
package app.export;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final AtomicBoolean result;
	public final CountDownLatch latch;

	public final int mode;

	public ConfirmClickListener(AtomicBoolean result, CountDownLatch latch, int mode) {
		this.mode = mode;
		this.result = result;
		this.latch = latch;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Modes 1 and 2 mean no; 0, 3 and any other value mean yes. The flag is set before
		// countDown, so the woken thread sees the answer.
		switch (mode) {
			case 0:
				result.set(true);
				latch.countDown();
				return;
			case 1:
				result.set(false);
				latch.countDown();
				return;
			case 2:
				result.set(false);
				latch.countDown();
				return;
			default:
				result.set(true);
				latch.countDown();
		}
	}
}
