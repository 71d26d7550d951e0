/*
 * Wraps one SoundTouch instance per effect: bytes go in through processByte, flush returns
 * receiveOutput, and setSpeed changes the tempo ratio.
 */
package com.vivo.speechsdk.module.player.soundtouch;

import com.vivo.speechsdk.module.api.player.IEffect;

/**
 * Changes the playback speed of PCM through SoundTouch.
 */
public class SoundEffect implements IEffect {
    private final SoundTouch soundTouch;

    public SoundEffect(int sampleRate, int channels, int bitsPerSample) {
        // SoundTouch takes bytes per sample, so 16-bit PCM passes 2, and integer division makes 12
        // bits pass 1.
        soundTouch = new SoundTouch(SoundTouch.MODE_DEFAULT, channels, sampleRate, bitsPerSample / 8);
    }

    @Override
    public byte[] processByte(byte[] data, int length) {
        return soundTouch.putSamples(data, length);
    }

    @Override
    public byte[] flush() {
        return soundTouch.receiveOutput();
    }

    @Override
    public void setSpeed(float speed) {
        soundTouch.setTempoRatio(speed);
    }
}
