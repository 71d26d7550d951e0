/*
 * Stores PCM audio written in pieces in a fixed-size MemoryFile, with atomic counters for bytes
 * written and a read cursor. A writer calls write repeatedly and ends with isLast set. Readers
 * pull bytes from any offset, and each read moves the position past what it returned. While a
 * listener is attached, each write also queues a copied chunk to it. save replays everything
 * stored so far into a newly attached listener, then queues an end-marked chunk.
 */
package com.vivo.speechsdk.module.player;

import app.speech.engine.StringDecoder;

import android.os.MemoryFile;

import com.vivo.speechsdk.module.api.player.IBuffer;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.worker.AudioChunk;
import app.worker.BufferListener;
import app.worker.PcmQueueSink;

import app.support.AppLog;

public class PcmBuffer implements IBuffer {
    private static final String TAG = StringDecoder.decode("", "");
    private static final int CHUNK_SIZE = 4096;
    private static final int BUFFER_FRAMES = 1800;
    /**
     * Bytes stored so far, which is also the file offset where the next write lands and the upper
     * bound for reads.
     */
    private AtomicInteger writtenBytes = new AtomicInteger();
    /**
     * Read cursor, set to the byte offset just past the last read.
     */
    private AtomicInteger position = new AtomicInteger();
    private MemoryFile memoryFile;
    /**
     * Volatile so that isBuffering on another thread sees the flag set by the writer.
     */
    private volatile boolean finished;
    private BufferListener listener;

    public PcmBuffer(int s, int f, int c) throws IOException {
        this(s, f, c, null);
    }

    public PcmBuffer(int s, int f, int c, BufferListener listener) throws IOException {
        int size = computeBufferSize(s, f, c);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String logTag = AppLog.globalTag;
        this.memoryFile = new MemoryFile(null, size);
        this.listener = listener;
    }

    // bytes per sample * sample rate * channels * BUFFER_FRAMES
    private int computeBufferSize(int s, int f, int c) {
        // Example: s=16000, f=16, c=1 gives 16/8 * 16000 * 1 * 1800 = 57,600,000 bytes.
        return f / 8 * s * c * BUFFER_FRAMES;
    }

    @Override
    public int getPosition() {
        return position.get();
    }

    @Override
    public int getSize() {
        return writtenBytes.get();
    }

    @Override
    public boolean isBuffering() {
        return !finished;
    }

    @Override
    public int read(byte[] buffer) {
        if (buffer != null) {
            // Uses the cursor as the file offset, so repeated calls walk forward through the
            // stored data.
            return read(buffer, position.get(), buffer.length);
        }
        return 0;
    }

    @Override
    public int read(byte[] buffer, int off, int len) {
        if (memoryFile == null || buffer == null) return 0;
        int l = len;
        // Clamps the count to the bytes stored after off; with 1000 written, off 800 and len 512,
        // only 200 are read.
        int available = writtenBytes.get() - off;
        if (available < len) {
            l = available;
        }
        try {
            memoryFile.readBytes(buffer, off, 0, l);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The cursor ends at off + l.
        position.set(off);
        position.addAndGet(l);
        return l;
    }

    @Override
    public void release() {
        if (memoryFile != null) {
            memoryFile.close();
        }
        writtenBytes.set(0);
        position.set(0);
        finished = false;
    }

    @Override
    public void reset() {
        position.set(0);
    }

    @Override
    public void save(BufferListener listener) {
        // Only one listener is held at a time; once a last write clears it, a new listener can be
        // attached and receive the full replay.
        if (this.listener != null) return;
        this.listener = listener;
        if (memoryFile == null || writtenBytes.get() == 0 || this.listener == null) return;
        try {
            byte[] buffer = new byte[CHUNK_SIZE];
            int total = writtenBytes.get();
            int w = 0, toRead, read;
            while (w < total) {
                // Sends at most 4096 bytes per chunk; a total of 10000 is sent as 4096, 4096 and
                // 1808.
                toRead = total - w > CHUNK_SIZE ? CHUNK_SIZE : total - w;
                read = memoryFile.readBytes(buffer, w, 0, toRead);
                AudioChunk chunk = AudioChunk.obtain();
                chunk.data = Arrays.copyOf(buffer, read);
                chunk.length = read;
                ((PcmQueueSink) this.listener).queue.offer(chunk);
                w += read;
            }
            // final one
            AudioChunk chunk = AudioChunk.obtain();
            // A chunk with no data and last set marks the end of the stream.
            chunk.last = true;
            ((PcmQueueSink) this.listener).queue.offer(chunk);
        } catch (Exception e) {
            AppLog.logInfo(TAG, e.getMessage());
        }
    }

    @Override
    public void setPosition(int p) {
        position.set(p);
    }

    @Override
    public void write(byte[] data, int len, boolean isLast) {
        if (data != null) {
            try {
                if (memoryFile != null) {
                    // Appends at the current byte count, which is advanced only after writeBytes
                    // returns.
                    memoryFile.writeBytes(data, 0, writtenBytes.get(), len);
                    writtenBytes.addAndGet(len);
                }
            } catch (IOException e) {
            } catch (NullPointerException e) {
                StringDecoder.decode("", "");
                String logTag = AppLog.globalTag;
            }
        }
        // Taken into a local first so the last chunk is still delivered after the field is
        // cleared.
        BufferListener listener = this.listener;
        if (isLast) {
            this.listener = null;
        }
        this.finished = isLast;
        if (listener != null) {
            AudioChunk chunk = AudioChunk.obtain();
            if (data != null) {
                // Copies the bytes so the caller may reuse its array.
                chunk.data = Arrays.copyOf(data, len);
                chunk.length = len;
            }
            chunk.last = isLast;
            ((PcmQueueSink) listener).queue.offer(chunk);
        }
    }
}
