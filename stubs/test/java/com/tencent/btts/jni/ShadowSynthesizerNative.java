/*
 * Routes SynthesizerNative's natives to one SynthesizerNatives per shadowed object; setDebugLevel
 * and cancel only return 0 here.
 */
package com.tencent.btts.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Binds the native methods of SynthesizerNative to their stand-in SynthesizerNatives under Robolectric (listed in
 * robolectric.properties); the static initializer that loads the native library is replaced.
 */
@Implements(SynthesizerNative.class)
public class ShadowSynthesizerNative {
    private final SynthesizerNatives natives = new SynthesizerNatives();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int initializeForFiles(String[] files, SynthesizerCallback callback) {
        return natives.initializeForFiles(files, callback);
    }

    @Implementation
    protected int setDebugLevel(int level) {
        return 0;
    }

    @Implementation
    protected int appendSpeakers(String syndir) {
        return natives.appendSpeakers(syndir);
    }

    @Implementation
    protected int appendSpeakersForFiles(String[] files) {
        return natives.appendSpeakersForFiles(files);
    }

    @Implementation
    protected boolean isSupportResource(String syndir) {
        return natives.isSupportResource(syndir);
    }

    @Implementation
    protected String[] getAvailableSpeaker() {
        return natives.getAvailableSpeaker();
    }

    @Implementation
    protected int unloadSpeaker(String speaker) {
        return natives.unloadSpeaker(speaker);
    }

    @Implementation
    protected int synthesizeByName(String text, int bufferlen, String speaker, int maxTimeOut, int encoderType,
            String jsonstr) {
        return natives.synthesizeByName(text, bufferlen, speaker, jsonstr);
    }

    @Implementation
    protected int cancel(String tag) {
        return 0;
    }

    @Implementation
    protected int destroy() {
        return natives.destroy();
    }
}
