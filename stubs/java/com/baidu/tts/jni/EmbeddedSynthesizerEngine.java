// Stand-in for a class of the Baidu speech SDK (not available here): the offline engine JNI class; synthesis hands PCM computed from the text to the data listener.
package com.baidu.tts.jni;

import java.io.File;

import standin.TextPcm;

public class EmbeddedSynthesizerEngine implements IEmbeddedSynthesizerEngine {
    protected final String model;
    private OnNewDataListener listener;

    public EmbeddedSynthesizerEngine(String model) {
        this.model = model;
    }

    @Override
    public void setOnNewDataListener(OnNewDataListener listener) {
        this.listener = listener;
    }

    @Override
    public int bdTTSEngineInit(String resourceDir) {
        return resourceDir != null && new File(resourceDir).isDirectory() ? 0 : -1;
    }

    /**
     * Ignores the handle and always returns 0; the audio is PCM computed from the text, handed out
     * 3200 bytes at a time, not speech from an SDK voice.
     */
    @Override
    public int bdTTSSynthesis(String text, long handle) {
        byte[] pcm = TextPcm.bytes(text, 16000, 1f);
        for (int off = 0; off < pcm.length; off += 3200) {
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + 3200));
            if (listener != null && listener.onNewData(chunk, off * 100 / pcm.length) == -1) {
                break;
            }
        }
        return 0;
    }

    @Override
    public int bdTTSEnginePggInit(String voice, String resource, long handle) {
        return 0;
    }

    @Override
    public int bdTTSDomainDataInit(String resource, long handle) {
        return new File(resource).exists() ? 0 : -1;
    }

    @Override
    public int bdTTSDomainDataUninit(long handle) {
        return 0;
    }

    @Override
    public int bdTTSEngineUninit(long handle) {
        return 0;
    }
}
