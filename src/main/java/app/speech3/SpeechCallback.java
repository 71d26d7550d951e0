/*
 * Declares the nine callbacks the speech engine reports through: begin, ready, pause, stop,
 * complete, progress, events, audio chunks and errors.
 */
package app.speech3;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

public interface SpeechCallback {
    void onAudioData(int i, int i1, int i2, byte[] bArr, int i3);

    void onBegin(int i);

    void onComplete(int i);

    void onError(SpeechError speechError, int i);

    void onEvent(int i, int i1, Bundle bundle);

    void onPause(int i);

    void onProgress(int i, int i1, int i2, int i3);

    void onReady(int i);

    void onStop(int i);
}
