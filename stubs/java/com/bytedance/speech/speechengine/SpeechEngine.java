// Stand-in for ByteDance's speech SDK engine (com.bytedance.speech.speechengine.SpeechEngine); the SDK
// and its native library can't be had here. Directive 1400 speaks the string option set last, as PCM
// computed from that text, through the listener (message 1400 per chunk, then 1409).
package com.bytedance.speech.speechengine;

import java.util.HashMap;
import java.util.Map;

import standin.TextPcm;

public class SpeechEngine {
    private static final int SAMPLE_RATE = 24000;
    private static final int CHUNK = 4096;

    public interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int size);
    }

    private final Map<String, Object> options = new HashMap<>();
    private String lastString = "";
    private volatile SpeechListener listener;
    private boolean created;
    private boolean initialized;

    public void createEngine() {
        created = true;
    }

    public void setOptionString(String key, String value) {
        options.put(key, value);
        lastString = value;
    }

    public void setOptionInt(String key, int value) {
        options.put(key, value);
    }

    public void setOptionDouble(String key, double value) {
        options.put(key, value);
    }

    public void setOptionBoolean(String key, boolean value) {
        options.put(key, value);
    }

    public int initEngine() {
        initialized = created;
        return initialized ? 0 : -1;
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores data and accepts every directive once initialized, but acts only on 1400. That
     * directive speaks, on a new thread, whatever string option was set last under any key. The
     * SDK's engine synthesizes real speech, not PCM computed from text.
     */
    public int sendDirective(int directive, String data) {
        if (!initialized) {
            return -1;
        }
        if (directive == 1400) {
            final String text = lastString;
            new Thread(() -> speak(text)).start();
        }
        return 0;
    }

    private void speak(String text) {
        byte[] pcm = TextPcm.bytes(text, SAMPLE_RATE, 1f);
        for (int off = 0; off < pcm.length; off += CHUNK) {
            int n = Math.min(CHUNK, pcm.length - off);
            byte[] chunk = new byte[n];
            System.arraycopy(pcm, off, chunk, 0, n);
            SpeechListener l = listener;
            if (l == null) {
                return;
            }
            l.onSpeechMessage(1400, chunk, n);
        }
        SpeechListener l = listener;
        if (l != null) {
            l.onSpeechMessage(1409, new byte[0], 0);
        }
    }

    public void destroyEngine() {
        initialized = false;
        created = false;
        options.clear();
    }
}
