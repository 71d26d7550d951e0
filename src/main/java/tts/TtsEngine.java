/*
 * Base for speech engines: public handle, type, current error and voice settings, a volatile ready
 * flag seen across threads, and an abstract speak-with-callback method.
 */
package tts;

import app.callback.SpeechCallback;

import voice.SynthesisError;
import voice.VoiceSettings;

public abstract class TtsEngine {
    public long handle;
    public int engineType;
    public volatile boolean ready;
    public SynthesisError current;
    public VoiceSettings voiceSettings = new VoiceSettings();

    public abstract void speakWithCallback(String text, SpeechCallback callback);
}
