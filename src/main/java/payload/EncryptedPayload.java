/*
 * Groups ciphertext, wrapped key, IV and flags as one immutable value, with an all-empty default.
 */
package payload;

public final class EncryptedPayload {
    /**
     * Shared empty instance: every reference is null and flags are 0.
     */
    public static final EncryptedPayload DEFAULT = new EncryptedPayload(null, null, null, 0);

    public final Object cipherText;
    public final Object wrappedKey;
    public final Object iv;
    public final int flags;

    public EncryptedPayload(Object cipherText, Object wrappedKey, Object iv, int flags) {
        this.cipherText = cipherText;
        this.wrappedKey = wrappedKey;
        this.iv = iv;
        this.flags = flags;
    }
}
