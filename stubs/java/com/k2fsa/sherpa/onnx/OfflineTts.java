// Stand-in for sherpa-onnx's OfflineTts (the native sherpa-onnx library is not available here):
// "synthesizes" PCM computed from the text it is given.
package com.k2fsa.sherpa.onnx;

import standin.TextPcm;

public class OfflineTts {
    private final OfflineTtsConfig config;

    public OfflineTts(OfflineTtsConfig config) {
        this.config = config;
    }

    public int getSampleRate() {
        return 22050;
    }

    public int getNumSpeakers() {
        return 1;
    }

    public void generateWithCallback(String text, int sid, float speed, OfflineTtsCallback callback) {
        float[] samples = TextPcm.floats(text, getSampleRate(), speed);
        int chunk = getSampleRate() / 10;
        for (int off = 0; off < samples.length; off += chunk) {
            float[] part = java.util.Arrays.copyOfRange(samples, off, Math.min(samples.length, off + chunk));
            if (callback.invoke(part) == 0) {
                return;
            }
        }
    }

    public void release() {
    }
}
