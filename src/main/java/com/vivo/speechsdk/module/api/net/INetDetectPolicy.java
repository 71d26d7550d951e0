/*
 * Network detection settings: interval, connect timeout, maximum count, message interval and three
 * quality levels.
 */
package com.vivo.speechsdk.module.api.net;

public interface INetDetectPolicy {
    int detectInterval();

    int netConnTimeout();

    int maxDetectCount();

    int messageInterval();

    int netQualityHigh();

    int netQualityMid();

    int netQualityLow();
}
