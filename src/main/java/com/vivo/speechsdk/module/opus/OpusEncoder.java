/*
 * Adapts the shared OpusManager encoder to IEncoder. init reads a sample rate (default 16000) and
 * a channel count (default 1) from the bundle and initialises the singleton encoder. The plain
 * encode turns PCM bytes into shorts before encoding, while the three-argument form produces
 * Ogg-wrapped output.
 */
package com.vivo.speechsdk.module.opus;

import app.speech.engine.CursorUtil;
import app.speech.engine.StringDecoder;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.coder.IEncoder;

import app.support.AppLog;

/**
 * opus编码器
 */
public class OpusEncoder implements IEncoder {
    private static final String TAG = StringDecoder.decode("", "");
    private int channels;

    @Override
    public int init(Bundle configure) {
        int sampleRate = configure.getInt(StringDecoder.decode("", ""), 16000);
        // Kept only to be passed to encodePcm as its flag argument.
        channels = configure.getInt(StringDecoder.decode("", ""), 1);
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        return OpusManager.getInstance().initEncoder(sampleRate);
    }

    @Override
    public void release() {
        OpusManager.getInstance().releaseEncoder();
    }

    @Override
    public byte[] encode(byte[] pcm, int length) {
        // The length argument is not passed on; the whole array goes through CursorUtil.toShorts.
        return OpusManager.getInstance().encodePcm(CursorUtil.toShorts(pcm), channels);
    }

    @Override
    public byte[] encode(byte[] pcm, int length, int endFlag) {
        // endFlag 0 marks the first chunk, which gets the Ogg header prepended by
        // encodeWithHeader.
        return OpusManager.getInstance().encodeWithHeader(pcm, endFlag);
    }
}
