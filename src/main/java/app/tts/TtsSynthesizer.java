/*
 * Passes its speaker and the text prefix "engine not available: " to UnavailableEngine.
 */
package app.tts;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class TtsSynthesizer extends UnavailableEngine {
    public TtsSynthesizer(Speaker speaker) {
        super(speaker, "engine not available: ");
    }
}
