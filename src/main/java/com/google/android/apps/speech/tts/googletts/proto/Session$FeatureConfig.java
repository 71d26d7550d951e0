package com.google.android.apps.speech.tts.googletts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import app.speech.proto.BooleanFieldSpecs;
import app.speech.proto.FeatureConfigBuilder;
import app.speech.proto.IntegerFieldSpecs;

public final class Session$FeatureConfig extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int B_FIELD_NUMBER = 1;
    public static final int C_FIELD_NUMBER = 2;
    private static final Session$FeatureConfig DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private MapFieldLite b_;
    private MapFieldLite c_;

    static {
        DEFAULT_INSTANCE = new Session$FeatureConfig();
        GeneratedMessageLite.registerDefaultInstance(Session$FeatureConfig.class, DEFAULT_INSTANCE);
    }

    private MapFieldLite internalGetMutableC() {
        if (!this.c_.isMutable()) {
            this.c_ = this.c_.mutableCopy();
        }
        return this.c_;
    }

    private MapFieldLite internalGetMutableB() {
        if (!this.b_.isMutable()) {
            this.b_ = this.b_.mutableCopy();
        }
        return this.b_;
    }

    private MapFieldLite internalGetC() {
        return this.c_;
    }

    private MapFieldLite internalGetB() {
        return this.b_;
    }

    private Session$FeatureConfig() {
        super();
        this.c_ = MapFieldLite.emptyMapField();
        this.b_ = MapFieldLite.emptyMapField();
    }

    public static Session$FeatureConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Deprecated
    public Map<String, Boolean> getB() {
        return getBMap();
    }

    public Map<String, Boolean> getBMap() {
        return Collections.unmodifiableMap(internalGetB());
    }

    public boolean getBOrDefault(String key, boolean defaultValue) {
        key.getClass();
        MapFieldLite map = this.internalGetB();
        return map.containsKey(key) ? ((Boolean) map.get(key)).booleanValue() : defaultValue;
    }

    public boolean containsC(String key) {
        key.getClass();
        return this.internalGetC().containsKey(key);
    }

    @Deprecated
    public Map<String, Integer> getC() {
        return this.getCMap();
    }

    public Map<String, Integer> getCMap() {
        return Collections.unmodifiableMap(this.internalGetC());
    }

    public int getCOrDefault(String key, int defaultValue) {
        key.getClass();
        MapFieldLite map = this.internalGetC();
        return map.containsKey(key) ? ((Integer) map.get(key)).intValue() : defaultValue;
    }

    public int getCOrThrow(String key) {
        key.getClass();
        MapFieldLite map = this.internalGetC();
        if(!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }

        return ((Integer) map.get(key)).intValue();
    }

    public int getCCount() {
        return this.internalGetC().size();
    }

    public final Map<String, Boolean> getMutableBMap() {
        return this.internalGetMutableB();
    }

    public final Map<String, Integer> getMutableCMap() {
        return this.internalGetMutableC();
    }

    public int getBCount() {
        return this.internalGetB().size();
    }

    public static FeatureConfigBuilder newBuilder() {
        return ((FeatureConfigBuilder)Session$FeatureConfig.DEFAULT_INSTANCE.createBuilder());
    }

    public boolean containsB(String key) {
        key.getClass();
        return this.internalGetB().containsKey(key);
    }

    // Dispatches on the ordinal of the requested lite-runtime operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object firstArg, Object secondArg) {
        switch(method.ordinal()) {
            case 0: {
                return Byte.valueOf((byte) 1);
            }
            case 1: {
                return null;
            }
            case 2: {
                Object[] objects = new Object[]{"b_", BooleanFieldSpecs.boolField, "c_", IntegerFieldSpecs.intField};
                return GeneratedMessageLite.newMessageInfo(Session$FeatureConfig.DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0002\u0000\u0000\u00012\u00022", objects);
            }
            case 3: {
                return new Session$FeatureConfig();
            }
            case 4: {
                return new FeatureConfigBuilder(Session$FeatureConfig.DEFAULT_INSTANCE);
            }
            case 5: {
                return Session$FeatureConfig.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = Session$FeatureConfig.PARSER;
                if(parser == null) {
                    synchronized(Session$FeatureConfig.class) {
                        Parser lockedParser = Session$FeatureConfig.PARSER;
                        if(lockedParser == null) {
                            lockedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            Session$FeatureConfig.PARSER = lockedParser;
                        }

                        return lockedParser;
                    }
                }

                return parser;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static Session$FeatureConfig parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$FeatureConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return Session$FeatureConfig.DEFAULT_INSTANCE.getParserForType();
    }

    public static FeatureConfigBuilder newBuilder(Session$FeatureConfig prototype) {
        return (FeatureConfigBuilder)Session$FeatureConfig.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Session$FeatureConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$FeatureConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$FeatureConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data);
    }

    public static Session$FeatureConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$FeatureConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data);
    }

    public static Session$FeatureConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$FeatureConfig parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$FeatureConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$FeatureConfig parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$FeatureConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$FeatureConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public boolean getBOrThrow(String key) {
        key.getClass();
        MapFieldLite map = this.internalGetB();
        if(!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }

        return ((Boolean) map.get(key)).booleanValue();
    }
}
