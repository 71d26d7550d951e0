/*
 * A thin wrapper over android.util.Log. Each method resolves the tag, turns the message into text
 * with String.valueOf, and writes only when logLevel permits. The short names i, e, error and
 * logException just forward to logInfo or logError.
 */
package app.support;

import android.util.Log;

public final class AppLog {
    /**
     * Mutable fallback tag, used whenever a caller passes a null or empty tag.
     */
    public static String tag = "MultiTTS";
    public static final String TAG = "MultiTTS";
    public static final String DEFAULT_TAG = TAG;
    public static final String defaultTag = TAG;
    public static final String globalTag = TAG;
    public static final String prefix = "";
    /**
     * The lowest level that is written; for example, at INFO (4) logDebug (3) is dropped while
     * logInfo and warn pass.
     */
    public static int logLevel = Log.INFO;

    private AppLog() {
    }

    private static String tagOf(String t) {
        return t == null || t.isEmpty() ? tag : t;
    }

    public static void logDebug(String t, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tagOf(t), String.valueOf(msg));
        }
    }

    public static void logInfo(String t, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tagOf(t), String.valueOf(msg));
        }
    }

    public static void i(String t, String msg) {
        logInfo(t, msg);
    }

    public static void warn(String t, String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(tagOf(t), String.valueOf(msg));
        }
    }

    /**
     * Errors ignore logLevel and are always written.
     */
    public static void logError(String t, String msg) {
        Log.e(tagOf(t), String.valueOf(msg));
    }

    public static void logError(String t, String msg, Throwable tr) {
        Log.e(tagOf(t), String.valueOf(msg), tr);
    }

    public static void logException(String t, String msg, Throwable tr) {
        logError(t, msg, tr);
    }

    public static void e(String t, String msg) {
        logError(t, msg);
    }

    public static void e(String t, String msg, Throwable tr) {
        logError(t, msg, tr);
    }

    public static void error(String t, String msg) {
        logError(t, msg);
    }

    public static void error(String t, String msg, Throwable tr) {
        logError(t, msg, tr);
    }
}
