/*
 * Adapts the shared OpusManager decoder to IDecoder. init reads a sample rate (default 16000) and
 * a mode string from the configure bundle: one mode value sets two channels and any other sets
 * one. Both decode overloads delegate to the singleton, so every OpusDecoder shares one native
 * decoder.
 */
package com.vivo.speechsdk.module.opus;

import app.speech.engine.StringDecoder;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.coder.IDecoder;

/**
 * Opus解码器
 */
public class OpusDecoder implements IDecoder {
    private int channels = 1;

    @Override
    public int init(Bundle configure) {
        int sampleRate = configure.getInt(StringDecoder.decode("", ""), 16000);
        String mode = configure.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if(StringDecoder.decode("", "").equals(mode)) {
            channels = 2;
        } else {
            channels = 1;
        }
        // Returns 0, or 30119 when the library is not loaded. If the shared decoder is already
        // initialised, the rate read here is not applied.
        return OpusManager.getInstance().initDecoder(sampleRate);
    }

    @Override
    public void release() {
        OpusManager.getInstance().releaseDecoder();
    }

    @Override
    public byte[] decode(byte[] src, int srcLen) {
        // The channel count is passed as the second argument, which decodePacket forwards to the
        // native decode as its flag.
        return OpusManager.getInstance().decodePacket(src, channels);
    }

    @Override
    public byte[] decode(byte[] src, int srcLen, int endFlag) {
        // endFlag 0 or 3 gets an Ogg header in front of the payload.
        return OpusManager.getInstance().decodeWithHeader(src, endFlag);
    }
}
