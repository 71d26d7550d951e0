package com.google.android.apps.speech.tts.googletts.proto;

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

import app.speech.proto.OutputConfigBuilder;

public final class Session$SessionMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int C_FIELD_NUMBER = 2;
    public static final int D_FIELD_NUMBER = 3;
    public static final int E_FIELD_NUMBER = 14;
    public static final int F_FIELD_NUMBER = 17;
    private static final Session$SessionMessage DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private int bitField0_;
    private boolean c_;
    private int d_;
    private Session$VoiceConfig e_;
    private Session$FeatureConfig f_;

    static {
        DEFAULT_INSTANCE = new Session$SessionMessage();
        GeneratedMessageLite.registerDefaultInstance(Session$SessionMessage.class, DEFAULT_INSTANCE);
    }

    private Session$SessionMessage() {}

    public static void access$1000(Session$SessionMessage message) {
        message.clearF();
    }

    public static void access$200(Session$SessionMessage message) {
        message.clearC();
    }

    public static void access$400(Session$SessionMessage message) {
        message.clearD();
    }

    public static void access$600(Session$SessionMessage message, Session$VoiceConfig config) {
        message.mergeE(config);
    }

    public static void access$700(Session$SessionMessage message) {
        message.clearE();
    }

    public static void access$900(Session$SessionMessage message, Session$FeatureConfig config) {
        message.mergeF(config);
    }

    private void clearE() {
        this.e_ = null;
        this.bitField0_ &= -2;
    }

    private void clearF() {
        this.f_ = null;
        this.bitField0_ &= -3;
    }

    private void mergeE(Session$VoiceConfig value) {
        value.getClass();
        if(this.e_ != null) {
            if(this.e_ != Session$VoiceConfig.getDefaultInstance()) {
                GeneratedMessageLite.Builder builder = Session$VoiceConfig.newBuilder(this.e_);
                builder.mergeFrom(value);
                value = (Session$VoiceConfig)builder.buildPartial();
            }
        }

        this.e_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeF(Session$FeatureConfig value) {
        value.getClass();
        if(this.f_ != null) {
            if(this.f_ != Session$FeatureConfig.getDefaultInstance()) {
                GeneratedMessageLite.Builder builder = Session$FeatureConfig.newBuilder(this.f_);
                builder.mergeFrom(value);
                value = (Session$FeatureConfig)builder.buildPartial();
            }
        }

        this.f_ = value;
        this.bitField0_ |= 2;
    }

    public static Session$SessionMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public boolean hasE() {
        return (this.bitField0_ & 1) == 0 ? false : true;
    }

    public int getD() {
        return this.d_;
    }

    public Session$FeatureConfig getF() {
        return this.f_ == null ? Session$FeatureConfig.getDefaultInstance() : this.f_;
    }

    public boolean hasF() {
        return (this.bitField0_ & 2) == 0 ? false : true;
    }

    public Session$VoiceConfig getE() {
        return this.e_ == null ? Session$VoiceConfig.getDefaultInstance() : this.e_;
    }

    private void clearD() {
        this.d_ = 0;
    }

    public boolean getC() {
        return this.c_;
    }

    public static OutputConfigBuilder newBuilder() {
        return ((OutputConfigBuilder)Session$SessionMessage.DEFAULT_INSTANCE.createBuilder());
    }

    public final void setC(boolean value) {
        this.c_ = value;
    }

    private void clearC() {
        this.c_ = false;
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
                Object[] objects = new Object[]{"bitField0_", "c_", "d_", "e_", "f_"};
                return GeneratedMessageLite.newMessageInfo(Session$SessionMessage.DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0002\u0011\u0004\u0000\u0000\u0000\u0002\u0007\u0003\u0004\u000E\u1009\u0000\u0011\u1009\u0001", objects);
            }
            case 3: {
                return new Session$SessionMessage();
            }
            case 4: {
                return new OutputConfigBuilder(Session$SessionMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return Session$SessionMessage.DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = Session$SessionMessage.PARSER;
                if(parser == null) {
                    synchronized(Session$SessionMessage.class) {
                        Parser lockedParser = Session$SessionMessage.PARSER;
                        if(lockedParser == null) {
                            lockedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            Session$SessionMessage.PARSER = lockedParser;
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

    public static Session$SessionMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$SessionMessage.DEFAULT_INSTANCE, input);
    }

    public static Session$SessionMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data);
    }

    public static Parser parser() {
        return Session$SessionMessage.DEFAULT_INSTANCE.getParserForType();
    }

    public static OutputConfigBuilder newBuilder(Session$SessionMessage prototype) {
        return (OutputConfigBuilder)Session$SessionMessage.DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Session$SessionMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(Session$SessionMessage.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$SessionMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$SessionMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data);
    }

    public static Session$SessionMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$SessionMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data);
    }

    public static Session$SessionMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Session$SessionMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, input);
    }

    public static Session$SessionMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Session$SessionMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, input);
    }

    public static Session$SessionMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(Session$SessionMessage.DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public final void setE(Session$VoiceConfig value) {
        value.getClass();
        this.e_ = value;
        this.bitField0_ |= 1;
    }

    public final void setD(int value) {
        this.d_ = value;
    }

    public final void setF(Session$FeatureConfig value) {
        value.getClass();
        this.f_ = value;
        this.bitField0_ |= 2;
    }
}
