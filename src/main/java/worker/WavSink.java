/*
 * Writes the standard 44-byte little-endian PCM WAV header: a copy with data size zero when an
 * empty file opens, and a copy carrying the real data size over it on close.
 */
package worker;

import audio.AudioParams;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A FileSink that writes a PCM WAV header and fills in its sizes on close.
 */
public class WavSink extends FileSink {
    private static final int HEADER_SIZE = 44;
    private final AudioParams params;

    public WavSink(String path, boolean append, AudioParams params) {
        super(path, append);
        this.params = params;
    }

    @Override
    public void onOpened() throws IOException {
        // Only an empty file gets a header, so reopening an existing file in append mode does not
        // put a second header in the middle.
        if (file.length() == 0) {
            file.write(header(0));
        }
    }

    @Override
    public void onClosed() throws IOException {
        // Everything after the 44 header bytes counts as audio; Math.max keeps the size at zero if
        // the file is shorter than a header.
        long dataSize = file.length() - HEADER_SIZE;
        file.seek(0);
        file.write(header((int) Math.max(dataSize, 0)));
    }

    private byte[] header(int dataSize) {
        // Bytes per sample frame, for example 2 channels × 16 bits / 8 = 4, giving a byte rate of
        // 44100 × 4 = 176400 at 44100 Hz.
        int blockAlign = params.channels * params.bitsPerSample / 8;
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{'R', 'I', 'F', 'F'});
        // RIFF size is the file length minus 8: the 36 remaining header bytes plus the data.
        buffer.putInt(36 + dataSize);
        buffer.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        // The fmt chunk is 16 bytes long, and format tag 1 marks uncompressed PCM.
        buffer.putInt(16);
        buffer.putShort((short) 1);
        buffer.putShort((short) params.channels);
        buffer.putInt(params.sampleRate);
        buffer.putInt(params.sampleRate * blockAlign);
        buffer.putShort((short) blockAlign);
        buffer.putShort((short) params.bitsPerSample);
        buffer.put(new byte[]{'d', 'a', 't', 'a'});
        buffer.putInt(dataSize);
        return buffer.array();
    }
}
