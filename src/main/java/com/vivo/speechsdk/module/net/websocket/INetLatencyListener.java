/*
 * A ping listener that is also told the time at which a probe is sent.
 */
package com.vivo.speechsdk.module.net.websocket;

public interface INetLatencyListener extends VivoWebSocket.PingListener {
    void onSend(long time);
}
