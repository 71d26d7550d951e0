/*
 * baseName returns the text after the last slash, or the whole path when it has no slash.
 */
package app.path;

public final class PathUtils {
    private PathUtils() {
    }

    public static String baseName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
