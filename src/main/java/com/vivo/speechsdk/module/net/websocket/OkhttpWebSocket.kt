/*
 * Wraps one OkHttp WebSocket as a pooled connection, optionally reusable, whose lifecycle is an
 * integer of bit flags held by AbstractWebSocket. doConnect opens a new socket from state 0, hands
 * an open pooled socket back into use, or only repeats onStart while a connect is pending. The
 * inner OkHttp listener moves the state on open, closing, closed and failure, and forwards each
 * event to both the event listener and the SampleWebSocketListener. close either parks the socket
 * as idle or destroys it, and destroy removes it from the pool. Most state-changing methods, and
 * the body of onOpen, lock this instance.
 */
package com.vivo.speechsdk.module.net.websocket

import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import app.speech.engine.StringDecoder
import app.support.AppLog
import app.support.StringUtils
import com.vivo.speechsdk.module.api.net.IConnectionPolicy
import com.vivo.speechsdk.module.api.net.IHostSelector
import com.vivo.speechsdk.module.api.net.WebSocketEventListener
import com.vivo.speechsdk.module.api.net.WebSocketListener
import com.vivo.speechsdk.module.net.utils.Helper
import java.util.concurrent.TimeUnit
import okhttp3.Request as B_2
import okhttp3.Response as H_2
import okhttp3.WebSocket as M
import okhttp3.WebSocketListener as N_2
import okhttp3.OkHttpClient as z_2
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject

class OkhttpWebSocket(
    private var pool: WebSocketPool,
    private var client: z_2,
    private var connectionPolicy: IConnectionPolicy?,
    selector: IHostSelector,
    looper: Looper?,
    private var reusable: Boolean,
    private var keepAlive: Boolean,
    private var pingInterval: Int
) : AbstractWebSocket(keepAlive, selector), WebSocketPool.PoolConnection {
    private var webSocket: M? = null
    private var request: B_2? = null
    /**
     * Starts as EMPTY so callbacks need no null check; setWebSocketEventListener maps null back to
     * EMPTY.
     */
    private var eventListener = WebSocketEventListener.EMPTY
    /**
     * Key taken from the request URL in doConnect; empty when Helper returns null.
     */
    private var host = ""

    /**
     * Set by start and cleared by cancel and close, possibly from other threads. onOpen reads it
     * to decide whether a freshly opened socket goes straight into use or waits idle.
     */
    @Volatile
    private var started = false

    private val socketListener = object : N_2() {
        override fun onOpen(connection: M, response: H_2) {
            synchronized(this@OkhttpWebSocket) {
                // Only a socket still in the connecting state set by newWebSocket is promoted. A
                // late open on an idle socket is ignored; in any other state it tears the socket
                // down.
                if (checkState(1)) {
                    eventListener.onOpen(false)
                    if (started) {
                        // In use: state 10 is 8 | 2, and idleSince becomes Long.MAX_VALUE so
                        // idleAtTime reports no idle start.
                        idleSince = Long.MAX_VALUE
                        setState(10)
                        StringDecoder.decode("", "")
                        StringDecoder.decode("", "")
                        Integer.toBinaryString(state)
                        AppLog.TAG
                        sampleListener.onOpen(0)
                    } else {
                        // Opened before start was called: the idle time is stamped and the state
                        // becomes 6 (4 | 2), open but idle, so the pool can hand it out later.
                        idleSince = System.currentTimeMillis()
                        setState(6)
                        StringDecoder.decode("", "")
                        StringDecoder.decode("", "")
                        Integer.toBinaryString(state)
                        AppLog.TAG
                    }
                } else {
                    if (isIdle()) {
                        StringDecoder.decode("", "")
                        StringDecoder.decode("", "")
                        AppLog.TAG
                    } else {
                        destroy()
                    }
                }
            }
            // Runs after the lock is released, once the state is settled.
            onConnectSuccess()
        }

        override fun onMessage(connection: M, text: String) {
            if (!debugMode) {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                AppLog.TAG
            }
            eventListener.onMessage(text)
            sampleListener.onMessage(text)
        }

        override fun onMessage(connection: M, bytes: ByteString) {
            if (!debugMode) {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                AppLog.TAG
            }
            if (bytes != null) {
                eventListener.onMessage(bytes.toByteArray())
                sampleListener.onMessage(bytes.toByteArray())
            }
        }

        override fun onClosing(connection: M, code: Int, reason: String) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            AppLog.TAG
            // 32 marks the closing handshake; onClosed then sets 64, the same terminal value
            // destroy uses.
            setState(32)
            eventListener.onClosing(code, reason)
            sampleListener.onClosing(code, reason)
        }

        override fun onClosed(connection: M, code: Int, reason: String) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            AppLog.TAG
            setState(64)
            eventListener.onClosed(code, reason)
            sampleListener.onClosed(code, reason)
        }

        override fun onFailure(connection: M, e: Throwable, response: H_2?) {
            StringDecoder.decode("", "")
            if (e == null) StringDecoder.decode("", "") else e.message
            StringDecoder.decode("", "")
            AppLog.TAG
            // The body is read once and the same string goes to both listeners.
            val resp = readResponseBody(response)
            eventListener.onFailure(e, response?.code ?: 0, resp)
            // Cleanup below runs only when onConnectFailed returns 0 or throws; any other result
            // leaves the socket as it is.
            val failed = try {
                this@OkhttpWebSocket.onConnectFailed(e)
            } catch (t: Throwable) {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                t.message
                AppLog.TAG
                0
            }
            // Skipped when already at 64, so a destroyed socket is not destroyed or reported
            // again.
            if (failed == 0 && state != 64) {
                setState(16)
                destroy()
                sampleListener.onFailure(e, response?.code ?: 0, resp)
            }
        }
    }

    private fun newWebSocket(
        connectRequest: B_2,
        listener: N_2
    ): M {
        // A nonzero pingInterval replaces the client with a copy built from it that pings at that
        // period in milliseconds.
        if (pingInterval != 0) {
            val builder = client.newBuilder()
            builder.pingInterval(pingInterval.toLong(), TimeUnit.MILLISECONDS)
            this.client = builder.build()
        }
        // State 1 is set before the socket exists, so onOpen, which checks for 1, can promote it.
        setState(1)
        eventListener.onStart()
        return client.newWebSocket(connectRequest, listener)
    }

    /**
     * Wall-clock millis when the socket last became idle, or Long.MAX_VALUE while in use.
     */
    private var idleSince = System.currentTimeMillis()

    private val sampleListener = SampleWebSocketListener()

    /**
     * Acts only in an open state. Example: 10 (1010b) becomes (10 and ~8) or 4 = 6 (0110b).
     */
    @Synchronized
    private fun markIdle() {
        if (checkState(2)) {
            val nowMillis = System.currentTimeMillis()
            StringDecoder.decode("", "")
            AppLog.TAG
            idleSince = nowMillis
            // drop the in-use bit and mark the connection idle
            setState((state and 8.inv()) or 4)
        }
    }

    /**
     * Aborts an open socket with OkHttp cancel and also requests a close with USER_STOP. A socket
     * that has not opened only has started cleared.
     */
    fun cancel() {
        started = false
        val ws = webSocket
        if (ws != null) {
            if (checkState(2)) {
                ws.cancel()
                ws.close(USER_STOP, null)
                StringDecoder.decode("", "")
                AppLog.TAG
            }
        }
    }

    /**
     * Returns false when there is no socket, the state is 0, or the socket is parked for reuse;
     * otherwise returns true. Checks run in order: a reusable keep-alive cancel while connecting
     * parks, a connecting or unhealthy socket is destroyed, and a healthy open socket is handled
     * by its code.
     */
    @Synchronized
    fun close(code: Int, reason: String?): Boolean {
        started = false
        if (webSocket == null) return false
        if (state == 0) return false
        if (reusable && code == WS_PROTOCOL_CANCEL && checkState(1) && keepAlive) {
            markIdle()
            return false
        }
        return if (checkState(1) || !isHealthy()) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            AppLog.TAG
            destroy()
            true
        } else {
            // With code 1001 both listeners get a synthetic onClosed and the sample delegate is
            // detached before the socket is parked (reusable) or destroyed. A code other than 1001
            // or USER_STOP leaves the socket untouched but still returns true.
            if (code == WS_PROTOCOL_CANCEL) {
                if (reusable) {
                    sampleListener.onClosed(code, StringDecoder.decode("", ""))
                    eventListener.onClosed(code, StringDecoder.decode("", ""))
                    sampleListener.setWebSocketListener(null)
                    markIdle()
                } else {
                    sampleListener.onClosed(code, StringDecoder.decode("", ""))
                    eventListener.onClosed(code, StringDecoder.decode("", ""))
                    sampleListener.setWebSocketListener(null)
                    StringDecoder.decode("", "")
                    AppLog.TAG
                    destroy()
                }
            }
            // USER_STOP always destroys a healthy open socket after notifying both listeners.
            if (code == USER_STOP) {
                StringDecoder.decode("", "")
                AppLog.TAG
                sampleListener.onClosed(code, StringDecoder.decode("", ""))
                eventListener.onClosed(code, StringDecoder.decode("", ""))
                sampleListener.setWebSocketListener(null)
                destroy()
            }
            true
        }
    }

    override fun connectTimeout(): Long {
        return client.connectTimeoutMillis.toLong()
    }

    /**
     * Moves the socket to the terminal state 64. If bit 1 was still set, the socket is cancelled
     * and both listeners get onClosed with 1003. The pool entry is removed only when the previous
     * state was not already 64, so a repeated destroy leaves the pool alone. A 1000 close is
     * requested whenever a socket exists.
     */
    @Synchronized
    override fun destroy() {
        val prevState = state
        val needsClean = prevState and 1 != 0
        setState(64)
        StringDecoder.decode("", "")
        Integer.toBinaryString(prevState)
        AppLog.TAG
        if (needsClean) {
            StringDecoder.decode("", "")
            webSocket!!.cancel()
            sampleListener.onClosed(1003, StringDecoder.decode("", ""))
            eventListener.onClosed(1003, StringDecoder.decode("", ""))
        }
        if (prevState != 64) {
            pool.removeConnection(this)
        }
        if (webSocket != null) {
            StringDecoder.decode("", "")
            webSocket!!.close(WS_PROTOCOL_CLOSE, null)
        }
    }

    /**
     * The sample listener's delegate is swapped first in every case. State 0 records the request
     * and key and opens a socket. An open state puts the pooled socket into use and reports
     * onOpen(true) and sample onOpen(1). A connecting state only repeats onStart, and the socket
     * callback reports the open later. Any other state does nothing more.
     */
    @Synchronized
    override fun doConnect(connectRequest: B_2, listener: WebSocketListener?) {
        sampleListener.setWebSocketListener(listener)
        if (state == 0) {
            this.request = connectRequest
            this.host = Helper.getUrlKey(connectRequest.url.toString()) ?: ""
            if (reconnectCount > 0) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            StringDecoder.decode("", "")
            reconnectCount
            StringDecoder.decode("", "")
            AppLog.TAG
            webSocket = newWebSocket(connectRequest, socketListener)
        } else if (checkState(2)) {
            StringDecoder.decode("", "")
            AppLog.TAG
            setIntoUse()
            eventListener.onStart()
            eventListener.onOpen(true)
            sampleListener.onOpen(1)
        } else if (checkState(1)) {
            StringDecoder.decode("", "")
            AppLog.TAG
            eventListener.onStart()
        }
    }

    override fun idleAtTime(): Long {
        return idleSince
    }

    /**
     * Compares scheme, authority and path only, with STRIP_TOKEN removed from both, so queries are
     * ignored. The socket must also be idle or connecting, and the policy must agree; a missing
     * policy counts as agreeing. Any exception, including a null request before doConnect, yields
     * false.
     */
    override fun isAvailable(uri: Uri): Boolean {
        return try {
            val connUri = Uri.parse(request!!.url.toString())
            val urlA = uri.scheme + uri.authority + uri.path
            val urlB = connUri.scheme + connUri.authority + connUri.path
            StringUtils.joinNonNull(
                StringDecoder.decode("", ""),
                Integer.toBinaryString(state),
                StringDecoder.decode("", ""),
                urlA,
                StringDecoder.decode("", ""),
                urlB,
                " ",
                host
            )
            AppLog.TAG
            val available = connectionPolicy?.isAvailable(uri, connUri) ?: true
            if (urlA.replace(STRIP_TOKEN, "") != urlB.replace(STRIP_TOKEN, "")) {
                false
            } else {
                if ((isIdle() || checkState(1)) && available) {
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            e.message
            AppLog.TAG
            false
        }
    }

    override fun isIdle(): Boolean {
        return checkState(4)
    }

    @Synchronized
    fun ping(payload: String?) {
    }

    /**
     * Needs a socket from doConnect; sends the 1000 close without changing state or touching the
     * pool.
     */
    @Synchronized
    fun realClose() {
        webSocket!!.close(WS_PROTOCOL_CLOSE, null)
    }

    override fun request(): B_2? {
        return request
    }

    /**
     * Sends only in an open state. Returns false for null text, no socket or the wrong state;
     * otherwise returns OkHttp's send result.
     */
    fun send(text: String?): Boolean {
        return if (webSocket != null && text != null) {
            if (checkState(2)) {
                return webSocket!!.send(text)
            }
            false
        } else {
            false
        }
    }

    /**
     * Idle to in use, for example 6 becomes 10, with idleSince pushed to Long.MAX_VALUE.
     */
    @Synchronized
    override fun setIntoUse() {
        if (isIdle()) {
            idleSince = Long.MAX_VALUE
            setState(10)
            StringDecoder.decode("", "")
            AppLog.TAG
        }
    }

    fun setWebSocketEventListener(listener: WebSocketEventListener?) {
        if (listener == null) {
            this.eventListener = WebSocketEventListener.EMPTY
        } else {
            this.eventListener = listener
        }
    }

    /**
     * Takes effect only while connecting or open; onOpen reads the flag.
     */
    @Synchronized
    fun start() {
        if (checkState(1) || checkState(2)) {
            started = true
        }
    }

    /**
     * Copies the array into a ByteString; the same checks as the text overload apply.
     */
    fun send(bytes: ByteArray?): Boolean {
        return if (webSocket != null && bytes != null) {
            if (checkState(2)) {
                return webSocket!!.send(ByteString.of(*bytes))
            }
            false
        } else {
            false
        }
    }

    private fun processJsonMessage(text: String) {
        try {
            val jsonObject = JSONObject(text).apply {
                optJSONObject(StringDecoder.decode("", ""))?.apply {
                    if (!TextUtils.isEmpty(optString(StringDecoder.decode("", "")))) {
                        put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
            }
            StringDecoder.decode("", "")
            jsonObject.toString()
            AppLog.TAG
        } catch (e: JSONException) {
            StringDecoder.decode("", "")
            AppLog.TAG
        }
    }

    /**
     * Close codes used by close, cancel and destroy: 1000 normal close, 1001 cancel (a reusable
     * socket may be parked), and 1002 user stop (a healthy open socket is always destroyed).
     */
    companion object {
        private val PREFIX = StringDecoder.decode("", "")
        private val STRIP_TOKEN = StringDecoder.decode("", "")

        const val WS_PROTOCOL_CLOSE = 1000
        const val WS_PROTOCOL_CANCEL = 1001
        const val USER_STOP = 1002
    }
}
