/*
 * Serves media bytes from an in-memory array, returning at most the bytes left and -1 once a read
 * starts at or past the end.
 */
package datasource;

import android.media.MediaDataSource;

/** Media data held in memory, for MediaExtractor. */
public final class ByteDataSource extends MediaDataSource {
    public final byte[] data;

    public ByteDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= data.length) {
            return -1;
        }
        // Clamps to the bytes left: with 100 bytes, position 90 and size 20, count is 10.
        int count = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
