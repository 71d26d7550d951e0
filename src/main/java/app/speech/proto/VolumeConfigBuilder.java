package app.speech.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Declares no methods of its own; all behavior comes from GeneratedMessageLite.Builder.
 */
public final class VolumeConfigBuilder extends MessageLiteBuilder implements MessageLiteOrBuilder
{
  public VolumeConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
