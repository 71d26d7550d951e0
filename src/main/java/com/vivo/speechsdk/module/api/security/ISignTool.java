/*
 * Signing contract: a signature built from two keys, signing entities with a private key and an
 * optional mode, hashing text and making nonces.
 */
package com.vivo.speechsdk.module.api.security;

public interface ISignTool {
    byte[] generateSignature(String publicKey, String key);

    String sign(String[] signEntities, String privateKey);

    String sign(String[] signEntities, String privateKey, int signMode);

    String hash(String text);

    String nonce(int size);
}
