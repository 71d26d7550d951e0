/*
 * Pairs a Speech SDK SpeechSynthesizer with a text string; both are fixed at construction.
 */
package app.speech.bootstrap;

import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;

public final class SynthesisCall {
    public final SpeechSynthesizer synthesizer;
    public final String text;

    public SynthesisCall(SpeechSynthesizer synthesizer, String text) {
        this.synthesizer = synthesizer;
        this.text = text;
    }
}
