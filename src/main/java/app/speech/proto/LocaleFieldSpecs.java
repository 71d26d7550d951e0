/*
 * Defines the default entry for a protobuf-lite map from strings to Config$LocaleMessage, with an
 * empty key and that message's default instance.
 */
package app.speech.proto;

import com.google.android.apps.speech.tts.googletts.proto.Config$LocaleMessage;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class LocaleFieldSpecs
{
  public static final MapEntryLite defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, Config$LocaleMessage.getDefaultInstance());
}
