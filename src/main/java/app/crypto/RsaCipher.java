/*
 * Encrypts byte arrays with a public key, splitting input longer than the cipher's block size into
 * consecutive chunks. On class load it tries to register a security provider loaded by reflection.
 * If that succeeds, the provider name is kept and used for the shared KeyFactory and for every
 * Cipher lookup; otherwise the platform defaults are used. The KeyFactory stays null if its
 * algorithm or provider is unavailable, so callers must check it before use.
 */
package app.crypto;

import app.speech.engine.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaCipher {

    public static final String transformation;
    public static final String providerName;

    public static final KeyFactory keyFactory;

    static {
        StringDecoder.decode("", "");
        transformation = StringDecoder.decode("", "");

        String tmpName;
        try {
            // Any exception here, from loading the class through instantiating or registering it,
            // is caught and leaves providerName null, which makes every later lookup use the
            // default providers.
            Security.addProvider((Provider) Class.forName(StringDecoder.decode("", "")).newInstance());
            tmpName = StringDecoder.decode("", "");
        } catch (Exception e) {
            tmpName = null;
        }

        providerName = tmpName;

        KeyFactory tmpFactory = null;
        try {
            tmpFactory = providerName == null ? KeyFactory.getInstance(StringDecoder.decode("", "")) : KeyFactory.getInstance(StringDecoder.decode("", ""), providerName);
        } catch (NoSuchAlgorithmException | NoSuchProviderException ignored) {
        }

        keyFactory = tmpFactory;
    }

    /**
     * Returns an empty array instead of throwing when any argument is null. The transformation
     * parameter shadows the static field of the same name, so the caller's value is the one used.
     */
    public static byte[] encryptBlocks(byte[] original, PublicKey publicKey, String transformation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        if (original == null || publicKey == null || transformation == null) {
            return new byte[0];
        }

        Cipher cipher;
        if (providerName == null) {
            cipher = Cipher.getInstance(transformation);
        } else {
            cipher = Cipher.getInstance(transformation, providerName);
        }

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = original.length;
        int blockSize = cipher.getBlockSize();
        // Cipher.getBlockSize returns 0 for ciphers without blocks. That case, and input that fits
        // in one block, is encrypted with a single doFinal call.
        if (inputLen <= blockSize || blockSize <= 0) {
            try {
                return cipher.doFinal(original);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                throw new RuntimeException(e);
            }
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int offset = 0;
            int i = 0;
            // Each pass encrypts the next blockSize bytes with its own doFinal and appends the
            // output. For example, 250 bytes with block size 117 give chunks of 117, 117 and 16.
            // The offset update runs after i is incremented, so it points at the start of the next
            // chunk.
            for (byte[] cache; inputLen - offset > 0; offset = i * blockSize) {
                if (inputLen - offset > blockSize) {
                    cache = cipher.doFinal(original, offset, blockSize);
                } else {
                    cache = cipher.doFinal(original, offset, inputLen - offset);
                }
                baos.write(cache, 0, cache.length);
                i++;
            }
            byte[] data = baos.toByteArray();
            baos.close();

            return data;
        } catch (IOException | BadPaddingException | IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        }
    }
}
