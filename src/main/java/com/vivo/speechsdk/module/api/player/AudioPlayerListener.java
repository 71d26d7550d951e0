/*
 * Callbacks of an audio player: start, pause, resume, stop, errors, and playback progress with its
 * text range and position.
 */
package com.vivo.speechsdk.module.api.player;

public interface AudioPlayerListener {
    void onStart();

    void onPause();

    void onResume();

    void onStopped();

    void onError(int code, String message);

    void playProgress(int percent, int startTextIndex, int endTextIndex, int position);
}
