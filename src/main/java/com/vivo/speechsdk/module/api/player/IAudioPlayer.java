/*
 * Player contract: play a buffer to a listener, replay, pause, resume, stop, release, and set an
 * effect, speed and volume.
 */
package com.vivo.speechsdk.module.api.player;

public interface IAudioPlayer {
    boolean play(IBuffer audioBuffer, AudioPlayerListener listener);

    boolean rePlay();

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPlaying();

    void setEffect(IEffect effect);

    void setSpeed(float speed);

    void setVolume(float volume);
}
