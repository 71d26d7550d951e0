/*
 * Helpers that halt an AudioTrack, either with stop() or with pause() and flush(). Each returns at
 * once on null and swallows any Throwable, so AudioData.stop can pass tracks that are absent or in
 * a bad state.
 */
package com.iflytek.tts.TtsService;

import app.speech.engine.StringDecoder;

import android.media.AudioTrack;

public final class AudioTrackUtilKt {

    private static final String TAG = StringDecoder.decrypt("", "");

    public static final void stopAudioTrack(AudioTrack $this$stop) {
        if ($this$stop == null) {
            return;
        }
        // Catching Throwable means an IllegalStateException from an uninitialised track never
        // reaches the caller.
        try {
            $this$stop.stop();
        } catch (Throwable t) {
            StringDecoder.decrypt("", "");
        }
    }

    // Pauses and flushes instead of stopping so buffered audio is dropped at once.
    public static final void stopAudioTrackImmediate(AudioTrack $this$stopImmediate) {
        if ($this$stopImmediate == null) {
            return;
        }
        try {
            $this$stopImmediate.pause();
            $this$stopImmediate.flush();
        } catch (Throwable t) {
            StringDecoder.decrypt("", "");
        }
    }
}
