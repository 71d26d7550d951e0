/*
 * Exception holding a speech error code and its message looked up by code; toString joins a
 * decoded prefix, the code and that message.
 */
package com.vivo.speechsdk.api;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import errors.ErrorMessages;

public final class SpeechError extends Exception {
	public int errorCode;
	public String message;

	public SpeechError(int errorCode) {
		this.message = "";
		this.errorCode = errorCode;
		this.message = ErrorMessages.messages.get(errorCode, StringDecoder.decode("", ""));
	}

	/**
	 * errorCode stays 0 and the message field stays null; detail goes only to the Exception
	 * superclass.
	 */
	public SpeechError(String detail) {
		super(detail);
	}

	@Override
	public final String toString() {
		StringBuilder builder;
		builder = new StringBuilder();
		builder.append(StringDecoder.decode("", ""));
		TtsUtils.appendIntAndPath(builder, errorCode, "", "");
		return TtsUtils.appendPathPair(message, "", "", builder);
	}
}
