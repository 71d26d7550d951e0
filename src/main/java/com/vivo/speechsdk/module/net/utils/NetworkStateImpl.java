/*
 * Answers network queries by passing the context held in ModuleManager's speech context to the
 * static NetworkState helpers; it keeps no state of its own, so each call asks again.
 */
package com.vivo.speechsdk.module.net.utils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetworkState;

public class NetworkStateImpl implements INetworkState {

    @Override
    public boolean isWifiConnected() {
        return NetworkState.getNetworkType(ModuleManager.getInstance().getSpeechContext().context) == 2;
    }

    @Override
    public boolean isSignalStrengthGood() {
        return NetworkState.isSignalStrong();
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkState.isNetworkAvailable(ModuleManager.getInstance().getSpeechContext().context);
    }

    @Override
    public int getNetWorkClass() {
        return NetworkState.getNetworkGeneration(ModuleManager.getInstance().getSpeechContext().context);
    }
}
