package app.speech.proto;

import com.google.protobuf.o1_2;
import com.google.protobuf.v1_2;

/**
 * Adds nothing beyond o1_2 except the ProsodyConfigOrBuilder type.
 */
public final class ProsodyConfigBuilder extends o1_2 implements ProsodyConfigOrBuilder
{
  public ProsodyConfigBuilder(v1_2 defaultInstance)
  {
    super(defaultInstance);
  }
}
