/*
 * Implements IWebSocket on top of a pooled OkhttpWebSocket. On connect it first asks the shared
 * WebSocketPool for a healthy connection to the request's host and reuses it; otherwise it builds
 * a new OkhttpWebSocket and registers it with the pool. All other calls forward to the held socket
 * once there is one. Before the first connect they return a neutral value instead: false, or state
 * 0. The event listener must be set before connect, because connect copies it onto the socket.
 */
package com.vivo.speechsdk.module.net.websocket;

import app.speech.engine.StringDecoder;

import app.support.AppLog;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.Helper;

import okhttp3.Request;
import okhttp3.OkHttpClient;

public class WebSocketCompatible implements IWebSocket {

    private static final String logTag = StringDecoder.decode("", "");
    WebSocketPool pool;
    OkHttpClient resolver;
    IConnectionPolicy connectionPolicy;
    IHostSelector hostSelector;
    /**
     * Null until the first connect. A later connect replaces it only when the pool returns an
     * OkhttpWebSocket; otherwise the earlier socket is kept and connected again.
     */
    OkhttpWebSocket socket;
    WebSocketEventListener eventListener;

    public WebSocketCompatible(WebSocketPool pool,
                               OkHttpClient resolver,
                               IConnectionPolicy connectionPolicy,
                               IHostSelector hostSelector) {
        this.pool = pool;
        this.resolver = resolver;
        this.connectionPolicy = connectionPolicy;
        this.hostSelector = hostSelector;
    }

    public void ping(String payload) {
        if (socket != null) {
            socket.ping(payload);
        }

    }

    @Override
    public long queueSize() {
        return 0;
    }

    @Override
    public void cancel() {
        if (socket != null) {
            socket.cancel();
        }
    }

    @Override
    public boolean close(int code, String reason) {
        if (socket != null) {
            return socket.close(code, reason);
        } else {
            return false;
        }
    }

    @Override
    public synchronized void connect(Req req, WebSocketListener listener) {
        Request connectRequest = Helper.buildRequest(req);
        // The pool is searched by host alone, so any pooled connection that accepts this host and
        // reports healthy can be reused. acquire also marks the returned connection in use.
        WebSocketPool.PoolConnection connection = pool.acquire(connectRequest.url().host());

        if (connection != null) {
            if (connection instanceof OkhttpWebSocket) {
                socket = (OkhttpWebSocket) connection;
            } else {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            }
        }
        // A preload request only needs a connection to exist, so when one is already held nothing
        // is reconnected and the listener is not attached.
        if (socket != null && req.preload()) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            return;
        }

        if (socket == null) {
            // The Looper slot is null here, unlike in WebSocketProxy. The last three arguments
            // carry the request's cache, retry and ping-interval settings.
            socket = new OkhttpWebSocket(pool,
                    this.resolver,
                    this.connectionPolicy,
                    this.hostSelector,
                    null, req.isCacheEnable(), req.isRetryEnable(), req.pingInterval());
            // addConnection stores the socket only while the pool is enabled. With a disabled pool
            // the socket is still used here but is never handed out to other callers.
            pool.addConnection(socket);
        } else {
            socket.setIntoUse();
        }
        // The listener is attached before connect so that events raised while connecting reach it.
        socket.setWebSocketEventListener(eventListener);
        socket.connect(connectRequest, listener);
    }

    @Override
    public boolean send(String text) {
        if (socket != null) {
            return socket.send(text);
        } else {
            return false;
        }
    }

    @Override
    public void setEventListener(WebSocketEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void start() {
        if (socket != null) {
            socket.start();
        }
    }

    @Override
    public int state() {
        if (socket != null) {
            // Returns 0 when no socket exists yet, the same value reported by a socket that has
            // not connected.
            return socket.getState();
        } else {
            return 0;
        }
    }

    @Override
    public boolean send(byte[] data) {
        if (socket != null) {
            return socket.send(data);
        } else {
            return false;
        }
    }
}
