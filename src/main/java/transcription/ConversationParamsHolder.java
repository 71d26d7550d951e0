/*
 * Pairs a Speech SDK transcription Conversation with a user id in two final fields, so both travel
 * together as one value.
 */
package transcription;

import com.microsoft.cognitiveservices.speech.transcription.Conversation;

public final class ConversationParamsHolder {
    public final Conversation conversation;
    public final String userId;

    public ConversationParamsHolder(Conversation conversation, String userId) {
        this.conversation = conversation;
        this.userId = userId;
    }
}
