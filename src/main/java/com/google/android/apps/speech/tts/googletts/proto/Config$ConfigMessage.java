package com.google.android.apps.speech.tts.googletts.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.CodedInputStream;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import app.speech.proto.LocaleFieldSpecs;
import app.speech.proto.SessionConfigBuilder;

public final class Config$ConfigMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {

    public static final int C_FIELD_NUMBER = 1;
    private static volatile Parser PARSER;

    private static final Config$ConfigMessage DEFAULT_INSTANCE;

    static {
        Config$ConfigMessage configMessage = new Config$ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        GeneratedMessageLite.registerDefaultInstance(Config$ConfigMessage.class, configMessage);
    }

    private MapFieldLite c_ = MapFieldLite.emptyMapField();

    private Config$ConfigMessage() {
    }

    // Gives the builder access to the mutable map.
    public static Map access$100(Config$ConfigMessage message) {
        return message.getMutableCMap();
    }

    public static Config$ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private Map<String, Config$LocaleMessage> getMutableCMap() {
        return internalGetMutableC();
    }

    private MapFieldLite internalGetC() {
        return c_;
    }

    private MapFieldLite internalGetMutableC() {
        MapFieldLite map = this.c_;
        boolean z = true;
        if (map.isMutable()) {
            z = false;
        }
        if (z) {
            this.c_ = map.mutableCopy();
        }
        return this.c_;
    }

    public static SessionConfigBuilder newBuilder() {
        return (SessionConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Config$ConfigMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Config$ConfigMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean containsC(String key) {
        key.getClass();
        return internalGetC().containsKey(key);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"c_", LocaleFieldSpecs.defaultEntry});
            case 3:
                return new Config$ConfigMessage();
            case 4:
                return new SessionConfigBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (Config$ConfigMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Deprecated
    public Map<String, Config$LocaleMessage> getC() {
        return getCMap();
    }

    public int getCCount() {
        return internalGetC().size();
    }

    public Map<String, Config$LocaleMessage> getCMap() {
        return Collections.unmodifiableMap(internalGetC());
    }

    public Config$LocaleMessage getCOrDefault(String key, Config$LocaleMessage localeMessage) {
        key.getClass();
        MapFieldLite map = internalGetC();

        if (map.containsKey(key)) {
            return (Config$LocaleMessage) map.get(key);
        }
        return localeMessage;
    }

    public Config$LocaleMessage getCOrThrow(String key) {
        key.getClass();
        MapFieldLite map = internalGetC();

        if (map.containsKey(key)) {
            return (Config$LocaleMessage) map.get(key);
        }
        throw new IllegalArgumentException();
    }

    public static SessionConfigBuilder newBuilder(Config$ConfigMessage configMessage) {
        return (SessionConfigBuilder) DEFAULT_INSTANCE.createBuilder(configMessage);
    }

    public static Config$ConfigMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Config$ConfigMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Config$ConfigMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Config$ConfigMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Config$ConfigMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static Config$ConfigMessage parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static Config$ConfigMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Config$ConfigMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static Config$ConfigMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Config$ConfigMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
