/*
 * Appends three strings to a caller's builder in order and returns nothing.
 */
package text;

public final class BuilderUtil {
    private BuilderUtil() {
    }

    public static void appendAll(String head, String left, String right, StringBuilder builder) {
        builder.append(head).append(left).append(right);
    }
}
