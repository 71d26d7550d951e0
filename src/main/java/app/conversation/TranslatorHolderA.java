/*
 * Immutable holder with two forms. One keeps a Conversation object and leaves the id and language
 * null. The other keeps a conversation id and a language and leaves the Conversation null.
 */
package app.conversation;

import com.microsoft.cognitiveservices.speech.transcription.Conversation;
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranslator;

/** What a translator needs to join a conversation: the conversation or its id, a nickname and a language. */
public final class TranslatorHolderA {
    public final ConversationTranslator translator;
    public final Conversation conversation;
    public final String conversationId;
    public final String nickname;
    public final String language;

    public TranslatorHolderA(ConversationTranslator translator, Conversation conversation, String nickname) {
        this.translator = translator;
        this.conversation = conversation;
        this.conversationId = null;
        this.nickname = nickname;
        this.language = null;
    }

    /**
     * Each constructor sets either conversation or conversationId and nulls the other, so a reader
     * can branch on which one is non-null.
     */
    public TranslatorHolderA(ConversationTranslator translator, String conversationId, String nickname, String language) {
        this.translator = translator;
        this.conversation = null;
        this.conversationId = conversationId;
        this.nickname = nickname;
        this.language = language;
    }
}
