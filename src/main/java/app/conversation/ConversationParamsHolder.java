package app.conversation;

import com.microsoft.cognitiveservices.speech.transcription.Conversation;

/** A conversation and the participant id that an action on it takes. */
public final class ConversationParamsHolder {
    public final Conversation conversation;
    public final String value;

    public ConversationParamsHolder(Conversation conversation, String value) {
        this.conversation = conversation;
        this.value = value;
    }
}
