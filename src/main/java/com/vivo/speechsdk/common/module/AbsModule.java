/*
 * Base module that keeps the context given to init and reports success with 0; getVersion gives
 * null and release does nothing.
 */
package com.vivo.speechsdk.common.module;

import speech.SpeechContext;

public abstract class AbsModule implements IModule {
	protected SpeechContext mSpeechContext;

	@Override
	public int init(SpeechContext mSpeechContext) {
		this.mSpeechContext = mSpeechContext;
		return 0;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void release() {
	}
}
