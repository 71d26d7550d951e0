/*
 * Builds a Session$FeatureConfig message by writing into its two string-keyed maps: putFeature
 * sets a boolean flag and addFeature sets an integer entry. Writing a key again replaces its
 * earlier value in that map.
 */
package app.speech.proto;

import com.google.android.apps.speech.tts.googletts.proto.Session$FeatureConfig;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

public final class FeatureConfigBuilder extends MessageLiteBuilder
  implements MessageLiteOrBuilder
{
  public final void putFeature(String key, boolean value)
  {
    // copyOnWrite runs before each mutation, so a message already built from this builder stays
    // unchanged.
    copyOnWrite();
    ((Session$FeatureConfig)this.instance).getMutableBMap().put(key, value);
  }

  // Stores the feature in the integer map with the value 1.
  public final void addFeature(String key)
  {
    copyOnWrite();
    ((Session$FeatureConfig)this.instance).getMutableCMap().put(key, 1);
  }

  public FeatureConfigBuilder(GeneratedMessageLite defaultInstance)
  {
    super(defaultInstance);
  }
}
