package text;

import android.content.Context;

public final class TextBuilder {
    private TextBuilder() {
    }

    /** Appends the app's external files folder followed by left and right. */
    public static void appendParts(String left, String right, Context context, StringBuilder builder) {
        builder.append(context.getExternalFilesDir(null).getAbsolutePath()).append(left).append(right);
    }
}
