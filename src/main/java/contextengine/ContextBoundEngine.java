package contextengine;

import android.content.Context;

import app.callback.SpeechCallback;
import app.engine2.SpeechEngine2;

import org.fenvobex.multitts.tts.speaker.Speaker;

// Engine of speakers whose voice back-end is not part of this build: every request ends with an error.
public final class ContextBoundEngine implements SpeechEngine2 {
    public final Speaker speaker;

    public ContextBoundEngine(Context context, Speaker speaker) {
        this.speaker = speaker;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }

    @Override
    public void speak(float pitch, float rate, String text, SpeechCallback callback) {
        callback.onError("engine not available: " + speaker.group);
    }
}
