/*
 * Holds one public constant string that StringDecoder produces when the class is loaded.
 */
package app.crypto;

import app.speech.engine.StringDecoder;

public abstract class KeyConstants {

    public static final String firstKey = StringDecoder.decode("", "");
}
