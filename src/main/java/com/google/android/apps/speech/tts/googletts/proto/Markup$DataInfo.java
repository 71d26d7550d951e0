package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.PitchConfigBuilder;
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

public final class Markup$DataInfo extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$DataInfo DEFAULT_INSTANCE;
	public static final int FLOATS_FIELD_NUMBER = 4;
	public static final int KIND_FIELD_NUMBER = 1;
	public static final int PARAMS_FIELD_NUMBER = 3;
	private static volatile Parser PARSER;
	private int bitField0_;
	private Markup$FloatData f_;
	private int b_;
	private Markup$ParamData e_;

	private Markup$DataInfo() {}

	static {
		Markup$DataInfo instance=new Markup$DataInfo();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$DataInfo.class,DEFAULT_INSTANCE);
	}

	private void clearKind() {
		this.b_=0;
	}

	private void clearParams() {
		this.e_=null;
		this.bitField0_ &= -2;
	}

	private void clearFloats() {
		this.f_=null;
		this.bitField0_ &= -3;
	}

	public static Markup$DataInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void mergeParams(Markup$ParamData params) {
		params.getClass();
		Markup$ParamData current=this.e_;
		if (current != null && current != Markup$ParamData.getDefaultInstance()) {
			GeneratedMessageLite.Builder newBuilder=Markup$ParamData.newBuilder(this.e_);
			newBuilder.mergeFrom(params);
			this.e_=(Markup$ParamData) newBuilder.buildPartial();
		} else {
			this.e_=params;
		}
		this.bitField0_ |= 1;
	}

	private void mergeFloats(Markup$FloatData floats) {
		floats.getClass();

		Markup$FloatData current=this.f_;
		if (current != null && current != Markup$FloatData.getDefaultInstance()) {
			GeneratedMessageLite.Builder newBuilder=Markup$FloatData.newBuilder(this.f_);
			newBuilder.mergeFrom(floats);
			this.f_=(Markup$FloatData) newBuilder.buildPartial();
		} else {
			this.f_=floats;
		}
		this.bitField0_ |= 2;
	}

	public static PitchConfigBuilder newBuilder() {
		return (PitchConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Markup$DataInfo parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$DataInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}
	
	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	private void setKind(int value) {
		this.b_=value;
	}
	
	public final void setParams(Markup$ParamData params) {
		params.getClass();
		this.e_=params;
		this.bitField0_ |= 1;
	}
	
	public final void setFloats(Markup$FloatData floats) {
		floats.getClass();
		this.f_=floats;
		this.bitField0_ |= 2;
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
					return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0003\u0000\u0001\u0001\u0004\u0003\u0000\u0000\u0000\u0001\u0004\u0003\u1009\u0000\u0004\u1009\u0001",new Object[]{"bitField0_","b_","e_","f_"});
					case 3:
						return new Markup$DataInfo();
						case 4:
							return new PitchConfigBuilder(DEFAULT_INSTANCE);
							case 5:
								return DEFAULT_INSTANCE;
								case 6:
									Parser parserForType=PARSER;
									if (parserForType == null) {
										synchronized (Markup$DataInfo.class) {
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

	public int getKind() {
		return this.b_;
	}
	
	public Markup$ParamData getParams() {
		Markup$ParamData params=this.e_;
		return params == null ? Markup$ParamData.getDefaultInstance() : params;
	}

	public Markup$FloatData getFloats() {
		Markup$FloatData floats=this.f_;
		return floats == null ? Markup$FloatData.getDefaultInstance() : floats;
	}

	public boolean hasParams() {
		return (this.bitField0_ & 1) != 0;
	}

	public boolean hasFloats() {
		return (this.bitField0_ & 2) != 0;
	}

	public static PitchConfigBuilder newBuilder(Markup$DataInfo info) {
		return (PitchConfigBuilder) DEFAULT_INSTANCE.createBuilder(info);
	}

	public static Markup$DataInfo parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$DataInfo parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$DataInfo parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	public static Markup$DataInfo parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$DataInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$DataInfo parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}
	
	public static Markup$DataInfo parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$DataInfo parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$DataInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$DataInfo parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
