/*
 * Null-tolerant helpers that copy entries between Bundles, plus one that removes keys.
 */
package bundles;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static void merge(Bundle target, Bundle source) {
        if (target == null || source == null) {
            return;
        }
        // Only keys the target lacks are copied; for example, target {a:1} with source {a:2, b:3}
        // becomes {a:1, b:3}.
        Bundle missing = new Bundle(source);
        for (String key : target.keySet()) {
            missing.remove(key);
        }
        target.putAll(missing);
    }

    public static void putAll(Bundle target, Bundle source) {
        if (target != null && source != null) {
            target.putAll(source);
        }
    }

    /**
     * The bundle and keys must be non-null; a key that is not present is ignored.
     */
    public static void removeKeys(Bundle bundle, String[] keys) {
        for (String key : keys) {
            bundle.remove(key);
        }
    }
}
