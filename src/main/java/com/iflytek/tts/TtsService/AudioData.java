/*
 * Static audio playback state for speech synthesis: two AudioTrack references (low and high), a
 * routing-change listener and a data-arrival listener, all shared by every caller. Native output
 * reaches onJniOutData(int, byte[]), which passes each chunk to the callback of the synthesizer
 * registered through setDataArriveListener. init sets up the buffer configuration and then
 * registers the routing listener on both tracks. stop halts both tracks. release stops them and
 * detaches the listener, while releaseReally frees the tracks and clears them.
 */
package com.iflytek.tts.TtsService;

import app.speech.engine.StringDecoder;

import android.media.AudioTrack;
import android.os.Build;

import app.export.AppUtils;

import app.tts8.TtsSynthesizer;
import app.tts8.RoutingChangeListener;
import tts.ChunkWriter;

import app.callback.SpeechCallback;

import compat.AudioRoutingHelper;

public class AudioData {
    private static final String TAG = StringDecoder.decrypt("", "");
    public static final int DEFAULT_BUFFER_SIZE = 8000;
    public static final int LOW_SAMPLE_RATE = 16000;
    public static final int SAMPLE_RATE = 44100;
    /**
     * Must be a TtsSynthesizer when set, because onJniOutData casts it to that type.
     */
    private static ChunkWriter dataArriveListener = null;
    public static int highBufferSize = 8000;
    public static int lowBufferSize = 8000;
    private static AudioTrack.OnRoutingChangedListener onRoutingChangedListener = null;
    /**
     * Starts at 3; setAudioStreamType only reports a change when the new value differs from this.
     */
    private static int sStreamType = 3;
    public static boolean useStopImmediate = false;
    private static AudioTrack lowAudio = null;
    private static AudioTrack highAudio = null;
    public static final int DEFAULT_BUFFER_MULTIPLE = 4;
    public static final int HIGH_DEFAULT_BUFFER_MULTIPLE = 2;
    public static final int DEFAULT_BUFFER_BIG_SIZE = 10000;

    public static void onJniWatchCB(int i) {
    }

    public static void onJniOutData(int i, byte[] tmpData, Object result, boolean isLast, boolean isCancel) {
    }

    private static void audioPlay(int offSet, byte[] data, Object result, boolean isCancel, boolean isLast) {
        StringDecoder.decrypt("", "");
    }

    // Hands synthesized PCM data to the synthesizer's callback while progress is below 100.
    public static void onJniOutData(int i, byte[] tmpData) {
        // A null listener or a null targetListener drops the chunk silently. Progress is reset to
        // 0 before the chunk is handed on.
        if (dataArriveListener != null) {
            // A ChunkWriter that is not a TtsSynthesizer throws ClassCastException here.
            TtsSynthesizer ttsSynthesizer = (TtsSynthesizer) dataArriveListener;
            if (ttsSynthesizer.progress < 100) {
                ttsSynthesizer.progress = 0;
                SpeechCallback callback = ttsSynthesizer.targetListener;
                if (callback == null) {
                    return;
                }
                callback.onData(i, tmpData);
            }
        }
    }

    public static void init() {
        // Only Error is caught, so a failure in buffer setup or listener registration is absorbed
        // and init still returns normally.
        try {
            initAudioTrackConfig();
            StringDecoder.decrypt("", "");
            registerAudioRoutingListener();
        } catch (Error e) {
            StringDecoder.decrypt("", "");
        }
        StringDecoder.decrypt("", "");
    }

    private static void initAudioTrackConfig() {
        initBufferSize();
        StringDecoder.decrypt("", "");
    }

    public static boolean isAudioInit() {
        StringDecoder.decrypt("", "");
        return true;
    }

    public static void initBufferSize() {
        StringDecoder.decrypt("", "");
    }

    private static void registerAudioRoutingListener() {
        // Routing listeners exist on AudioTrack only from API 23. Below that, no listener is
        // created and onRoutingChangedListener stays null.
        if (Build.VERSION.SDK_INT >= 23) {
            // One listener instance is shared by both tracks and kept in the field, so
            // unregisterAudioRoutingListener can remove that same object later. A track that is
            // still null when this runs gets no listener.
            RoutingChangeListener listener = new RoutingChangeListener();
            onRoutingChangedListener = listener;
            AudioTrack audio = lowAudio;
            if (audio != null) {
                AudioRoutingHelper.addRoutingListener(audio, listener);
            }
            AudioTrack audio2 = highAudio;
            if (audio2 != null) {
                AudioRoutingHelper.addRoutingListenerCompat(audio2, onRoutingChangedListener);
            }
        }
    }

    // Entry point for the routing listener.
    public static void onRoutingChanged(AudioTrack audioTrack) {
        handleRoutingChanged(audioTrack);
    }

    private static void handleRoutingChanged(AudioTrack audioTrack) {
        StringDecoder.decrypt("", "");
    }

    public static void release() {
        release(false);
    }

    public static void releaseReally() {
        // Each track is released in its own try block, so a failure on the low track does not stop
        // the high track from being released. The field is cleared whether or not release throws.
        AudioTrack audioTrack = lowAudio;
        if (audioTrack != null) {
            try {
                audioTrack.release();
            } catch (Exception e) {
                AppUtils.logError(TAG, StringDecoder.decrypt("", "") + e.getMessage());
            }
            lowAudio = null;
        }
        AudioTrack audioTrack2 = highAudio;
        if (audioTrack2 != null) {
            try {
                audioTrack2.release();
            } catch (Exception e2) {
                AppUtils.logError(TAG, StringDecoder.decrypt("", "") + e2.getMessage());
            }
            highAudio = null;
        }
    }

    /**
     * The listener is removed before the references are cleared, because removal goes through the
     * tracks. With z true the fields are only set to null and AudioTrack.release is not called;
     * releaseReally is the path that frees them.
     */
    public static void release(boolean z) {
        StringDecoder.decrypt("", "");
        stop();
        unregisterAudioRoutingListener();
        if (z) {
            lowAudio = null;
            highAudio = null;
        }
    }

    private static void unregisterAudioRoutingListener() {
        // Nothing was registered, for example below API 23, so there is nothing to remove.
        if (onRoutingChangedListener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            AudioTrack audioTrack = highAudio;
            if (audioTrack != null) {
                audioTrack.removeOnRoutingChangedListener(onRoutingChangedListener);
            }
            AudioTrack audioTrack2 = lowAudio;
            if (audioTrack2 != null) {
                audioTrack2.removeOnRoutingChangedListener(onRoutingChangedListener);
            }
        }
        // Cleared on every API level, so a second call returns early.
        onRoutingChangedListener = null;
    }

    private static void recover(int offSet, byte[] data, Object result, boolean isCancel, boolean isLast) {
        init();
    }

    public static void setDataArriveListener(ChunkWriter listener) {
        dataArriveListener = listener;
    }

    public static void stop() {
        StringDecoder.decrypt("", "");
        // When true, both tracks are paused and flushed, dropping queued audio. Otherwise stop
        // lets the tracks end normally. Both helpers accept null tracks.
        if (useStopImmediate) {
            AudioTrackUtilKt.stopAudioTrackImmediate(lowAudio);
            AudioTrackUtilKt.stopAudioTrackImmediate(highAudio);
        } else {
            AudioTrackUtilKt.stopAudioTrack(lowAudio);
            AudioTrackUtilKt.stopAudioTrack(highAudio);
        }
    }

    public static boolean setAudioStreamType(int streamType) {
        // For example, with the field at 3, passing 3 returns false and passing 4 stores 4 and
        // returns true.
        if (sStreamType == streamType) {
            return false;
        }
        sStreamType = streamType;
        return true;
    }
}
