/*
 * Starts a StringBuilder from a path and uses an empty string for a null path, because new
 * StringBuilder(null) would throw.
 */
package paths;

public final class PathUtils {
    private PathUtils() {
    }

    public static StringBuilder newBuilder(String path) {
        return new StringBuilder(path == null ? "" : path);
    }
}
