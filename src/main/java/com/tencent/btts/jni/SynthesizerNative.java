/*
 * Loads a native library in its static initializer, so the first use of this class fails if that
 * library cannot be loaded. The rest declares native calls to initialize the engine from a
 * directory or a list of files, load and unload speakers, synthesize text, cancel, and query
 * versions and cache duration. Both initialize variants take the SynthesizerCallback that the
 * native side reports through.
 */
package com.tencent.btts.jni;

import synthesis.ResponseConfig;

import app.speech.engine.StringDecoder;

public class SynthesizerNative {
	static {
		System.loadLibrary(StringDecoder.decode("", ""));
	}

	private static ResponseConfig callback;

	public SynthesizerNative() {
		init();
	}

	/**
	 * Returns true without asking the native side anything.
	 */
	public static boolean isReady() {
		return true;
	}

	public static void init(){}

	public static void setCallback(ResponseConfig callback) {
	}

	public native int synthesize(String text, int bufferlen, int handle, int maxTimeOut, int encoderType, String jsonStr);

	public native int loadSpeaker(String speakerstr);

	public native int unloadSpeaker(String speaker);

	public native int initialize(String syndir, SynthesizerCallback callback);

	public native int initializeForFiles(String[] files, SynthesizerCallback callback);

	public native int destroy();

	public native boolean setCpuPowersave(int level);

	public native boolean isSupportResource(String syndir);

	public native String getVersion();

	public native String getBaseVersion();

	public native int setDebugLevel(int level);

	public native int appendSpeakersForFiles(String[] file);

	public native int appendSpeakers(String syndir);

	public native String[] getAvailableSpeaker();

	public native String getSpeakerVersion(String speaker);

	public native int querryCacheDuration(String text, String speaker);

	/**
	 * Same as synthesize, but it picks the voice by speaker name instead of an int handle.
	 */
	public native int synthesizeByName(String text, int bufferlen, String speaker, int maxTimeOut, int encoderType,
			String jsonstr);

	public native int cancel(String tag);
}
