/*
 * Shared instance whose reset only logs a warning and changes no state.
 */
package setup;

import android.util.Log;

public final class LogSetup {
    public static final LogSetup INSTANCE = new LogSetup();

    public void reset() {
        Log.w("LogSetup", "Logging is already initialized, initializing it again");
    }
}
