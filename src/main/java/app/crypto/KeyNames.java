/*
 * Exposes two constant strings produced by StringDecoder. Its static block also calls the decoder
 * and discards the result.
 */
package app.crypto;

import app.speech.engine.StringDecoder;

public abstract class KeyNames {

    public static final String firstName = StringDecoder.decode("", "");
    public static final String secondName = StringDecoder.decode("", "");

    static {
        StringDecoder.decode("", "");
    }
}
