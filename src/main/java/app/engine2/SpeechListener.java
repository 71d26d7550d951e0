/*
 * Listener told when speech starts and when it is cancelled.
 */
package app.engine2;

public interface SpeechListener {
    void onStart();
    void onCancel();
}
