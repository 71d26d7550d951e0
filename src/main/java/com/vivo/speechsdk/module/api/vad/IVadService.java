/*
 * Vad service contract: start with a bundle and a listener, check audio bytes, stop, take events,
 * destroy and report a version.
 */
package com.vivo.speechsdk.module.api.vad;

import android.os.Bundle;

public interface IVadService {

    int start(Bundle params, VadListener listener);

    void check(byte[] audio);

    void stop();

    void event(int type);

    void destroy();

    String getVersion();
}
