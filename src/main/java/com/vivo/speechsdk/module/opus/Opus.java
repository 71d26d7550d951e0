/*
 * Declares the native Opus encode, decode and Ogg packaging calls that OpusManager wraps. The
 * native library is loaded in a static block the first time the class is used. isLoaded reports a
 * flag that starts true and is not changed in this class.
 */
package com.vivo.speechsdk.module.opus;

import app.speech.engine.StringDecoder;

/**
 * Opus提供的native操作
 */
public class Opus {
    private static final String TAG = StringDecoder.decode("", "");
    private static boolean loaded = true;

    static {
        // Runs once, when the class is first initialised. If it throws, class initialisation
        // fails, and every native method below depends on it having succeeded.
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public static boolean isLoaded() {
        return loaded;
    }

    private static void handleOutput$encoderOutput(byte[] data, int length) {
    }

    public static native byte[] encode(short[] pcm, int sampleRate, int channels);

    public static native void init(int sampleRate, int channelCount);

    public static native void initOpusDecoder(int sampleRate);

    public static native void initOpusEncoder(int sampleRate);

    public static native void destroyEncoder();

    public static native void destroyDecoder();

    public static native void destroy();

    public static native byte[] oggHead(int sampleRate);

    /**
     * OpusManager always passes FLAG_NORMAL as endFlag from its encoder side and FLAG_FINAL from
     * its decoder side.
     */
    public static native byte[] ogg(byte[] data, int sampleRate, int flag, int endFlag);

    public static native byte[] decode(byte[] data, int sampleRate, int endFlag);
}
