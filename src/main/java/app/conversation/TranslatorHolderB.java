package app.conversation;

import com.microsoft.cognitiveservices.speech.transcription.ConversationTranslator;

/** A translator and the text that it sends to its conversation. */
public final class TranslatorHolderB {
    public final ConversationTranslator translator;
    public final String text;

    public TranslatorHolderB(ConversationTranslator translator, String text) {
        this.translator = translator;
        this.text = text;
    }
}
