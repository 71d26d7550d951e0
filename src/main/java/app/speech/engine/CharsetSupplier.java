/*
 * Returns a StandardCharsets constant, chosen by the kind given at construction.
 */
package app.speech.engine;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Supplies the charset of a content encoding: 0 US-ASCII, 1 ISO-8859-1, otherwise UTF-8. */
public final class CharsetSupplier {
    public final int kind;

    public CharsetSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * The result is typed as Object, so callers must cast it to Charset; any kind other than 0 or
     * 1, including a negative one, gives UTF-8.
     */
    public Object invoke() {
        switch (kind) {
            case 0:
                return StandardCharsets.US_ASCII;
            case 1:
                return StandardCharsets.ISO_8859_1;
            default:
                return StandardCharsets.UTF_8;
        }
    }
}
