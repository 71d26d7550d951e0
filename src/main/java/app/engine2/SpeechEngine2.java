/*
 * Engine contract: set up, speak text at pitch and rate, cancel, release.
 */
package app.engine2;

import app.callback.SpeechCallback;

public interface SpeechEngine2 {
    void initialize();
    void cancel();
    void release();
    void speak(float pitch, float rate, String text, SpeechCallback callback);
}
