package format;

public final class DiagnosticFormatter {
    private DiagnosticFormatter() {
    }

    public static void appendParts(String left, String right, String value, StringBuilder builder) {
        builder.append(left).append(value).append(right);
    }
}
