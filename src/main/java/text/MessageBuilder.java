/*
 * Static string helpers: joins, builder appends and argument checks.
 */
package text;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * No separator is added, so dir must already end with one.
     */
    public static String buildFilePath(String dir, String name) {
        return dir + name;
    }

    public static String build(String prefix, String suffix, String value, StringBuilder sb) {
        // Appends in prefix, value, suffix order, which differs from the parameter order, and
        // returns all of sb, including any earlier content.
        return sb.append(prefix).append(value).append(suffix).toString();
    }

    public static String concat(String left, String right) {
        return left + right;
    }

    public static void checkParameter(int value, String name) {
        // Zero passes; only negative values throw.
        if (value < 0) {
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        }
    }

    public static <T> T checkNotNull(T value) {
        return java.util.Objects.requireNonNull(value);
    }

    public static StringBuilder builderOf(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
