/*
 * Holds the integer codes shared by the network layer: close reasons 1001 to 1003, response types
 * 1004 and 1005, and network-quality codes 0x64 to 0x67. reason() maps a quality code to its text.
 */
package com.vivo.speechsdk.module.api.net;

import app.speech.engine.StringDecoder;

public class NetConstants {

    public static final int CLOSE_SESSION_END = 1001;

    public static final int CLOSE_DESTORY = 1002;

    public static final int CLOSE_CANCEL = 1003;

    public static final int RESP_TYPE_STRING = 1004;

    public static final int RESP_TYPE_BYTESTREAM = 1005;

    /**
     * The quality codes run consecutively from 0x64 to 0x67, which is 100 to 103 in decimal.
     */
    public static final int NET_QUALITY_CONN_TIME_OUT = 0x64;

    public static final int NET_QUALITY_PING_PONG = 0x65;

    public static final int NET_QUALITY_CONN_ERROR = 0x66;

    public static final int NET_QUALITY_LOW_SIGNAL = 0x67;



    /**
     * Each of the four quality codes selects its own decoded string. Any other code falls to the
     * default branch instead of failing, and that includes the close and response-type codes.
     */
    public static String reason(int code) {
        switch (code) {
            case NET_QUALITY_CONN_TIME_OUT:
                return StringDecoder.decode("", "");
            case NET_QUALITY_PING_PONG:
                return StringDecoder.decode("", "");
            case NET_QUALITY_CONN_ERROR:
                return StringDecoder.decode("", "");
            case NET_QUALITY_LOW_SIGNAL:
                return StringDecoder.decode("", "");
            default:
                return StringDecoder.decode("", "");
        }
    }
}
