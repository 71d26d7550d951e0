/*
 * Maps the speech SDK's numeric error codes to short English messages in a static table filled
 * once when the class loads.
 */
package errors;

import android.util.SparseArray;

public final class ErrorMessages {
    /**
     * SparseArray.get returns null for any code not put in the static block below.
     */
    public static final SparseArray<String> messages = new SparseArray<>();

    static {
        messages.put(20101, "speech sdk not initialized: no application context");
        messages.put(30001, "speech engine not ready");
        messages.put(15102, "network error");
        messages.put(15103, "connection closed by server");
        messages.put(15104, "server returned an error");
        messages.put(15105, "dns lookup timed out");
        messages.put(15106, "unknown host");
        messages.put(15107, "protocol error");
        messages.put(15108, "ssl error");
        messages.put(15109, "io error");
        messages.put(15110, "socket timeout");
        messages.put(40113, "synthesis timed out");
    }

    private ErrorMessages() {
    }
}
