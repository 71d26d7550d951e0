// Stand-in for the native SoundTouch library (the natives of SoundTouch): changes the speed of
// 16-bit PCM by linear resampling with the tempo times the rate; pitch is not kept.
package com.vivo.speechsdk.module.player.soundtouch;

import java.util.HashMap;
import java.util.Map;

public final class SoundTouchNatives {
    private static final Map<Integer, float[]> STATES = new HashMap<>();

    private SoundTouchNatives() {
    }

    // state: channels, tempo, rate
    private static synchronized float[] state(int handle) {
        float[] state = STATES.get(handle);
        if (state == null) {
            state = new float[]{1f, 1f, 1f};
            STATES.put(handle, state);
        }
        return state;
    }

    /**
     * The sample rate and sample size are ignored, and processBytes always reads 16-bit
     * little-endian samples, while SoundTouch itself sizes its processing windows from the sample
     * rate it is given.
     */
    public static void setup(int handle, int channels, int sampleRate, int sampleBytes) {
        state(handle)[0] = Math.max(channels, 1);
    }

    public static void setTempo(int handle, float tempo) {
        state(handle)[1] = tempo;
    }

    public static void setRate(int handle, float rate) {
        state(handle)[2] = rate;
    }

    public static byte[] processBytes(int handle, byte[] bytes, int length) {
        float[] state = state(handle);
        int channels = (int) state[0];
        float speed = state[1] * state[2];
        int frames = length / (2 * channels);
        if (speed <= 0f || frames == 0) {
            return new byte[0];
        }
        int outFrames = (int) (frames / speed);
        byte[] out = new byte[outFrames * 2 * channels];
        for (int i = 0; i < outFrames; i++) {
            float position = i * speed;
            int index = Math.min((int) position, frames - 1);
            int next = Math.min(index + 1, frames - 1);
            float fraction = position - index;
            for (int c = 0; c < channels; c++) {
                int a = sample(bytes, index * channels + c);
                int b = sample(bytes, next * channels + c);
                int value = Math.round(a + (b - a) * fraction);
                int offset = (i * channels + c) * 2;
                out[offset] = (byte) value;
                out[offset + 1] = (byte) (value >> 8);
            }
        }
        return out;
    }

    public static byte[] finish(int handle, int bufferSize) {
        return new byte[0];
    }

    private static int sample(byte[] bytes, int index) {
        return (short) ((bytes[index * 2] & 0xff) | (bytes[index * 2 + 1] << 8));
    }
}
