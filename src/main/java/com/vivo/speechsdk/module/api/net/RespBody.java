/*
 * Carries a response payload as a raw InputStream, an already-read String, or both, together with
 * a content length and type. The fields are set from a Builder and never change. close() hands
 * only the stream to StreamCloser.closeQuietly and leaves the string readable. A Builder seeded
 * from a body keeps the same stream object, so closing one of the two bodies closes the stream
 * under both.
 */
package com.vivo.speechsdk.module.api.net;

import java.io.Closeable;
import java.io.InputStream;

import app.support.StreamCloser;

public class RespBody implements Closeable{

	private long contentLength;

	private String contentType;

	private InputStream byteStream;

	private String string;

	public RespBody(Builder builder) {
		this.byteStream = builder.byteStream;
		this.contentLength = builder.contentLength;
		this.contentType = builder.contentType;
		this.string = builder.string;

	}

	/**
	 * Returns the same stream object on each call, so reading it advances it for every holder.
	 */
	public final InputStream byteStream() {
		return byteStream;
	}

	@Override
	public void close() {
		StreamCloser.closeQuietly(byteStream);
	}

	/**
	 * This is 0 when the builder never set a length, and it is not checked against the stream.
	 */
	public long contentLength() {
		return contentLength;
	}

	public String contentType() {
		return contentType;
	}

	public String string() {
		return string;
	}

	public static class Builder {

		private long contentLength;

		private String contentType;

		private InputStream byteStream;

		private String string;

		public Builder() {

		}
		/**
		 * Copies all four fields, keeping the same InputStream reference.
		 */
		public Builder(RespBody body){

			this.contentLength = body.contentLength;
			this.contentType = body.contentType;
			this.byteStream = body.byteStream;
			this.string = body.string;
		}
		public Builder contentLength(long contentLength) {
			this.contentLength = contentLength;
			return this;
		}

		public Builder contentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public Builder byteStream(InputStream byteStream) {
			this.byteStream = byteStream;
			return this;
		}

		public Builder string(String string) {
			this.string = string;
			return this;
		}

		public RespBody build() {
			return new RespBody(this);
		}


	}




    

    
}
