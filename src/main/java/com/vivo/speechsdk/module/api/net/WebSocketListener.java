/*
 * Contract for web-socket connection events: open with a code, text or binary messages, closing,
 * closed and failure.
 */
package com.vivo.speechsdk.module.api.net;

public interface WebSocketListener {
    void onOpen(int code);

    void onMessage(String text);

    void onMessage(byte[] bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable throwable, int code, String reason);
}
