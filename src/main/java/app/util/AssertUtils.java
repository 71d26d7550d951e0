/*
 * Writes a message as a warning to the Android log under the AssertUtils tag.
 */
package app.util;

import android.util.Log;

public final class AssertUtils {
    private AssertUtils() {
    }

    public static void report(String message) {
        Log.w("AssertUtils", message);
    }
}
