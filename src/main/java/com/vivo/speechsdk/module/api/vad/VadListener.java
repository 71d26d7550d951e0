/*
 * Receives vad results: audio data with a voice flag, events with a value, and errors.
 */
package com.vivo.speechsdk.module.api.vad;

public interface VadListener {

    void onVadData(byte[] data, int voice);

    void onVadEvent(int event, int value);

    void onError(int code, String message);
}
