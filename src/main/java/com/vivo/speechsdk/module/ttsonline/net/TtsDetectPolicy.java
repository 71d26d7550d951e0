/*
 * Sets network quality detection for online TTS from the timeouts passed in: the message interval
 * is half the read timeout, the connect timeout passes through unchanged, and the low-quality
 * threshold is the constant 200.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

/**
 * TTS质量检测策略
 *
 */
public class TtsDetectPolicy extends DefaultDetectPolicy {

    private static final int MAX_PING_INTERVAL = 200;

    private int mMsgInterval;
    private int mConnTimeOut;

    public TtsDetectPolicy(int readTimeOut, int connTimeOut) {
        // Integer division, so a read timeout of 9999 gives an interval of 4999.
        mMsgInterval = readTimeOut / 2;
        mConnTimeOut = connTimeOut;
    }

    @Override
    public int messageInterval() {
        return mMsgInterval;
    }

    @Override
    public int netConnTimeout() {
        return mConnTimeOut;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("", "");
    }

    @Override
    public int netQualityLow() {
        return MAX_PING_INTERVAL;
    }
}
