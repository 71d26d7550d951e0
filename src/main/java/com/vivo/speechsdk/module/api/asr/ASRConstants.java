/*
 * Holds numeric codes and string keys for speech recognition: two default timeouts, three
 * opportunity values, three error-source values, fourteen event codes from 10001 to 10014, and
 * string keys that StringDecoder.decode fills in when the class initializes. Its one method,
 * eventName, turns an event code into a label and falls back to the number itself.
 */
package com.vivo.speechsdk.module.api.asr;

import app.speech.engine.StringDecoder;

public final class ASRConstants {

    /**
     * Both default timeouts are 5000, and the class gives no unit for that value.
     */
    public static final int DEF_ASR_TIME_OUT = 5000;

    public static final int DEF_NLU_TIME_OUT = 5000;

    /**
     * The opportunity values run from 9 to 11, so they do not overlap the error sources (1 to 3)
     * or the event codes (from 10001).
     */
    public static final int OPPORTUNITY_START = 9;

    public static final int OPPORTUNITY_MID = 10;

    public static final int OPPORTUNITY_STOP = 11;

    public static final int ERROR_FROM_YM = 1;

    public static final int ERROR_FROM_CLOUD = 2;

    public static final int ERROR_FROM_ENGINE = 3;

    /**
     * Event codes are consecutive from 10001, but eventName below has a label only for 10001 to
     * 10009.
     */
    public static final int EVENT_ENGINE_ERROR = 10001;

    public static final int EVENT_SID = 10002;

    public static final int EVENT_NET_CLOSE = 10003;

    public static final int EVENT_END = 10004;

    public static final int EVENT_YM_SPEECH_START = 10005;

    public static final int EVENT_YM_SPEECH_END = 10006;

    public static final int EVENT_YM = 10007;

    public static final int EVENT_NET_LOW_QUALITY = 10008;

    public static final int EVENT_ENGINE_TYPE = 10009;

    public static final int EVENT_CONNECTED = 10010;

    public static final int EVENT_START_SEND = 10011;

    public static final int EVENT_ENGINE_INIT_TIMEOUT = 10012;

    public static final int EVENT_ENGINE_SWITCH = 10013;

    public static final int EVENT_NET_INFO = 10014;

    /**
     * These keys are not compile-time constants because their values come from a method call, so
     * other classes read them from this class at run time rather than inlining them.
     */
    public static final String KEY_EVENT_TYPE = StringDecoder.decode("", "");

    public static final String KEY_ERROR_CODE = StringDecoder.decode("", "");

    public static final String KEY_ERROR_FROM = StringDecoder.decode("", "");

    public static final String KEY_ERROR_MSG = StringDecoder.decode("", "");

    public static final String KEY_SID = StringDecoder.decode("", "");

    public static final String KEY_ENGINE_TYPE = StringDecoder.decode("", "");

    public static final String KEY_NET_REUSE = StringDecoder.decode("", "");

    public static final String KEY_CLOSE_CODE = StringDecoder.decode("", "");

    public static final String KEY_UNSENT_SIZE = StringDecoder.decode("", "");

    public static final String KEY_NET_QUALITY = StringDecoder.decode("", "");

    public static final String KEY_SWITCH_OPPORTUNITY = StringDecoder.decode("", "");

    public static final String KEY_BUNDLE = StringDecoder.decode("", "");

    public static final String KEY_SINFO_FIRST_TEXT_DUR = StringDecoder.decode("", "");

    public static final String KEY_SINFO_END_REASON = StringDecoder.decode("", "");

    public static final String KEY_ARG1 = StringDecoder.decode("", "");

    public static final String KEY_ARG2 = StringDecoder.decode("", "");

    /**
     * Each code from 10001 to 10009 has its own decoded label. Any other int, including 10010 to
     * 10014, falls to default and returns its decimal text, so eventName(10012) returns "10012".
     */
    public static String eventName(int event) {
        switch (event) {
            case 10001:
                return StringDecoder.decode("", "");
            case 10002:
                return StringDecoder.decode("", "");
            case 10003:
                return StringDecoder.decode("", "");
            case 10004:
                return StringDecoder.decode("", "");
            case 10005:
                return StringDecoder.decode("", "");
            case 10006:
                return StringDecoder.decode("", "");
            case 10007:
                return StringDecoder.decode("", "");
            case 10008:
                return StringDecoder.decode("", "");
            case 10009:
                return StringDecoder.decode("", "");
            default:
                return String.valueOf(event);
        }
    }
}
