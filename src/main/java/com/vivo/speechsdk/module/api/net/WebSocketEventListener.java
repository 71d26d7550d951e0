/*
 * Callback base for web-socket events in which every method is an empty default, so a subclass
 * overrides only the events it needs; EMPTY is a shared instance that ignores all of them.
 */
package com.vivo.speechsdk.module.api.net;

public abstract class WebSocketEventListener {
    public static final WebSocketEventListener EMPTY = new WebSocketEventListener() {
    };

    public void onStart() {
    }

    public void onOpen(boolean success) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(byte[] bytes) {
    }

    public void onFailure(Throwable t, int code, String reason) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onPing(boolean success, String message) {
    }

    public void onPong(String message) {
    }

    public void querySize(long size) {
    }
}
