/*
 * Watches one registered WebSocket and reports poor network quality to a NetQualityListener, as
 * the comments call it: a slow connect, a broken or closing link, a weak signal, or a ping with no
 * pong in time. Every socket callback only posts a message to a Handler on the monitor's own
 * HandlerThread, so all checks run one after another on that thread, and handleMessage drops
 * everything while the state is stopped. After monitorStart, a periodic check pings the socket.
 * handlePing then arms a quality timeout, and the matching pong cancels it and schedules the next
 * check. Incoming messages push the pending check back. Set the policy and listener before onStart
 * and monitorStart, because both read them when they are called.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.module.api.net.INetDetectPolicy;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.utils.NetworkState;
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy;

import app.support.AppLog;

/**
 * 各注册事件WebSocket专用网络监测器
 * 单例
 */
public class WebSocketMonitor extends WebSocketEventListener implements INetMonitor, Handler.Callback {
    /**
     * Message codes posted to the handler, one per socket callback or timer. MSG_PERIODIC_CHECK is
     * also sent as the ping payload, String.valueOf(10008) = "10008", which lets handlePing and
     * handlePong recognise the monitor's own pings.
     */
    private static final int MSG_CONNECT_TIMEOUT = 10000;
    private static final int MSG_OPEN_RESULT = 10001;
    private static final int MSG_MESSAGE_RECEIVED = 10002;
    private static final int MSG_FAILURE = 10003;
    private static final int MSG_CLOSING = 10004;
    private static final int MSG_CLOSED = 10005;
    private static final int MSG_PING = 10006;
    private static final int MSG_PONG = 10007;
    private static final int MSG_PERIODIC_CHECK = 10008;

    //网络质量差
    private static final int MSG_QUALITY_TIMEOUT = 10009;

    private static final String TAG = StringDecoder.decode("", "");

    private static final int LOW_THRESHOLD = 768;
    private static final int TIMEOUT_MS = 3000;

    private static final int STATE_STARTED = 10;
    private static final int STATE_STOPPED = 11;

    /**
     * Volatile because monitorStart and monitorStop write it on the caller's thread while
     * handleMessage reads it on the handler thread.
     */
    private volatile int state = STATE_STOPPED;

    private NetQualityListener qualityListener;
    private INetDetectPolicy policy;
    //发送检测ping的时间
    private long lastPongTime;
    //连接次数计数器
    private int connectionCount;
    /**
     * Guarded by this object's lock: register, unregister and the periodic ping all synchronize on
     * this before touching it.
     */
    private WebSocketProxy socket;

    /**
     * Started in the constructor so its looper exists when the handler is created; release quits
     * it.
     */
    private HandlerThread thread = new HandlerThread(StringDecoder.decode("", ""));

    private Handler handler;


    private static WebSocketMonitor instance;

    /**
     * Private: instances come only from getInstance.
     */
    private WebSocketMonitor() {
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void setPolicy(INetDetectPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void setListener(NetQualityListener qualityListener) {
        this.qualityListener = qualityListener;
    }

    @Override
    public void querySize(long pcmSize) {

    }

    @Override
    public synchronized void register(IWebSocket socket) {
        if(null != socket) {
            connectionCount ++;
            this.socket = (WebSocketProxy)socket;
            this.socket.setEventListener(this);
        }
    }

    @Override
    public synchronized void unregister(IWebSocket socket) {
        if(null != socket) {
            connectionCount --;
            socket.setEventListener(null);
            this.socket = null;
        }
    }

    @Override
    public void onStart() {
        if(null != policy) {
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, policy.netConnTimeout());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(state == STATE_STOPPED) {
            return false;
        }
        switch (msg.what) {
            case MSG_CONNECT_TIMEOUT:
                //连接耗时过长
                if(null != qualityListener) {
                    qualityListener.low(100);
                    qualityListener.netInfo(buildNetInfo(101));
                }
                break;
            case MSG_OPEN_RESULT:
                handleOpenResult(msg.arg1 == 1);
                break;
            case MSG_MESSAGE_RECEIVED:
                // Any text or binary frame counts as proof the link is alive, so the next check is
                // pushed back.
                rescheduleCheck();
                break;
            // Failure and closing are reported the same way, with code 102.
            case MSG_FAILURE:
            case MSG_CLOSING:
                if(null != qualityListener) {
                    //链接异常
                    qualityListener.low(102);
                    qualityListener.netInfo(buildNetInfo(102));
                }
                break;
            case MSG_CLOSED:
                handleClosed();
                break;
            case MSG_PING:
                handlePing(msg.arg1 == 1, (String)msg.obj);
                break;
            case MSG_PONG:
                handlePong((String)msg.obj);
                break;
            case MSG_PERIODIC_CHECK:
                //信号强弱检测
                if(NetworkState.isSignalStrong()) {
                    synchronized (this) {
                        if(null != socket) {
                            StringDecoder.decode("", "");
                            String tag = AppLog.TAG;
                            //发送检测消息
                            socket.ping(String.valueOf(MSG_PERIODIC_CHECK));
                        }
                    }
                } else {
                    //信号差
                    if(null != qualityListener) {
                        qualityListener.low(103);
                        qualityListener.netInfo(buildNetInfo(103));
                    }
                }
                break;
            case MSG_QUALITY_TIMEOUT:
                //网络质量差
                if(null != qualityListener) {
                    qualityListener.low(101);
                    qualityListener.netInfo(buildNetInfo(101));
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onOpen(boolean success) {
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        handler.obtainMessage(MSG_OPEN_RESULT, success ? 1 : 0, 0).sendToTarget();
    }

    @Override
    public void onMessage(String text) {
        handler.obtainMessage(MSG_MESSAGE_RECEIVED).sendToTarget();
    }

    @Override
    public void onMessage(byte[] bytes) {
        handler.obtainMessage(MSG_MESSAGE_RECEIVED).sendToTarget();
    }

    @Override
    public void onFailure(Throwable t, int code, String reason) {
        handler.obtainMessage(MSG_FAILURE).sendToTarget();
    }

    @Override
    public void onClosing(int code, String reason) {
        handler.obtainMessage(MSG_CLOSING).sendToTarget();
    }

    @Override
    public void onClosed(int code, String reason) {
        handler.obtainMessage(MSG_CLOSED).sendToTarget();
    }

    @Override
    public void onPing(boolean success, String message) {
        handler.obtainMessage(MSG_PING, success ? 1: 0 , 0, message).sendToTarget();
    }

    @Override
    public void onPong(String message) {
        handler.obtainMessage(MSG_PONG, message).sendToTarget();
    }

    @Override
    public void monitorStart() {
        state = STATE_STARTED;
        if(null != policy) {
            handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, policy.messageInterval());
        }
        NetworkState.setQualityListener(qualityListener);
    }

    @Override
    public void monitorStop() {
        state = STATE_STOPPED;
        if(null != policy) {
            handler.removeCallbacksAndMessages(null);
        }
        NetworkState.setQualityListener(null);
    }

    /**
     * 用于设置一个标志位(在此标志位周期内还为收到消息, 则认为网络质量较差)
     */
    private void rescheduleCheck() {
        if(null != policy) {
            if(handler.hasMessages(MSG_QUALITY_TIMEOUT)) {
                handler.removeMessages(MSG_QUALITY_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, policy.messageInterval());
            } else if(handler.hasMessages(MSG_PERIODIC_CHECK)) {
                handler.removeMessages(MSG_PERIODIC_CHECK);
                handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, policy.messageInterval());
            }
        }
    }

    private void handleOpenResult(boolean success) {
    }

    private void handleClosed() {
    }

    /**
     * Only the monitor's own ping payload counts. Each such ping restarts the quality timeout at
     * policy.netQualityLow() ms, so the pong must arrive within that window or 101 is reported.
     */
    private void handlePing(boolean success, String message) {
        if(String.valueOf(MSG_PERIODIC_CHECK).equals(message)) {
            lastPongTime = System.currentTimeMillis();
            if(null != policy) {
                handler.removeMessages(MSG_QUALITY_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_QUALITY_TIMEOUT, policy.netQualityLow());
            }
        }
    }

    /**
     * A matching pong cancels the quality timeout and any queued check, then schedules the next
     * check after messageInterval, which keeps the ping loop going.
     */
    private void handlePong(String message) {
        if(String.valueOf(MSG_PERIODIC_CHECK).equals(message)) {
            StringDecoder.decode("", "");
            System.currentTimeMillis();
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            if(null != policy) {
                handler.removeMessages(MSG_QUALITY_TIMEOUT);
                handler.removeMessages(MSG_PERIODIC_CHECK);
                handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, policy.messageInterval());
            }
        }
    }

    /**
     * After the thread quits, its handler no longer delivers messages. Clearing instance makes the
     * next getInstance build a new monitor with a fresh thread.
     */
    public void release() {
        synchronized (WebSocketMonitor.class) {
            thread.quit();
            //释放单例
            instance = null;
        }
    }

    /**
     * Checks twice, before and after taking the class lock, so only the first call pays for
     * locking.
     */
    public static WebSocketMonitor getInstance() {
        if(null == instance) {
            synchronized (WebSocketMonitor.class) {
                if(null == instance) {
                    instance = new WebSocketMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * If getWifiSignal returns Integer.MIN_VALUE, the value falls back to getCurrentRssi and the
     * Wi-Fi SSID is stored. Otherwise a fixed string is stored under the same key. If the fallback
     * is also MIN_VALUE, 0 is stored, and the event code goes in under its own key.
     */
    private Bundle buildNetInfo(int event) {
        Bundle data = new Bundle();

        int signal = NetworkState.getWifiSignal();
        if(signal == Integer.MIN_VALUE) {
            signal = NetworkState.getCurrentRssi();
            data.putString(StringDecoder.decode("", ""), NetworkState.getWifiSsid());
        } else {
            data.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        signal = signal == Integer.MIN_VALUE ? 0 : signal;

        data.putInt(StringDecoder.decode("", ""), signal);
        data.putInt(StringDecoder.decode("", ""), event);
        return data;
    }
}
