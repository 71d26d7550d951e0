/*
 * Callback that receives a Speaker once one is ready for use.
 */
package app.engine2;

import org.fenvobex.multitts.tts.speaker.Speaker;

public interface SpeakerCallback {
    void onSpeakerReady(Speaker speaker);
}
