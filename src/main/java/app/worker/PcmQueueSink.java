/*
 * Takes bytes on the caller's thread and queues them for a separate writer thread. The constructor
 * starts that thread with a BackgroundTask of kind 0 over this sink. write and writeText copy and
 * enqueue the data. close enqueues a chunk marked last and can wait for the writer thread to end.
 */
package app.worker;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes queued chunks to a file on its own thread (see BackgroundTask kind 0).
 */
public abstract class PcmQueueSink implements BufferListener {
    public static final int DEFAULT_MODE = 0;

    public final String path;
    public final boolean append;
    public final LinkedBlockingQueue<AudioChunk> queue = new LinkedBlockingQueue<>();
    public RandomAccessFile file;
    public long written;
    private final Thread writer;

    protected PcmQueueSink(String path, boolean append) {
        this.path = path;
        this.append = append;
        // The thread starts while this constructor runs, before any subclass constructor body.
        this.writer = new Thread(new BackgroundTask(0, this), "PcmQueueSink");
        this.writer.start();
    }

    public void open(String path) {
        // Only missing parent directories are created, and the result of mkdirs is ignored.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public void onOpened() throws java.io.IOException {
    }

    public void onClosed() throws java.io.IOException {
    }

    public void write(byte[] data, int length) {
        AudioChunk chunk = AudioChunk.obtain();
        // The bytes are copied, so the caller can reuse its buffer at once. A length above
        // data.length pads the copy with zeros, and a negative length throws.
        chunk.data = Arrays.copyOf(data, length);
        chunk.length = length;
        // The queue is built without a capacity, so offer does not block.
        queue.offer(chunk);
    }

    public void writeText(String text, int mode) {
        // The mode is not read; the text goes through the same queue as audio, encoded as UTF-8.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        write(bytes, bytes.length);
    }

    public void close(boolean wait) {
        AudioChunk chunk = AudioChunk.obtain();
        // The end marker carries no data and is queued behind every chunk already offered.
        chunk.last = true;
        queue.offer(chunk);
        if (wait) {
            try {
                // An interrupt ends the wait early and sets the thread's interrupt flag again.
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
