/*
 * Receives typed TTS events with a bundle, audio info and errors.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

public interface TTSServiceListener {
    void onEvent(int type, Bundle extra);

    void onAudioInfo(AudioInfo audioInfo);

    void onError(int errorCode, String errorMsg);
}
