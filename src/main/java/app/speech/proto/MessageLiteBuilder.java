package app.speech.proto;

import com.google.protobuf.GeneratedMessageLite;

public abstract class MessageLiteBuilder extends GeneratedMessageLite.Builder {
    protected MessageLiteBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    // The message under construction, copied first if it was already built.
    public final GeneratedMessageLite edit() {
        copyOnWrite();
        return instance;
    }
}
