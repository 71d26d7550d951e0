/*
 * Tracks how many microphones the device has, as a process-wide singleton whose count lives in a
 * static field and is saved to shared preferences. initialize restores a saved count and, only
 * when none is saved, loads and initializes the native detector. detect then turns captured PCM
 * into one channel, either natively or by averaging sample pairs. recordFailure downgrades a dual
 * count to single after repeated failures, and release frees the native side.
 */
package com.vivo.speechsdk.module.vad;

import app.speech.engine.StringDecoder;

import android.content.SharedPreferences;

import app.support.AppLog;
import app.support.PrefsStore;

public class MicrophoneQuantity {
    private static final String LIBRARY_NAME = StringDecoder.decode("", "");
    private static final String PREF_KEY_QUANTITY = StringDecoder.decode("", "");
    /**
     * The third recordFailure call made while the count is dual switches it to single.
     */
    private static final int MAX_FAILURES = 3;

    public static final int MODE_NONE = 0;      // 未检测
    public static final int MODE_SINGLE = 1;    // 单麦克风
    public static final int MODE_DUAL = 2;      // 双麦克风

    private static MicrophoneQuantity instance;
    /**
     * Static, so the count is shared and lasts for the life of the process; 0 means not yet known.
     */
    private static int quantity;

    private int failureCount = 0;       // 检测失败次数
    private boolean forced = false;     // 是否强制指定麦克风数量
    private boolean nativeLoaded = false;

    private native short[] nativeDetect(short[] pcm);

    private native int nativeInit();

    private native void nativeRelease();

    private MicrophoneQuantity() {
    }

    /**
     * The second null check inside the class lock makes concurrent first calls create one
     * instance.
     */
    public static MicrophoneQuantity getInstance() {
        if (instance == null) {
            synchronized (MicrophoneQuantity.class) {
                if (instance == null) {
                    instance = new MicrophoneQuantity();
                }
            }
        }
        return instance;
    }

    private void loadNativeLibrary() {
        try {
            System.loadLibrary(StringDecoder.decode("", ""));
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError ignored) {
            nativeLoaded = false;
        }
    }

    /**
     * An unchanged count returns early; otherwise the new count is adopted and saved unless forced
     * is set.
     */
    private void detectResult(int detected) {
        if (quantity == detected) {
            return;
        }
        if (!forced) {
            quantity = detected;
            saveQuantity();
        }
        StringDecoder.decode("", "");
        String logTag = AppLog.tag;
    }

    /**
     * apply() writes asynchronously; on an exception the count is only logged and stays in memory.
     */
    private void saveQuantity() {
        PrefsStore store = PrefsStore.getInstance();
        try {
            SharedPreferences.Editor editor = store.prefs.edit();
            editor.putInt(PREF_KEY_QUANTITY, quantity);
            editor.apply();
        } catch (Exception e) {
            AppLog.logInfo(PrefsStore.TAG, e.getMessage());
        }
    }

    /**
     * force is stored first, so it also governs later detection updates. A saved 0, or a failed
     * read, leaves the count at 0 and triggers native loading and init; a nonzero count skips
     * native loading, and detect then averages samples unless the library was loaded on an earlier
     * call.
     */
    public synchronized void initialize(boolean force) {
        forced = force;
        if (quantity == 0) {
            PrefsStore store = PrefsStore.getInstance();
            int saved = 0;
            try {
                saved = store.prefs.getInt(PREF_KEY_QUANTITY, 0);
            } catch (Exception e) {
                AppLog.logInfo(PrefsStore.TAG, e.getMessage());
            }
            quantity = saved;
        }
        if (quantity == 0) {
            loadNativeLibrary();
            if (nativeLoaded) {
                nativeInit();
            } else {
                StringDecoder.decode("", "");
                String logTag = AppLog.tag;
            }
        }
    }

    public synchronized int getQuantity() {
        return quantity;
    }

    public synchronized void release() {
        // nativeLoaded is cleared, so a second release does nothing.
        if (nativeLoaded) {
            nativeRelease();
            nativeLoaded = false;
        }
    }

    /**
     * 处理音频并返回单通道音频
     * <p>原生库未加载时，将相邻两个采样取平均，把拼接的双通道音频转为单通道音频</p>
     *
     * @param audioSrc 待处理的音频
     * @return 处理后的音频
     */
    public short[] detect(short[] audioSrc) {
        if (nativeLoaded) {
            return nativeDetect(audioSrc);
        } else {
            // 原生库未加载时，需要简单去除双通道音频
            short[] target = new short[audioSrc.length / 2];
            for (int i = 0; i < target.length; i++) {
                target[i] = (short) ((audioSrc[2 * i] + audioSrc[2 * i + 1]) / 2);
            }
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            return target;
        }
    }

    public synchronized void recordFailure() {
        // Every call counts, whatever the mode, but only a dual count is changed; once it is
        // single, later calls only raise the counter.
        int count = ++failureCount;
        // 双麦克风多次检测失败后回退为单麦克风
        if (quantity == MODE_DUAL && count >= MAX_FAILURES) {
            quantity = MODE_SINGLE;
            saveQuantity();
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
        }
    }
}
