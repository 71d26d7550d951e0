package app.speech.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Declares no methods of its own; all behavior comes from GeneratedMessageLite.Builder.
 */
public final class PitchConfigBuilder extends MessageLiteBuilder implements MessageLiteOrBuilder
{
  public PitchConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
