/*
 * Releases the thread waiting on the latch whenever the dialog closes, by button or otherwise, and
 * leaves the shared answer flag untouched.
 */
package app.export;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

public final class DismissListener implements DialogInterface.OnDismissListener {

	public final CountDownLatch latch;

	public DismissListener(CountDownLatch latch) {
		this.latch = latch;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		latch.countDown();
	}
}
