/*
 * Declares the factory for the network layer: it creates WebSockets, HTTP clients and
 * network-state objects, and hands out a DNS finder and a network monitor.
 */
package com.vivo.speechsdk.module.api.net;

import android.os.Looper;

import core.Factory;

public interface INetFactory extends Factory {

    /**
     * These two type codes, 1 and 2, are declared here, but no method of this interface takes
     * them.
     */
    int TYPE_COMPATIBLE = 1;

    int TYPE_CUSTOM = 2;

	public IWebSocket createWebSocket(IConnectionPolicy connectionPolicy, IHostSelector hostSelector, Looper l, int protocolId);

	public IDnsFinder getDnsFinder();

	public IHttp createHttpClient();

	public INetworkState createNetworkState();

	public INetMonitor getNetMonitor();
	
}
