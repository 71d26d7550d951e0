/*
 * Runs one online speech recognition session over a WebSocket. start() builds a request
 * (optionally signed with timestamp headers), creates the socket and possibly a network quality
 * monitor, then connects. Audio written before the session parameters have been sent is queued and
 * flushed right after they go out. Socket and monitor callbacks are posted as Messages to the
 * handler's looper, where MessageHandler forwards results, close, error and quality events to the
 * SocketListener. A volatile state value (0 to 6) gates every public call. The usual call order is
 * constructor, start, resumeRecognition with session params, writeAudio repeatedly, then stop,
 * stopWithCode or cancel, and finally release.
 */
package com.vivo.speechsdk.module.asronline.policy;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.SessionTracker;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketListener;

import com.vivo.speechsdk.module.ttsonline.SocketListener;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;
import app.support.StringUtils;

/**
 * 在线识别的 WebSocket 会话：建立连接、发送参数与音频，并把结果回调给 AsrListener。
 */
public class AsrWebSocketSession {

    private static final String LOG_TAG = StringDecoder.k("", "");
    /**
     * Volatile so that unsynchronized readers such as dispatchResult and handleError see the
     * latest value. Writes go through setState, except the direct assignment in start.
     */
    private volatile int state = STATE_IDLE;
    /**
     * IDLE and RELEASED both turn start-of-work calls (writeAudio, stop, cancel,
     * resumeRecognition) into no-ops. IDLE also persists when start returns early because no net
     * factory was found.
     */
    public static final int STATE_IDLE = 0;// 初始化状态
    public static final int STATE_CONNECTING = 1;// 请求连接状态
    public static final int STATE_STARTED = 2;// 通知参数状态
    public static final int STATE_SENDING = 3; // 发送数据状态
    public static final int STATE_STOPPING = 4; // 发送结束符，Web结束状态
    public static final int STATE_CANCELLED = 5; // 已取消
    public static final int STATE_RELEASED = 6;// 已释放

    private static final String firstHeaderName = StringDecoder.k("", "");
    private static final String secondHeaderName = StringDecoder.k("", "");
    private static final String thirdHeaderName = StringDecoder.k("", "");

    /**
     * Handler message codes posted from socket and monitor callbacks. MSG_NET_INFO is public
     * because its value is handed to onEvent as the event code.
     */
    private static final int MSG_OPENED = 100;
    private static final int MSG_RESULT = 101;
    private static final int MSG_CLOSING = 102;
    private static final int MSG_CLOSED = 103;
    private static final int MSG_ERROR = 104;
    private static final int MSG_LOW_QUALITY = 105;
    private static final int MSG_EVENT = 106;
    public static final int MSG_NET_INFO = 107;
    /**
     * 5000 ms is the first AsrDetectPolicy argument set in start. resumeRecognition replaces it
     * with a value from the session params. DETECT_TIMEOUT_MS (2000 ms) is the default when config
     * lacks the detect key.
     */
    public static final int CONNECT_TIMEOUT_MS = 1000 * 5;
    public static final int DETECT_TIMEOUT_MS = 1000 * 2;
    /**
     * Aliases of MSG_OPENED (100). MSG_OPEN travels as arg1 of the MSG_EVENT posted on the first
     * audio frame, and stopWithCode compares its stopCode against MSG_OPENED.
     */
    public static final int MSG_OPEN_CODE = MSG_OPENED;
    public static final int MSG_TEXT = MSG_RESULT;
    public static final int MSG_OPEN = MSG_OPENED;

    /**
     * Bound to the looper given to the constructor. All listener callbacks and onConnected run on
     * that looper.
     */
    private final Handler handler;
    private final INetFactory netFactory;


    private IWebSocket webSocket;
    private INetMonitor netMonitor;

    private SocketListener resultListener;
    private Handler.Callback messageCallback = new MessageHandler();
    private NetQualityListener qualityListener = new QualityCallback();
    private WebSocketListener socketListener = new SocketCallback();


    /**
     * Created in start, so it is null before start. Callers that clear it first check that state
     * is not IDLE, which implies start got far enough to create it.
     */
    private ConcurrentLinkedDeque<byte[]> pendingAudio;
    private Bundle config;

    // 用户控制参数变更
    private Bundle sessionParams;
    /**
     * Read from config in start. It decides whether stopWithCode closes with 1001 or 1002.
     */
    private boolean cacheEnabled = false;
    /**
     * 0 means no frame has been sent since the socket opened. It is reset on MSG_OPENED and set by
     * the first sendAudioFrame.
     */
    private volatile long lastAudioTime = 0L;
    /**
     * Reset by resumeRecognition and incremented once for each frame handed to the socket.
     */
    private int sentAudioCount = 0;


    /**
     * Creates the handler and looks up the net factory. If the factory exists, a DNS lookup is
     * started for one of two hosts, chosen by a boolean config flag that defaults to true. Without
     * a factory, start later does nothing.
     */
    public AsrWebSocketSession(Bundle config, Looper looper) {
        handler = new Handler(looper, messageCallback);

        boolean isPrimary = config.getBoolean(StringDecoder.k("", ""), true);
        netFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.k("", ""));
        if (netFactory != null) {
            netFactory.getDnsFinder().find(isPrimary ? StringDecoder.k("", "") : StringDecoder.k("", ""));
        }

    }

    /**
     * Requires netFactory; without it the method returns and state stays IDLE. Every call replaces
     * the audio queue, so audio queued by an earlier session is dropped.
     */
    public synchronized void start(Bundle config, SocketListener resultListener) {
        if (netFactory == null) {
            return;
        }

        this.config = config;
        this.resultListener = resultListener;
        pendingAudio = new ConcurrentLinkedDeque<byte[]>();
        state = STATE_CONNECTING;

        cacheEnabled = this.config.getBoolean(StringDecoder.k("", ""), false);
        int nSocket = 1;
        String userId = config.getString(StringDecoder.k("", ""));
        String productId = config.getString(StringDecoder.k("", ""));
        String oaid = config.getString(StringDecoder.k("", ""));

        boolean isSign = this.config.getBoolean(StringDecoder.k("", ""), true);
        String time;
        // Signed requests use whole seconds and unsigned ones use milliseconds. For example,
        // currentTimeMillis 123456789 gives "123456" when signing and "123456789" otherwise.
        if (isSign) {
            time = String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            time = String.valueOf(System.currentTimeMillis());

        }
        // The same time string feeds both the query and the signature headers, so the two stay
        // consistent.
        String signedUrl = RequestBuilder.buildSignedQuery(this.config, time, isSign);

        Req.Builder builder = new Req.Builder()
                .url(signedUrl)
                .retryEnable(true)
                .pingInterval(this.config.getInt(StringDecoder.k("", ""), 0))
                .cacheEnable(cacheEnabled);
        // Signature headers are added only when signing. Their map is built from the signed URL
        // after trimBeforeFirstMarker, plus the same time.
        if (isSign) {
            LinkedHashMap<String, String> map = RequestBuilder.buildSignatureMap(this.config, StringUtils.trimBeforeFirstMarker(signedUrl), time);
            for (String key : map.keySet()) {
                String value = map.get(key);
                builder.header(key, value);
            }
        }
        // Each identifying header is added only when its value is non-empty. A null or "" value
        // simply omits that header.
        if (!TextUtils.isEmpty(userId)) {
            builder.header(firstHeaderName, userId);
        }
        if (!TextUtils.isEmpty(productId)) {
            builder.header(secondHeaderName, productId);
        }
        if (!TextUtils.isEmpty(oaid)) {
            builder.header(thirdHeaderName, oaid);
        }

        // getInt returns 0 when the key is missing, so the first branch is the default. Values 3
        // and 5 take the second path instead, which picks one or two sockets from a boolean flag
        // and fetches the monitor without registering it, setting a listener or setting a policy.
        final int wSmartVoice = this.config.getInt(StringDecoder.k("", ""));
        if (wSmartVoice != 3 && wSmartVoice != 5) {
            this.config.getBoolean(StringDecoder.k("", ""), false);
            // Unsigned requests use AsrHostSelector and signed ones use AsrBackupHostSelector.
            // This branch always asks for socket mode 2.
            webSocket = netFactory.createWebSocket(new UriConnectionPolicy(), !isSign ? new AsrHostSelector() : new AsrBackupHostSelector(), handler.getLooper(), 2);
            // 日志占位：只解码字符串并读取日志标签，不输出
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            netMonitor = netFactory.getNetMonitor();// 获取网络监听，便于开启和关闭
            // Registers this socket with the monitor and routes quality events through
            // QualityCallback. The initial policy uses the 5000 ms connect timeout and the
            // configured detect timeout.
            if (netMonitor != null) {
                netMonitor.register(webSocket);
                netMonitor.setListener(qualityListener);
                netMonitor.setPolicy(new AsrDetectPolicy(CONNECT_TIMEOUT_MS, this.config.getInt(StringDecoder.k("", ""), DETECT_TIMEOUT_MS)));
            }
            Req request = builder.build();
            SessionTracker.getInstance().track(1000);
            // Results of the connect arrive through socketListener, which posts them to the
            // handler. The return keeps the second path from creating another socket.
            webSocket.connect(request, socketListener);
            return;
        }
        boolean isHttp2 = this.config.getBoolean(StringDecoder.k("", ""), false);
        nSocket = isHttp2 ? 2 : 1;
        webSocket = netFactory.createWebSocket(new UriConnectionPolicy(), !isSign ? new AsrHostSelector() : new AsrBackupHostSelector(), handler.getLooper(), nSocket);
        StringDecoder.k("", "");
        String logTag = AppLog.TAG;
        netMonitor = netFactory.getNetMonitor();// 获取网络监听，便于开启和关闭
        Req request = builder.build();
        SessionTracker.getInstance().track(1000);
        webSocket.connect(request, socketListener);
    }

    /**
     * Releasing from IDLE only marks the session RELEASED. Otherwise it stops monitoring, sends
     * the end marker if audio was flowing, closes with 1002 and drops queued audio and params.
     * handleError calls this on the error path.
     */
    public synchronized void release() {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            setState(STATE_RELEASED);
            return;
        }
        stopNetMonitor();
        if (state == STATE_SENDING) {
            sendEndMarker();
        }
        closeProtocolError();
        pendingAudio.clear();
        sessionParams = null;
        setState(STATE_RELEASED);
    }

    /**
     * Only one close action applies, picked by the current state. CONNECTING closes with 1002 and
     * STARTED closes with 1001. SENDING only sends the end marker, leaving the socket open so
     * final results can still arrive. Any state that gets here, CANCELLED included, ends as
     * STOPPING.
     */
    public synchronized void stop() {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            return;
        }
        stopNetMonitor();
        if (state == STATE_CONNECTING) {
            closeProtocolError();
        }
        if (state == STATE_STARTED) {
            closeGoingAway();
        }
        if (state == STATE_SENDING) {
            sendEndMarker();
        }
        setState(STATE_STOPPING);
        sessionParams = null;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * True only after release; a stopped or cancelled session is not finished.
     */
    public synchronized boolean isFinished() {
        return state == STATE_RELEASED;
    }

    /**
     * Runs on the handler after MSG_OPENED. From CONNECTING it moves to STARTED. If
     * resumeRecognition already supplied params, it sends them, moves to SENDING and flushes
     * queued audio; otherwise it waits in STARTED. The later branches act only if params are still
     * held when stop or cancel came before the open.
     */
    public synchronized void onConnected() {
        StringDecoder.k("", "");
        String logTag = AppLog.TAG;
        // 标志位
        if (state == STATE_CONNECTING) {
            setState(STATE_STARTED);
            if (sendStartParams()) {
                setState(STATE_SENDING);
                flushPendingAudio();
            }
        }
        if (state == STATE_STOPPING) {
            if (sendStartParams()) {
                flushPendingAudio();
                sendEndMarker();
            }
        }
        if (state == STATE_CANCELLED) {
            if (sendStartParams()) {
                sendEndMarker();
            }
        }
    }

    /**
     * Assigns only when the value changes, so repeated transitions are harmless.
     */
    private synchronized void setState(int newState) {
        if (state != newState) {
            StringDecoder.k("", "");
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            state = newState;
        }
    }

    /**
     * Returns false, so the Handler's own handleMessage also runs after this callback.
     */
    public class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPENED:
                    // Open Message，
                    lastAudioTime = 0L; // Web开启了，音频时间
                    resultListener.onOpen(msg.arg1);
                    AsrWebSocketSession.this.onConnected();
                    break;
                case MSG_RESULT:
                    dispatchResult((String) msg.obj);
                    break;
                // A server-initiated close is reported as code 15103. handleError turns it into
                // onClosed if the session was already stopping or cancelled, and into onError plus
                // release otherwise.
                case MSG_CLOSING: {
                    // Closing 处理逻辑
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.k("", ""));
                    TtsUtils.appendIntAndPath(builder, msg.arg1, "", "");
                    String reason = builder.append(toText(msg.obj)).toString();
                    StringDecoder.k("", "");
                    String logTag = AppLog.TAG;
                    handleError(15103, reason);
                    break;
                }
                case MSG_CLOSED: {
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    toText(msg.obj);
                    String logTag = AppLog.TAG;
                    resultListener.onClosed(msg.arg1);
                    break;
                }
                case MSG_ERROR:
                    handleError(msg.arg1, (String) msg.obj);
                    break;
                case MSG_LOW_QUALITY:
                    resultListener.onLowQuality(msg.arg1);
                    break;
                case MSG_EVENT:
                    // When posted by sendAudioFrame, arg1 is MSG_OPEN (100).
                    resultListener.onEvent(msg.arg1, null);
                    break;
                case MSG_NET_INFO:
                    // Passes MSG_NET_INFO (107) as the event code together with the monitor's
                    // Bundle.
                    resultListener.onEvent(msg.what, (Bundle) msg.obj);
                    break;
            }
            return false;
        }

    }

    /**
     * Turns every socket callback into a handler message, so listener calls and onConnected run on
     * the handler's looper. Binary frames are ignored.
     */
    public class SocketCallback implements WebSocketListener {
        @Override
        public void onOpen(int nSocketMode) {
            StringDecoder.k("", "");
            StringDecoder.k("", "");
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            handler.obtainMessage(MSG_OPENED, nSocketMode, 0).sendToTarget();
        }

        @Override
        public void onMessage(String text) {
            handler.obtainMessage(MSG_RESULT, text).sendToTarget();
        }

        @Override
        public void onMessage(byte[] bytes) {
            // 不处理二进制消息
        }

        @Override
        public void onClosing(int code, String reason) {
            handler.obtainMessage(MSG_CLOSING, code, 0, reason).sendToTarget();
        }

        @Override
        public void onClosed(int code, String reason) {
            handler.obtainMessage(MSG_CLOSED, code, 0, reason).sendToTarget();
        }

        @Override
        public void onFailure(Throwable t, int code, String reason) {
            // Default code 15102 applies when t is null or unrecognized. The order of checks
            // matters because UnknownHostException, ProtocolException, SSLException and
            // SocketTimeoutException all extend IOException. Checked after them, IOException
            // yields 15109 only for other I/O errors. For example, SocketTimeoutException maps to
            // 15110, not 15109.
            int ecode = 15102;
            if (t != null) {
                if (t instanceof UnknownHostException) {
                    if (t.getCause() instanceof TimeoutException) {
                        ecode = 15105;
                    } else {
                        ecode = 15106;
                    }
                } else if (t instanceof ProtocolException) {
                    ecode = 15107;
                } else if (t instanceof SSLException) {
                    ecode = 15108;
                } else if (t instanceof SocketTimeoutException) {
                    ecode = 15110;
                } else if (t instanceof IOException) {
                    ecode = 15109;
                } else {
                    ecode = 15102;
                }
            }
            // State is read under the session lock. While STOPPING, a failure is posted as
            // MSG_CLOSED carrying the mapped code, so the listener gets onClosed instead of
            // onError.
            synchronized (AsrWebSocketSession.this) {
                if (state != STATE_STOPPING) {
                    // The logged text uses the server's JSON error field when a reason is present,
                    // and the throwable's message otherwise.
                    StringBuilder stringb = new StringBuilder(StringDecoder.k("", "")).append(ecode).append(StringDecoder.k("", "")).append(code).append(StringDecoder.k("", "")).append(TextUtils.isEmpty(reason) ? throwableMessage(t) : parseErrorMessage(reason));
                    AppLog.logInfo(StringDecoder.k("", ""), stringb.toString());
                    handler.obtainMessage(MSG_ERROR, ecode, 0, getErrorMessage(reason, t)).sendToTarget();
                } else {
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    StringDecoder.k("", "");
                    if (TextUtils.isEmpty(reason)) {
                        toText(t);
                    } else {
                        parseErrorMessage(reason);
                    }
                    StringDecoder.k("", "");
                    String logTag = AppLog.TAG;
                    handler.obtainMessage(MSG_CLOSED, ecode, 0, getErrorMessage(reason, t)).sendToTarget();
                }

            }
        }

    }

    /**
     * Forwards monitor events to the handler. A low-quality type becomes arg1 of MSG_LOW_QUALITY.
     */
    public class QualityCallback implements NetQualityListener {
        @Override
        public void low(int type) {
            handler.obtainMessage(MSG_LOW_QUALITY, type, 0).sendToTarget();
        }

        @Override
        public void netInfo(Bundle netInfo) {
            handler.obtainMessage(MSG_NET_INFO, netInfo).sendToTarget();
        }
    }

    /**
     * True while a session is connecting, started or sending. False once it is stopping,
     * cancelled, idle or released.
     */
    private boolean isSessionActive() {
        return state == STATE_STARTED || state == STATE_CONNECTING || state == STATE_SENDING;
    }

    /**
     * Drains the queue in insertion order with poll until it returns null. Callers invoke it only
     * after sendStartParams succeeds, so queued audio always follows the parameters on the socket.
     */
    private void flushPendingAudio() {
        if (pendingAudio.isEmpty()) {
            return;
        }
        StringDecoder.k("", "");
        pendingAudio.size();
        String logTag = AppLog.TAG;
        while (true) {
            byte[] audio = pendingAudio.poll();
            if (audio == null) {
                break;
            }
            StringDecoder.k("", "");
            audio.toString();
            String itemLogTag = AppLog.TAG;
            sendAudioFrame(audio);
        }
    }

    /**
     * Requires both the socket and sessionParams. stop, stopWithCode, cancel and release therefore
     * call it before clearing sessionParams; reversing that order would suppress the marker.
     */
    private void sendEndMarker() {
        if (webSocket != null && sessionParams != null) {
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            webSocket.send(StringDecoder.k("", "").getBytes());
        }
    }

    /**
     * Returns false until resumeRecognition has supplied params. In that case callers keep the
     * state and queue audio instead of sending it.
     */
    private boolean sendStartParams() {
        if (webSocket != null && sessionParams != null) {
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            webSocket.send(RequestBuilder.toJsonString(sessionParams));
            return true;
        }
        return false;
    }

    /**
     * Prepares one utterance: resets the frame count, restarts the socket and applies a detect
     * policy whose first timeout comes from the session params (0 if the key is missing). The
     * params are stored only in STARTED or CONNECTING, and sent now only in STARTED. In
     * CONNECTING, onConnected sends them later. A state other than IDLE implies start created
     * webSocket.
     */
    public synchronized void resumeRecognition(Bundle sessionParams) {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            return;
        }
        sentAudioCount = 0;
        webSocket.start();
        if (netMonitor != null) {
            netMonitor.setPolicy(new AsrDetectPolicy(sessionParams.getInt(StringDecoder.k("", "")), config.getInt(StringDecoder.k("", ""), DETECT_TIMEOUT_MS)));
            netMonitor.monitorStart();
        }
        if (state == STATE_STARTED || state == STATE_CONNECTING) {
            this.sessionParams = sessionParams;
        }

        if (state == STATE_STARTED) {
            if (sendStartParams()) {
                setState(STATE_SENDING);
            }
        }
    }

    /**
     * Audio routing by state: STARTED tries to send params first, then flushes and sends this
     * frame, or queues it; CONNECTING queues; SENDING sends directly. Audio is dropped while
     * stopping or cancelled.
     */
    public synchronized void writeAudio(byte[] audio) {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            return;
        }
        if (state == STATE_STARTED) {
            if (sendStartParams()) {
                setState(STATE_SENDING);
                flushPendingAudio();
                sendAudioFrame(audio);
            } else {
                pendingAudio.add(audio);
                StringDecoder.k("", "");
                pendingAudio.size();
                String logTag = AppLog.TAG;
            }
        } else if (state == STATE_CONNECTING) {
            pendingAudio.add(audio);
            StringDecoder.k("", "");
            pendingAudio.size();
            String logTag = AppLog.TAG;
        } else if (state == STATE_SENDING) {
            sendAudioFrame(audio);
            StringDecoder.k("", "");
            int length = audio.length;
            String logTag = AppLog.TAG;
        } else {
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
        }
    }

    /**
     * The first frame after open posts MSG_EVENT with MSG_OPEN. The counter grows only when a
     * socket exists to send through.
     */
    private void sendAudioFrame(byte[] bytes) {
        if (lastAudioTime == 0L) {
            lastAudioTime = System.currentTimeMillis();
            handler.obtainMessage(MSG_EVENT, MSG_OPEN, 0).sendToTarget();
        }
        if (webSocket != null) {
            sentAudioCount++;
            webSocket.send(bytes);
        }
    }

    // 已取消时不再回调识别结果
    public void dispatchResult(String result) {
        // Not synchronized; it relies on the volatile state. Results arriving after cancel are
        // discarded.
        if (state != STATE_CANCELLED) {
            resultListener.onResult(result);
        }
    }

    /**
     * Closes with 1001 only when cache is enabled and stopCode is not 100. For example,
     * cacheEnabled true with stopCode 100, or cacheEnabled false, closes with 1002.
     */
    public synchronized void stopWithCode(int stopCode) {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            return;
        }
        stopNetMonitor();
        StringDecoder.k("", "");
        String logTag = AppLog.TAG;
        if (state == STATE_SENDING) {
            sendEndMarker();
        }

        sessionParams = null;
        if (cacheEnabled && stopCode != MSG_OPENED) {
            closeGoingAway();
        } else {
            closeProtocolError();
        }
        setState(STATE_STOPPING);
    }

    // 关闭通知和监听
    private void stopNetMonitor() {
        // Unregisters this socket and stops monitoring. It runs in the second start path too,
        // where the socket was never registered.
        if (netMonitor != null) {
            netMonitor.unregister(webSocket);
            netMonitor.monitorStop();
        }
    }

    /**
     * Drops queued audio and moves to CANCELLED. From then on dispatchResult suppresses results
     * and handleError reports onClosed instead of onError.
     */
    public synchronized void cancel() {
        if (state == STATE_IDLE || state == STATE_RELEASED) {
            return;
        }
        stopNetMonitor();
        if (state == STATE_SENDING) {
            sendEndMarker();
        }
        closeGoingAway();
        pendingAudio.clear();
        sessionParams = null;
        setState(STATE_CANCELLED);
    }

    /**
     * WebSocket close code 1001 means "going away".
     */
    private void closeGoingAway() {
        if (webSocket != null) {
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            webSocket.close(1001, StringDecoder.k("", ""));
        }
    }


    /**
     * WebSocket close code 1002 means "protocol error".
     */
    private void closeProtocolError() {
        if (webSocket != null) {
            StringDecoder.k("", "");
            String logTag = AppLog.TAG;
            webSocket.close(1002, StringDecoder.k("", ""));
        }
    }

    /**
     * 处理错误：已停止或已取消时按关闭回调，否则回调错误并释放会话。
     *
     * @param rcode 错误码
     * @param msg   错误信息
     */
    public void handleError(int rcode, String msg) {
        if (state == STATE_STOPPING || state == STATE_CANCELLED) {
            resultListener.onClosed(rcode);
            return;
        }
        // The monitor is stopped before the listener hears the error. release then sends the end
        // marker if audio was flowing and closes the socket.
        stopNetMonitor();
        resultListener.onError(rcode, msg);
        release();
    }


    public String toText(Object object) {
        // A null object yields the decoded default text rather than "null".
        return object == null ? StringDecoder.k("", "") : object.toString();
    }

    /**
     * Prefers the server's JSON error field and falls back to the throwable's message. For
     * example, a non-JSON reason parses to null, so the exception message is used.
     */
    public String getErrorMessage(String hint, Throwable e) {
        String tmpMsg = parseErrorMessage(hint);
        if (TextUtils.isEmpty(tmpMsg)) {
            tmpMsg = throwableMessage(e);
        }
        return tmpMsg;
    }

    private String parseErrorMessage(String webContent) {
        // Returns null for an empty reason, non-JSON text or a missing key. org.json getString
        // throws JSONException when the key is absent.
        if (TextUtils.isEmpty(webContent)) {
            return null;
        }
        // 解析服务器错误
        String ecode;
        try {
            JSONObject json = new JSONObject(webContent);
            ecode = json.getString(StringDecoder.k("", ""));
        } catch (JSONException e) {
            ecode = null;
        }
        return ecode;
    }

    private String throwableMessage(Throwable error) {
        // Returns "" for a null throwable; getMessage itself may still return null.
        return (error == null ? "" : error.getMessage());
    }

}
