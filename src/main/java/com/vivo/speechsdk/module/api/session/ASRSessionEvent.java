package com.vivo.speechsdk.module.api.session;

import app.speech.engine.StringDecoder;

/**
 * ASR 事件
 */
public final class ASRSessionEvent {
  /**
   * 开始
   */
  public static final int EVENT_START = 0;
  /**
   * 录音开始
   */
  public static final int EVENT_RECORD_START = 1;
  /**
   * 语音开始
   */
  public static final int EVENT_SPEECH_START = 2;
  /**
   * 音频数据
   */
  public static final int EVENT_AUDIO_DATA = 3;
  /**
   * 语音结束
   */
  public static final int EVENT_SPEECH_END = 4;
  /**
   * 录音结束
   */
  public static final int EVENT_RECORD_END = 5;
  /**
   * 获取到结果
   */
  public static final int EVENT_RESULT = 6;
  /**
   * 获取到sid
   */
  public static final int EVENT_SID = 7;
  /**
   * 停止
   */
  public static final int EVENT_STOP = 8;
  /**
   * 结束
   */
  public static final int EVENT_END = 10;
  /**
   * 回收
   */
  public static final int EVENT_RELEASE = 9;
  /**
   * 用户手动停止
   */
  public static final int EVENT_USER_STOP = 11;
  /**
   * 引擎开始初始化
   */
  public static final int EVENT_ENGINE_INIT_BEGIN = 12;
  /**
   * 引擎初始化结束
   */
  public static final int EVENT_ENGINE_INIT_END = 13;
  /**
   * LAST_ASR
   */
  public static final int EVENT_LAST_ASR = 14;
  /**
   * NLU
   */
  public static final int EVENT_NLU = 15;
  /**
   * 错误
   */
  public static final int EVENT_ERROR = 16;
  /**
   * 网络连接
   */
  public static final int EVENT_NET_CONNECTED = 17;
  /**
   * HOTWORD
   */
  public static final int EVENT_HOTWORD = 18;
  /**
   * 引擎切换
   */
  public static final int EVENT_ENGINE_SWITCH = 19;
  /**
   * 开始发送数据
   */
  public static final int EVENT_START_SEND = 20;
  /**
   * 引擎异常
   */
  public static final int EVENT_ENGINE_ERROR = 21;
  /**
   * 用户取消
   */
  public static final int EVENT_USER_CANCEL = 22;
  /**
   * 用户销毁
   */
  public static final int EVENT_USER_DESTROY = 23;
  /**
   * 麦克风数量
   */
  public static final int EVENT_MICROPHONE_COUNT = 24;

  /**
   * 音频数据的 key
   */
  public static final String KEY_AUDIO_DATA = StringDecoder.k("", "");
  /**
   * audio data type cache
   */
  public static final int AUDIO_DATA_TYPE_CACHE = 1;
  /**
   * audio data type vad
   */
  public static final int AUDIO_DATA_TYPE_VAD = 2;
  /**
   * audio data type encoder
   */
  public static final int AUDIO_DATA_TYPE_ENCODER = 3;
}
