package app.speech.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Declares no methods of its own; all behavior comes from GeneratedMessageLite.Builder.
 */
public final class SessionConfigBuilder extends MessageLiteBuilder implements MessageLiteOrBuilder
{
  public SessionConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
