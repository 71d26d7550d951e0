package fallback;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

// Engine used when a speaker's engine can't be made: 0 = the speaker's parameters are not usable, 1 = no engine for its group.
public final class FallbackEngine extends UnavailableEngine {
    public FallbackEngine(Speaker speaker, int reason) {
        super(speaker, reason == 0 ? "unusable speaker parameters: " : "no engine for group: ");
    }
}
