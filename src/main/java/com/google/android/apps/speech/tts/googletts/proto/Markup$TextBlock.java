package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.TextConfigBuilder;
import app.speech.proto.TextConfigOrBuilder;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Markup$TextBlock extends GeneratedMessageLite implements TextConfigOrBuilder {
	private static final Markup$TextBlock DEFAULT_INSTANCE;
	public static final int LENGTH_FIELD_NUMBER = 3;
	private static volatile Parser PARSER;
	public static final int START_FIELD_NUMBER = 1;
	public static final int STYLE_FIELD_NUMBER = 4;
	public static final int TEXT_FIELD_NUMBER = 2;
	private int c_;
	private int b_;
	private int h_;
	private String e_="";

	private Markup$TextBlock() {}

	static {
		Markup$TextBlock instance=new Markup$TextBlock();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$TextBlock.class,DEFAULT_INSTANCE);
	}
	
	private void clearStart() {
		this.b_=0;
	}
	
	private void clearLength() {
		this.c_=0;
	}
	
	private void clearText() {
		this.e_=getDefaultInstance().getText();
	}
	
	private void clearStyle() {
		this.h_=0;
	}
	
	public static Markup$TextBlock getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TextConfigBuilder newBuilder() {
		return (TextConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Markup$TextBlock parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
	}

	public static Markup$TextBlock parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
	}

	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	private void setStart(int value) {
		this.b_=value;
	}

	private void setLength(int value) {
		this.c_=value;
	}
	
	public final void setText(String str) {
		str.getClass();
		this.e_=str;
	}

	private void setTextBytes(ByteString bytes) {
		AbstractMessageLite.checkByteStringIsUtf8(bytes);
		this.e_=bytes.toStringUtf8();
	}
	
	private void setStyle(int value) {
		this.h_=value;
	}

	@Override
	public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
		switch (method.ordinal()) {
			case 0:
				return (byte) 1;
			case 1:
				return null;
			case 2:
				// field layout of the message for the lite runtime
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0004\u0004\u0004", new Object[]{"b_", "e_", "c_", "h_"});
			case 3:
				return new Markup$TextBlock();
			case 4:
				return new TextConfigBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				Parser parserForType = PARSER;
				if (parserForType == null) {
					synchronized (Markup$TextBlock.class) {
						parserForType = PARSER;
						if (parserForType == null) {
							parserForType = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
							PARSER = parserForType;
						}
					}
				}
				return parserForType;
			default:
				throw new UnsupportedOperationException();
		}
	}

	public int getStart() {
		return this.b_;
	}

	public int getLength() {
		return this.c_;
	}

	public String getText() {
		return this.e_;
	}

	public ByteString getTextBytes() {
		return ByteString.copyFromUtf8(this.e_);
	}
	
	public int getStyle() {
		return this.h_;
	}

	public static TextConfigBuilder newBuilder(Markup$TextBlock block) {
		return (TextConfigBuilder) DEFAULT_INSTANCE.createBuilder(block);
	}

	public static Markup$TextBlock parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
	}

	public static Markup$TextBlock parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
	}

	public static Markup$TextBlock parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
	}

	public static Markup$TextBlock parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
	}

	public static Markup$TextBlock parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static Markup$TextBlock parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
	}

	public static Markup$TextBlock parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
	}

	public static Markup$TextBlock parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
	}

	public static Markup$TextBlock parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static Markup$TextBlock parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
	}
}
