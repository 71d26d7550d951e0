/*
 * Closes a Closeable, skipping null and logging any Exception from close() instead of throwing it,
 * so a caller's own exception is not replaced.
 */
package app.support;

import java.io.Closeable;

public final class StreamCloser {
    public static final String TAG = "StreamCloser";

    private StreamCloser() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            AppLog.logError(TAG, "close failed", e);
        }
    }
}
