/*
 * Describes one chunk of synthesized audio during playback: its byte range in the audio data, the
 * matching text range, the progress percentage and whether it is the last chunk. The fields are
 * public and can be written directly, and toString() joins them into one line.
 */
package com.vivo.speechsdk.module.api.player;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

public class AudioFrame implements IAudio {

	/**
	 * 当前buffer在合成文数据字节数组中起始索引
	 */
	public int mStartBufferIndex;
	
	/**
	 * 当前buffer在合成文数据字节数组中结束索引
	 */
	public int mEndBufferIndex;
	
	/**
	 * 当前buffer对应的起始文字坐标
	 */
	public int mStartTextIndex;
	
	/**
	 * 当前buffer对应的结束文字坐标
	 */
	public int mEndTextIndex;
	
	/**
	 * 当前播放进度百分比
	 */
	public int mPercent;
	
	/**
	 * True marks the final chunk, and toString() prints it last.
	 */
	public boolean mIsLast;
	
	/**
	 * Appends a decoded prefix, then the five int fields in declaration order through
	 * TtsUtils.appendIntAndPath, then mIsLast and a closing brace.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(StringDecoder.decode("", ""));
		TtsUtils.appendIntAndPath(builder, mStartBufferIndex, "", "");
		TtsUtils.appendIntAndPath(builder, mEndBufferIndex, "", "");
		TtsUtils.appendIntAndPath(builder, mStartTextIndex, "", "");
		TtsUtils.appendIntAndPath(builder, mEndTextIndex, "", "");
		TtsUtils.appendIntAndPath(builder, mPercent, "", "");
		builder.append(mIsLast);
		builder.append('}');
		return builder.toString();
	}

}
