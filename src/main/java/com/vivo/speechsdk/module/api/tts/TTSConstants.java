/*
 * Defines the keys and numeric codes the TTS module uses for synthesis information, resource
 * types, errors and events. Each String key is computed once, at class initialization, by
 * StringDecoder.k, so code should compare against these constants. The STATUS_TTS_ values 0 to 3
 * line up numerically with AudioInfo's STATUS_FIRST to STATUS_FINISH. Event codes run from 10000
 * to 10015, apart from the ASRSessionEvent codes 0 to 24, so the two sets do not overlap.
 */
package com.vivo.speechsdk.module.api.tts;

import app.speech.engine.StringDecoder;

/**
 * A final class holding only static constants, with no instance state. Every event code listed
 * here is distinct. The status values 0 to 3 sit far below the event range, so a handler switching
 * on one set cannot mistake a value for the other. DEF_TTS_TIME_OUT, 5000, is a default timeout
 * value and not an event code, even though it shares the int type with them.
 */
public final class TTSConstants {
  /**
   * 资源类型：assets
   */
  public static final String RES_TYPE_ASSETS = StringDecoder.k("", "");
  /**
   * 资源类型：文件路径
   */
  public static final String RES_TYPE_PATH = StringDecoder.k("", "");
  /**
   * 后端资源数据
   */
  public static final String RES_BACK_DATA = StringDecoder.k("", "");
  /**
   * 前端资源数据
   */
  public static final String RES_FRONT_DATA = StringDecoder.k("", "");
  /**
   * 信息
   */
  public static final String KEY_INFO = StringDecoder.k("", "");
  /**
   * 事件类型
   */
  public static final String KEY_EVENT_TYPE = StringDecoder.k("", "");
  /**
   * 起始位置
   */
  public static final String KEY_BPOS = StringDecoder.k("", "");
  /**
   * 结束位置
   */
  public static final String KEY_EPOS = StringDecoder.k("", "");
  /**
   * 百分比
   */
  public static final String KEY_PERCENT = StringDecoder.k("", "");
  /**
   * 引擎类型
   */
  public static final String KEY_ENGINE_TYPE = StringDecoder.k("", "");
  /**
   * 参数1
   */
  public static final String KEY_ARG1 = StringDecoder.k("", "");
  /**
   * 参数2
   */
  public static final String KEY_ARG2 = StringDecoder.k("", "");
  /**
   * 错误码
   */
  public static final String KEY_ERROR_CODE = StringDecoder.k("", "");
  /**
   * 错误描述
   */
  public static final String KEY_ERROR_MSG = StringDecoder.k("", "");
  /**
   * 关闭码
   */
  public static final String KEY_CLOSE_CODE = StringDecoder.k("", "");
  /**
   * 引擎来源
   */
  public static final String KEY_ENGINE_FROM = StringDecoder.k("", "");
  /**
   * 使用的 sid
   */
  public static final String KEY_TTS_SID = StringDecoder.k("", "");
  /**
   * 使用的 ver
   */
  public static final String KEY_TTS_VER = StringDecoder.k("", "");
  /**
   * 网络复用
   */
  public static final String KEY_NET_REUSE = StringDecoder.k("", "");
  /**
   * 网络质量
   */
  public static final String KEY_NET_QUALITY = StringDecoder.k("", "");
  /**
   * 帧数
   */
  public static final String KEY_FRAME_COUNT = StringDecoder.k("", "");
  /**
   * 是否预合成
   */
  public static final String KEY_PRE_SYNTHESIZED = StringDecoder.k("", "");
  /**
   * 合成是否完成
   */
  public static final String KEY_TTS_COMPLETED = StringDecoder.k("", "");
  /**
   * 合成开始
   */
  public static final int STATUS_TTS_START = 0;
  /**
   * 合成中状态
   */
  public static final int STATUS_TTS_ING = 1;
  /**
   * 合成结束
   */
  public static final int STATUS_TTS_END = 2;
  /**
   * 合成完成
   */
  public static final int STATUS_TTS_FINISH = 3;
  /**
   * bundle key
   */
  public static final String KEY_BUNDLE = StringDecoder.k("", "");
  /**
   * 缓冲进度
   */
  public static final int EVENT_BUFFER_PROGRESS = 10000;
  /**
   * 开始播报
   */
  public static final int EVENT_SPEAK_BEGIN = 10001;
  /**
   * 播报进度
   */
  public static final int EVENT_SPEAK_PROGRESS = 10002;
  /**
   * 完成播报
   */
  public static final int EVENT_COMPLETED = 10003;
  /**
   * 网络关闭
   */
  public static final int EVENT_NET_CLOSE = 10004;
  /**
   * 暂停播报
   */
  public static final int EVENT_PAUSE = 10005;
  /**
   * 恢复播报
   */
  public static final int EVENT_RESUME = 10006;
  /**
   * 播报结束
   */
  public static final int EVENT_END = 10007;
  /**
   * 获取 sid
   */
  public static final int EVENT_SID = 10008;
  /**
   * 获取 ym
   */
  public static final int EVENT_YM = 10009;
  /**
   * 引擎异常
   */
  public static final int EVENT_ENGINE_ERROR = 10010;
  /**
   * 连接成功
   */
  public static final int EVENT_CONNECTED = 10011;
  /**
   * 下载完成
   */
  public static final int EVENT_DOWNLOAD_COMPLETED = 10012;
  /**
   * 网络质量差
   */
  public static final int EVENT_NET_LOW_QUALITY = 10013;
  /**
   * 网络信息的回调事件
   */
  public static final int EVENT_NET_INFO = 10014;
  /**
   * 引擎类型
   */
  public static final int EVENT_ENGINE_TYPE = 10015;
  /**
   * tts 默认超时时间
   */
  public static final int DEF_TTS_TIME_OUT = 5000;
}
