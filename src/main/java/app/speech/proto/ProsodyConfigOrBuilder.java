package app.speech.proto;

import com.google.protobuf.c2_2;

/**
 * Declares no members beyond those it inherits from c2_2.
 */
public interface ProsodyConfigOrBuilder extends c2_2 {}
