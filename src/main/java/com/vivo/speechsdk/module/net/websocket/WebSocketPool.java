/*
 * Keeps a process-wide set of reusable websocket connections and a background cleaner that trims
 * it. The connection set, size limit, idle timeout and enabled flag are all static, so every
 * WebSocketPool instance shares one pool and the last constructor or setter call decides the
 * limits. addConnection registers a connection only while the pool is enabled, and starts the
 * IdleCleaner if none is running. acquire hands out a matching healthy connection. evictIdle, run
 * repeatedly by the cleaner, destroys unhealthy connections, evicts the longest-idle one when a
 * limit is passed, and returns how long the cleaner should sleep or whether it should stop.
 */
package com.vivo.speechsdk.module.net.websocket;

import app.speech.engine.StringDecoder;

import android.net.Uri;
import android.os.Bundle;

import app.support.AppLog;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import events.EventCenter;

import common.ChunkWriter;
import common.NamedThreadFactory;

public final class WebSocketPool {
    private static final String logTag = StringDecoder.decode("", "");
    /**
     * Defaults: at most 5 idle connections, and an idle timeout of 30 * 1000 = 30000 ms.
     */
    public static final int DEFAULT_POOL_SIZE = 5;
    public static final long DEFAULT_IDLE_TIMEOUT = 30 * 1000;
    private static int poolSize = 0;
    private static long idleTimeout = 0;
    /**
     * No core threads, an unbounded maximum and a SynchronousQueue: each submitted cleaner gets
     * its own thread at once, and threads left idle for 60 seconds end.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode("", ""), true));
    /**
     * Used only for the cleaner's timed sleep between passes.
     */
    private static final Object monitor = new Object();
    private static final Object PRESENT = new Object();
    /**
     * Used as a concurrent set: keys are the connections and every value is PRESENT.
     */
    private static ConcurrentHashMap<PoolConnection, Object> connections = new ConcurrentHashMap<>();
    /**
     * Ensures at most one cleaner is started. It is set true when a cleaner is submitted and
     * cleared by evictIdle just before it tells the cleaner to stop.
     */
    private static AtomicBoolean cleanerScheduled = new AtomicBoolean(false);
    private static boolean enabled = false;
    private IdleCleaner cleaner;

    /**
     * idleAtTime must use the same clock as System.currentTimeMillis, because evictIdle subtracts
     * it from that time to get an idle duration.
     */
    public interface PoolConnection {
        void destroy();
        long idleAtTime();
        boolean isHealthy();
        boolean isIdle();
        boolean isAvailable(Uri url);
        void setIntoUse();
    }

    public WebSocketPool() {
        this(WebSocketPool.DEFAULT_POOL_SIZE, WebSocketPool.DEFAULT_IDLE_TIMEOUT);
    }

    public WebSocketPool(long idleTimeout) {
        this(WebSocketPool.DEFAULT_POOL_SIZE, idleTimeout);
    }

    /**
     * These assignments write the shared static fields, so creating any pool resets the size and
     * timeout for all instances. The enabled flag is left unchanged.
     */
    public WebSocketPool(int poolSize, long idleTimeout) {
        this.poolSize = poolSize;
        this.idleTimeout = idleTimeout;
        this.cleaner = new IdleCleaner();
    }

    public void setMaxSize(final int poolSize) {
        synchronized (WebSocketPool.class) {
            this.poolSize = poolSize;
        }
    }

    public void setIdleTimeout(final long idleTimeout) {
        synchronized (WebSocketPool.class) {
            this.idleTimeout = idleTimeout;
        }
    }

    /**
     * Only drops the connection from the set; it is not destroyed, so closing it stays with the
     * caller.
     */
    public void removeConnection(final PoolConnection connection) {
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        connections.remove(connection);
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public int connectionCount() {
        synchronized (WebSocketPool.class) {
            return connections.size();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Destroys every connection, then empties the set. With a positive idle timeout, the cleaner's
     * next pass finds the set empty, returns -1 and exits.
     */
    public void closeAll() {
        destroyAll();
        connections.clear();
    }

    public void setEnabled(boolean enabled) {
        synchronized (WebSocketPool.class) {
            this.enabled = enabled;
        }
    }

    /**
     * Compares by identity, not equals, so only the very same object counts as contained.
     */
    public boolean contains(PoolConnection connection) {
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        if (connection != null) {
            Set<PoolConnection> keys = ((AbstractMap<PoolConnection, Object>) connections).keySet();
            for (PoolConnection pooledWs : keys) {
                if (pooledWs == connection) {
                    return true;
                }
                StringDecoder.decode("", "");
                String mismatchTag = AppLog.TAG;
            }
        }
        StringDecoder.decode("", "");
        String resultTag = AppLog.TAG;
        return false;
    }

    /**
     * The enabled check, the insert and the get-then-set of cleanerScheduled all run under the
     * class lock, so concurrent adds start at most one cleaner.
     */
    public void addConnection(PoolConnection connection) {
        if (connection != null) {
            synchronized (WebSocketPool.class) {
                // A disabled pool silently ignores the connection; the caller keeps using it
                // unpooled.
                if (!enabled) {
                    StringDecoder.decode("", "");
                    String disabledTag = AppLog.TAG;
                    return;
                }
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                connections.put(connection, PRESENT);
                if (!cleanerScheduled.get()) {
                    cleanerScheduled.set(true);
                    StringDecoder.decode("", "");
                    executor.execute(cleaner);
                }
            }
        }
    }

    private void destroyAll() {
        for (PoolConnection connection : ((AbstractMap<PoolConnection, Object>) connections).keySet()) {
            connection.destroy();
        }
    }

    /**
     * The argument is a host string, parsed into a Uri for each candidate. A null host, or no
     * candidate that is both available and healthy, gives null. A match is marked in use before it
     * is returned.
     */
    public synchronized PoolConnection acquire(final String url) {
        if (url != null) {
            StringDecoder.decode("", "");
            connections.size();
            String tag = AppLog.TAG;
            Set<PoolConnection> keys = ((AbstractMap<PoolConnection, Object>) connections).keySet();
            for (PoolConnection pooled : keys) {
                boolean isAvailable = pooled.isAvailable(Uri.parse(url));
                boolean isHealthy = pooled.isHealthy();
                if (isAvailable && isHealthy) {
                    StringDecoder.decode("", "");
                    String foundTag = AppLog.TAG;
                    pooled.setIntoUse();
                    return pooled;
                }
            }
        }
        return null;
    }

    /**
     * Destroys unhealthy connections and evicts the longest idle one when needed.
     * Returns the time to wait before the next check, 0 to check again at once,
     * or -1 once the pool has been emptied and the cleaner should stop.
     */
    public synchronized long evictIdle(final long now) {
        StringDecoder.decode("", "");
        String startTag = AppLog.TAG;
        PoolConnection longestIdleConnection = null;
        long longestIdleTime = 0;
        int busyNum = 0, idleNum = 0, unHealthNum = 0;
        Set<PoolConnection> keys = ((AbstractMap<PoolConnection, Object>) connections).keySet();
        for (PoolConnection pooledWs : keys) {
            // Unhealthy connections are destroyed in this pass and left out of the idle and busy
            // counts and of the choice of which connection to evict.
            boolean isDisconnected = !pooledWs.isHealthy();
            if (isDisconnected) {
                StringDecoder.decode("", "");
                String unhealthyTag = AppLog.TAG;
                unHealthNum++;
                pooledWs.destroy();
            } else {
                boolean isIdle = pooledWs.isIdle();
                if (isIdle) {
                    idleNum++;
                } else {
                    busyNum++;
                }
                // Busy connections are measured too, so either kind can be the longest-idle
                // candidate. Example: now = 100000 and idleAtTime = 60000 give an idle time of
                // 40000 ms.
                long idleTime = now - pooledWs.idleAtTime();
                if (idleTime > longestIdleTime) {
                    longestIdleConnection = pooledWs;
                    longestIdleTime = idleTime;
                }
            }
        }
        // Publish the pool statistics
        ChunkWriter report = new ChunkWriter();
        // The snapshot counts every entry still in the set, published to EventCenter as a
        // parcelable inside a Bundle.
        report.totalCount = connections.size();
        report.maxPoolSize = poolSize;
        report.idleTimeout = idleTimeout;
        report.idleCount = idleNum;
        report.busyCount = busyNum;
        report.unhealthyCount = unHealthNum;
        report.maxIdleTime = longestIdleTime;

        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode("", ""), report);
        EventCenter.getInstance().dispatch(10008, 0, bundle);

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String reportTag = AppLog.TAG;

        // With timeout 30000 and pool size 5, a connection idle for 31000 ms, or a sixth idle
        // connection, causes one eviction. Only one connection goes per pass, and returning 0
        // makes the cleaner run again at once until the limits hold.
        if (longestIdleTime >= idleTimeout || idleNum > poolSize) {
            if (longestIdleConnection != null) {
                connections.remove(longestIdleConnection);
                StringDecoder.decode("", "");
            }
            if (longestIdleConnection != null) {
                longestIdleConnection.destroy();
            }
            StringDecoder.decode("", "");
            System.currentTimeMillis();
            return 0;
        }

        if (idleNum > 0) {
            // The longest idle time is below the timeout here. For example, 12000 ms idle gives a
            // wait of 30000 - 12000 = 18000 ms, after which that connection reaches the timeout.
            return idleTimeout - longestIdleTime;
        }

        if (busyNum > 0) {
            // With only busy connections there is no idle deadline yet, so the next check waits a
            // full timeout.
            return idleTimeout;
        }

        // Reached when nothing is idle or busy, so any entries left are the unhealthy ones. Each
        // is logged, destroyed and removed through the iterator.
        if (!connections.isEmpty()) {
            AppLog.logInfo(logTag, StringDecoder.decode("", ""));
            Set<PoolConnection> remaining = ((AbstractMap<PoolConnection, Object>) connections).keySet();
            Iterator<PoolConnection> it = remaining.iterator();
            while (it.hasNext()) {
                PoolConnection lostConn = it.next();
                if (lostConn != null) {
                    AppLog.logInfo(logTag,
                            StringDecoder.decode("", "") +
                            lostConn.isHealthy() +
                            StringDecoder.decode("", "") +
                            lostConn.isIdle() +
                            StringDecoder.decode("", "") +
                            lostConn.idleAtTime() +
                            StringDecoder.decode("", "") +
                            now);
                    lostConn.destroy();
                    it.remove();
                }
            }
        }
        // Clearing the flag lets the next addConnection start a fresh cleaner, since this one
        // exits on -1.
        cleanerScheduled.set(false);
        return -1;
    }

    /**
     * Loops over evictIdle: 0 runs it again immediately, a positive value sleeps that long on the
     * monitor, and -1 ends the thread. An interrupt only cuts the sleep short and the loop
     * continues. evictIdle locks the owning pool instance for each pass.
     */
    public final class IdleCleaner implements Runnable {
        @Override
        public void run() {
            while (true) {
                long waitTime = evictIdle(System.currentTimeMillis());
                if (waitTime == -1) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String tag = AppLog.TAG;
                    return;
                }
                if (waitTime > 0) {
                    synchronized (monitor) {
                        try {
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            String tag = AppLog.TAG;
                            monitor.wait(waitTime);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
    }
}
