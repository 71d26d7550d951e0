/*
 * Gives a network's handle, or -1 when there is no network.
 */
package network;

import android.net.Network;

public final class NetworkUtils {
    public static long toHandle(Network network) {
        return network == null ? -1L : network.getNetworkHandle();
    }
}
