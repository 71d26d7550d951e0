/*
 * Computes a volume level for PCM audio through a native library that the static block loads once;
 * if the library is missing, every operation does nothing. A single shared instance moves between
 * idle and active. initialize runs native init at level 40 and becomes active on success,
 * computeVolume returns 0 unless active, and shutdown releases the native side and returns to
 * idle. All three are synchronized, so state changes and native calls do not overlap.
 */
package com.vivo.speechsdk.module.volume;

import app.speech.engine.CursorUtil;
import app.speech.engine.StringDecoder;

import app.support.AppLog;

public class VolumeCalculater {
    private static final String LIBRARY_NAME = StringDecoder.decode("", "");
    private static boolean nativeLoaded = false;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private int state = STATE_IDLE;
    private static final int INIT_LEVEL = 40;
    private static VolumeCalculater instance = null;

    static {
        try {
            System.loadLibrary(StringDecoder.decode("", ""));
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError t) {
            nativeLoaded = false;
        }
    }

    private VolumeCalculater() {
    }

    public static VolumeCalculater getInstance() {
        if (instance == null) {
            synchronized (VolumeCalculater.class) {
                if (instance == null) {
                    instance = new VolumeCalculater();
                }
            }
        }
        return instance;
    }

    public synchronized int computeVolume(byte[] data) {
        int vol = 0;
        if (nativeLoaded && state == STATE_ACTIVE) {
            // The bytes are converted to shorts by CursorUtil before the native call.
            vol = calculate(CursorUtil.toShorts(data));
        }
        return vol;
    }

    public synchronized boolean initialize() {
        if (!nativeLoaded) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            return false;
        }

        boolean res = false;
        switch (state) {
            case STATE_IDLE:
                boolean res2 = init(INIT_LEVEL);
                if (res2) {
                    state = STATE_ACTIVE;
                } else {
                    // A failed native init stays idle, so the next call retries.
                    state = STATE_IDLE;
                }
                res = res2;
                break;
            case STATE_ACTIVE:
                // Already active: returns true without a second native init.
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    public synchronized void shutdown() {
        if (!nativeLoaded) {
            return;
        }
        // A shutdown before initialize, or a second shutdown, does nothing.
        if (state == STATE_ACTIVE) {
            release();
            state = STATE_IDLE;
        }
    }

    private static native boolean init(int i);

    private static native int calculate(short[] sArr);

    private static native void release();

}
