/*
 * Accepts n-grams of one to four characters whose inner characters are not spaces. One character
 * must not be a space, two always pass, three need index 1 non-space and four need indexes 1 and 2
 * non-space. Any other length throws UnsupportedOperationException.
 */
package app.ngram;

public final class NgramValidator {

    public static final NgramValidator INSTANCE = new NgramValidator();

    public final boolean isValidNgram(String ngram) {
        switch (ngram.length()) {
            case 1:
                return ngram.charAt(0) != ' ';
            case 2:
                return true;
            case 3:
                return ngram.charAt(1) != ' ';
            case 4:
                return ngram.charAt(1) != ' ' && ngram.charAt(2) != ' ';
            default:
                throw new UnsupportedOperationException(
                        "Unsupported n-gram length: " + ngram.length());
        }
    }
}
