/*
 * Manages one WebSocket text-to-speech connection. init builds a request (URL and headers) from an
 * init Bundle and connects, start sends the start protocol once the socket is open, and stop sends
 * the end protocol and closes. Socket and net-monitor callbacks are reposted as messages to a
 * Handler on the given Looper, where mCallback passes them on to the SocketListener. The volatile
 * mStatus tracks the lifecycle, and each public step checks it to decide what to send or close.
 * Until init has run, start, stop and destroy do nothing because status stays not-yet-connected;
 * any error reaches the listener and then destroys the service.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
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
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;
import app.support.StringUtils;

public class WebSocketService {

    private static final String TAG = StringDecoder.decode("", "");
    public static final int DEF_CONNECT_TIMEOUT = 5000;
    /**
     * Defaults for TtsDetectPolicy: the TTS timeout is used for the policy set in init, and the
     * connection timeout applies whenever the init Bundle has no value of its own.
     */
    public static final int MONITOR_DEF_CONN_TIMEOUT = 2000;
    public static final int MONITOR_DEF_TTS_TIMEOUT = 5000;
    /**
     * Stop types for stop(): TRUE_CLOSE forces close code 1002 even with caching on, FALSE_CLOSE2
     * skips the end protocol while transmitting, and FALSE_CLOSE takes the default path.
     */
    public static final int TRUE_CLOSE = 100;
    public static final int FALSE_CLOSE = 101;
    public static final int FALSE_CLOSE2 = 102;

    /**
     * Public because the callback passes msg.what straight to listener.onEvent, so the listener
     * receives 107 as the event id.
     */
    public static final int EVENT_NET_INFO = 107;

    /**
     * Lifecycle states; isInit counts handshake, open and transmit as live.
     */
    public static final int STATUS_NOT_YET_CONNECTED = 0;
    public static final int STATUS_HAND_SHAKE = 1;
    public static final int STATUS_OPEN = 2;
    public static final int STATUS_TRANSMIT = 3;
    public static final int STATUS_STOP = 4;
    public static final int STATUS_DESTORY = 5;

    private static final String HEAD_IMEI = StringDecoder.decode("", "");
    private static final String HEAD_VAID = StringDecoder.decode("", "");
    private static final String HEAD_APPID = StringDecoder.decode("", "");

    /**
     * Private Handler message codes; EVENT (106) has no case in mCallback and falls to default.
     */
    private static final int EVENT_OPEN = 100;
    private static final int EVENT_MSG = 101;
    private static final int EVENT_CLOSING = 102;
    private static final int EVENT_CLOSED = 103;
    private static final int EVENT_ERROR = 104;
    private static final int EVENT_LOW_QUALITY = 105;
    private static final int EVENT = 106;

    private final Handler mHandler;
    private final INetFactory mNetFactory;
    private IWebSocket mSocket;

    /**
     * Volatile so the unsynchronized reads in isInit and onMessage see the latest value; writes
     * happen inside synchronized methods.
     */
    private volatile int mStatus = STATUS_NOT_YET_CONNECTED;

    private SocketListener mListener;


    private Bundle mStartBundle;
    private Bundle mInitBundle;

    private INetMonitor mNetMonitor;
    /**
     * When true, stop ends with close code 1001 instead of 1002 unless the stop type is
     * TRUE_CLOSE.
     */
    private boolean mCacheEnable = false;

    /**
     * Runs on the Looper thread given to the constructor, so listener calls come from that thread
     * only; returning false lets the Handler's own handleMessage run too, which does nothing for a
     * plain Handler.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_OPEN: {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String logTag = AppLog.tag;
                    // Status is updated, and the start protocol may be sent, before the listener
                    // hears of the open; arg1 is the time value reported by the socket.
                    onOpen();
                    mListener.onOpen(msg.arg1);
                    break;
                }
                case EVENT_MSG:
                    onMessage((String) msg.obj);
                    break;
                case EVENT_CLOSING:
                    // Locks the service so stop cannot change the status between this check and
                    // onError. A closing frame after stop is expected and ignored; otherwise it is
                    // reported as error 15103, which also destroys the service.
                    synchronized (WebSocketService.this) {
                        int event = msg.arg1;
                        if (mStatus != STATUS_STOP) {
                            String info = StringDecoder.decode("", "") + event + StringDecoder.decode("", "") + toLog(msg.obj);
                            StringDecoder.decode("", "");
                            String logTag = AppLog.tag;
                            onError(15103, info);
                        }
                    }
                    break;
                case EVENT_CLOSED: {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    toLog(msg.obj);
                    String logTag = AppLog.tag;
                    // Forwarded with the close code whatever the current status.
                    mListener.onClosed(msg.arg1);
                    break;
                }
                case EVENT_ERROR:
                    onError(msg.arg1, (String) msg.obj);
                    break;
                case EVENT_LOW_QUALITY:
                    mListener.onLowQuality(msg.arg1);
                    break;
                case EVENT_NET_INFO:
                    mListener.onEvent(msg.what, (Bundle) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    };



    /**
     * Monitor callbacks are reposted rather than handled directly, so the listener sees them on
     * the Looper thread.
     */
    private NetQualityListener mQualityListener = new NetQualityListener() {
        @Override
        public void low(int type) {
            mHandler.obtainMessage(EVENT_LOW_QUALITY, type, 0).sendToTarget();
        }

        @Override
        public void netInfo(Bundle bundle) {
            mHandler.obtainMessage(EVENT_NET_INFO, bundle).sendToTarget();
        }
    };

    /**
     * Each socket callback only posts a message, moving all further work onto the Handler's
     * thread.
     */
    private WebSocketListener mSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(int time) {
            mHandler.obtainMessage(EVENT_OPEN, time, 0).sendToTarget();
        }

        @Override
        public void onMessage(String text) {
            mHandler.obtainMessage(EVENT_MSG, text).sendToTarget();
        }

        // Binary frames are dropped; only text frames reach the listener.
        @Override
        public void onMessage(byte[] bytes) {

        }

        @Override
        public void onClosing(int code, String reason) {
            mHandler.obtainMessage(EVENT_CLOSING, code, 0, reason).sendToTarget();
        }

        @Override
        public void onClosed(int code, String reason) {
            mHandler.obtainMessage(EVENT_CLOSED, code, 0, reason).sendToTarget();
        }

        @Override
        public void onFailure(Throwable throwable, int code, String reason) {
            // Order matters: UnknownHostException, ProtocolException, SSLException and
            // SocketTimeoutException are all IOExceptions, so the IOException check must come
            // last. For example, an UnknownHostException caused by a TimeoutException gives 15105,
            // and one with any other cause gives 15106.
            int vivoError;
            if (throwable != null) {
                if (throwable instanceof UnknownHostException) {
                    if (throwable.getCause() instanceof TimeoutException) {
                        vivoError = 15105;
                    } else {
                        vivoError = 15106;
                    }
                } else if (throwable instanceof ProtocolException) {
                    vivoError = 15107;
                } else if (throwable instanceof SSLException) {
                    vivoError = 15108;
                } else if (throwable instanceof SocketTimeoutException) {
                    vivoError = 15110;
                } else if (throwable instanceof IOException) {
                    vivoError = 15109;
                } else {
                    vivoError = 15102;
                }
            } else {
                vivoError = 15102;
            }
            AppLog.logError(StringDecoder
                            .decode("", "")
                    , StringDecoder.decode("", "") + vivoError + StringDecoder
                            .decode("", "") + code + StringDecoder.decode(
                            "", "") + toLog(reason), throwable);
            // The message text prefers the JSON detail in reason and falls back to the throwable's
            // message.
            mHandler.obtainMessage(EVENT_ERROR, vivoError, 0, getErrorString(reason,
                    throwable)).sendToTarget();
        }
    };

    /**
     * Binding the Handler to the given Looper fixes the thread for every callback. If no net
     * factory is found, init returns early and the service stays inert. The DNS lookup for one of
     * two hosts runs ahead of time, chosen by the auth flag (default true).
     */
    public WebSocketService(Bundle initBundle, Looper looper) {
        mHandler = new Handler(looper, mCallback);
        boolean authEnable = initBundle.getBoolean(StringDecoder.decode("", "")
                , true);
        mNetFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        if (mNetFactory != null) {
            mNetFactory.getDnsFinder().find(authEnable ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
        }
    }


    public synchronized void init(Bundle initBundle, SocketListener listener) {
        if (mNetFactory == null) {
            return;
        }
        mInitBundle = initBundle;
        mListener = listener;
        // Set before connecting so the later onOpen finds HAND_SHAKE and moves to OPEN.
        mStatus = STATUS_HAND_SHAKE;



        boolean authEnable = mInitBundle.getBoolean(StringDecoder.decode("", "")
                , true);
        boolean monitorEnable = mInitBundle.getBoolean(StringDecoder.decode("", ""),
                false);
        // The host selector follows the auth flag; the last argument is 2 with monitoring on and 1
        // otherwise.
        mSocket = mNetFactory.createWebSocket(new ConnectionPolicy(), authEnable ? new NewAuthHostSelector() : new OldAuthHostSelector(), mHandler.getLooper(), monitorEnable ? 2 : 1);
        mCacheEnable = mInitBundle.getBoolean(StringDecoder.decode("", ""), false);

        String imei = mInitBundle.getString(StringDecoder.decode("", ""));
        String vaid = initBundle.getString(StringDecoder.decode("", ""));
        String appId = initBundle.getString(StringDecoder.decode("", ""));
        // Seconds with auth and milliseconds without; at 12,345,678 ms that is "12345" or
        // "12345678". The same id goes into the URL and the auth headers so they agree.
        String cacheId;
        if (authEnable) {
            cacheId = String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            cacheId = String.valueOf(System.currentTimeMillis());
        }
        String url = Protocol.url(mInitBundle, cacheId, authEnable);


        Req.Builder reqBuilder = new Req.Builder()
                .url(url)
                .retryEnable(true)
                .preload(mInitBundle.getBoolean(StringDecoder.decode("", ""), false))
                .pingInterval(mInitBundle.getInt(StringDecoder.decode("", ""), 0))
                .cacheEnable(mCacheEnable);

        if (authEnable) {
            // LinkedHashMap iteration keeps the headers in the order Protocol produced them.
            LinkedHashMap<String, String> headerMap = Protocol.generateAuthHeaders(mInitBundle, StringDecoder.decode("", ""), StringUtils.trimBeforeFirstMarker(url), cacheId);
            for (String tKey : headerMap.keySet()) {
                reqBuilder.header(tKey, headerMap.get(tKey));
            }
        }
        // Each id header is added only when its value is non-empty.
        if (!TextUtils.isEmpty(imei)) {
            reqBuilder.header(HEAD_IMEI, imei);
        }
        if (!TextUtils.isEmpty(vaid)) {
            reqBuilder.header(HEAD_VAID, vaid);
        }
        if (!TextUtils.isEmpty(appId)) {
            reqBuilder.header(HEAD_APPID, appId);
        }


        // The monitor is registered and given its listener before connect, so it covers the
        // connection from the start.
        if (monitorEnable) {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            mNetMonitor = mNetFactory.getNetMonitor();
            if (mNetMonitor != null) {
                mNetMonitor.register(mSocket);
                mNetMonitor.setListener(mQualityListener);
                mNetMonitor.setPolicy(new TtsDetectPolicy(MONITOR_DEF_TTS_TIMEOUT, initBundle
                        .getInt(StringDecoder.decode("", ""), MONITOR_DEF_CONN_TIMEOUT)));
            }
        }


        // Connect comes last so all headers and the monitor are ready; results return through
        // mSocketListener.
        mSocket.connect(reqBuilder.build(), mSocketListener);
    }

    public synchronized void start(Bundle startBundle) {


        // Only a not-yet-connected status returns here; in STOP or DESTORY the socket and monitor
        // are still started, but the bundle is not kept.
        if (mStatus == STATUS_NOT_YET_CONNECTED) {
            return;
        }
        mSocket.start();




        if (mNetMonitor != null) {
            // Replaces the init policy with the TTS timeout from the start bundle (Bundle.getInt
            // gives 0 when absent) and the connection timeout from the init bundle.
            mNetMonitor.setPolicy(new TtsDetectPolicy(startBundle.getInt(StringDecoder.decode("", "")
                    ), mInitBundle.getInt(StringDecoder.decode("", "")
                    , MONITOR_DEF_CONN_TIMEOUT)));
            mNetMonitor.monitorStart();
        }

        // In handshake the bundle is kept for onOpen to send; when already open it is sent now and
        // status moves to TRANSMIT.
        if (mStatus == STATUS_OPEN || mStatus == STATUS_HAND_SHAKE) {
            mStartBundle = startBundle;
        }
        if (mStatus == STATUS_OPEN) {
            if (sendStartProtocol()) {
                setStatus(STATUS_TRANSMIT);
            }
        }
    }

    public synchronized void stop(int stopType) {
        // Steps depend on status: HAND_SHAKE closes with 1002, OPEN closes with 1001, and TRANSMIT
        // sends the end protocol unless the type is FALSE_CLOSE2. A final close follows; for
        // example, caching on with FALSE_CLOSE while transmitting sends the end protocol, then
        // closes with 1001.
        if (mStatus == STATUS_NOT_YET_CONNECTED || mStatus == STATUS_STOP) {
            return;
        }
        if (mStatus == STATUS_HAND_SHAKE) {
            trueClose();
        }
        if (mStatus == STATUS_OPEN) {
            falseClose();
        }
        if (mStatus == STATUS_TRANSMIT && stopType != FALSE_CLOSE2) {
            sendEndProtocol();
        }
        setStatus(STATUS_STOP);
        if (mCacheEnable && stopType != TRUE_CLOSE) {
            falseClose();
        } else {
            trueClose();
        }
        // Cleared after closing; both protocol senders need it, so a late onOpen in STOP then
        // sends nothing.
        mStartBundle = null;
    }

    private void trueClose() {
        if (mSocket != null) {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            mSocket.close(1002, StringDecoder.decode("", ""));
        }
    }

    private void falseClose() {
        if (mSocket != null) {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            mSocket.close(1001, StringDecoder.decode("", ""));
        }
    }

    /**
     * Removing queued messages stops events already posted from reaching the listener after
     * destroy, including those left when onError calls this from the Handler.
     */
    public synchronized void destroy() {
        if (mStatus == STATUS_NOT_YET_CONNECTED) {
            return;
        }
        trueClose();
        mStartBundle = null;
        mHandler.removeCallbacksAndMessages(null);
        setStatus(STATUS_DESTORY);
    }

    /**
     * Not synchronized; relies on mStatus being volatile.
     */
    public boolean isInit() {
        return mStatus == STATUS_OPEN || mStatus == STATUS_HAND_SHAKE || mStatus == STATUS_TRANSMIT;
    }

    public synchronized boolean isDestory() {
        return mStatus == STATUS_DESTORY;
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    public void onMessage(String msg) {
        // Results that arrive after stop are dropped.
        if (mStatus == STATUS_STOP) {
            return;
        }
        mListener.onResult(msg);
    }

    public synchronized void onOpen() {
        // From HAND_SHAKE it goes to OPEN, then to TRANSMIT only if start already stored a bundle;
        // otherwise start sends later. In STOP it sends start and then end, but only while a start
        // bundle is still held.
        if (mStatus == STATUS_HAND_SHAKE) {
            setStatus(STATUS_OPEN);
            if (sendStartProtocol()) {
                setStatus(STATUS_TRANSMIT);
            }
        }
        if (mStatus == STATUS_STOP) {
            if (sendStartProtocol()) {
                sendEndProtocol();
            }
        }
    }

    public void onError(int errorType, String errorMsg) {
        // The listener is told first; destroy then closes the socket and drops any queued events.
        mListener.onError(errorType, errorMsg);
        destroy();
    }


    private void sendData(String data) {
        if (mSocket != null) {
            mSocket.send(data);
        }
    }

    /**
     * Returns true only when data was sent; callers move to TRANSMIT only on true.
     */
    private boolean sendStartProtocol() {
        if (mSocket != null && mStartBundle != null) {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            sendData(Protocol.getStartTtsParams(mStartBundle, mStartBundle.getString(StringDecoder.decode("", ""))));
            return true;
        }
        return false;
    }

    private void sendEndProtocol() {
        if (mSocket != null && mStartBundle != null) {
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            sendData(StringDecoder.decode("", ""));
        }
    }

    /**
     * Setting the same status again is a no-op.
     */
    private synchronized void setStatus(int status) {
        if (mStatus != status) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
            mStatus = status;
        }
    }

    /**
     * Returns the detail parsed from detail when it is non-empty; otherwise the throwable's
     * message, or "" for a null throwable.
     */
    public String getErrorString(String detail, Throwable throwable) {
        String detailMessage = getDetailMessage(detail);
        String message = getThrowableString(throwable);
        if (TextUtils.isEmpty(detailMessage)) {
            return message;
        }
        return detailMessage;
    }

    private String getThrowableString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return throwable.getMessage();
    }

    private String getDetailMessage(String detail) {
        // optString returns "" for a missing key, so the second field is tried. Empty input or
        // text that is not valid JSON gives null.
        if (TextUtils.isEmpty(detail)) return null;
        try {
            JSONObject rootObj = new JSONObject(detail);
            String message = rootObj.optString(StringDecoder.decode("", ""));
            if (TextUtils.isEmpty(message)) {
                message = rootObj.optString(StringDecoder.decode("", ""));
            }
            return message;
        } catch (JSONException e) {
        }
        return null;
    }


    /**
     * Null is replaced by fixed placeholder text so log lines never contain "null" from this call.
     */
    public String toLog(Object data) {
        if (data == null) {
            return StringDecoder.decode("", "");
        } else {
            return data.toString();
        }
    }
}
