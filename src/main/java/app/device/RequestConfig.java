/*
 * Holds request settings as public fields, with decoded string keys fixed once in a static
 * initializer; setSource limits source to one of three of those keys.
 */
package app.device;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

public final class RequestConfig {

    /**
     * Each key is final and assigned exactly once in the static block, in declaration order from
     * KEY_A to KEY_J, each from its own StringDecoder.decode call.
     */
    public static final String KEY_A;
    public static final String KEY_B;
    public static final String KEY_C;
    public static final String KEY_D;
    public static final String KEY_E;
    public static final String KEY_F;
    public static final String KEY_G;
    public static final String KEY_H;
    public static final String KEY_I;
    public static final String KEY_J;

    public String type;
    public String path;
    public String name;
    public String label;
    public int port;
    public int retries;
    public String source;
    public String value;
    public String target;
    public int timeout;

    // Some decoded values are not stored; the calls still run in this order.
    static {
        // Class initialization finishes this block before setSource can run, so KEY_G, KEY_H and
        // KEY_I are set when it compares against them; an exception from any decode call here
        // would surface as ExceptionInInitializerError and leave the class unusable.
        StringDecoder.decode("", "");
        KEY_A = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        KEY_B = StringDecoder.decode("", "");
        KEY_C = StringDecoder.decode("", "");
        KEY_D = StringDecoder.decode("", "");
        KEY_E = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        KEY_F = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        KEY_G = StringDecoder.decode("", "");
        KEY_H = StringDecoder.decode("", "");
        KEY_I = StringDecoder.decode("", "");
        KEY_J = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    public final void setSource(String source) {
        // A null or empty source, or one equal to none of KEY_H, KEY_G and KEY_I, falls back to
        // KEY_H, so after this call source always holds one of those three keys.
        if (TextUtils.isEmpty(source) || (!KEY_H.equals(source) && !KEY_G.equals(source) && !KEY_I.equals(source))) {
            this.source = KEY_H;
        } else {
            // The caller's string is kept, not the key constant; it matches one of the keys by
            // value.
            this.source = source;
        }
    }
}
