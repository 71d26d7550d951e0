package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.RateConfigBuilder;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Markup$FloatData extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$FloatData DEFAULT_INSTANCE;
	public static final int KIND_FIELD_NUMBER = 1;
	private static volatile Parser PARSER;
	public static final int SCALE_FIELD_NUMBER=2;
	public static final int VALUES_FIELD_NUMBER=3;
	private int dMemoizedSerializedSize;
	private int b_;
	private float c_;
	private Internal.FloatList d_;

	private Markup$FloatData() {
		this.dMemoizedSerializedSize = -1;
		this.d_=GeneratedMessageLite.emptyFloatList();
	}

	static {
		Markup$FloatData instance=new Markup$FloatData();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$FloatData.class,DEFAULT_INSTANCE);
	}
	
	private void addAllValues(Iterable<? extends Float> iterable) {
		ensureValuesIsMutable();
		AbstractMessageLite.addAll(iterable,this.d_);
	}
	
	private void addValues(float value) {
		ensureValuesIsMutable();
		this.d_.addFloat(value);
	}
	
	private void clearKind() {
		this.b_=0;
	}
	
	private void clearScale() {
		this.c_=0.0f;
	}
	
	private void clearValues() {
		this.d_=GeneratedMessageLite.emptyFloatList();
	}
	
	private void ensureValuesIsMutable() {
		Internal.FloatList list=this.d_;
		// copy the list before the first change if it is immutable
		if (!list.isModifiable()) {
			this.d_=GeneratedMessageLite.mutableCopy(list);
		}
	}
	
	public static Markup$FloatData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static RateConfigBuilder newBuilder() {
		return (RateConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}
	
	public static Markup$FloatData parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}
	
	public static Markup$FloatData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}
	
	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
	
	private void setKind(int value) {
		this.b_=value;
	}
	
	public final void setScale(float value) {
		this.c_=value;
	}
	
	private void setValues(int index,float value) {
		ensureValuesIsMutable();
		this.d_.setFloat(index,value);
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
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0001\u0003$",new Object[]{"b_","c_","d_"});
			case 3:
				return new Markup$FloatData();
			case 4:
				return new RateConfigBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				Parser parserForType=PARSER;
				if (parserForType == null) {
					synchronized (Markup$FloatData.class) {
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
	
	public float getScale() {
		return this.c_;
	}
	
	public float getValues(int index) {
		return this.d_.getFloat(index);
	}
	
	public int getValuesCount() {
		return this.d_.size();
	}
	
	public List<Float> getValuesList() {
		return this.d_;
	}
	
	public static RateConfigBuilder newBuilder(Markup$FloatData data) {
		return (RateConfigBuilder) DEFAULT_INSTANCE.createBuilder(data);
	}
	
	public static Markup$FloatData parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}
	
	public static Markup$FloatData parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$FloatData parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	public static Markup$FloatData parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$FloatData parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$FloatData parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}
	
	public static Markup$FloatData parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$FloatData parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$FloatData parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$FloatData parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
