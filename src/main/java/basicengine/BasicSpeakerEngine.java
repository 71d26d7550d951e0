/*
 * Wraps a speaker in UnavailableEngine with the message prefix "engine not available: ".
 */
package basicengine;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class BasicSpeakerEngine extends UnavailableEngine {
    public BasicSpeakerEngine(Speaker speaker) {
        super(speaker, "engine not available: ");
    }
}
