/*
 * Reports Wi-Fi connection, signal strength, network availability and network class.
 */
package com.vivo.speechsdk.module.api.net;

public interface INetworkState {
    boolean isWifiConnected();

    boolean isSignalStrengthGood();

    boolean isNetworkAvailable();

    int getNetWorkClass();
}
