/*
 * String helpers: three ways to start a StringBuilder from a head string, a plain concatenation,
 * and an array of consecutive ordinals.
 */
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

    public static StringBuilder newBuilderWith(String head, String tail) {
        return new StringBuilder(head).append(tail);
    }

    public static String join(String left, String right) {
        return left + right;
    }

    /** The ordinals 1..count of an enum kept as ints. */
    public static int[] values(int count) {
        // For count 3 the result is {1, 2, 3}; count 0 gives an empty array, and a negative count
        // throws NegativeArraySizeException.
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i + 1;
        }
        return ordinals;
    }
}
