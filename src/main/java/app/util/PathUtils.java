package app.util;

public final class PathUtils {
    private PathUtils() {
    }

    public static StringBuilder builderFor(String head) {
        return new StringBuilder(head);
    }

    public static StringBuilder newBuilder(String head) {
        return new StringBuilder(head);
    }

    public static String join(String left, String right) {
        return left + right;
    }
}
