/*
 * Cipher transformation names for symmetric and asymmetric use; the class cannot be instantiated.
 */
package security;

public final class Transformations {
    public static final String SYMMETRIC = "AES/GCM/NoPadding";
    public static final String ASYMMETRIC = "RSA/ECB/PKCS1Padding";

    private Transformations() {
    }
}
