package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.EngineConfigBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Markup$MarkupMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$MarkupMessage DEFAULT_INSTANCE;
	public static final int INNER_FIELD_NUMBER = 2;
	private static volatile Parser PARSER;
	private int bitField0_;
	private Markup$InnerMessage c_;

	private Markup$MarkupMessage() {}

	static {
		Markup$MarkupMessage instance=new Markup$MarkupMessage();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$MarkupMessage.class,DEFAULT_INSTANCE);
	}
	
	private void clearInner() {
		this.c_=null;
		this.bitField0_ &= -2;
	}

	public static Markup$MarkupMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void mergeInner(Markup$InnerMessage inner) {
		inner.getClass();
		Markup$InnerMessage current=this.c_;
		if (current != null && current != Markup$InnerMessage.getDefaultInstance()) {
			GeneratedMessageLite.Builder newBuilder=Markup$InnerMessage.newBuilder(this.c_);
			newBuilder.mergeFrom(inner);
			this.c_=(Markup$InnerMessage) newBuilder.buildPartial();
		} else {
			this.c_=inner;
		}
		this.bitField0_ |= 1;
	}

	public static EngineConfigBuilder newBuilder() {
		return (EngineConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}
	
	public static Markup$MarkupMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$MarkupMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}
	
	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
	
	public final void setInner(Markup$InnerMessage inner) {
		inner.getClass();
		this.c_=inner;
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
							return new Markup$MarkupMessage();
							case 4:
								return new EngineConfigBuilder(DEFAULT_INSTANCE);
								case 5:
									return DEFAULT_INSTANCE;
									case 6:
										Parser parserForType=PARSER;
										if (parserForType == null) {
											synchronized (Markup$MarkupMessage.class) {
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

	public Markup$InnerMessage getInner() {
		Markup$InnerMessage inner=this.c_;
		return inner == null ? Markup$InnerMessage.getDefaultInstance() : inner;
	}

	public boolean hasInner() {
		return (this.bitField0_ & 1) != 0;
	}

	public static EngineConfigBuilder newBuilder(Markup$MarkupMessage message) {
		return (EngineConfigBuilder) DEFAULT_INSTANCE.createBuilder(message);
	}

	public static Markup$MarkupMessage parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$MarkupMessage parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$MarkupMessage parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	public static Markup$MarkupMessage parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$MarkupMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$MarkupMessage parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}

	public static Markup$MarkupMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$MarkupMessage parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$MarkupMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$MarkupMessage parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
