/*
 * Pairs a loaded OfflineTts with the number of engines sharing it, starting at one for the engine
 * that loaded it.
 */
package tts;

import com.k2fsa.sherpa.onnx.OfflineTts;

import java.util.concurrent.atomic.AtomicInteger;

public final class TtsHandle {
    public final OfflineTts tts;
    public final AtomicInteger refCount;

    public TtsHandle(OfflineTts tts) {
        this.tts = tts;
        this.refCount = new AtomicInteger(1);
    }
}
