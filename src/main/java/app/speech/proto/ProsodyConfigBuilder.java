package app.speech.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Adds nothing beyond GeneratedMessageLite.Builder except the ProsodyConfigOrBuilder type.
 */
public final class ProsodyConfigBuilder extends MessageLiteBuilder implements ProsodyConfigOrBuilder
{
  public ProsodyConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
