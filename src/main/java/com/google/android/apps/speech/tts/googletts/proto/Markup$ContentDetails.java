package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.AudioConfigBuilder;
import app.speech.proto.TextConfigOrBuilder;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Markup$ContentDetails extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$ContentDetails DEFAULT_INSTANCE;
	public static final int BLOCKS_FIELD_NUMBER = 1;
	public static final int ENABLED_FIELD_NUMBER = 4;
	public static final int LEVEL_FIELD_NUMBER = 5;
	private static volatile Parser PARSER;
	private Internal.ProtobufList c_=GeneratedMessageLite.emptyProtobufList();
	private boolean e_;
	private int g_;

	private Markup$ContentDetails() {}

	static {
		Markup$ContentDetails instance=new Markup$ContentDetails();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$ContentDetails.class,DEFAULT_INSTANCE);
	}
	
	private void addAllBlocks(Iterable<? extends Markup$TextBlock> iterable) {
		ensureBlocksIsMutable();
		AbstractMessageLite.addAll(iterable,this.c_);
	}
	
	public final void addBlocks(Markup$TextBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.add(block);
	}
	
	private void clearBlocks() {
		this.c_=GeneratedMessageLite.emptyProtobufList();
	}
	
	private void clearEnabled() {
		this.e_=false;
	}
	
	private void clearLevel() {
		this.g_=0;
	}

	private void ensureBlocksIsMutable() {
		Internal.ProtobufList list=this.c_;
		// copy the list before the first change if it is immutable
		if (!list.isModifiable()) {
			this.c_=GeneratedMessageLite.mutableCopy(list);
		}
	}

	public static Markup$ContentDetails getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static AudioConfigBuilder newBuilder() {
		return (AudioConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Markup$ContentDetails parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ContentDetails parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}

	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	private void removeBlocks(int index) {
		ensureBlocksIsMutable();
		this.c_.remove(index);
	}

	private void setBlocks(int index,Markup$TextBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.set(index,block);
	}

	private void setEnabled(boolean value) {
		this.e_=value;
	}

	private void setLevel(int value) {
		this.g_=value;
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
						return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0003\u0000\u0000\u0001\u0005\u0003\u0000\u0001\u0000\u0001\u001b\u0004\u0007\u0005\u0004",new Object[]{"c_",Markup$TextBlock.class,"e_","g_"});
						case 3:
							return new Markup$ContentDetails();
							case 4:
								return new AudioConfigBuilder(DEFAULT_INSTANCE);
								case 5:
									return DEFAULT_INSTANCE;
									case 6:
										Parser parserForType=PARSER;
										if (parserForType == null) {
											synchronized (Markup$ContentDetails.class) {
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

	public Markup$TextBlock getBlocks(int index) {
		return (Markup$TextBlock) this.c_.get(index);
	}

	public int getBlocksCount() {
		return this.c_.size();
	}

	public List<Markup$TextBlock> getBlocksList() {
		return this.c_;
	}

	public TextConfigOrBuilder getBlocksOrBuilder(int index) {
		return (TextConfigOrBuilder) this.c_.get(index);
	}

	public List<? extends TextConfigOrBuilder> getBlocksOrBuilderList() {
		return this.c_;
	}

	public boolean getEnabled() {
		return this.e_;
	}

	public int getLevel() {
		return this.g_;
	}

	public static AudioConfigBuilder newBuilder(Markup$ContentDetails details) {
		return (AudioConfigBuilder) DEFAULT_INSTANCE.createBuilder(details);
	}

	public static Markup$ContentDetails parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$ContentDetails parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$ContentDetails parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	private void addBlocks(int index,Markup$TextBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.add(index,block);
	}

	public static Markup$ContentDetails parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$ContentDetails parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$ContentDetails parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}

	public static Markup$ContentDetails parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$ContentDetails parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$ContentDetails parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$ContentDetails parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
