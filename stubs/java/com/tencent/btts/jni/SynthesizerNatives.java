// Stand-in for Tencent's native offline synthesizer (the natives of SynthesizerNative; the library can't be had
// here): resources are files that exist, a speaker model file holds the speaker's name, and synthesizing a text
// for a loaded speaker makes 16-bit PCM computed from that text, handed to the callback in chunks, then ends
// with result code 0.
package com.tencent.btts.jni;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.TextPcm;

public final class SynthesizerNatives {
    public static final int SAMPLE_RATE = 16000;
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_SPEAKER = -2;

    private final Map<String, String> speakers = new LinkedHashMap<>();
    private SynthesizerCallback callback;

    public int initializeForFiles(String[] files, SynthesizerCallback callback) {
        for (String file : files) {
            if (file == null || !new File(file).exists()) {
                return ERROR_NOT_INITIALIZED;
            }
        }
        this.callback = callback;
        return 0;
    }

    public int appendSpeakers(String dir) {
        return callback != null && new File(dir).exists() ? 0 : ERROR_NOT_INITIALIZED;
    }

    public int appendSpeakersForFiles(String[] files) {
        int result = 0;
        for (String file : files) {
            try {
                String name = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).trim();
                speakers.put(name, file);
            } catch (IOException e) {
                result = ERROR_NO_SPEAKER;
            }
        }
        return result;
    }

    public boolean isSupportResource(String path) {
        return path != null && new File(path).isFile();
    }

    public String[] getAvailableSpeaker() {
        return speakers.keySet().toArray(new String[0]);
    }

    public int unloadSpeaker(String speaker) {
        return speakers.remove(speaker) == null ? ERROR_NO_SPEAKER : 0;
    }

    public int synthesizeByName(String text, int bufferLength, String speaker, String json) {
        if (callback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        if (speaker == null || !speakers.containsKey(speaker)) {
            return ERROR_NO_SPEAKER;
        }
        String tag = "";
        float speed = 1f;
        try {
            JSONObject options = new JSONObject(json);
            tag = options.optString("tag");
            speed = Math.max(1, options.optInt("speed", 50)) / 50f;
        } catch (JSONException ignored) {
            // options are optional
        }
        byte[] pcm = TextPcm.bytes(text, SAMPLE_RATE, speed);
        for (int off = 0; off < pcm.length; off += bufferLength) {
            int end = Math.min(pcm.length, off + bufferLength);
            callback.onCallback(Arrays.copyOfRange(pcm, off, end), end == pcm.length, end == pcm.length, tag);
        }
        callback.onError(0, "", tag);
        return 0;
    }

    public int destroy() {
        speakers.clear();
        callback = null;
        return 0;
    }
}
