// Stand-in for Samsung's native SMT speech engine (the natives of SmtTTS; the library can't be had here):
// a voice loads from a voice data file that exists (an empty name loads the engine's built-in default voice), the text supervisor hands the input back one sentence at a
// time, and speaking a text makes 16-bit PCM computed from that text, handed out in chunks of the buffer size.
package com.samsung.SMT.engine;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.function.Consumer;

import standin.TextPcm;

public final class SmtEngineNatives {
    public static final int SAMPLE_RATE = 22050;
    private static long nextHandle = 1;

    private final ArrayDeque<String> utterances = new ArrayDeque<>();
    private String voiceFile;
    private int maxBufferSize = 4096;
    private int speed = 100;
    private volatile boolean stopped;

    public synchronized long initialize(int engineType) {
        synchronized (SmtEngineNatives.class) {
            return nextHandle++;
        }
    }

    public int loadEngine(long handle, String token) {
        if (token == null || !token.isEmpty() && !new File(token).isFile()) {
            return -1;
        }
        voiceFile = token;
        return 0;
    }

    public int getVersion(long handle) {
        return voiceFile == null ? -1 : 1;
    }

    public void setMaxBufferSize(long handle, int size) {
        if (size > 0) {
            maxBufferSize = size;
        }
    }

    public int setLanguage(long handle, String info, String mode, String voice, String language) {
        return voiceFile == null ? -1 : 0;
    }

    public void inputText(long handle, String input) {
        utterances.clear();
        for (String sentence : input.split("(?<=[.!?\\u3002\\uff01\\uff1f])")) {
            if (!sentence.isEmpty()) {
                utterances.add(sentence);
            }
        }
    }

    public boolean nextUtterance(long handle, String[] output) {
        String next = utterances.poll();
        if (next == null) {
            return false;
        }
        output[0] = next;
        return true;
    }

    public int unloadEngine(long handle) {
        voiceFile = null;
        return 0;
    }

    public int setParameters(long handle, int speed) {
        this.speed = speed;
        return 0;
    }

    public int speak(long handle, String text, Consumer<byte[]> audio) {
        if (voiceFile == null) {
            return -1;
        }
        stopped = false;
        byte[] pcm = TextPcm.bytes(text, SAMPLE_RATE, speed / 100f);
        for (int off = 0; off < pcm.length && !stopped; off += maxBufferSize) {
            audio.accept(Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + maxBufferSize)));
        }
        return 0;
    }

    public void stopSpeak(long handle) {
        stopped = true;
    }

    public int terminate(long handle) {
        voiceFile = null;
        utterances.clear();
        return 0;
    }
}
