package app.engine2;

import app.callback.SpeechCallback;

import org.fenvobex.multitts.tts.speaker.Speaker;

// Engine of speakers whose voice back-end is not part of this build: every request ends with an error that starts with the given reason.
public class UnavailableEngine implements SpeechEngine2 {
    public final Speaker speaker;
    public final String reason;

    public UnavailableEngine(Speaker speaker, String reason) {
        this.speaker = speaker;
        this.reason = reason;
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
        callback.onError(reason + speaker.group);
    }
}
