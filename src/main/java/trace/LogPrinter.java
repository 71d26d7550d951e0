/*
 * Sends info messages, their parts joined with no separator, and error messages to AppLog under
 * the given tag.
 */
package trace;

import app.support.AppLog;

public final class LogPrinter {
    private LogPrinter() {
    }

    public static void print(String tag, String... parts) {
        AppLog.logInfo(tag, String.join("", parts));
    }

    public static void error(String tag, String message) {
        AppLog.logError(tag, message);
    }
}
