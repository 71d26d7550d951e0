package com.xiaomi.ai.local;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.SpeechCallback;
import app.engine2.SpeechEngine2;
import app.ui.CallbackHandler;

import org.fenvobex.multitts.tts.speaker.Speaker;

/** Engine of the local Xiaomi voices: JniTts synthesizes the text and hands its PCM to a {@link CallbackHandler}; {@code a} is set when cancelled. */
public final class a_2 implements SpeechEngine2 {
    public final Context context;
    public final Speaker speaker;
    public volatile boolean a;

    public a_2(Context context, Speaker speaker) {
        this.context = context;
        this.speaker = speaker;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void cancel() {
        a = true;
    }

    @Override
    public void release() {
    }

    @Override
    public void speak(float pitch, float rate, String text, SpeechCallback callback) {
        a = false;
        SpeechCallback.start();
        AtomicBoolean stopped = new AtomicBoolean(false);
        int sampleRate = speaker.sampleRate > 0 ? speaker.sampleRate : 16000;
        int result = JniTts.synthesize(text, sampleRate, rate / 50f, new CallbackHandler(this, callback, stopped, 9));
        if (result != 0 && !a) {
            callback.onError("synthesis failed: " + result);
            return;
        }
        callback.onDone("");
    }
}
