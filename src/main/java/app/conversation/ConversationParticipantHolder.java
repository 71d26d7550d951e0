package app.conversation;

import com.microsoft.cognitiveservices.speech.transcription.Conversation;
import com.microsoft.cognitiveservices.speech.transcription.Participant;

/** A conversation and the participant that is added to it or removed from it. */
public final class ConversationParticipantHolder {
    public final Conversation conversation;
    public final Participant participant;

    public ConversationParticipantHolder(Conversation conversation, Participant participant) {
        this.conversation = conversation;
        this.participant = participant;
    }
}
