package app.speech.proto;

import com.google.protobuf.o1_2;
import com.google.protobuf.v1_2;

/**
 * Adds nothing beyond o1_2 except the TextConfigOrBuilder type.
 */
public final class TextConfigBuilder extends o1_2 implements TextConfigOrBuilder
{
  public TextConfigBuilder(v1_2 defaultInstance)
  {
    super(defaultInstance);
  }
}
