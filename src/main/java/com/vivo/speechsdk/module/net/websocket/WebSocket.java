/*
 * Wraps an OkHttp-based VivoWebSocket as a poolable connection whose life is tracked by state
 * flags: 1 while connecting, 2 open, 4 idle, 8 in use, 16 failed, 32 closing and 64 destroyed,
 * combined as 6 (open and idle) or 10 (open and in use). doConnect either opens a new socket or
 * takes an idle one back into use. Reuse is confirmed by a ping/pong handshake run on the
 * Handler's looper, which rebuilds the socket if no pong arrives within 300 ms. Socket callbacks
 * are acted on only when they come from the current socket and are forwarded to both the event
 * listener and the sample listener. close and destroy decide whether the connection returns to
 * idle for reuse or leaves the pool.
 */
package com.vivo.speechsdk.module.net.websocket;

import app.speech.engine.StringDecoder;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.support.StringUtils;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.utils.Helper;

import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocket extends AbstractWebSocket implements WebSocketPool.PoolConnection {

    private static final String logTag = StringDecoder.k("", "");
    private static final String STRIP_TOKEN = StringDecoder.k("", "");

    /**
     * Values held by pingState; STATE_IN_USE_CODE is also sent as the ping session id so the pong
     * can be matched to a reuse probe.
     */
    private static final int STATE_IDLE_CODE = 0xA;
    private static final int STATE_IN_USE_CODE = 0xB;

    private static final int MSG_PING_START = 100;
    private static final int MSG_PONG_RECEIVED = 102;
    private static final int MSG_PING_RETRY = 103;
    private static final int PING_DELAY_MS = 300;

    public static final int WS_PROTOCOL_CLOSE = 1000;
    public static final int WS_PROTOCOL_CANCEL = 1001;
    public static final int USER_STOP = 1002;

    private Handler handler;
    private VivoWebSocket socket;
    private WebSocketPool webSocketPool;

    /**
     * Set to STATE_IN_USE_CODE while a reuse probe is outstanding, and reset to idle on pong or
     * retry; onPing forwards only when no probe is outstanding.
     */
    private volatile int pingState = STATE_IDLE_CODE;

    /**
     * 最后一次ping发起的时间。
     */
    private volatile long lastPingTime;

    /**
     * Set to Long.MAX_VALUE while the connection is in use, so idleAtTime reports no idle start
     * until refreshIdle or an idle open stores the current time again.
     */
    private volatile long idleSince;

    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;
    private WebSocketListener emptySocketListener =  new EmptyWebSocketListener();

    private SampleWebSocketListener sampleListener;

    private OkHttpClient socketConfig;

    private IConnectionPolicy connectionPolicy;

    private boolean reconnectOnClose = true;
    private boolean reuseOnClose = true;

    private String hostInfo = "";
    private int timeoutOverride;
    /**
     * Set by start while connecting or open, and cleared by cancel and close; onOpen reads it to
     * choose between in use (10) and idle (6).
     */
    private volatile boolean startRequested = false;

    public WebSocket(WebSocketPool webSocketPool, OkHttpClient socketConfig,
                     IConnectionPolicy policy, IHostSelector selector, Looper looper,
                     boolean reconnectOnClose, boolean reuseOnClose,
                     int timeoutOutride) {
        super(reuseOnClose, selector);
        this.handler = new Handler(looper, messageCallback);
        this.connectionPolicy = policy;
        this.webSocketPool = webSocketPool;
        this.socketConfig = socketConfig;
        this.reconnectOnClose = reconnectOnClose;
        this.reuseOnClose = reuseOnClose;
        this.idleSince = System.currentTimeMillis();
        this.timeoutOverride = timeoutOutride;
        this.sampleListener = new SampleWebSocketListener();
    }

    /**
     * Acts only when the open flag is set, so a connection that never opened is not marked idle;
     * it stamps the idle time before changing the flags.
     */
    private synchronized void refreshIdle() {
        if (checkState(2)) {
            long now = System.currentTimeMillis();
            StringDecoder.k("", "");
            this.idleSince = now;
            // clear the in-use bit and set the idle bit
            int newState = state & ~8;
            newState =  newState | 4;
            setState(newState);
        }
    }

    /**
     * Marks the connection as connecting (state 1) and notifies onStart before connect, so the
     * callbacks fired by connect see the connecting state. The fourth VivoWebSocket argument is
     * timeoutOverride, or the client's ping interval when the override is 0; with an override of 0
     * and a 20000 ms ping interval it gets 20000.
     */
    public VivoWebSocket createSocket(Request request, WebSocketListener eventListener) {
        Random random = new Random();
        int connectTimeout = timeoutOverride == 0 ? socketConfig.pingIntervalMillis() : timeoutOverride;
        VivoWebSocket socket = new VivoWebSocket(request, eventListener, random, connectTimeout);

        setState(1);
        this.eventListener.onStart();
        socket.setPingListener(pingListener);
        socket.connect(socketConfig);
        return socket;
    }

    /**
     * Acts only on an open socket; it cancels and then closes with USER_STOP without changing the
     * state flags.
     */
    public void cancel() {
        startRequested = false;
        if (socket !=  null && checkState(2)) {
            this.socket.cancel();
            this.socket.close(USER_STOP, null);
            StringDecoder.k("", "");
        }
    }

    /**
     * Returns false when there is no socket or the state is 0, and also when a still-connecting
     * socket is kept for reuse. Otherwise a connecting or unhealthy socket is destroyed. A cancel
     * code (1001) either returns the socket to idle with its listener swapped for the empty one,
     * or destroys it, depending on reconnectOnClose. USER_STOP destroys it, and any other code
     * returns true without further action.
     */
    public synchronized boolean close(int code, String reason) {
        startRequested = false;
        if (socket == null) {
            return false;
        }
        if (state == 0) {
            return false;
        }

        // All four conditions are needed: for example, a 1001 close while still connecting, with
        // both flags true, keeps the socket in the pool instead of tearing it down.
        boolean reUseOnClose = reconnectOnClose && code == WS_PROTOCOL_CANCEL && checkState(1) && this.reuseOnClose;
        if (reUseOnClose) {
            refreshIdle();
            return false;
        }
        if (checkState(1) || !isHealthy()) {
            StringDecoder.k("", "");
            StringDecoder.k("", "");
            destroy();
            return true;
        }
        if (code == WS_PROTOCOL_CANCEL) {
            if (reconnectOnClose) {
                // The empty listener stops the idle socket's later messages from reaching
                // socketListener, and detaching the sample listener keeps the next user from
                // inheriting this caller's callbacks.
                socket.setListener(emptySocketListener);
                sampleListener.onClosed(code, StringDecoder.k("", ""));
                eventListener.onClosed(code, StringDecoder.k("", ""));
                sampleListener.setWebSocketListener(null);
                refreshIdle();

            } else {
                sampleListener.onClosed(code, StringDecoder.k("", ""));
                eventListener.onClosed(code, StringDecoder.k("", ""));
                sampleListener.setWebSocketListener(null);

                StringDecoder.k("", "");
                destroy();
            }
        }
        if (code == USER_STOP) {
            StringDecoder.k("", "");
            sampleListener.onClosed(code, StringDecoder.k("", ""));
            eventListener.onClosed(code, StringDecoder.k("", ""));
            sampleListener.setWebSocketListener(null);
            destroy();
        }
        return true;
    }


    @Override
    public long connectTimeout() {
        return socketConfig.connectTimeoutMillis();
    }

    @Override
    public synchronized void destroy() {
        // The old state is read before it is overwritten with 64: a socket that was still
        // connecting (flag 1) is cancelled and reported closed with code 1003.
        int oldState = this.state;
        boolean needCancel = (oldState & 1) != 0;
        setState(64);
        StringDecoder.k("", "");
        Integer.toBinaryString(oldState);
        if (needCancel) {
            StringDecoder.k("", "");
            socket.cancel();
            sampleListener.onClosed(1003, StringDecoder.k("", ""));
            eventListener.onClosed(1003, StringDecoder.k("", ""));
        }
        // When the old state was already exactly 64 (for example after socketListener.onClosed),
        // the pool removal is skipped, so repeated destroy calls remove the connection from the
        // pool at most once.
        if (!(oldState == 64)) {
            webSocketPool.removeConnection(this);
        }
        if (socket != null) {
            StringDecoder.k("", "");
            socket.close(WS_PROTOCOL_CLOSE, null);
        }
    }

    @Override
    public synchronized void doConnect(Request request, com.vivo.speechsdk.module.api.net.WebSocketListener sampleListener) {
        this.sampleListener.setWebSocketListener(sampleListener);
        if (state == 0) {
            this.hostInfo = Helper.getUrlKey(request.url().toString());
            if (getReconnectCount() > 0) {
                StringDecoder.k("", "");
            } else {
                StringDecoder.k("", "");
            }
            StringDecoder.k("", "");

            getReconnectCount();

            StringDecoder.k("", "");
            String url = request.url().host();

            this.socket = createSocket(request, socketListener);
        } else if (checkState(2)){
            StringDecoder.k("", "");
            setIntoUse();
        } else if (checkState(1)) {
            StringDecoder.k("", "");
            if (socket != null) {
                eventListener.onStart();
                socket.setPingListener(pingListener);
            }
        }
    }

    @Override
    public long idleAtTime() {
        return idleSince;
    }

    @Override
    public boolean isAvailable(Uri uri) {
        try {
            Uri currentUri = Uri.parse(request().url().toString());

            String targetHost = uri.getScheme() + uri.getAuthority() + uri.getPath();
            String currentHost = currentUri.getScheme() + currentUri.getAuthority() + currentUri.getPath();
            StringUtils.joinNonNull(StringDecoder.k("", ""),
                    Integer.toBinaryString(state),
                    StringDecoder.k("", ""), targetHost,
                    StringDecoder.k("", ""), currentHost," ",
                    hostInfo);

            boolean selectorAvailable;
            if (connectionPolicy != null) {
                selectorAvailable = connectionPolicy.isAvailable(uri, currentUri);
            } else {
                selectorAvailable = true;
            }
            if (!targetHost.replace(STRIP_TOKEN, "").equals(currentHost.replace(STRIP_TOKEN, ""))) {
                return false;
            }
            if (!(isIdle() || checkState(1))) {
                return false;
            }

            if (selectorAvailable) {
                return true;
            }

        } catch (Exception e) {
            String err = e.getMessage();
        }

        return false;
    }

    @Override
    public boolean isIdle() {
        return checkState(4);
    }

    /**
     * Sends a latency probe only while the connection is both open and in use.
     */
    public synchronized void ping(String sessionId) {
        if (socket != null) {
            if (checkState(2)) {
                if (checkState(8)) {
                    socket.detectLatency(sessionId);
                }
            }
        }
    }

    private VivoWebSocket.PingListener pingListener = new VivoWebSocket.PingListener() {
        @Override
        public void onPing(boolean retry, String sessionId) {
            // Pings issued during a reuse probe are not forwarded to the event listener.
            if (!(pingState == STATE_IN_USE_CODE)) {
                eventListener.onPing(retry, sessionId);
            }
        }

        @Override
        public void onPong(String sessionId) {
            // The session id carries the ping state as a decimal string, for example "11" for
            // STATE_IN_USE_CODE; an id that does not parse falls back to STATE_IDLE_CODE, so the
            // pong is not treated as a reuse confirmation.
            int currentState;
            try {
                currentState = Integer.parseInt(sessionId);
            } catch (NumberFormatException e) {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
                currentState = STATE_IDLE_CODE;
            }

            eventListener.onPong(sessionId);
            handler.obtainMessage(MSG_PONG_RECEIVED, currentState, 0).sendToTarget();
            // Removing the pending retry stops the 300 ms fallback from rebuilding a socket that
            // has just answered.
            handler.removeMessages(MSG_PING_RETRY);

        }
    };

    /**
     * Closes with code 1000 without touching the state flags or the pool.
     */
    public synchronized void realClose() {
        socket.close(WS_PROTOCOL_CLOSE, null);
    }

    /**
     * Both send methods return false without sending unless a socket exists, the payload is
     * non-null and the open flag is set.
     */
    public boolean send(String message) {
        if (socket != null && message != null && checkState(2)) {
            return socket.send(message);
        }
        return false;
    }

    public boolean send(byte[] data) {
        if (socket != null && data != null && checkState(2)) {
            return socket.send(ByteString.of(data));
        }
        return false;
    }

    @Override
    public synchronized void setIntoUse() {
        if (isIdle()) {
            idleSince = Long.MAX_VALUE;
            setState(10);
            StringDecoder.k("", "");
            pingState = STATE_IN_USE_CODE;
            handler.obtainMessage(MSG_PING_START, STATE_IN_USE_CODE, 0).sendToTarget();
        }
    }

    /**
     * Substituting EMPTY for null lets every callback call eventListener without a null check.
     */
    public void setWebSocketEventListener(WebSocketEventListener webSocketEventListener) {
        if (webSocketEventListener == null) {
            eventListener = WebSocketEventListener.EMPTY;
        } else {
            eventListener = webSocketEventListener;
        }
   }

    /**
     * 开始链接
     */
    public synchronized void start() {
        // Only records the request; the connection is marked in use later by onOpen, when the
        // socket finishes opening.
        if (checkState(1) || checkState(2)) {
            startRequested = true;
        }
    }

    /**
     * Runs on the looper given to the constructor, so the probe steps are serialized there; the
     * pong branch also locks the instance because the state flags are changed from other threads.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_PING_START:
                    // The send time is kept in lastPingTime before the probe goes out; the retry
                    // is posted with the same arg1, so a missing pong after PING_DELAY_MS triggers
                    // a rebuild.
                    lastPingTime = System.currentTimeMillis();
                    socket.detectLatency(String.valueOf(msg.arg1));
                    Message pingMsg = Message.obtain(handler, MSG_PING_RETRY,
                            msg.arg1, 0);
                    handler.sendMessageDelayed(pingMsg, PING_DELAY_MS);
                    break;
                case MSG_PONG_RECEIVED:
                    synchronized (WebSocket.this) {
                        // A pong confirms reuse when it carries STATE_IN_USE_CODE or a probe is
                        // still pending; if the socket has not gone back to connecting,
                        // socketListener is re-attached and both listeners receive an open with
                        // reuse flagged (true and 1).
                        if (msg.arg1 == STATE_IN_USE_CODE ||
                                pingState == STATE_IN_USE_CODE) {
                            if (!checkState(1)) {
                                StringDecoder.k("", "");
                                StringDecoder.k("", "");

                                Integer.toBinaryString(state);
                                StringDecoder.k("", "");
                                long cost = System.currentTimeMillis() - lastPingTime;
                                socket.setListener(socketListener);
                                eventListener.onStart();
                                eventListener.onOpen(true);
                                sampleListener.onOpen(1);
                            } else {
                                StringDecoder.k("", "");
                                StringDecoder.k("", "");

                                Integer.toBinaryString(state);
                            }
                        }
                        // Reset on every pong, so a late or repeated pong cannot re-send the open
                        // events.
                        pingState = STATE_IDLE_CODE;
                    }
                    break;
                case MSG_PING_RETRY:
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    // No pong arrived in time: a new socket replaces the current one before the
                    // old one is closed, so the close callbacks from the old socket fail the
                    // identity checks in socketListener and are ignored.
                    pingState = STATE_IDLE_CODE;
                    VivoWebSocket recyclingSocket = socket;
                    socket = createSocket(request(), socketListener);
                    if (recyclingSocket != null) {
                        StringDecoder.k("", "");
                        StringDecoder.k("", "");
                        recyclingSocket.close(WS_PROTOCOL_CLOSE, null);
                    }
                    break;

            }
            return false;
        }
    };

    /**
     * Every callback first checks that the connection is the current socket; events from a
     * replaced socket change neither state nor listeners.
     */
    private WebSocketListener socketListener = new WebSocketListener() {



        @Override
        public void onClosed(okhttp3.WebSocket connection, int code, String reason) {
            if(connection  == socket) {
                StringDecoder.k("", "");
                StringDecoder.k("", "");

                // Marks the connection destroyed (64); a later destroy will then skip pool
                // removal.
                setState(64);
                eventListener.onClosed(code, reason);
                sampleListener.onClosed(code, reason);
            } else {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
            }
        }

        @Override
        public void onClosing(okhttp3.WebSocket connection, int code, String reason) {
            if (connection == socket) {
                StringDecoder.k("", "");
                StringDecoder.k("", "");

                setState(32);
                eventListener.onClosing(code, reason);
                sampleListener.onClosing(code, reason);
            } else {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
            }
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            if(webSocket == socket) {
                StringDecoder.k("", "");
                String res = readResponseBody(response);
                // A missing response is reported as status code 0. onConnectFailed decides whether
                // a reconnect is attempted, and an exception from it counts as no reconnect.
                eventListener.onFailure(t, response == null ? 0 : response.code(), res);
                boolean reconnect;
                try {
                    reconnect = onConnectFailed(t) == CONNECT_FAILED_RECONNECT;
                } catch (Throwable e) {
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    e.getMessage();
                    reconnect = false;
                }
                // Without a reconnect, a connection not already destroyed is marked failed (16)
                // and destroyed. Since 16 is not 64, destroy still removes it from the pool, and
                // only then is the sample listener told of the failure.
                if (!reconnect && state != 64) {
                    setState(16);
                    destroy();
                    sampleListener.onFailure(t, response == null ? 0: response.code(), res);
                }
            } else {
                StringDecoder.k("", "");
            }

            if (t == null) {
                StringDecoder.k("", "");
            } else {
                String tip = t.getMessage();
            }
            String hostip = hostInfo;
            StringDecoder.k("", "");
        }

        @Override
        public void onMessage(okhttp3.WebSocket connection, String text) {
            if (connection == socket) {
                if (!debugMode) {
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                }
                eventListener.onMessage(text);
                sampleListener.onMessage(text);
            } else {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
            }
        }

        @Override
        public void onMessage(okhttp3.WebSocket connection, ByteString bytes) {
            if (connection == socket) {
                if (!debugMode) {
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                }
                if (bytes != null) {
                    // A null frame is dropped; otherwise each listener receives its own byte array
                    // from toByteArray.
                    eventListener.onMessage(bytes.toByteArray());
                    sampleListener.onMessage(bytes.toByteArray());
                }
            } else {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
            }
        }

        @Override
        public void onOpen(okhttp3.WebSocket connection, Response response) {
            if(connection == socket) {
                synchronized (WebSocket.this) {
                    // A socket that finished connecting becomes in use (10) if start was
                    // requested, or idle (6) with the current time as idleSince. One already idle
                    // is left as is, and any other state, such as closed or destroyed before the
                    // open, is destroyed.
                    if (checkState(1)) {
                        eventListener.onOpen(false);
                        if (startRequested) {
                            idleSince = Long.MAX_VALUE;
                            setState(10);
                            StringDecoder.k("", "");
                            StringDecoder.k("", "");

                            Integer.toBinaryString(state);
                            sampleListener.onOpen(0);

                        } else {
                            idleSince = System.currentTimeMillis();
                            setState(6);
                            StringDecoder.k("", "");
                            StringDecoder.k("", "");

                            Integer.toBinaryString(state);

                        }
                    } else if (isIdle()) {
                        StringDecoder.k("", "");
                        StringDecoder.k("", "");
                    } else {
                        destroy();
                    }
                }
                // Called after the state check in every branch for the current socket, including
                // the one that destroys it.
                onConnectSuccess();
            } else {
                StringDecoder.k("", "");
                StringDecoder.k("", "");
            }
        }
    };

}
