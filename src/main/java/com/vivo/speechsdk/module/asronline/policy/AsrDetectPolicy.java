/*
 * Tunes the inherited network detection policy for speech recognition by overriding its message
 * interval, connect timeout and low-quality threshold with values fixed at construction.
 */
package com.vivo.speechsdk.module.asronline.policy;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

public class AsrDetectPolicy extends DefaultDetectPolicy {
    private static final int LOW_QUALITY_VALUE = 200;

    private int interval;
    private int connectTimeout;

    public AsrDetectPolicy(int normalInterval, int normalNetConnTimeout) {
        // Integer division halves the interval and drops any remainder, so 1001 gives 500.
        interval = normalInterval / 2;
        connectTimeout = normalNetConnTimeout;
    }

    @Override
    public int messageInterval() {
        return interval;
    }

    @Override
    public int netConnTimeout() {
        return connectTimeout;
    }

    @Override
    public String toString() {
        return StringDecoder.startDiscovery("", "");
    }

    @Override
    public int netQualityLow() {
        return LOW_QUALITY_VALUE;
    }
}
