/*
 * An UnavailableEngine built from the speaker and a fixed message prefix.
 */
package contextengine;

import android.content.Context;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ContextBoundEngine extends UnavailableEngine {
    public ContextBoundEngine(Context context, Speaker speaker) {
        super(speaker, "engine not available: ");
    }
}
