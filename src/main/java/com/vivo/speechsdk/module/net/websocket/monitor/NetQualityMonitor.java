/*
 * Estimates network latency for a VivoWebSocket and runs extra latency probes when traffic pauses
 * or a pong comes back slowly. LatencyListener callbacks post messages to a single worker
 * HandlerThread. That thread records pings, matches pongs to them, and checks timing on each send
 * and on a tick that fires once sends stop for messageInterval ms. Probe rounds go through
 * sendDetect and end in recordDetectLatency after maxDetectCount answers or timeouts. start must
 * supply a socket before any probe, and getInstance returns one shared monitor.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import app.speech.engine.StringDecoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;
import com.vivo.speechsdk.module.api.net.INetDetectPolicy;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.net.websocket.INetLatencyListener;
import com.vivo.speechsdk.module.net.websocket.VivoWebSocket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.support.AppLog;

public class NetQualityMonitor implements Handler.Callback {
    private static final String logTag                = StringDecoder.decode("", "");
    private static final int    MSG_DETECT_TIMEOUT    = 10001;
    private static final int    MSG_LATENCY           = 10002;
    private static final int    MSG_PING              = 10003;
    private static final int    MSG_PONG              = 10004;
    private static final int    MSG_TICK              = 10005;

    private static NetQualityMonitor instance;
    /**
     * Counts probes sent since start; together with maxDetectCount it decides whether sendDetect
     * chains another probe.
     */
    private              int                    cycleCount;
    /**
     * Holds the time the last probe round finished. It is 0 after a reset, so the first detect
     * check passes the detectInterval gap.
     */
    private              long                   lastDetectTime        = 0L;
    private              long                   lastTickTime          = 0L;
    private              int                    pongCount             = 0;
    /**
     * Running mean of ordinary pong latencies; a pong taking twice this or more becomes a probe.
     */
    private              long                   averageLatency        = 0L;
    private              long                   totalPongLatency      = 0L;
    private              int                    detectCount           = 0;
    private              long                   averageDetectLatency  = 0L;
    private              long                   totalDetectLatency    = 0L;
    private              NetQualityListener     qualityListener;
    private              VivoWebSocket          webSocket;
    private              INetDetectPolicy       detectPolicy;
    /**
     * Holds sent pings by id until their pong or probe timeout removes them; a nonempty map defers
     * a new probe.
     */
    private              Map<String, PendingPing> pendingPings          = new ConcurrentHashMap();
    private              INetLatencyListener    latencyListener       = new LatencyListener();
    private              HandlerThread          workerThread          = new HandlerThread(StringDecoder.decode("", ""));
    private              Handler                handler;
    /**
     * Requests a probe once a pending pong arrives, or another probe within the current round.
     */
    private              volatile boolean       needDetect            = false;

    private NetQualityMonitor() {
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), this);
        detectPolicy = new DefaultDetectPolicy();
    }

    public static NetQualityMonitor getInstance() {
        // Double-checked creation, so only one monitor and one worker thread are built.
        if (instance == null) {
            synchronized (NetQualityMonitor.class) {
                if (instance == null) {
                    instance = new NetQualityMonitor();
                }
            }
        }
        return instance;
    }

    private void resetState() {
        lastTickTime = 0L;
        averageLatency = 0L;
        totalPongLatency = 0L;
        pongCount = 0;
        averageDetectLatency = 0L;
        totalDetectLatency = 0L;
        detectCount = 0;
        cycleCount = 0;
        needDetect = false;
        lastDetectTime = 0L;
    }

    /**
     * Probe ids from sendDetect are numeric. Any other string gives -1, which makes onPong2 skip
     * the timeout removal.
     */
    private int parseId(String idStr) {
        try {
            return Integer.parseInt(idStr);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void onPong2(String pingId) {
        // Removal makes each ping count only once. A pong arriving after its timeout removed the
        // entry finds nothing and is only logged.
        PendingPing ping = pendingPings.remove(pingId);
        if (ping != null) {
            int latency = (int) (System.currentTimeMillis() - ping.getSentAt());
            PendingPing pendingPing = ping;
            StringDecoder.decode("", "");
            pendingPing.isProbe();
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.tag;
            if (pendingPing.isProbe()) {
                int id = parseId(pingId);
                if (id > 0) {
                    // Cancels the timeout posted by sendDetect, whose message what is this id.
                    handler.removeMessages(id);
                    recordDetectLatency(pendingPing, latency);
                } else {
                    StringDecoder.decode("", "");
                }
            } else if (averageLatency <= 0 || pongCount < 1 || ((long) latency) < averageLatency * 2) {
                recordPingLatency(pendingPing, latency);
            } else {
                StringDecoder.decode("", "");
                ping.setProbe(true);
                needDetect = true;
                recordDetectLatency(pendingPing, latency);
            }
            // Also covers a probe deferred by onLatency while pings were pending, and the next
            // probe of a round that sendDetect asked for.
            if (needDetect) {
                needDetect = false;
                sendDetect();
                return;
            }
            return;
        }
        AppLog.logInfo(logTag, StringDecoder.decode("", "") + pingId);
    }

    public void setQualityListener(NetQualityListener netQualityListener) {
        this.qualityListener = netQualityListener;
    }

    /**
     * Ends the worker looper; messages posted afterwards are not handled.
     */
    public void release() {
        workerThread.quit();
    }

    /**
     * Each callback only posts to the worker handler, so the monitor's state changes on that one
     * thread.
     */
    public class LatencyListener implements INetLatencyListener {
        @Override
        public void onSend(long time) {
            handler.obtainMessage(MSG_LATENCY, Long.valueOf(time)).sendToTarget();
            // Every send pushes the idle tick back.
            scheduleTick();
        }


        @Override
        public void onPing(boolean isProbe, String pingId) {
            handler.obtainMessage(MSG_PING, isProbe ? 1 : 0, 0, pingId).sendToTarget();
        }

        @Override
        public void onPong(String pingId) {
            handler.obtainMessage(MSG_PONG, pingId).sendToTarget();
        }
    }

    public void scheduleTick() {
        // Removing first keeps at most one tick pending, so it fires only messageInterval ms after
        // the latest send.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK, (long) detectPolicy.messageInterval());
    }

    private void onLatency(long currentTime) {
        long previousTickTime = lastTickTime;
        if (previousTickTime != 0L) {
            lastTickTime = currentTime;

            // 距离上次探测完成的时间
            long detectInterval = System.currentTimeMillis() - this.lastDetectTime;
            // Skips when ticks arrive faster than messageInterval or the last round ended within
            // detectInterval. lastTickTime is already updated at this point. Example with
            // QuickDetectPolicy: ticks at 1000 and 1300 are 300 ms apart, which is under 500, so
            // no probe is sent.
            if ((currentTime - previousTickTime) < ((long) this.detectPolicy.messageInterval()) || detectInterval < ((long) this.detectPolicy.detectInterval())) {
                return;
            }
            // With pings in flight, the probe is deferred to onPong2, which sends it once a pong
            // arrives.
            if (this.pendingPings.size() > 0) {
                this.needDetect = true;
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.tag;
            } else {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.tag;
                sendDetect();
            }
        } else {
            lastTickTime = currentTime;
        }
    }

    private void recordPing(boolean probe, String pingId) {
        // The send time is taken when the worker handles the message, not when the ping left.
        pendingPings.put(pingId, new PendingPing(pingId, probe, System.currentTimeMillis()));
    }

    /**
     * Null input, such as a timeout for an id no longer pending, is ignored.
     */
    private synchronized void recordDetectLatency(PendingPing pendingPing, int latency) {
        if (pendingPing != null) {
            if (pendingPing.isProbe()) {
                totalDetectLatency += (long) latency;
                detectCount++;
                // Integer mean: probes of 120 and 95 ms give 215/2 = 107.
                averageDetectLatency = totalDetectLatency / detectCount;
                // A round ends after maxDetectCount samples; it stamps lastDetectTime and clears
                // the sums for the next round.
                if (detectCount >= detectPolicy.maxDetectCount()) {
                    if (!(qualityListener == null || averageDetectLatency >= ((long) detectPolicy.netQualityLow()) || averageDetectLatency >= ((long) detectPolicy.netQualityMid()))) {
                        detectPolicy.netQualityHigh();
                    }
                    lastDetectTime = System.currentTimeMillis();
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String tag = AppLog.tag;
                    totalDetectLatency = 0;
                    detectCount = 0;
                    averageDetectLatency = 0;
                }
            }
        }
    }

    private synchronized void recordPingLatency(PendingPing pendingPing, int latency) {
        if (pendingPing != null) {
            if (!pendingPing.isProbe()) {
                pongCount++;
                totalPongLatency += (long) latency;
                averageLatency = totalPongLatency / pongCount;
            }
        }
    }

    private void sendDetect() {
        cycleCount++;
        // The absolute value of a random hash is the numeric id used both as the ping id and as
        // the what of the timeout message.
        int sequential = Math.abs(UUID.randomUUID().hashCode());
        // Chains probes until cycleCount reaches a multiple of maxDetectCount. With a count of 3,
        // the first two calls keep needDetect true and the third clears it. The policy must return
        // a nonzero count.
        needDetect = cycleCount % detectPolicy.maxDetectCount() != 0;
        webSocket.detectLatency(String.valueOf(sequential));
        // arg1 MSG_DETECT_TIMEOUT tags the timeout, which fires after netQualityLow ms and counts
        // the probe at that latency.
        handler.sendMessageDelayed(Message.obtain(handler, sequential, MSG_DETECT_TIMEOUT, 0), (long) detectPolicy.netQualityLow());
    }

    public void start(VivoWebSocket webSocket, INetDetectPolicy policy) {
        if (webSocket == null) {
            throw new NullPointerException(StringDecoder.decode("", ""));
        }
        // Clears averages and counters so stats from an earlier session do not carry over.
        resetState();
        this.webSocket = webSocket;
        this.detectPolicy = policy;
        StringDecoder.decode("", "");
        INetDetectPolicy currentPolicy = detectPolicy;
        if (currentPolicy == null) {
            StringDecoder.decode("", "");
        } else {
            currentPolicy.toString();
        }
        String tag = AppLog.tag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Timeouts are recognized by arg1, since their what is a probe id. They count the probe as
        // taking netQualityLow ms.
        if (msg.arg1 == MSG_DETECT_TIMEOUT) {
            StringDecoder.decode("", "");
            detectPolicy.netQualityLow();

            int key = msg.what;
            String tag = AppLog.tag;
            recordDetectLatency(pendingPings.remove(String.valueOf(key)), detectPolicy.netQualityLow());
        }

        switch (msg.what) {
            case MSG_LATENCY:
                // The send time from onSend, which onLatency compares with the previous tick.
                long latency = (Long) msg.obj;
                onLatency(latency);
                return false;
            case MSG_PING:
                boolean isProbe = msg.arg1 == 1;
                String sid = (String) msg.obj;
                recordPing(isProbe, sid);
                return false;
            case MSG_PONG:
                String sid1 = (String) msg.obj;
                onPong2(sid1);
                return false;
            case MSG_TICK:
                StringDecoder.decode("", "");
                String tag = AppLog.tag;

                // The idle tick uses the current time, which is about messageInterval after the
                // last send, so it usually passes the messageInterval check.
                onLatency(System.currentTimeMillis());
                return false;
            default:
                return false;
        }
    }

    /**
     * Record of a pending ping; onPong2 can switch probe on later when a pong is slow.
     */
    public class PendingPing {
        private String id;
        private long   sentAt;
        private boolean probe;

        public String getId() {
            return id;
        }

        public long getSentAt() {
            return sentAt;
        }

        public boolean isProbe() {
            return probe;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSentAt(long sentAt) {
            this.sentAt = sentAt;
        }

        public void setProbe(boolean probe) {
            this.probe = probe;
        }

        public PendingPing(String id, long sentAt) {
            this.id = id;
            this.sentAt = sentAt;
        }

        public PendingPing(String id, boolean probe, long sentAt) {
            this.id = id;
            this.probe = probe;
            this.sentAt = sentAt;
        }

    }
}
