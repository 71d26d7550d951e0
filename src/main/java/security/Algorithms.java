/*
 * Names AES as the key algorithm constant; the class cannot be instantiated.
 */
package security;

public final class Algorithms {
    public static final String KEY_ALGORITHM = "AES";

    private Algorithms() {
    }
}
