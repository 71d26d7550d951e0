package fallback;

import app.callback.SpeechCallback;
import app.engine2.SpeechEngine2;

import org.fenvobex.multitts.tts.speaker.Speaker;

// Engine used when a speaker's engine can't be made: 0 = the speaker's parameters are not usable, 1 = no engine for its group.
public final class FallbackEngine implements SpeechEngine2 {
    public final Speaker speaker;
    public final int reason;

    public FallbackEngine(Speaker speaker, int reason) {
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
        callback.onError((reason == 0 ? "unusable speaker parameters: " : "no engine for group: ") + speaker.group);
    }
}
