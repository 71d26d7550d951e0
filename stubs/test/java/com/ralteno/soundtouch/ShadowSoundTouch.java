/*
 * Routes SoundTouch's native calls to SoundTouchNatives, except the channel count and sample rate,
 * which this shadow drops.
 */
package com.ralteno.soundtouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Binds SoundTouch's native methods to their stand-in under Robolectric (listed in robolectric.properties);
 * the static initializer that loads the native library is replaced.
 */
@Implements(SoundTouch.class)
public class ShadowSoundTouch {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long createInstance() {
        return SoundTouchNatives.createInstance();
    }

    @Implementation
    protected static void destroyInstance(long pointer) {
        SoundTouchNatives.destroyInstance(pointer);
    }

    @Implementation
    protected static void setTempo(long pointer, float newTempo) {
        SoundTouchNatives.setTempo(pointer, newTempo);
    }

    @Implementation
    protected static void putSamples_i16(long pointer, short[] inBuffer, int outputIndex, int numSamples) {
        SoundTouchNatives.putSamples(pointer, inBuffer, outputIndex, numSamples);
    }

    @Implementation
    protected static int receiveSamples_i16(long pointer, short[] outBuffer, int outputIndex, int maxSamples) {
        return SoundTouchNatives.receiveSamples(pointer, outBuffer, outputIndex, maxSamples);
    }

    /**
     * Empty here, so the channel count never reaches SoundTouchNatives, unlike the native method,
     * which receives it.
     */
    @Implementation
    protected static void setChannels(long pointer, long numChannels) {
    }

    @Implementation
    protected static void setPitch(long pointer, float newPitch) {
        SoundTouchNatives.setPitch(pointer, newPitch);
    }

    @Implementation
    protected static void setRate(long pointer, float newRate) {
        SoundTouchNatives.setRate(pointer, newRate);
    }

    @Implementation
    protected static void setSampleRate(long pointer, long sampleRate) {
    }
}
