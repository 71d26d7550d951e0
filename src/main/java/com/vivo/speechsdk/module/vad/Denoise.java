/*
 * Binds a native voice-activity engine through JNI behind the IVsfpa interface. The class
 * initializer loads the native library once, and isAvailable reports whether that load worked, so
 * callers can avoid native calls that would otherwise throw UnsatisfiedLinkError.
 */
package com.vivo.speechsdk.module.vad;

import app.speech.engine.StringDecoder;

public class Denoise implements IVsfpa {
    private static final String LIBRARY_NAME;
    private static boolean loaded = false;
    private static final String VERSION;

    @Override
    public native void check(short[] frame, VadAudio audio);

    @Override
    public native void clear();

    @Override
    public native int getVadInnerDelay();

    @Override
    public native String getVersion();

    @Override
    public native boolean init(String res, int vadMode, boolean checkIndependent);

    static {
        LIBRARY_NAME = StringDecoder.decode("", "");
        VERSION = StringDecoder.decode("", "");
        // A missing library is caught here instead of failing class initialization, and loaded
        // stays false.
        try {
            System.loadLibrary(StringDecoder.decode("", ""));
            loaded = true;
        } catch (UnsatisfiedLinkError ignored) {
            loaded = false;
        }
    }

    @Override
    public boolean isAvailable() {
        return loaded;
    }

    @Override
    public String getEngineName() {
        return VERSION;
    }
}
