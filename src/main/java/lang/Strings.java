/*
 * Holds -1, the index that String searches such as indexOf return on no match.
 */
package lang;

public final class Strings {
    public static final int notFoundIndex = -1;

    private Strings() {
    }
}
