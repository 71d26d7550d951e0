/*
 * Implements ISignTool by forwarding signature generation, signing and hashing to Sign's native
 * methods, while it builds nonces in Java from SecureRandom instead of calling Sign.nonce. The
 * two-argument sign uses MODE_DEFAULT.
 */
package com.vivo.speechsdk.module.security;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.security.ISignTool;

import java.security.SecureRandom;

public class SignTool implements ISignTool {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    /**
     * Each character is taken at a random index from 0 to 61 of the decoded alphabet, which must
     * therefore have at least 62 characters; a size of 0 gives an empty string, and a negative
     * size makes the StringBuilder constructor throw.
     */
    private String randomString(int size) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(size);

        for (int index = 0; index < size; ++index) {
            builder.append(StringDecoder.decode("", "").charAt(random.nextInt(62)));
        }
        return builder.toString();
    }


    @Override
    public byte[] generateSignature(String publicKey9, String key) {
        return Sign.generateSignature(publicKey9, key);
    }

    @Override
    public String sign(String[] signEntities, String testPrivateKey, int defaultSignMode) {
        return Sign.sign(signEntities, testPrivateKey, defaultSignMode);
    }

    @Override
    public String hash(String vaid) {
        return Sign.hash(vaid);
    }

    @Override
    public String nonce(int size) {
        return randomString(size);
    }

    @Override
    public String sign(String[] signEntities, String testPrivateKey) {
        // Same as the three-argument form with MODE_DEFAULT (0) as the mode.
        return sign(signEntities, testPrivateKey, MODE_DEFAULT);
    }
}
