/*
 * A single Runnable whose constructor fixes a mode that selects one of several unrelated jobs; the
 * request, activity and listener fields are cast to different types for each job. Mode 0 reads an
 * archive from an Intent on a worker thread and, depending on the archive's kind, syncs, extracts
 * or restores app data. It blocks on UI-thread dialogs when it needs an answer and reports through
 * toasts. Mode 1 steps a header fling, mode 2 hands a redirect to a Cronet request callback, mode
 * 3 runs a Callable and posts its result, and other modes start a window-insets animation.
 */
package app.export;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat;

import android.view.WindowInsetsAnimation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.engine.EngineRepository;
import app.engine2.SpeechListener;
import app.replace.ReplaceManager;
import app.speaker.util.SpeakerUtil;
import app.speech.bootstrap.MultiTaskRunnable;
import app.speech.engine.StringDecoder;
import app.tts.db.SpeakerDao2;

import behavior.ScrollingHeaderBehavior;

import com.google.android.material.appbar.AppBarLayout;

import sorting.FileSortComparator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.net.UrlResponseInfo;
import org.chromium.net.impl.CronetUrlRequest;

public final class ExportTask implements Runnable {

	public Object request;
	public Object activity;
	public Object listener;
	public WindowInsetsAnimationCompat animation;
	public final int mode;

	/**
	 * Mode 0: the Intent carries the archive's data string, and the listener gets onCancel or
	 * onStart when an import path ends.
	 */
	public ExportTask(final Activity activity, final Intent contentUri, final SpeechListener speechListener) {
		mode = 0;
		this.activity = activity;
		request = contentUri;
		this.listener = speechListener;
	}

	/**
	 * Mode 4: run() dispatches the insets animation start on the view with these bounds, then
	 * starts the animator.
	 */
	public ExportTask(final View view, final WindowInsetsAnimationCompat behavior, final BoundsCompat helper, final ValueAnimator animator) {
		mode = 4;
		animation = behavior;
		activity = view;
		listener = helper;
		request = animator;
	}

	/**
	 * Mode 3 with every object field null. run() casts activity to a Callable, listener to a
	 * Consumer and request to a Handler, so those fields must be assigned first.
	 */
	public ExportTask() {
		mode = 3;
	}

	/**
	 * General form: the given mode decides how run() casts the three objects, which are taken in
	 * the order request, activity, listener.
	 */
	public ExportTask(Object o, Object o1, Object o2, final int i) {
		this.mode = i;
		this.request = o;
		this.activity = o1;
		this.listener = o2;
	}

	/**
	 * Delivers a redirect to the request's callback; activity holds the response info and listener
	 * the new location string. The done check and the waitingOnRedirect flag are handled under the
	 * adapter lock. The callback runs outside the lock, and any exception it throws goes to
	 * onCallbackException instead of propagating.
	 */
	private void sendRequest() {
		((CronetUrlRequest) this.request).checkCallingThread();
		synchronized (((CronetUrlRequest) this.request).urlRequestAdapterLock) {
			if (((CronetUrlRequest) this.request).isDoneLocked()) {
				return;
			}
			((CronetUrlRequest) this.request).waitingOnRedirect = true;
		}
		try {
			((CronetUrlRequest) this.request).callback.onRedirectReceived(
					((CronetUrlRequest) this.request), (UrlResponseInfo) this.activity,
					(String) this.listener);
		} catch (Exception e) {
			((CronetUrlRequest) this.request).onCallbackException(e);
		}
	}

	/**
	 * Empties the external cache, then zips the app files into a new file named from the current
	 * time in an external files folder. Any exception is logged and swallowed, so the import paths
	 * that call this carry on even if no backup was written.
	 */
	public void createBackupAndPrune() {
		Activity context = (Activity) activity;
		try {
			FileUtils.clearDirectory(context.getExternalCacheDir());
			File externalFilesDir = context.getExternalFilesDir(StringDecoder.decode("", ""));
			File file = new File(externalFilesDir, new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).format(new Date()) + StringDecoder.decode("", ""));
			if (externalFilesDir.exists()) {
				File[] listFiles = externalFilesDir.listFiles();
				// Trim the folder down to nine entries before adding the new one.
				if (listFiles != null && listFiles.length > 9) {
					Arrays.sort(listFiles, new FileSortComparator(17));
					// With 12 files, the order set by FileSortComparator(17) decides which files
					// come first, and the first 3 are deleted, leaving 9. A failed delete is
					// ignored.
					int length = listFiles.length - 9;
					for (int i = 0; i < length; i++) {
						listFiles[i].delete();
					}
				}
			}
			AppUtils.zipAppFiles(file);
		} catch (Exception e) {
			AppUtils.logException("", StringDecoder.decode("", ""), e);
		}
	}

	/**
	 * Extracts the archive into targetDir, reporting progress with ProgressReporter mode 0, then
	 * shows a success or error toast. The listener's onCancel runs in finally, on success and
	 * failure alike.
	 */
	public void exportData(String targetDir, String dataString) {
		Activity activity = (Activity) this.activity;
		final SpeechListener speechListener = (SpeechListener) this.listener;
		try {
			FileUtils.unzip(dataString, targetDir, new ProgressReporter(this, 0));
			activity.runOnUiThread(new ToastTask(this, 2));
		} catch (Exception e) {
			AppUtils.logException("", StringDecoder.decode("", ""), e);
			activity.runOnUiThread(new ErrorToastTask(this, e, 2));
		} finally {
			speechListener.onCancel();
		}
	}

	/**
	 * Makes a backup, asks for permission on the UI thread and blocks this thread on the latch
	 * until the dialog is answered or closed. It must therefore not run on the UI thread, where
	 * the dialog could never show. Only a yes leads to extracting the archive and reloading the
	 * replace config.
	 */
	public void restoreData(String targetDir, String dataString) {
		SpeechListener speechListener;
		final Activity context = (Activity) this.activity;
		try {
			createBackupAndPrune();
			AtomicBoolean atomicBoolean = new AtomicBoolean(false);
			CountDownLatch countDownLatch = new CountDownLatch(1);
			Runnable confirmDialogTask = new ConfirmDialogTask(this, atomicBoolean, countDownLatch, 1);
			context.runOnUiThread(confirmDialogTask);
			countDownLatch.await();
			// A no, or a dialog closed without a choice, leaves the flag false. The return still
			// passes through finally, so onCancel runs.
			if (!atomicBoolean.get()) {
				return;
			}
			FileUtils.unzip(dataString, targetDir, new ProgressReporter(this, 1));
			ReplaceManager.reloadConfig();
			Runnable toastTask = new ToastTask(this, 3);
			context.runOnUiThread(toastTask);
		} catch (Exception e) {
			AppUtils.logException("", StringDecoder.decode("", ""), e);
			Runnable errorToastTask = new ErrorToastTask(this, e, 3);
			context.runOnUiThread(errorToastTask);
		} finally {
			speechListener = (SpeechListener) listener;
			speechListener.onCancel();
		}
	}

	/**
	 * Backs up, moves two files within targetDir, extracts the archive with progress mode 2 and
	 * migrates engines. It then merges two speaker config maps read from targetDir and writes the
	 * second one back, asking the user first when speaker ids clash. The listener is cancelled
	 * only in the catch block, after engines are saved, speakers exported and the error toast is
	 * posted.
	 */
	public void syncData(String targetDir, String dataString) {
		Activity activity1 = (Activity) this.activity;
		try {
			createBackupAndPrune();
			FileUtils.moveFile(targetDir + StringDecoder.decode("", ""), targetDir + StringDecoder.decode("", ""));
			boolean configMoved = FileUtils.moveFile(targetDir + StringDecoder.decode("", ""), targetDir + StringDecoder.decode("", ""));
			FileUtils.unzip(dataString, targetDir, new ProgressReporter(this, 2));
			EngineRepository.migrateEngines();
			// If the second move failed, the merge is skipped. ToastTask mode 1 reports success
			// and calls the listener's onStart.
			if (!configMoved) {
				activity1.runOnUiThread(new ToastTask(this, 1));
				return;
			}
			SpeakerDao2 speakerDao = SpeakerUtil.createSpeakerMapper();
			HashMap hashMap;
			HashMap hashMap2;
			HashMap speakersById;
			hashMap = SpeakerUtil.readConfigMap(speakerDao, targetDir + StringDecoder.decode("", ""));
			hashMap2 = SpeakerUtil.readConfigMap(speakerDao, targetDir + StringDecoder.decode("", ""));
			// Indexes the second map by speaker id; the clash test and the merge both use this
			// index.
			speakersById = SpeakerUtil.indexSpeakersById(hashMap2);
			// Stays false when there is no clash, so the merge then receives false, as if the user
			// had said no.
			AtomicBoolean replaceConfirmed = new AtomicBoolean(false);
			// Ask the user only when the imported speakers clash with existing ones.
			if (SpeakerUtil.hasDuplicateSpeakerId(speakersById, hashMap)) {
				CountDownLatch countDownLatch = new CountDownLatch(1);
				Runnable confirmDialogTask = new ConfirmDialogTask(this, replaceConfirmed, countDownLatch, 0);
				activity1.runOnUiThread(confirmDialogTask);
				countDownLatch.await();
			}
			int mergedCount = SpeakerUtil.mergeEngineSpeakers(hashMap, hashMap2, speakersById, replaceConfirmed.get());
			BufferedWriter writer = new BufferedWriter(new FileWriter(targetDir + StringDecoder.decode("", "")));
			speakerDao.write(hashMap2, writer);
			writer.close();
			ReplaceManager.reloadConfig();
			Runnable resultTask = new tasks.ResultTask(this, mergedCount, 2);
			activity1.runOnUiThread(resultTask);
		} catch (Exception e) {
			AppUtils.logException("", StringDecoder.decode("", ""), e);
			EngineRepository.saveEngines();
			SpeakerUtil.exportSpeakers();
			Runnable errorToastTask = new ErrorToastTask(this, e, 0);
			activity1.runOnUiThread(errorToastTask);
			Object listenerRef = this.listener;
			SpeechListener speechListener = (SpeechListener) listenerRef;
			speechListener.onCancel();
		}
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				// The Intent's data string names the archive. ToastTask mode 0 is posted before
				// any work starts.
				String dataString = ((Intent) this.request).getDataString();
				Activity context = (Activity) this.activity;
				Runnable toastTask = new ToastTask(this, 0);
				context.runOnUiThread(toastTask);
				ArchiveType fileWriterTask;
				try {
					// If the archive kind can't be detected, an error toast in mode 1 is shown,
					// and the task ends without taking the lock or notifying the listener.
					fileWriterTask = FileUtils.detectZipType(dataString);
				} catch (Exception error) {
					Object activityRef = this.activity;
					Activity errorContext = (Activity) activityRef;
					Runnable errorToastTask = new ErrorToastTask(this, error, 1);
					errorContext.runOnUiThread(errorToastTask);
					return;
				}
				// One archive is processed at a time; its kind picks the import path.
				synchronized (ExportTask.class) {
					// Ordinal 0 syncs into the external files folder, 1 extracts into a subfolder
					// of it, and 2 restores; any other kind does nothing.
					int ordinal = fileWriterTask.ordinal();
					if (ordinal == 0) {
						syncData(((Activity) this.activity).getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath(), dataString);
					} else if (ordinal == 1) {
						String str = ((Activity) this.activity).getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
						exportData(str + StringDecoder.decode("", ""), dataString);
					} else if (ordinal == 2) {
						restoreData(((Activity) this.activity).getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath(), dataString);
					}
				}
				break;
			case 1:
				// Fling step: request is the behavior, activity the CoordinatorLayout and listener
				// the AppBarLayout child. While the scroller still moves, the child is offset to
				// the scroller's current y, and this task is reposted for the next animation
				// frame. Once the scroller stops, a lift-on-scroll bar is marked lifted whenever
				// its offset is not zero.
				Object child = this.listener;
				if (child != null) {
					Object behaviorRef = this.request;
					ScrollingHeaderBehavior headerBehavior = (ScrollingHeaderBehavior) behaviorRef;
					OverScroller overScroller = headerBehavior.scroller;
					if (overScroller != null) {
						boolean computeScrollOffset = overScroller.computeScrollOffset();
						Object parentRef = this.activity;
						CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parentRef;
						if (computeScrollOffset) {
							headerBehavior.applyOffset(coordinatorLayout, (View) child, headerBehavior.scroller.getCurrY());
							View view = (View) child;
							view.postOnAnimation(this);
						} else {
							Object layoutRef = this.listener;
							AppBarLayout appBarLayout = (AppBarLayout) layoutRef;
							if (appBarLayout.isLiftOnScroll()) {
								int offsetValue = headerBehavior.getTopAndBottomOffset();
								appBarLayout.setLifted(offsetValue != 0);
							}
						}
					}
				}
				break;
			case 2:
				this.sendRequest();
				return;
			case 3:
				// Any exception from the Callable is dropped, and null is posted as the result.
				// The Handler then runs a MultiTaskRunnable carrying the Consumer and the result.
				Object result = null;
				try {
					result = ((Callable<Object>) this.activity).call();
				} catch (Exception e) {
				}
				MultiTaskRunnable runnable = new MultiTaskRunnable(8, ((androidx.core.util.Consumer) this.listener), result, false);
				((Handler) this.request).post(runnable);
				return;
			// Mode 4 and any unknown mode: builds a platform WindowInsetsAnimation from the compat
			// animation's type mask, interpolator and duration. It dispatches its start on the
			// view with the listener's bounds, then starts the animator.
			default:
				((View) this.activity).dispatchWindowInsetsAnimationStart(new WindowInsetsAnimation(animation.getTypeMask(), animation.getInterpolator(), animation.getDurationMillis()), ((BoundsCompat) this.listener).toBounds());
				((ValueAnimator) this.request).start();
		}
	}
}
