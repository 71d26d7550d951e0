// Stand-in for the native VAD engines of the bundled speech SDK (the natives of VadCheck and
// Denoise): an energy detector that marks a frame as voice when its RMS passes a threshold.
package com.vivo.speechsdk.module.vad;

public final class VadNatives {
    private static final double VOICE_RMS = 500.0;

    private VadNatives() {
    }

    public static boolean init(String config, int mode, boolean vadOneSentence) {
        return true;
    }

    public static void check(short[] frame, VadAudio audio) {
        double sum = 0;
        for (short sample : frame) {
            sum += (double) sample * sample;
        }
        double rms = frame.length == 0 ? 0 : Math.sqrt(sum / frame.length);
        audio.vadFlag = rms >= VOICE_RMS ? 1 : 0;
        audio.silence = audio.vadFlag == 1 ? 0 : 1;
    }

    public static int getVadInnerDelay() {
        return 0;
    }

    public static String getVersion() {
        return "energy-vad";
    }
}
