/*
 * Listener for synthesis output: audio chunks, progress, status changes and final results.
 */
package synthesis;

public interface ChunkWriter {
    void onAudioChunk(byte[] data, boolean complete, boolean end, String chunkId);

    void onProgress(int level, String info);

    void onStatus(int status, String id, String detail);

    void onResult(int result, String message, String detail);
}
