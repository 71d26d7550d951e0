/*
 * Callbacks of an online TTS socket: open, events with a bundle, low quality, closed, errors and
 * result text.
 */
package com.vivo.speechsdk.module.ttsonline;

import android.os.Bundle;

public interface SocketListener {
    void onOpen(int code);

    void onEvent(int code, Bundle bundle);

    void onLowQuality(int code);

    void onClosed(int code);

    void onError(int code, String error);

    void onResult(String result);
}
