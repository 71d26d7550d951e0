/*
 * Speech recognition service: initialize with a listener, start, stop or cancel a session, feed
 * audio, update hot words, and destroy.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

public interface IASRService {

    int init(Bundle params, ASRServiceListener listener);

    int start(Bundle params);

    void stop();

    void cancel();

    void destroy();

    boolean isInit();

    void feedAudioData(byte[] data, int size);

    void updateHotWord(Bundle params, UpdateHotwordListener listener);
}
