// Stand-in for iFlytek's offline TTS JNI class com.iflytek.tts.TtsService.Tts (native library not available here):
// speaking hands PCM computed from the text to AudioData.onJniOutData, as the native library does.
package com.iflytek.tts.TtsService;

import java.util.HashMap;
import java.util.Map;

import standin.TextPcm;

public class Tts {
    private static final Map<Integer, Integer> PARAMS = new HashMap<>();
    private static volatile boolean created;
    private static volatile boolean stopped;

    public static int JniCreate(String[] resources) {
        for (String resource : resources) {
            if (resource == null || !new java.io.File(resource).exists()) {
                created = false;
                return -1;
            }
        }
        created = true;
        return 0;
    }

    public static int JniSetParam(int id, int value) {
        PARAMS.put(id, value);
        return 0;
    }

    public static int JniStop() {
        stopped = true;
        return 0;
    }

    public static int JniSpeak(String text) {
        if (!created) {
            return -1;
        }
        stopped = false;
        Integer speed = PARAMS.get(0x504);
        float rate = speed == null ? 1f : 1f + speed / 32768f;
        byte[] pcm = TextPcm.bytes(text, 16000, rate > 0.1f ? rate : 0.1f);
        for (int off = 0; off < pcm.length && !stopped; off += 3200) {
            int len = Math.min(3200, pcm.length - off);
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, off, off + len);
            AudioData.onJniOutData(len, chunk);
        }
        return 0;
    }
}
