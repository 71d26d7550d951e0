/*
 * speak runs synchronously: it clears the cancel flag, calls JniTts.synthesize with the text, a
 * sample rate and a scaled rate, and then reports either an error or done to the callback.
 * initialize and release do nothing.
 */
package com.xiaomi.ai.local;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.SpeechCallback;
import app.engine2.SpeechEngine2;
import app.ui.CallbackHandler;

import org.fenvobex.multitts.tts.speaker.Speaker;

/** Engine of the local Xiaomi voices: JniTts synthesizes the text and hands its PCM to a {@link CallbackHandler}; {@code cancelled} is set by cancel. */
public final class LocalSpeechEngine implements SpeechEngine2 {
    public final Context context;
    public final Speaker speaker;
    public volatile boolean cancelled;

    public LocalSpeechEngine(Context context, Speaker speaker) {
        this.context = context;
        this.speaker = speaker;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void release() {
    }

    @Override
    public void speak(float pitch, float rate, String text, SpeechCallback callback) {
        cancelled = false;
        SpeechCallback.start();
        AtomicBoolean stopped = new AtomicBoolean(false);
        // A speaker with no positive sample rate falls back to 16000 Hz.
        int sampleRate = speaker.sampleRate > 0 ? speaker.sampleRate : 16000;
        // rate is divided by 50, so 50 becomes 1.0 and 100 becomes 2.0; pitch is not passed on.
        int result = JniTts.synthesize(text, sampleRate, rate / 50f, new CallbackHandler(this, callback, stopped, 9));
        // A nonzero result counts as an error only when not cancelled; a cancelled run still ends
        // in onDone.
        if (result != 0 && !cancelled) {
            callback.onError("synthesis failed: " + result);
            return;
        }
        callback.onDone("");
    }
}
