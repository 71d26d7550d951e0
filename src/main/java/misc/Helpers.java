package misc;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Helpers {
    /** The model name in a model file path: the file name up to its version or extension. */
    public static String keyFor(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int end = name.indexOf('_');
        if (end < 0) {
            end = name.indexOf('.');
        }
        return end < 0 ? name : name.substring(0, end);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
