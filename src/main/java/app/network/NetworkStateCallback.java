/*
 * Tracks connectivity through Android network callbacks, keeping a set of networks and an int
 * state that starts at 1. When a network is lost it is removed from the set and reset runs. With
 * the set empty, reset puts state back to 1 and then briefly synchronizes on two FileUtils locks:
 * resetLock first, then waitLock through notifyWaiters.
 */
package app.network;

import util.FileUtils;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *  网络状态回调
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Copy-on-write set, so iterating in reset sees a snapshot even if callbacks add or remove
     * entries meanwhile.
     */
    public final CopyOnWriteArraySet networks;

    public int state;

    public static final int DEFAULT_FLAGS;

    public final void reset() {
        if (networks.isEmpty()) {
            state = 1;
            // 空同步块：等待当前持有该锁的线程完成
            synchronized (FileUtils.resetLock) {
            }
            notifyWaiters();
            return;
        }
        Iterator iterator = networks.iterator();
        if (iterator.hasNext()) {
            Network network = (Network) iterator.next();
            throw null;
        }
    }

    public static void notifyWaiters() {
        // 空同步块：等待当前持有该锁的线程完成
        synchronized (FileUtils.waitLock) {
        }
    }

    @Override
    public final synchronized void onAvailable(Network network) {
        super.onAvailable(network);
        throw null;
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkproperties) {
        super.onLinkPropertiesChanged(network, linkproperties);
    }

    @Override
    public final synchronized void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        network.toString();
    }

    @Override
    public final synchronized void onLost(Network network) {
        super.onLost(network);
        networks.remove(network);
        network.toString();
        networks.toString();
        // Runs while holding this object's monitor, since onLost is synchronized and reset itself
        // is not.
        reset();
    }

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
    }

    static  {
        DEFAULT_FLAGS = 0;
    }

    public NetworkStateCallback() {
        state = 1;
        networks = new CopyOnWriteArraySet();
    }
}
