/*
 * Supplies fixed network-detection settings through INetDetectPolicy: a detect interval of 3000, a
 * 2000 ms connection timeout, at most three detection attempts, a message interval of 1500, and
 * quality thresholds of 100, 150 and 200. Nothing here changes after class load, so every call
 * returns the same value.
 */
package com.vivo.speechsdk.module.api.net;

import app.speech.engine.StringDecoder;

public class DefaultDetectPolicy implements INetDetectPolicy {


	@Override
	public int detectInterval() {
		return 3000;
	}

	@Override
	public int netConnTimeout() {
		return 2000; // 2000ms
	}

    @Override
    public int maxDetectCount() {
        return MAX_DETECT_COUNT;
    }

	@Override
	public int messageInterval() {
		return MSG_DURATION;
	}

    /**
     * The three quality thresholds rise as quality falls, from 100 for high to 200 for low, and
     * the netQuality getters return them unchanged.
     */
    public static final int HIGH_NET_QUALITY = 100;

    public static final int MID_NET_QUALITY = 150;

    public static final int LOW_NET_QUALITY = 200;

    private static final int DETECT_DURATION = 0xbb8;
    
    private static final int MAX_CONN_TIMEOUT = 0x7d0;
    
    private static final int MAX_DETECT_COUNT = 3;
    
    private static final int MSG_DURATION = 1500;

	@Override
	public int netQualityHigh() {
		return HIGH_NET_QUALITY;
	}

	@Override
	public int netQualityMid() {
		return MID_NET_QUALITY;
	}

	@Override
	public int netQualityLow() {
		return LOW_NET_QUALITY;
	}

	@Override
	public String toString() {
		// Returns one decoded constant string; no field values appear in it.
		return StringDecoder.decode("", "");
	}



}
