/*
 * Constants for voice activity detection: three business names decoded when the class loads, the
 * event codes, and a flag pair for voice versus no voice. The event codes chain from EVENT_BTO and
 * take each value from 0 to 8 once.
 */
package com.vivo.speechsdk.module.api.vad;

import app.speech.engine.StringDecoder;

/**
 * *VAD 常量定义
 */

public final class VadConstants {

    public static final String BIZ_DEF_NAME = StringDecoder.decode("", "");
    public static final String BIZ_MEET_OFFLINE = StringDecoder.decode("", "");
    public static final String BIZ_MEET_ONLINE = StringDecoder.decode("", "");

    /**
     * 特殊的回调事件
     */
    public static final int EVENT_BTO = 0;                      // 句首静音超时
    public static final int EVENT_ETO = EVENT_BTO + 1;          // 句中静音超时
    public static final int EVENT_END = EVENT_ETO + 1;          // 停止
    /**
     * EVENT_ETO + 3 is 4. Its place in the sequence comes after EVENT_RECEIVE_TXT, which is
     * declared below it with value 3.
     */
    public static final int EVENT_BMS = EVENT_ETO + 3;
    public static final int EVENT_EMS = EVENT_ETO + 4;
    public static final int EVENT_RECEIVE_TXT = EVENT_ETO + 2;  // 接收文本信息

    public static final int EVENT_FAKE_2_CHANNEL = EVENT_ETO + 5; // 强制开启双通道

    public static final int EVENT_MICROPHONE_COUNT = EVENT_ETO + 6;
    public static final int EVENT_NOTIFY_MICROPHONE_COUNT = EVENT_ETO + 7;

    /**
     * 是否有音
     */
    public static final int VOICE = 1;
    public static final int NO_VOICE = 0;
}
