package app.speech.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Declares no methods of its own; all behavior comes from GeneratedMessageLite.Builder.
 */
public final class RateConfigBuilder extends MessageLiteBuilder implements MessageLiteOrBuilder
{
  public RateConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
