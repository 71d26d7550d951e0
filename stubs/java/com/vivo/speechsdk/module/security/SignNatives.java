// Stand-in for the native signing library of the bundled speech SDK (the natives of Sign):
// HMAC-SHA256 signatures and SHA-256 hashes computed in Java.
package com.vivo.speechsdk.module.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignNatives {
    private SignNatives() {
    }

    public static byte[] generateSignature(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = key == null || key.isEmpty() ? new byte[1] : key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            return mac.doFinal(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String[] params, String key, int mode) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                joined.append('\n');
            }
            if (params[i] != null) {
                joined.append(params[i]);
            }
        }
        byte[] signature = generateSignature(joined.toString(), key);
        return mode == 1 ? toHex(signature) : Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    public static String hash(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
