/*
 * Drives a native synthesizer and forwards every ChunkWriter event to each registered listener.
 * synthesize refuses to run until initialized is true. Any failure code, including its own -1,
 * reaches the listeners through onResult with TAG and the request id before it is returned.
 */
package synthesis;

import com.tencent.btts.jni.SynthesizerCallback;
import com.tencent.btts.jni.SynthesizerNative;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileWriterTask implements ChunkWriter {
    public static final String TAG = "FileWriterTask";
    public static final AtomicInteger refCount = new AtomicInteger();
    public static FileWriterTask instance;

    public final SynthesizerNative nativeEngine = new SynthesizerNative();
    public final SynthesizerCallback storageDir = new SynthesizerCallback(this);
    public final CopyOnWriteArrayList<ChunkWriter> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean initialized;

    public final int synthesize(String text, String speaker, int speed, String requestId, int pitch) {
        if (!initialized) {
            onResult(-1, TAG, requestId);
            return -1;
        }
        // Options are passed as JSON text; for example, speed 50, pitch 0 and id r1 give
        // {"speed":50,"pitch":0,"tag":"r1"}.
        String json = "{\"speed\":" + speed + ",\"pitch\":" + pitch + ",\"tag\":\"" + requestId + "\"}";
        int result = nativeEngine.synthesizeByName(text, 8192, speaker, 30000, 0, json);
        // Only nonzero results are pushed to listeners here; zero is returned without any event.
        if (result != 0) {
            onResult(result, TAG, requestId);
        }
        return result;
    }

    @Override
    public void onAudioChunk(byte[] data, boolean complete, boolean end, String chunkId) {
        // CopyOnWriteArrayList iterates a snapshot, so listeners added or removed during a
        // callback take effect only from the next event.
        for (ChunkWriter listener : listeners) {
            listener.onAudioChunk(data, complete, end, chunkId);
        }
    }

    @Override
    public void onProgress(int level, String info) {
        for (ChunkWriter listener : listeners) {
            listener.onProgress(level, info);
        }
    }

    @Override
    public void onStatus(int status, String id, String detail) {
        for (ChunkWriter listener : listeners) {
            listener.onStatus(status, id, detail);
        }
    }

    @Override
    public void onResult(int result, String message, String detail) {
        for (ChunkWriter listener : listeners) {
            listener.onResult(result, message, detail);
        }
    }
}
