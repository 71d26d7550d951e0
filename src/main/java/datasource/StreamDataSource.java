/*
 * Pulls media bytes from an InputStream only as far as each read needs, and keeps everything read
 * in a growing buffer so earlier positions can be read again. The size stays unknown (-1) until
 * the stream has ended.
 */
package datasource;

import android.media.MediaDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Media data read from a stream as MediaExtractor asks for it; what was read is kept for seeking back. */
public final class StreamDataSource extends MediaDataSource {
    public final InputStream stream;
    public final ByteArrayOutputStream read = new ByteArrayOutputStream();
    public boolean ended;

    public StreamDataSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        byte[] chunk = new byte[8192];
        // Reads 8192-byte chunks until the buffer reaches position + size or the stream ends; for
        // position 10000 and size 4096 it stops once at least 14096 bytes are held.
        while (!ended && read.size() < position + size) {
            int count = stream.read(chunk);
            if (count == -1) {
                ended = true;
            } else {
                read.write(chunk, 0, count);
            }
        }
        // A read that starts past everything the stream produced reports the end with -1.
        if (position >= read.size()) {
            return -1;
        }
        int count = (int) Math.min(size, read.size() - position);
        // Copies from a snapshot of the buffer, since ByteArrayOutputStream exposes its contents
        // only through toByteArray.
        System.arraycopy(read.toByteArray(), (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public synchronized long getSize() {
        return ended ? read.size() : -1;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
