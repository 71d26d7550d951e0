/*
 * Joins two strings by plain concatenation, so a null side becomes the text "null".
 */
package app.util;

public final class StringHelper {
    private StringHelper() {
    }

    public static String combine(String left, String right) {
        return left + right;
    }
}
