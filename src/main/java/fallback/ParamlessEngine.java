/*
 * Unavailable engine for a speaker that has no parameters, with its reason prefix fixed here.
 */
package fallback;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ParamlessEngine extends UnavailableEngine {
    public ParamlessEngine(Speaker speaker) {
        super(speaker, "speaker has no parameters: ");
    }
}
