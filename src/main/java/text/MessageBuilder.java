package text;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static String buildFilePath(String dir, String name) {
        return dir + name;
    }

    public static String build(String prefix, String suffix, String value, StringBuilder sb) {
        return sb.append(prefix).append(value).append(suffix).toString();
    }

    public static String concat(String left, String right) {
        return left + right;
    }
}
