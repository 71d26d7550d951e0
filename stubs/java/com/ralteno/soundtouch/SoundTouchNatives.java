// Stand-in for the SoundTouch native library (libSoundTouchDLL / soundtouchjni), which is not served here:
// each instance changes the speed of 16-bit mono PCM by resampling (tempo x rate x pitch), without keeping
// the pitch as the real library does. Bound to SoundTouch's native methods by ShadowSoundTouch in stubs/test.
package com.ralteno.soundtouch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SoundTouchNatives {

    static final class Instance {
        float tempo = 1f;
        float rate = 1f;
        float pitch = 1f;
        double position;
        short[] output = new short[0];
        int outputLength;
    }

    static final Map<Long, Instance> instances = new ConcurrentHashMap<>();
    static final AtomicLong next = new AtomicLong(1);

    private SoundTouchNatives() {
    }

    public static long createInstance() {
        long pointer = next.getAndIncrement();
        instances.put(pointer, new Instance());
        return pointer;
    }

    public static void destroyInstance(long pointer) {
        instances.remove(pointer);
    }

    public static void setTempo(long pointer, float tempo) {
        instances.get(pointer).tempo = tempo;
    }

    public static void setRate(long pointer, float rate) {
        instances.get(pointer).rate = rate;
    }

    public static void setPitch(long pointer, float pitch) {
        instances.get(pointer).pitch = pitch;
    }

    public static void putSamples(long pointer, short[] in, int offset, int count) {
        Instance instance = instances.get(pointer);
        double step = Math.max(0.01, instance.tempo * instance.rate * instance.pitch);
        synchronized (instance) {
            while (instance.position < count) {
                int index = (int) instance.position;
                if (instance.outputLength == instance.output.length) {
                    short[] grown = new short[Math.max(1024, instance.output.length * 2)];
                    System.arraycopy(instance.output, 0, grown, 0, instance.outputLength);
                    instance.output = grown;
                }
                instance.output[instance.outputLength++] = in[offset + index];
                instance.position += step;
            }
            instance.position -= count;
        }
    }

    public static int receiveSamples(long pointer, short[] out, int offset, int max) {
        Instance instance = instances.get(pointer);
        synchronized (instance) {
            // The output is ready as soon as putSamples returns, with nothing held back, while the
            // SoundTouch library keeps part of its input in its processing windows until more
            // arrives or it is flushed.
            int count = Math.min(max, instance.outputLength);
            System.arraycopy(instance.output, 0, out, offset, count);
            System.arraycopy(instance.output, count, instance.output, 0, instance.outputLength - count);
            instance.outputLength -= count;
            return count;
        }
    }
}
