package app.speech.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members beyond those it inherits from MessageLiteOrBuilder.
 */
public interface ProsodyConfigOrBuilder extends MessageLiteOrBuilder {}
