/*
 * Vad engine contract: init with a config, a mode and a one-sentence flag, check a frame into a
 * VadAudio, clear, and report delay, version, name and availability.
 */
package com.vivo.speechsdk.module.vad;

public interface IVsfpa {

    void check(short[] frame, VadAudio audio);

    void clear();

    int getVadInnerDelay();

    String getVersion();

    boolean init(String config, int mode, boolean vadOneSentence);

    boolean isAvailable();

    String getEngineName();
}
