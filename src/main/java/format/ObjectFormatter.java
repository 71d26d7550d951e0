/*
 * Renders a logged object as text, picking the rendering from the kind fixed at construction. A
 * Bundle goes whole to the ByteBodies helper. For an Intent, the helper appends its description
 * between "Intent { " and " }".
 */
package format;

import debug.ByteBodies;

import logging.LogConverter;

import android.content.Intent;
import android.os.Bundle;

public final class ObjectFormatter implements LogConverter {
    public final int kind;

    public ObjectFormatter(int kind) {
        this.kind = kind;
    }

    // Kind 0 describes a Bundle, any other kind an Intent.
    @Override
    public final String convert(Object obj) {
        return switch (kind) {
            case 0 -> {
                Bundle bundle = (Bundle) obj;
                String text = ByteBodies.bundleToString(bundle);
                yield text;
            }
            default -> {
                Intent intent = (Intent) obj;
                // A null Intent yields the text null instead of throwing. A null Bundle goes to
                // the helper unchecked.
                String stringBuilder = "null";
                if (intent != null) {
                    StringBuilder builder = new StringBuilder(128);
                    builder.append("Intent { ");
                    ByteBodies.appendIntent(intent, builder);
                    builder.append(" }");
                    stringBuilder = builder.toString();
                }
                yield stringBuilder;
            }
        };
    }
}
