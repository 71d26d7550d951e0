/*
 * Exposes one process-wide NetworkStateCallback instance as a static constant.
 */
package app.network;

/**
 *  持有共享的网络状态回调
 */
public abstract class NetworkMonitorHolder {
    public static final NetworkStateCallback monitor = new NetworkStateCallback();
}
