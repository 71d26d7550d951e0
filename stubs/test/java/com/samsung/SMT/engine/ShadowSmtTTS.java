/*
 * Routes SmtTTS's engine natives to one SmtEngineNatives per shadowed object, and turns each audio
 * chunk from speak() into a call of the real object's AudioCallback.
 */
package com.samsung.SMT.engine;

import com.samsung.SMT.ref.VoiceDataInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Binds the native methods of SmtTTS to their stand-in SmtEngineNatives under Robolectric (listed in
 * robolectric.properties): the static initializer that loads the native library is replaced, and the audio of
 * speak() goes back through SmtTTS's own AudioCallback, as the native library calls it.
 */
@Implements(SmtTTS.class)
public class ShadowSmtTTS {
    @RealObject
    private SmtTTS real;
    private final SmtEngineNatives natives = new SmtEngineNatives();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long initialize(int engineType) {
        return natives.initialize(engineType);
    }

    @Implementation
    protected int loadEngine(long handle, String token) {
        return natives.loadEngine(handle, token);
    }

    @Implementation
    protected int getVersion(long handle) {
        return natives.getVersion(handle);
    }

    @Implementation
    protected void setMaxBufferSize(long handle, int maxBufferSize) {
        natives.setMaxBufferSize(handle, maxBufferSize);
    }

    @Implementation
    protected int setLanguageWithFD(long handle, VoiceDataInfo[] pcdInfo, String mode, String voice, String useMp3,
            int bStreaming, int bSupportSSML, boolean addResource) {
        return natives.setLanguage(handle, null, mode, voice, useMp3);
    }

    @Implementation
    protected int setLanguage(long handle, String info, String mode, String voice, String useMp3, int bStreaming,
            int bSupportSSML, boolean addResource) {
        return natives.setLanguage(handle, info, mode, voice, useMp3);
    }

    @Implementation
    protected void supervisor_InputText(long handle, String input, String engineType, String text) {
        natives.inputText(handle, input);
    }

    @Implementation
    protected boolean supervisor_GetUtterance(long handle, String[] output, boolean detail) {
        return natives.nextUtterance(handle, output);
    }

    @Implementation
    protected boolean isSupportMultiInstance(long handle) {
        return false;
    }

    @Implementation
    protected int unloadEngine(long handle) {
        return natives.unloadEngine(handle);
    }

    @Implementation
    protected int setEndingSilence(long handle, int endSilence) {
        return 0;
    }

    @Implementation
    protected int setParameters(long handle, int speed, int input, float pitch, int interpolation) {
        return natives.setParameters(handle, speed);
    }

    @Implementation
    protected int speak(long handle, String text) {
        return natives.speak(handle, text, chunk -> ReflectionHelpers.callInstanceMethod(real, "AudioCallback",
                ClassParameter.from(int.class, chunk.length), ClassParameter.from(byte[].class, chunk),
                ClassParameter.from(int.class, SmtEngineNatives.SAMPLE_RATE * 16),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, ""),
                ClassParameter.from(int.class, 0)));
    }

    @Implementation
    protected void stopSpeak(long handle) {
        natives.stopSpeak(handle);
    }

    @Implementation
    protected int terminate(long handle) {
        return natives.terminate(handle);
    }
}
