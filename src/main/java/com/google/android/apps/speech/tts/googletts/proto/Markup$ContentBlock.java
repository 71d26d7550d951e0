package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.ProsodyConfigBuilder;
import app.speech.proto.ProsodyConfigOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Markup$ContentBlock extends GeneratedMessageLite implements ProsodyConfigOrBuilder {
	private static final Markup$ContentBlock DEFAULT_INSTANCE;
	public static final int DETAILS_FIELD_NUMBER = 2;
	private static volatile Parser PARSER;
	private Markup$ContentDetails c_;
	private int bitField0_;

	private Markup$ContentBlock() {}

	static {
		Markup$ContentBlock instance=new Markup$ContentBlock();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$ContentBlock.class,DEFAULT_INSTANCE);
	}

	private void clearDetails() {
		c_=null;
		bitField0_ &= -2;
	}
	
	public static Markup$ContentBlock getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void mergeDetails(Markup$ContentDetails details) {
		details.getClass();
		Markup$ContentDetails current=this.c_;
		if (current != null && current != Markup$ContentDetails.getDefaultInstance()) {
			GeneratedMessageLite.Builder newBuilder=Markup$ContentDetails.newBuilder(this.c_);
			newBuilder.mergeFrom(details);
			this.c_=(Markup$ContentDetails) newBuilder.buildPartial();
		} else {
			this.c_=details;
		}
		this.bitField0_ |= 1;
	}

	public static ProsodyConfigBuilder newBuilder() {
		return (ProsodyConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Markup$ContentBlock parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ContentBlock parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}

	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	public final void setDetails(Markup$ContentDetails details) {
		details.getClass();
		this.c_=details;
		this.bitField0_ |= 1;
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
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0001\u0000\u0001\u0002\u0002\u0001\u0000\u0000\u0000\u0002\u1009\u0000",new Object[]{"bitField0_","c_"});
			case 3:
				return new Markup$ContentBlock();
			case 4:
				return new ProsodyConfigBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				Parser parserForType=PARSER;
				if (parserForType == null) {
					synchronized (Markup$ContentBlock.class) {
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

	public Markup$ContentDetails getDetails() {
		Markup$ContentDetails details=this.c_;
		return details == null ? Markup$ContentDetails.getDefaultInstance() : details;
	}

	public boolean hasDetails() {
		return (this.bitField0_ & 1) != 0;
	}

	public static ProsodyConfigBuilder newBuilder(Markup$ContentBlock block) {
		return (ProsodyConfigBuilder) DEFAULT_INSTANCE.createBuilder(block);
	}

	public static Markup$ContentBlock parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}
	
	public static Markup$ContentBlock parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$ContentBlock parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}
	
	public static Markup$ContentBlock parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$ContentBlock parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}
	
	public static Markup$ContentBlock parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}
	
	public static Markup$ContentBlock parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ContentBlock parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$ContentBlock parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$ContentBlock parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
