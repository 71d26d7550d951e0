package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.StreamConfigBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Markup$ParamData extends  GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$ParamData DEFAULT_INSTANCE;
	public static final int PITCH_FIELD_NUMBER = 1;
	public static final int RATE_FIELD_NUMBER = 6;
	private static volatile Parser PARSER;
	private float d_;
	private float e_;

	private Markup$ParamData() {}

	static {
		Markup$ParamData instance=new Markup$ParamData();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$ParamData.class,DEFAULT_INSTANCE);
	}

	private void clearPitch() {
		this.d_=0.0f;
	}
	
	private void clearRate() {
		this.e_=0.0f;
	}

	public static Markup$ParamData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static StreamConfigBuilder newBuilder() {
		return (StreamConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Markup$ParamData parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ParamData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}

	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	public final void setPitch(float value) {
		this.d_=value;
	}

	private void setRate(float value) {
		this.e_=value;
	}

	@Override
	public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,Object arg0,Object arg1) {
		switch (method.ordinal()) {
			case 0:
				return (byte)1;
				
			case 1:
				return null;
				
			case 2:
				// field layout of the message for the lite runtime
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0002\u0000\u0000\u0001\u0006\u0002\u0000\u0000\u0000\u0001\u0001\u0006\u0001",new Object[]{"d_","e_"});
			case 3:
				return new Markup$ParamData();
			case 4:
				return new StreamConfigBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				Parser parserForType=PARSER;
				if (parserForType == null) {
					synchronized (Markup$ParamData.class) {
						parserForType=PARSER;
						if (parserForType == null) {
							parserForType=new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
							PARSER=parserForType;
						}
					}
				}
				return parserForType;
			default:
				throw new UnsupportedOperationException();	   
		}
	}

	public float getPitch() {
		return this.d_;
	}

	public float getRate() {
		return this.e_;
	}

	public static StreamConfigBuilder newBuilder(Markup$ParamData data) {
		return (StreamConfigBuilder) DEFAULT_INSTANCE.createBuilder(data);
	}

	public static Markup$ParamData parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$ParamData parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$ParamData parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	public static Markup$ParamData parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$ParamData parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$ParamData parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}

	public static Markup$ParamData parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ParamData parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$ParamData parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$ParamData parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
