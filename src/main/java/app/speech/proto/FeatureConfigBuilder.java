package app.speech.proto;

import com.google.android.apps.speech.tts.googletts.proto.Session$FeatureConfig;
import com.google.protobuf.c2_2;
import com.google.protobuf.o1_2;
import com.google.protobuf.v1_2;

public final class FeatureConfigBuilder extends o1_2
  implements c2_2
{
  /**
   * A second call with the same key replaces the earlier boolean value.
   */
  public final void putBooleanFeature(String key, boolean value)
  {
    c();
    ((Session$FeatureConfig)this.b).getMutableBoolFeatureMap().put(key, value);
  }

  // Stores the feature in the integer map with the value 1.
  public final void putEnabledFeature(String key)
  {
    // An earlier int value under the same key is overwritten with 1.
    c();
    ((Session$FeatureConfig)this.b).getMutableIntFeatureMap().put(key, 1);
  }

  public FeatureConfigBuilder(v1_2 defaultInstance)
  {
    super(defaultInstance);
  }
}
