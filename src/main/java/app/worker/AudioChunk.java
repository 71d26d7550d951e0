/*
 * Pools reusable audio chunk holders. obtain takes one from a shared pool or makes a new one.
 * recycle resets every field and returns the chunk to the pool, which keeps at most 32.
 */
package app.worker;

import java.util.ArrayDeque;

public class AudioChunk {
    private static final int MAX_POOL_SIZE = 32;
    private static final ArrayDeque<AudioChunk> POOL = new ArrayDeque<>();

    public byte[] data;
    public int offset;
    public int length;
    public boolean last;

    public static AudioChunk obtain() {
        synchronized (POOL) {
            // push and poll both work at the head, so the most recently recycled chunk is handed
            // out first.
            AudioChunk chunk = POOL.poll();
            return chunk != null ? chunk : new AudioChunk();
        }
    }

    public static void recycle(AudioChunk chunk) {
        // The data reference is dropped so a pooled chunk holds no buffer.
        chunk.data = null;
        chunk.offset = 0;
        chunk.length = 0;
        chunk.last = false;
        synchronized (POOL) {
            // Once 32 chunks are pooled, further recycled chunks are simply not kept.
            if (POOL.size() < MAX_POOL_SIZE) {
                POOL.push(chunk);
            }
        }
    }

    public static void clearPool() {
        synchronized (POOL) {
            POOL.clear();
        }
    }
}
