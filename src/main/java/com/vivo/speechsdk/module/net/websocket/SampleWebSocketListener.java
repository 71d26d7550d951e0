/*
 * Relays every web-socket callback to a replaceable target listener and drops the event when no
 * target is set. setWebSocketListener can swap or clear the target from any thread while callbacks
 * are running.
 */
package com.vivo.speechsdk.module.net.websocket;

import com.vivo.speechsdk.module.api.net.WebSocketListener;

public class SampleWebSocketListener implements WebSocketListener {
    /**
     * Volatile, so a target set on one thread is seen by the callback thread without locking.
     */
    private volatile WebSocketListener listener;

    public void setWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(int code) {
        // Read once into a local, so a concurrent set to null between the check and the call can't
        // throw a NullPointerException; the event goes to whichever target was read.
        WebSocketListener l = listener;
        if (l != null) {
            l.onOpen(code);
        }
    }

    @Override
    public void onMessage(String text) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onMessage(text);
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onMessage(bytes);
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onClosing(code, reason);
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onClosed(code, reason);
        }
    }

    @Override
    public void onFailure(Throwable throwable, int code, String reason) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onFailure(throwable, code, reason);
        }
    }
}
