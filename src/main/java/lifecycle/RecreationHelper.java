/*
 * Looks up ActivityThread's performStopActivity by reflection in two parameter shapes, once when
 * the class loads, and makes each accessible. A shape the running platform lacks, or any lookup
 * failure, leaves that field null, so callers must check before invoking.
 */
package lifecycle;

import android.os.IBinder;

import java.lang.reflect.Method;

/** The framework's performStopActivity methods, looked up once by reflection. */
public final class RecreationHelper {
    public static final Method stopWithReasonMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method stopMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
