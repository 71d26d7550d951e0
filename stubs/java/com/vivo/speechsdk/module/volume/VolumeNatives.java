// Stand-in for the native volume meter of the bundled speech SDK (the natives of
// VolumeCalculater): the level of a PCM frame in decibels above the quietest sample step.
package com.vivo.speechsdk.module.volume;

public final class VolumeNatives {

    private VolumeNatives() {
    }

    public static int calculate(short[] pcm) {
        double sum = 0;
        for (short sample : pcm) {
            sum += (double) sample * sample;
        }
        double rms = pcm.length == 0 ? 0 : Math.sqrt(sum / pcm.length);
        return rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
    }
}
