package app.speech.proto;

import com.google.protobuf.c2_2;
import com.google.protobuf.o1_2;
import com.google.protobuf.v1_2;

/**
 * Declares no methods of its own; all behavior comes from o1_2.
 */
public final class RateConfigBuilder extends o1_2 implements c2_2
{
  public RateConfigBuilder(v1_2 defaultInstance)
  {
    super(defaultInstance);
  }
}
