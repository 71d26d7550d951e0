/*
 * WebSocket client: connect with a listener, start, send text or bytes, close with a code and
 * reason, cancel, and read the state and queue size.
 */
package com.vivo.speechsdk.module.api.net;

public interface IWebSocket {
    void connect(Req req, WebSocketListener listener);

    void start();

    boolean send(String text);

    boolean send(byte[] data);

    boolean close(int code, String reason);

    void cancel();

    int state();

    long queueSize();

    void setEventListener(WebSocketEventListener listener);
}
