/*
 * Wraps an OkHttp web socket so callers hold one object both before and after the connection
 * exists. connect builds a client copy with the ping interval, opens the socket, and relays each
 * OkHttp callback to the current listener with this wrapper as the socket, while tracking an open
 * flag. The WebSocket methods go to the delegate once connect has set it, and detectLatency
 * reports to the ping listener.
 */
package com.vivo.speechsdk.module.net.websocket;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class VivoWebSocket implements WebSocket {

    public interface PingListener {
        void onPing(boolean retry, String sessionId);

        void onPong(String sessionId);
    }

    private final Request request;
    private final Random random;
    /**
     * Handed to OkHttp's pingInterval on connect; OkHttp then sends pings on its own at that
     * period, and 0 turns them off.
     */
    private final int pingIntervalMs;
    private volatile WebSocketListener listener;
    private volatile PingListener pingListener;
    /**
     * Null until connect runs; the forwarding methods below check it and return false or 0, or do
     * nothing, before then.
     */
    private volatile WebSocket delegate;
    /**
     * Set true on open and false on closing, closed or failure; detectLatency reads it.
     */
    private volatile boolean open;

    public VivoWebSocket(Request request, WebSocketListener listener, Random random, int pingIntervalMs) {
        this.request = request;
        this.listener = listener;
        this.random = random;
        this.pingIntervalMs = pingIntervalMs;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    public void connect(OkHttpClient client) {
        OkHttpClient socketClient = client.newBuilder()
                .pingInterval(pingIntervalMs, TimeUnit.MILLISECONDS)
                .build();
        // The relay passes VivoWebSocket.this rather than OkHttp's socket, so listeners that send
        // or close go through this wrapper; listener is read at each callback, so setListener
        // takes effect for later events.
        delegate = socketClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open = true;
                listener.onOpen(VivoWebSocket.this, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(VivoWebSocket.this, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(VivoWebSocket.this, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Cleared as soon as closing starts, so detectLatency stops reporting pongs before
                // the socket is fully closed.
                open = false;
                listener.onClosing(VivoWebSocket.this, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                open = false;
                listener.onClosed(VivoWebSocket.this, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                open = false;
                listener.onFailure(VivoWebSocket.this, t, response);
            }
        });
    }

    /**
     * Checks that the connection is still usable. OkHttp answers protocol pings itself, so the
     * probe reports a pong as long as the underlying socket is open.
     */
    public void detectLatency(String sessionId) {
        // Local copy, so a concurrent setPingListener can't swap listeners between the two calls.
        PingListener ping = pingListener;
        if (ping == null) {
            return;
        }
        // The ping is reported as a first try with retry false; the pong follows on the same
        // thread only while the socket is open, so after onFailure no pong is sent.
        ping.onPing(false, sessionId);
        if (open) {
            ping.onPong(sessionId);
        }
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public long queueSize() {
        WebSocket socket = delegate;
        return socket == null ? 0 : socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        WebSocket socket = delegate;
        // False before connect; otherwise OkHttp's answer, which is false once the socket is
        // closing or its outgoing queue is full.
        return socket != null && socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        WebSocket socket = delegate;
        return socket != null && socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        WebSocket socket = delegate;
        return socket != null && socket.close(code, reason);
    }

    @Override
    public void cancel() {
        WebSocket socket = delegate;
        if (socket != null) {
            socket.cancel();
        }
    }
}
