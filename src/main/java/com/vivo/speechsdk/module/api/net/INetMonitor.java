/*
 * Watches network quality for registered web sockets, reporting to a listener under a detection
 * policy between monitorStart and monitorStop.
 */
package com.vivo.speechsdk.module.api.net;

public interface INetMonitor {
    void register(IWebSocket socket);

    void unregister(IWebSocket socket);

    void setListener(NetQualityListener listener);

    void setPolicy(INetDetectPolicy policy);

    void monitorStart();

    void monitorStop();
}
