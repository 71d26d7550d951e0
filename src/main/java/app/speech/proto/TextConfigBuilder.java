package app.speech.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Adds nothing beyond GeneratedMessageLite.Builder except the TextConfigOrBuilder type.
 */
public final class TextConfigBuilder extends MessageLiteBuilder implements TextConfigOrBuilder
{
  public TextConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
