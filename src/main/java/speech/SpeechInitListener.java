/*
 * Start-up callback: one success signal, and one error that carries a SpeechError.
 */
package speech;

import com.vivo.speechsdk.api.SpeechError;

public interface SpeechInitListener {
    void onSuccess();

    void onError(SpeechError error);
}
