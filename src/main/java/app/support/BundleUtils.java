/*
 * Logs a throwable under the default tag; error must not be null.
 */
package app.support;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static void report(Throwable error) {
        AppLog.logError(null, String.valueOf(error.getMessage()), error);
    }
}
