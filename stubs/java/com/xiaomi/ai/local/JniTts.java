// Stand-in for Xiaomi's local TTS JNI class com.xiaomi.ai.local.JniTts (native library not available here):
// the synthesis call, which turns the text into 16-bit mono PCM (standin.TextPcm) and hands it to the
// callback in chunks, as the native library does; a callback answering non-zero stops it.
package com.xiaomi.ai.local;

public final class JniTts {
    public interface SynthesisCallback {
        int onData(byte[] buffer, boolean stop);
    }

    public static int synthesize(String text, int sampleRate, float speed, SynthesisCallback callback) {
        byte[] pcm = standin.TextPcm.bytes(text, sampleRate, speed);
        int chunk = 4096;
        int offset = 0;
        do {
            int end = Math.min(pcm.length, offset + chunk);
            byte[] part = java.util.Arrays.copyOfRange(pcm, offset, end);
            if (callback.onData(part, end == pcm.length) != 0) {
                return 1;
            }
            offset = end;
        } while (offset < pcm.length);
        return 0;
    }
}
