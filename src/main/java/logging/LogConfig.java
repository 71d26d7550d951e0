/*
 * Exposes the app's shared log tag, taken from AppLog.TAG.
 */
package logging;

import app.support.AppLog;

public final class LogConfig {
    public static final String tag = AppLog.TAG;

    private LogConfig() {
    }
}
