/*
 * Declares native signing, hashing and nonce functions, loading their native library once when the
 * class is initialized.
 */
package com.vivo.speechsdk.module.security;

import app.speech.engine.StringDecoder;

public class Sign {
    public static native byte[] generateSignature(String content, String key);

    public static native String sign(String[] params, String key, int mode);

    public static native String hash(String content);

    public static native String nonce(int length);

    static {
        // If the library cannot be loaded, UnsatisfiedLinkError stops class initialization, and
        // Sign cannot be used.
        System.loadLibrary(StringDecoder.decode("", ""));
    }
}
