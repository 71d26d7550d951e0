/*
 * Defines the default entry for string-keyed int32 protobuf-lite map fields, with an empty key and
 * zero.
 */
package app.speech.proto;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class IntegerFieldSpecs
{
  public static final MapEntryLite intField = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.INT32, Integer.valueOf(0));
}
