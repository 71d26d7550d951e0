/*
 * Looks up android.os.SystemProperties and its get(String, String) once, at class load. If either
 * lookup fails, both fields stay null, so check them before use.
 */
package app.support;

import java.lang.reflect.Method;

public final class ReflectionHelper {
    public static final Class<?> propertyClass;
    public static final Method propertyGetter;

    static {
        Class<?> holder = null;
        Method getter = null;
        try {
            holder = Class.forName("android.os.SystemProperties");
            getter = holder.getMethod("get", String.class, String.class);
        } catch (ReflectiveOperationException e) {
        }
        propertyClass = holder;
        propertyGetter = getter;
    }

    private ReflectionHelper() {
    }
}
