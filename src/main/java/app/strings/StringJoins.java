/*
 * appendAll changes the given builder and returns its whole text; for example, "a" plus "," and
 * "b" gives "a,b".
 */
package app.strings;

public final class StringJoins {
    private StringJoins() {
    }

    public static String appendAll(String separator, String part, StringBuilder builder) {
        return builder.append(separator).append(part).toString();
    }
}
