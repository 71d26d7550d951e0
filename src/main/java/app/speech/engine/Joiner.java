/*
 * Joins the string forms of iterated parts into a StringBuilder, placing a fixed separator between
 * them. Parts that are already CharSequences are appended directly, and a null part raises
 * NullPointerException.
 */
package app.speech.engine;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public final class Joiner {
    public final int kind;
    public final String separator;

    public Joiner(String separator, int kind) {
        this.kind = kind;
        this.separator = separator;
    }

    public Joiner(String separator) {
        this.kind = 2;
        // The getClass call fails fast with NullPointerException when separator is null. This
        // constructor always sets kind to 2.
        separator.getClass();
        this.separator = separator;
    }

    public void appendTo(final StringBuilder builder, Iterator<?> parts) {
        try {
            if (parts.hasNext()) {
                appendTo(builder, parts.next());
                // The separator is written only between parts: for parts a, b, c and separator ","
                // the builder receives a,b,c. No parts leave the builder untouched.
                while (parts.hasNext()) {
                    ((Appendable) builder).append(separator);
                    appendTo(builder, parts.next());
                }
            }
        } catch (IOException impossible) {
            // StringBuilder's append does not throw IOException, so this catch exists only to
            // satisfy the Appendable signature.
            throw new AssertionError(impossible);
        }
    }

    private static void appendTo(StringBuilder builder, Object part) throws IOException {
        Objects.requireNonNull(part);
        ((Appendable) builder).append(part instanceof CharSequence ? (CharSequence) part : part.toString());
    }

    @Override
    public String toString() {
        // Kind 1 prints the separator in angle brackets; kind 2 and every other value fall back to
        // Object's toString.
        switch (kind) {
            case 1:
                return "<" + separator + ">";
            default:
                return super.toString();
        }
    }

}
