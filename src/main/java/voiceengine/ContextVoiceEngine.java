/*
 * Builds an UnavailableEngine for a speaker with the fixed message prefix "engine not available:
 * ".
 */
package voiceengine;

import android.content.Context;

import app.engine2.UnavailableEngine;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class ContextVoiceEngine extends UnavailableEngine {
    public ContextVoiceEngine(Context context, Speaker speaker) {
        super(speaker, "engine not available: ");
    }
}
