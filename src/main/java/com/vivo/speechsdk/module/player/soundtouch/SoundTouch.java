/*
 * Wraps static native functions that change the tempo, pitch and rate of PCM byte data, passing
 * the stored handle as the first argument of each call. The native library loads once, when the
 * class is initialized. The constructor runs setup with the channel, sample-rate and sample-size
 * values, then applies tempo 1.0 and a 2-semitone pitch shift, so each new instance starts pitched
 * up. Data goes in through putSamples, and receiveOutput calls finish with a 4096-byte size.
 */
package com.vivo.speechsdk.module.player.soundtouch;

import app.speech.engine.StringDecoder;

/**
 * JNI wrapper around a native SoundTouch instance, addressed by its handle.
 */
public final class SoundTouch {

    static {
        // Runs before any native method can be called; if loading fails, class initialization
        // fails and the class cannot be used.
        System.loadLibrary(StringDecoder.decode("", ""));
    }
    private int sampleRate;
    private int channels;
    private int sampleBytes;
    private int nativeHandle;

    public static final int DEFAULT_BUFFER_SIZE = 4096;
    public static final int OUTPUT_BUFFER_SIZE = 4096;
    /**
     * Evaluates to 131072 bytes.
     */
    public static final int MAX_BUFFER_SIZE = 2 * 2 * 2 * 8192 * 2;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ONE = 1;

    public static final float DEFAULT_TEMPO = 1.0f;
    public static final float DEFAULT_RATE = 1f;
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_CHANNELS = 2;
    public static final int FRAME_SIZE = 8192;
    public static final int DEFAULT_PITCH_SEMI = 2;


    public SoundTouch() {
        // Uses 1 channel, not DEFAULT_CHANNELS (2), with mode 0, 16000 Hz and a sample size of 2.
        this(MODE_DEFAULT, 1, DEFAULT_SAMPLE_RATE, 2);
    }


    public void setPlaybackRate(float desiredRate) {
        setRate(nativeHandle, desiredRate);
    }


    public void setTempoRatio(float tempo) {
        setTempo(nativeHandle, tempo);
    }


    /**
     * setup must come first because the tempo and pitch calls that follow address the same handle.
     */
    public SoundTouch( int mode, int channels, int sampleRate, int sampleBytes) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.sampleBytes = sampleBytes;
        this.nativeHandle = mode;

        setup(nativeHandle, channels, sampleRate, sampleBytes);
        setTempoRatio(DEFAULT_TEMPO);
        setPitchSemitones(DEFAULT_PITCH_SEMI);
    }


    public void setPitchSemitones(int pitch) {
        setPitchSemi(nativeHandle, pitch);
    }


    public byte[] receiveOutput() {
       return finish(nativeHandle, DEFAULT_BUFFER_SIZE);
    }


    public void clearBuffer() {
        clearBytes(nativeHandle);
    }

    private static native void setup(int handle, int channels, int sampleRate, int sampleBytes);

    private static native void setTempo(int handle, float tempo);

    private static native void setPitchSemi(int handle, int pitch);

    private static native void setRate(int handle, float rate);

    private static native void clearBytes(int handle);
    private static native byte[]  processBytes(int handle, byte[] bytes, int length);
    private static native byte[] finish(int handle, int bufferSize);

    /**
     * Only the first numInputBytes of the array are passed on as the length; the returned array is
     * whatever processBytes yields for that input.
     */
    public  byte[] putSamples(byte[] bytes, int numInputBytes) {
        return processBytes(nativeHandle, bytes, numInputBytes);
    }

}
