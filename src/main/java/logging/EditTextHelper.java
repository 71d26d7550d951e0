/*
 * Drops calls below the configured minimum level, then writes the rest straight to Android's Log
 * while the logging set-up is not initialized, or hands them to the set-up's listeners once it is.
 */
package logging;

import android.util.Log;

import logrecord.LogRecord;

/* A logger with its own tag, handing its events to the printers of the logging set-up. */
public final class EditTextHelper {
    public final LogRecord config;
    public final String tag;

    public EditTextHelper(LogRecord config, String tag) {
        this.config = config;
        this.tag = tag;
    }

    public void log(int level, String msg) {
        println(level, msg);
    }

    public void log(Throwable throwable, int level, String msg) {
        // A non-null message goes on its own line above the stack trace.
        println(level, (msg == null ? "" : msg + "\n") + Log.getStackTraceString(throwable));
    }

    public void println(int level, String msg) {
        if (level < config.level) {
            return;
        }
        printlnInternal(level, msg);
    }

    public void printlnInternal(int level, String msg) {
        if (!DatabaseBuilder.initialized) {
            // Clamps the level into VERBOSE..ASSERT (2..7), the priorities Log.println accepts; a
            // null tag becomes empty text.
            Log.println(Math.max(Log.VERBOSE, Math.min(level, Log.ASSERT)), tag == null ? "" : tag, msg == null ? "null" : msg);
            return;
        }
        DatabaseBuilder.listeners.dispatchEvent(level, tag, msg == null ? "null" : msg);
    }
}
