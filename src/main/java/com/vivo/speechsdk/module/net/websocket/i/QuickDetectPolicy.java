/*
 * Detection policy tuned for fast results. Probes may start 1000 ms after the last finished round
 * and idle ticks use 500 ms. A maximum detect count of 1 makes each answered or timed-out probe
 * close a round in NetQualityMonitor.
 */
package com.vivo.speechsdk.module.net.websocket.i;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

public class QuickDetectPolicy extends DefaultDetectPolicy {
    private static final int DETECT_INTERVAL_MS = 1000;
    private static final int MAX_DETECT_COUNT = 1;
    private static final int MESSAGE_INTERVAL_MS = 500;

    @Override
    public String toString() {
        return StringDecoder.decode("", "");
    }

    @Override
    public int detectInterval() {
        return DETECT_INTERVAL_MS;
    }

    @Override
    public int maxDetectCount() {
        return MAX_DETECT_COUNT;
    }

    @Override
    public int messageInterval() {
        return MESSAGE_INTERVAL_MS;
    }
}
