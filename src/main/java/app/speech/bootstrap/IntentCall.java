/*
 * Pairs a Speech SDK IntentRecognizer with a text string; both are fixed at construction.
 */
package app.speech.bootstrap;

import com.microsoft.cognitiveservices.speech.intent.IntentRecognizer;

public final class IntentCall {
    public final IntentRecognizer recognizer;
    public final String text;

    public IntentCall(IntentRecognizer recognizer, String text) {
        this.recognizer = recognizer;
        this.text = text;
    }
}
