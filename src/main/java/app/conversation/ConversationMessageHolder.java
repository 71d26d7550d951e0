package app.conversation;

import com.microsoft.cognitiveservices.speech.transcription.Conversation;
import com.microsoft.cognitiveservices.speech.transcription.User;

/** A conversation and the user that is added to it or removed from it. */
public final class ConversationMessageHolder {
    public final Conversation conversation;
    public final User message;

    public ConversationMessageHolder(Conversation conversation, User message) {
        this.conversation = conversation;
        this.message = message;
    }
}
