/*
 * An UnavailableEngine for a speaker that passes a fixed message prefix to its superclass.
 */
package standalone;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class StandaloneEngine extends UnavailableEngine {
    public StandaloneEngine(Speaker speaker) {
        super(speaker, "engine not available: ");
    }
}
