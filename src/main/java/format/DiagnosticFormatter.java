/*
 * String-building helpers that append to a caller's StringBuilder; the two returning methods
 * return the builder's whole contents, not only the appended part.
 */
package format;

public final class DiagnosticFormatter {
    private DiagnosticFormatter() {
    }

    /**
     * value goes between left and right, whatever the argument order suggests.
     */
    public static void appendParts(String left, String right, String value, StringBuilder builder) {
        builder.append(left).append(value).append(right);
    }

    public static String appendPath(String separator, String name, StringBuilder builder) {
        return builder.append(separator).append(name).toString();
    }

    public static String appendAndBuild(String value, String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }
}
