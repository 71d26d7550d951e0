/*
 * Text-to-speech service contract: init and start take bundles, start also takes a listener; it
 * also connects, stops, pauses, resumes, destroys, reports speaking state and speakers, and
 * uploads text with a time.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

public interface ITTSService {
    int init(Bundle params);

    void connect();

    int start(Bundle params, TTSServiceListener listener);

    void stop();

    void pause();

    void resume();

    void destroy();

    boolean isSpeaking();

    String getSupportSpeakers();

    void uploadText(String text, long time);
}
