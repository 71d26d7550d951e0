package com.google.android.apps.speech.tts.googletts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

import app.speech.proto.InputConfigBuilder;

public final class Session$VoiceConfig extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int C_FIELD_NUMBER = 1;
    public static final int D_FIELD_NUMBER = 2;
    private static final Session$VoiceConfig DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private String c_;
    private String d_;

    static {
        DEFAULT_INSTANCE = new Session$VoiceConfig();
        GeneratedMessageLite.registerDefaultInstance(Session$VoiceConfig.class, DEFAULT_INSTANCE);
    }

    private Session$VoiceConfig() {
        super();
        this.c_ = "";
        this.d_ = "";
    }

    public static void access$1400(Session$VoiceConfig config) {
        config.clearC();
    }

    public static void access$1500(Session$VoiceConfig config, ByteString value) {
        config.setCBytes(value);
    }

    public static void access$1700(Session$VoiceConfig config) {
        config.clearD();
    }

    public static void access$1800(Session$VoiceConfig config, ByteString value) {
        config.setDBytes(value);
    }

    private void setCBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.c_ = value.toStringUtf8();
    }

    private void clearD() {
        this.d_ = Session$VoiceConfig.getDefaultInstance().getD();
    }

    public static Session$VoiceConfig getDefaultInstance() {
        return Session$VoiceConfig.DEFAULT_INSTANCE;
    }

    public String getC() {
        return this.c_;
    }

    private void clearC() {
        this.c_ = Session$VoiceConfig.getDefaultInstance().getC();
    }

    public ByteString getDBytes() {
        return ByteString.copyFromUtf8(this.d_);
    }

    public static InputConfigBuilder newBuilder() {
        return ((InputConfigBuilder)Session$VoiceConfig.DEFAULT_INSTANCE.createBuilder());
    }

    public String getD() {
        return this.d_;
    }

    public ByteString getCBytes() {
        return ByteString.copyFromUtf8(this.c_);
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
                Object[] objects = new Object[]{"c_", "d_"};
                return GeneratedMessageLite.newMessageInfo(Session$VoiceConfig.DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", objects);
            }
            case 3: {
                return new Session$VoiceConfig();
            }
            case 4: {
                return new InputConfigBuilder(Session$VoiceConfig.DEFAULT_INSTANCE);
            }
            case 5: {
                return Session$VoiceConfig.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = Session$VoiceConfig.PARSER;
                if(parser == null) {
                    synchronized(Session$VoiceConfig.class) {
                        Parser lockedParser = Session$VoiceConfig.PARSER;
                        if(lockedParser == null) {
                            lockedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            Session$VoiceConfig.PARSER = lockedParser;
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

    public static Session$VoiceConfig parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$VoiceConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return Session$VoiceConfig.DEFAULT_INSTANCE.getParserForType();
    }

    public static InputConfigBuilder newBuilder(Session$VoiceConfig prototype) {
        return (InputConfigBuilder)Session$VoiceConfig.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public final void setC(String value) {
        value.getClass();
        this.c_ = value;
    }

    public static Session$VoiceConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$VoiceConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$VoiceConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data);
    }

    public static Session$VoiceConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$VoiceConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data);
    }

    public static Session$VoiceConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$VoiceConfig parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$VoiceConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$VoiceConfig parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input);
    }

    public static Session$VoiceConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$VoiceConfig.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public final void setD(String value) {
        value.getClass();
        this.d_ = value;
    }

    private void setDBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.d_ = value.toStringUtf8();
    }
}
