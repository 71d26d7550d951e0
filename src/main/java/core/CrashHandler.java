/*
 * Uncaught-exception handler that logs the crash and then hands it to the stored default handler,
 * if there is one.
 */
package core;

import android.app.Application;

import app.export.AppUtils;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();
    public Application application;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppUtils.logException("CrashHandler", "Uncaught exception in thread " + thread.getName(), throwable);
        // Skipping itself avoids endless recursion if this instance was stored as the default.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
