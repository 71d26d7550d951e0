/*
 * Defines the default entry for string-keyed boolean protobuf-lite map fields, with an empty key
 * and false.
 */
package app.speech.proto;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class BooleanFieldSpecs
{
  public static final MapEntryLite boolField = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.BOOL, Boolean.valueOf(false));
}
