/*
 * Holds one chunk of synthesized speech, or an error, as the value type that ITTSFactory's parser
 * yields, with session id, version, progress and slice position. One constructor fills the audio
 * bytes and length, and the other fills the error message, code and session id. Every other field
 * starts at 0, false or null and is set through setters. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.vivo.speechsdk.module.api.tts;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import java.io.Serializable;
import java.util.Arrays;

/**
 * TTS 合成数据
 */
public class TtsResult implements Serializable {
  /**
   * Pinned so Java serialization does not compute an ID from the class shape, which lets default
   * serialization tolerate added or removed fields instead of rejecting older data.
   */
  private static final long serialVersionUID = 4327842362716491291L;
  /**
   * Public, and also reachable through getDuration and setDuration. Both paths use this one field,
   * as mProgress does with its getter and setter.
   */
  public int mDuration;
  public int mProgress;
  private String errorMsg;
  private int errorCode;
  private String sid;
  private String ver;
  private boolean last;
  private boolean preSynthesis;
  /**
   * Held by reference, because the constructor, setAudio and getAudio do not copy it. audioLength
   * is stored separately and is never checked against audio.length.
   */
  private byte[] audio;
  private int audioLength;
  private int status;
  private int slice;
  private int offset;
  private int total;

  /**
   * Audio constructor: errorCode stays 0 and errorMsg stays null.
   */
  public TtsResult(byte[] audio, int audioLength) {
    this.audio = audio;
    this.audioLength = audioLength;
  }

  /**
   * Error constructor: audio stays null and audioLength stays 0.
   */
  public TtsResult(String msg, int errorCode, String sessionId) {
    this.errorMsg = msg;
    this.errorCode = errorCode;
    this.sid = sessionId;
  }

  public byte[] getAudio() {
    return audio;
  }

  public int getAudioLength() {
    return audioLength;
  }

  public int getDuration() {
    return mDuration;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public int getOffset() {
    return offset;
  }

  public int getProgress() {
    return mProgress;
  }

  public String getSid() {
    return sid;
  }

  public int getSlice() {
    return slice;
  }

  public int getStatus() {
    return status;
  }

  public int getTotal() {
    return total;
  }

  public String getVer() {
    return ver;
  }

  public boolean isLast() {
    return last;
  }

  public boolean isPreSynthesis() {
    return preSynthesis;
  }

  public void setAudio(byte[] audio) {
    this.audio = audio;
  }

  public void setAudioLength(int audioLength) {
    this.audioLength = audioLength;
  }

  public void setDuration(int duration) {
    this.mDuration = duration;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setLast(boolean isLast) {
    this.last = isLast;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setPreSynthesis(boolean preSynthesis) {
    this.preSynthesis = preSynthesis;
  }

  public void setProgress(int progress) {
    this.mProgress = progress;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setSlice(int slice) {
    this.slice = slice;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }

  /**
   * Prints every field except ver in a fixed order, including the full audio array, and ends with
   * '}'.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(StringDecoder.k("", ""));
    TtsUtils.appendPathSegments(errorMsg, "", "", builder);
    TtsUtils.appendIntAndPath(builder, errorCode, "", "");
    TtsUtils.appendPathSegments(sid, "", "", builder);
    builder.append(preSynthesis)
            .append(StringDecoder.k("", ""))
            .append(last)
            .append(StringDecoder.k("", ""));
    TtsUtils.appendIntAndPath(builder, mProgress, "", "");
    TtsUtils.appendIntAndPath(builder, mDuration, "", "");
    builder.append(Arrays.toString(audio))
            .append(StringDecoder.k("", ""));
    TtsUtils.appendIntAndPath(builder, audioLength, "", "");
    TtsUtils.appendIntAndPath(builder, status, "", "");
    TtsUtils.appendIntAndPath(builder, slice, "", "");
    TtsUtils.appendIntAndPath(builder, offset, "", "");
    return TtsUtils.appendIntAndChar(builder, total, '}');
  }
}
