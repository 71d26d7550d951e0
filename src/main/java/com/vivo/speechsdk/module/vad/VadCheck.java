package com.vivo.speechsdk.module.vad;

import app.speech.engine.StringDecoder;

public class VadCheck implements IVsfpa {
    private static final String LIBRARY_NAME;
    private static final String VERSION;
    private static boolean loaded = false;

    @Override
    public native void check(short[] frame, VadAudio audio);

    @Override
    public native void clear();

    @Override
    public native int getVadInnerDelay();

    @Override
    public native String getVersion();

    @Override
    public native boolean init(String libName, int boEnded, boolean needOriginAudio);

    static {
        LIBRARY_NAME = StringDecoder.decode("", "");
        VERSION = StringDecoder.decode("", "");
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
