/*
 * Manages the connect phase of a WebSocket whose transport is supplied by subclasses through
 * doConnect and connectTimeout. connect chooses the request, possibly swapping in a host picked
 * through HostMapManager, and the subclass then reports back through onConnectFailed or
 * onConnectSuccess. A handshake failure either retries the same host after a pause or flips
 * between the selector's default and backup hosts, reusing the listener and timer kept from the
 * first connect. Outcomes are mapped to failure codes and reported through the data tracker,
 * guarded by statsUploaded. State is a bit-flag int with synchronized setters, tested through
 * checkState.
 */
package com.vivo.speechsdk.module.net.websocket;

import okhttp3.HttpUrl;

import app.speech.engine.StringDecoder;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.net.utils.HostMapManager;
import com.vivo.speechsdk.module.net.utils.NetworkState;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.Request;
import okhttp3.Response;

import monitor.NetworkMonitor;

public abstract class AbstractWebSocket {

    /**
     * Apart from 0, each state is a distinct bit, so checkState can test several at once with a
     * mask such as STATE_OPEN | STATE_IDLE.
     */
    public static final int STATE_NOT_YET_CONNECTED = 0; // 未启动
    public static final int STATE_HAND_SHAKE = 1; // 握手阶段
    public static final int STATE_OPEN = 2; // websocket已连接
    public static final int STATE_IDLE = 4; // 连接空闲
    public static final int STATE_ACTIVE = 8; // 使用中
    public static final int STATE_ERROR = 16; // 错误状态
    public static final int STATE_CLOSING = 32; // 关闭中
    public static final int STATE_CLOSED = 64; // 已关闭

    /**
     * Return values of onConnectFailed; RECONNECT means a new doConnect has already been started.
     */
    public static final int CONNECT_FAILED_DEFAULT = 0;
    public static final int CONNECT_FAILED_RECONNECT = 1;

    /**
     * Pause before a same-host retry; sleepFor blocks the thread that reported the failure.
     */
    private static final int RETRY_DELAY_MS = 500;
    /**
     * With the check reconnectCount < 4, at most four retries follow the first attempt.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Once this many consecutive same-host retries have run, handleConnectMessage switches host
     * instead.
     */
    private static final int MAX_HOST_SWITCH_COUNT = 2;

    /**
     * Searched for as a substring of failure messages, both to force an early host switch and to
     * choose code 15111 in mapErrorCode.
     */
    private static final String ERROR_MARKER = StringDecoder.decode("", "");

    // 当前请求（可能是原始的或修改过host后的新请求）
    private Request currentRequest;
    // 切换host前的请求，用于统计上报
    private Request fallbackRequest;
    // WebSocket状态
    protected volatile int state = STATE_NOT_YET_CONNECTED;

    private IDataTracker dataTracker;

    protected boolean debugMode = false;

    private Throwable lastError;

    private WebSocketListener listener;

    /**
     * Incremented once per retry and not reset in this class, so the retry budget spans the
     * object's lifetime and is reported as the total.
     */
    private int reconnectCount = 0;

    /**
     * Counts consecutive same-host retries; it returns to 0 whenever the host is switched.
     */
    private int hostSwitchCount = 0;

    private long connectStartTime; // 首次连接开始时间（跨重试保持，0表示未开始）

    private boolean statsUploaded = false; // 是否已上报

    /**
     * When false, onConnectFailed never retries and no connect statistics are reported.
     */
    private boolean statsEnabled;

    private IHostSelector hostSelector;

    /**
     * The tracker may be null, in which case reportConnectResult uploads nothing.
     */
    public AbstractWebSocket(boolean statsEnabled, IHostSelector hostSelector) {
        this.dataTracker = (IDataTracker) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), null);
        debugMode = ModuleManager.getInstance().getSpeechContext().debug;
        this.statsEnabled = statsEnabled;
        this.hostSelector = hostSelector;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * 获取重连次数
     */
    public int getReconnectCount() {
        return reconnectCount;
    }

    /**
     * True when any bit of the mask is set in the current state; a mask of 0 always gives false.
     */
    public boolean checkState(int state) {
        return (state & this.state) != 0;
    }

    public void connect(Request request, WebSocketListener listener) {
        // Only the first call starts the timer, so the elapsed time checked in onConnectFailed
        // covers every attempt.
        if (connectStartTime == 0) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
        // 新连接：清除切换前的请求
        fallbackRequest = null;
        // 自定义host时保持原请求，跳过host替换
        String host = request.url().host();
        // The host is replaced only on Wi-Fi and only when the request targets the selector's
        // exact default or backup host; an empty selection keeps the original request.
        if (NetworkState.hasWifiSignal() && !isCustomHost(host)) {
            String nextHost = HostMapManager.getInstance().selectHost(hostSelector);
            if (!TextUtils.isEmpty(nextHost)) {
                currentRequest = replaceHost(request, nextHost);
            } else {
                currentRequest = request;
            }
        } else {
            currentRequest = request;
        }
        this.listener = listener;
        NetworkMonitor.getInstance().record(10000, 0, currentRequest.url().toString());
        doConnect(currentRequest, listener);
    }

    /**
     * Any state other than error, closing or closed counts as usable, including not-yet-connected.
     */
    public boolean isHealthy() {
        return state != STATE_ERROR && state != STATE_CLOSED && state != STATE_CLOSING;
    }

    public abstract void doConnect(Request request, WebSocketListener listener);

    public abstract long connectTimeout();

    /**
     * @param t 连接失败的异常
     * @return 正在重连时返回 CONNECT_FAILED_RECONNECT，否则返回 CONNECT_FAILED_DEFAULT
     */
    public int onConnectFailed(Throwable t) {
        // Measured from the first connect, not this attempt, so once total time reaches
        // connectTimeout() no more retries are made.
        long elapsed = SystemClock.elapsedRealtime() - connectStartTime;
        String host = request().url().host();
        lastError = t;
        // A retry needs stats enabled, the handshake bit set, time left and budget left; for
        // example the fifth failure sees reconnectCount 4 and falls through to reporting.
        if (statsEnabled && elapsed < connectTimeout() && checkState(STATE_HAND_SHAKE)
                && reconnectCount < MAX_RETRY_COUNT) {
            // Without a selector the method returns before the reporting step, so nothing is
            // uploaded on this path.
            if (hostSelector == null) return CONNECT_FAILED_DEFAULT;
            reconnectCount++;
            // 默认/备用host：根据失败信息决定同host重试或切换host
            if (!isCustomHost(host)) {
                handleConnectMessage(t.getMessage());
            } else {
                // 自定义host：直接重连，不尝试切换
                sleepFor(RETRY_DELAY_MS);
                reconnect();
            }
            return CONNECT_FAILED_RECONNECT;
        }

        // 重连用尽或不再重连：只上报一次
        if (statsEnabled && checkState(STATE_HAND_SHAKE) && !statsUploaded) {
            int failReason = mapErrorCode(lastError);
            reportConnectResult(failReason, 1, 0);
        }

        return CONNECT_FAILED_DEFAULT;
    }

    /**
     * Called once the socket opens; the failure code comes from the last recorded error, so a
     * connection that succeeded after retries still reports why earlier attempts failed.
     */
    public void onConnectSuccess() {
        // 仅缓存默认/备用host
        if (!isCustomHost(currentRequest.url().host())) {
            HostMapManager.getInstance().addHost(currentRequest.url().host());
        }
        if (statsEnabled) {
            int failReason = mapErrorCode(lastError);
            reportConnectResult(failReason, 0, SystemClock.elapsedRealtime() - connectStartTime);
        }
    }

    public Request request() {
        return currentRequest;
    }

    /**
     * Reuses the request and listener stored by connect, so connect must have run before any
     * retry.
     */
    private void reconnect() {
        setState(STATE_NOT_YET_CONNECTED);
        NetworkMonitor.getInstance().record(10000, 0, currentRequest.url().toString());
        doConnect(currentRequest, listener);
    }

    /**
     * 根据连接失败信息决定同host重试还是切换host，然后重连
     *
     * @param connectMsg 连接失败的异常信息
     */
    private void handleConnectMessage(String connectMsg) {
        // Example on the default host with no marker in the message: two failures retry the same
        // host (count 1, then 2), the third switches to the backup and resets the count to 0.
        boolean retrySameHost = true;
        String host = request().url().host();
        // 1. 检查同host重试次数
        if (hostSwitchCount >= MAX_HOST_SWITCH_COUNT) {
            retrySameHost = false;
        } else {
            // 2. 特殊错误且当前是默认host时直接切换
            if (connectMsg != null && connectMsg.contains(ERROR_MARKER)
                    && host.contains(hostSelector.defaultHost())) {
                retrySameHost = false;
            }
        }

        // 3. 同host重试或切换host
        if (retrySameHost) {
            hostSwitchCount++;
            sleepFor(RETRY_DELAY_MS);
        } else {
            hostSwitchCount = 0;
            // 保存第一次切换前的请求
            if (fallbackRequest == null) {
                // Keeps only the request from before the first switch, so later switches don't
                // overwrite the host that statistics report.
                fallbackRequest = currentRequest;
            }
            // 切换到新的请求（修改了host，但保留其他配置如path、query等）
            currentRequest = switchHost(hostSelector);
        }

        // 4. 执行重连
        reconnect();
    }

    /**
     * Synchronized with getState; state is also volatile, so checkState reads it without the lock.
     */
    public synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    /**
     * Returns "" for a null response but null when there is no body or reading throws; string()
     * consumes the body, so it can be read only once.
     */
    public String readResponseBody(Response response) {
        if (response == null) {
            return "";
        }
        try {
            if (response.body() != null) {
                return response.body().string();
            }
        } catch (IOException e) {
        }
        return null;
    }

    // ========= host选择 =========

    private boolean isCustomHost(String host) {
        // Matching is exact: an empty host, a missing selector, or any host other than the default
        // or backup counts as custom and is never replaced or switched.
        return TextUtils.isEmpty(host) || hostSelector == null
                || !(host.equals(hostSelector.defaultHost()) || host.equals(hostSelector.backupHost()));
    }

    /**
     * Only the URL host changes; scheme, port, path, query and headers carry over through the
     * builders.
     */
    private Request replaceHost(Request origin, String newHost) {
        Request.Builder builder = origin.newBuilder();
        HttpUrl.Builder requestBuilder = origin.url().newBuilder();
        requestBuilder.host(newHost);
        builder.url(requestBuilder.build());
        return builder.build();
    }

    /**
     * An interrupt ends the pause early and the caller proceeds straight to the retry.
     */
    private void sleepFor(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Matches by substring, unlike isCustomHost; a host containing neither name returns the
     * current request, so the reconnect targets the same host.
     */
    private Request switchHost(IHostSelector hostSelector) {
        Request currentRequest = request();
        String host = currentRequest.url().host();

        // 根据当前host切换到另一个
        if (host.contains(hostSelector.defaultHost())) {
            return replaceHost(currentRequest, hostSelector.backupHost());
        }
        if (host.contains(hostSelector.backupHost())) {
            return replaceHost(request(), hostSelector.defaultHost());
        }
        return currentRequest;
    }

    // ========= 统计上报 =========

    /**
     * 上报连接统计数据
     */
    private synchronized void reportConnectResult(int failReason, int connectCount, long duration) {
        // Nothing is sent when the tracker is missing, in debug mode, or after an earlier upload.
        if (dataTracker != null && !debugMode && !statsUploaded) {
            HashMap<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode("", ""), String.valueOf(reconnectCount));
            // With a recorded pre-switch request and a nonzero connectCount, an upload describing
            // the pre-switch host goes first; the map is then overwritten with the current host's
            // values and uploaded too.
            if (connectCount != CONNECT_FAILED_DEFAULT && fallbackRequest != null) {
                map.put(StringDecoder.decode("", ""), String.valueOf(classifyHostType(fallbackRequest.url().host())));
                map.put(StringDecoder.decode("", ""), String.valueOf(NetworkState.getNetworkGeneration(ModuleManager.getInstance().getSpeechContext().context)));
                map.put(StringDecoder.decode("", ""), String.valueOf(duration));
                map.put(StringDecoder.decode("", ""), String.valueOf(failReason));
                map.put(StringDecoder.decode("", ""), String.valueOf(connectCount));
                dataTracker.upload(9, map);
                statsUploaded = true;
            }

            map.put(StringDecoder.decode("", ""), String.valueOf(classifyHostType(currentRequest.url().host())));
            map.put(StringDecoder.decode("", ""), String.valueOf(NetworkState.getNetworkGeneration(ModuleManager.getInstance().getSpeechContext().context)));
            map.put(StringDecoder.decode("", ""), String.valueOf(duration));
            map.put(StringDecoder.decode("", ""), String.valueOf(failReason));
            map.put(StringDecoder.decode("", ""), String.valueOf(connectCount));
            dataTracker.upload(9, map);
            statsUploaded = true;
        }
    }

    /**
     * host分类：按前缀返回0、1、2，空或其他返回3
     */
    private int classifyHostType(String host) {
        // An empty host gives 3; otherwise prefixes are checked in the order of results 1, 0, 2,
        // and the first match wins.
        if (TextUtils.isEmpty(host)) {
            return 3;
        }
        if (host.startsWith(StringDecoder.decode("", ""))
                || host.startsWith(StringDecoder.decode("", ""))) {
            return 1;
        }
        if (host.startsWith(StringDecoder.decode("", ""))
                || host.startsWith(StringDecoder.decode("", ""))) {
            return 0;
        }
        if (host.startsWith(StringDecoder.decode("", ""))) {
            return 2;
        }
        return 3;
    }

    /**
     * 将异常映射为失败码
     */
    private int mapErrorCode(Throwable t) {
        // No recorded error gives 0, as when the first attempt succeeds.
        if (t == null) {
            return 0;
        }
        // All the specific types checked here extend IOException, so they must be tested before
        // the general IOException branch or it would absorb them.
        if (t instanceof UnknownHostException) {
            Throwable cause = t.getCause();
            // A host-resolution failure caused by a timeout maps to 15105, any other one to 15106.
            if (cause instanceof TimeoutException) {
                return 15105;
            }
            return 15106;
        }
        if (t instanceof ProtocolException) {
            return 15107;
        }
        if (t instanceof SSLException) {
            return 15108;
        }
        if (t instanceof SocketTimeoutException) {
            return 15110;
        }
        if (t instanceof IOException) {
            String msg = t.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains(ERROR_MARKER)) {
                return 15111;
            }
            return 15109;
        }
        // Throwables outside IOException end up here.
        return 15102;
    }

}
