package app.speech.proto;

import com.google.android.apps.speech.tts.googletts.proto.Config$LocaleMessage;
import com.google.protobuf.V1_2;
import com.google.protobuf.Z2_2;

public abstract class LocaleFieldSpecs
{
  /**
   * String keys map to LocaleMessage values, defaulting to its default instance.
   */
  public static final V1_2 localeField = new V1_2(Z2_2.STRING, Z2_2.MESSAGE, Config$LocaleMessage.getDefaultInstance());
}
