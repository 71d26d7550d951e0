package com.google.android.apps.speech.tts.googletts.proto;

import app.speech.proto.ProsodyConfigOrBuilder;
import app.speech.proto.VolumeConfigBuilder;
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
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Markup$InnerMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
	private static final Markup$InnerMessage DEFAULT_INSTANCE;
	public static final int BLOCKS_FIELD_NUMBER = 1;
	public static final int INFO_FIELD_NUMBER = 2;
	private static volatile Parser PARSER;
	private int bitField0_;
	private Internal.ProtobufList c_=GeneratedMessageLite.emptyProtobufList();
	private Markup$DataInfo d_;

	private Markup$InnerMessage() {}

	static {
		Markup$InnerMessage instance=new Markup$InnerMessage();
		DEFAULT_INSTANCE=instance;
		registerDefaultInstance(Markup$InnerMessage.class,DEFAULT_INSTANCE);
	}
	
	private void addAllBlocks(Iterable<? extends Markup$ContentBlock> iterable) {
		ensureBlocksIsMutable();
		AbstractMessageLite.addAll(iterable,this.c_);
	}
	
	public final void addBlocks(Markup$ContentBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.add(block);
	}
	
	private void clearBlocks() {
		this.c_=GeneratedMessageLite.emptyProtobufList();
	}
	
	private void clearInfo() {
		this.d_=null;
		this.bitField0_ &= -2;
	}
	
	private void ensureBlocksIsMutable() {
		Internal.ProtobufList list=this.c_;
		// copy the list before the first change if it is immutable
		if (!list.isModifiable()) {
			this.c_=GeneratedMessageLite.mutableCopy(list);
		}
	}

	public static Markup$InnerMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private void mergeInfo(Markup$DataInfo info) {
		info.getClass();
		Markup$DataInfo current=this.d_;
		if (current != null && current != Markup$DataInfo.getDefaultInstance()) {
			GeneratedMessageLite.Builder newBuilder=Markup$DataInfo.newBuilder(this.d_);
			newBuilder.mergeFrom(info);
			this.d_=(Markup$DataInfo) newBuilder.buildPartial();
		} else {
			this.d_=info;
		}
		this.bitField0_ |= 1;
	}

	public static VolumeConfigBuilder newBuilder() {
		return (VolumeConfigBuilder) DEFAULT_INSTANCE.createBuilder();
	}
	
	public static Markup$InnerMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$InnerMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer);
	}
	
	public static Parser parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
	
	private void removeBlocks(int index) {
		ensureBlocksIsMutable();
		this.c_.remove(index);
	}
	
	private void setBlocks(int index,Markup$ContentBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.set(index,block);
	}
	
	public final void setInfo(Markup$DataInfo info) {
		info.getClass();
		this.d_=info;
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
				return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,"\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u1009\u0000",new Object[]{"bitField0_","c_",Markup$ContentBlock.class,"d_"});
			case 3:
				return new Markup$InnerMessage();
			case 4:
				return new VolumeConfigBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			case 6:
				Parser parserForType=PARSER;
				if (parserForType == null) {
					synchronized (Markup$InnerMessage.class) {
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


	public Markup$ContentBlock getBlocks(int index) {
		return (Markup$ContentBlock) this.c_.get(index);
	}

	public int getBlocksCount() {
		return this.c_.size();
	}

	public List<Markup$ContentBlock> getBlocksList() {
		return this.c_;
	}

	public ProsodyConfigOrBuilder getBlocksOrBuilder(int index) {
		return (ProsodyConfigOrBuilder) this.c_.get(index);
	}

	public List<? extends ProsodyConfigOrBuilder> getBlocksOrBuilderList() {
		return this.c_;
	}

	public Markup$DataInfo getInfo() {
		Markup$DataInfo info=this.d_;
		return info == null ? Markup$DataInfo.getDefaultInstance() : info;
	}

	public boolean hasInfo() {
		return (this.bitField0_ & 1) != 0;
	}

	public static VolumeConfigBuilder newBuilder(Markup$InnerMessage message) {
		return (VolumeConfigBuilder) DEFAULT_INSTANCE.createBuilder(message);
	}

	public static Markup$InnerMessage parseDelimitedFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$InnerMessage parseFrom(ByteBuffer byteBuffer,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,byteBuffer,registry);
	}

	public static Markup$InnerMessage parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes);
	}

	private void addBlocks(int index,Markup$ContentBlock block) {
		block.getClass();
		ensureBlocksIsMutable();
		this.c_.add(index,block);
	}

	public static Markup$InnerMessage parseFrom(ByteString bytes,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,bytes,registry);
	}

	public static Markup$InnerMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
	}

	public static Markup$InnerMessage parseFrom(byte[] data,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,registry);
	}

	public static Markup$InnerMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream);
	}

	public static Markup$InnerMessage parseFrom(InputStream inputStream,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,inputStream,registry);
	}

	public static Markup$InnerMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
	}

	public static Markup$InnerMessage parseFrom(CodedInputStream input,ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,registry);
	}
}
