package app.speech.proto;

import com.google.protobuf.V1_2;
import com.google.protobuf.Z2_2;

public abstract class IntegerFieldSpecs
{
  /**
   * String keys map to 32-bit int values; an absent value defaults to 0.
   */
  public static final V1_2 intField = new V1_2(Z2_2.STRING, Z2_2.INT32, Integer.valueOf(0));
}
