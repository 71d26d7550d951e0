package app.speech.proto;

import com.google.protobuf.V1_2;
import com.google.protobuf.Z2_2;

public abstract class BooleanFieldSpecs
{
  /**
   * String keys map to boolean values; an absent value defaults to false.
   */
  public static final V1_2 boolField = new V1_2(Z2_2.STRING, Z2_2.BOOL, Boolean.valueOf(false));
}
