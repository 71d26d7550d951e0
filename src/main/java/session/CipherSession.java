/*
 * Each decode call clears stopped, and decodeBytes also replaces latch. stop sets stopped, stops
 * the MediaCodec decoder if one exists and opens the current latch. Streams are read fully into
 * memory before decoding. URLs go only to the lazily built decoder, which is given the current
 * callback and source again each time it is fetched.
 */
package session;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import app.callback.SpeechCallback;
import app.playback.AudioDecoder;
import app.playback.MediaCodecDecoder;

/**
 * Decoder session of the network engines: PCM in a RIFF/WAVE body goes straight to the callback,
 * compressed audio is decoded by a {@link MediaCodecDecoder}. {@link #latch} opens when a decode ends.
 */
public final class CipherSession implements AudioDecoder {
    public static final int CHUNK = 4096;
    public final Context context;
    public SpeechCallback callback;
    public String source;
    public volatile boolean stopped;
    public volatile CountDownLatch latch;
    public MediaCodecDecoder decoder;

    public CipherSession(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(SpeechCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    public MediaCodecDecoder decoder() {
        if (decoder == null) {
            decoder = new MediaCodecDecoder();
        }
        decoder.setCallback(callback);
        decoder.setSource(source);
        return decoder;
    }

    @Override
    public void decodeBytes(byte[] audioBytes) throws IOException {
        stopped = false;
        latch = new CountDownLatch(1);
        try {
            // This is the offset of the first byte after the data chunk header, or negative when
            // the bytes do not parse as WAV.
            int data = wavDataOffset(audioBytes);
            if (data < 0) {
                decoder().decodeBytes(audioBytes);
                return;
            }
            // The declared data length is clamped to the bytes present. For example, data at 44
            // with 10000 declared and 10044 bytes in total gives an end of 10044, sent as chunks
            // of 4096, 4096 and 1808.
            int end = data + Math.min(audioBytes.length - data, wavDataLength(audioBytes, data));
            for (int off = data; off < end && !stopped; off += CHUNK) {
                int len = Math.min(CHUNK, end - off);
                callback.onAudio(len, Arrays.copyOfRange(audioBytes, off, off + len));
            }
        } finally {
            // This runs even when decoding throws, so waiters on the latch are not left blocked by
            // an error.
            latch.countDown();
        }
    }

    public static int wavDataOffset(byte[] bytes) {
        if (bytes == null || bytes.length < 12 || bytes[0] != 'R' || bytes[1] != 'I' || bytes[2] != 'F' || bytes[3] != 'F'
                || bytes[8] != 'W' || bytes[9] != 'A' || bytes[10] != 'V' || bytes[11] != 'E') {
            return -1;
        }
        // Walks the chunks after the 12-byte RIFF header. Each chunk has a 4-byte id and a
        // little-endian 4-byte size, and odd sizes get one pad byte. For example, a 16-byte fmt
        // chunk at 12 puts the data chunk at 36, so the method returns 44.
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            int size = ByteBuffer.wrap(bytes, pos + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (bytes[pos] == 'd' && bytes[pos + 1] == 'a' && bytes[pos + 2] == 't' && bytes[pos + 3] == 'a') {
                return pos + 8;
            }
            if (size < 0) {
                return -1;
            }
            pos += 8 + size + (size & 1);
        }
        return -1;
    }

    public static int wavDataLength(byte[] bytes, int dataOffset) {
        int size = ByteBuffer.wrap(bytes, dataOffset - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // A zero or negative size means the rest of the array is taken as data.
        return size <= 0 ? bytes.length - dataOffset : size;
    }

    @Override
    public void openUrl(String url) throws IOException {
        decoder().openUrl(url);
    }

    @Override
    public void decodeStream(InputStream audioStream) throws IOException {
        stopped = false;
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count;
        while (!stopped && (count = audioStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        if (!stopped) {
            decodeBytes(out.toByteArray());
        }
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.release();
        }
    }

    @Override
    public void stop() {
        stopped = true;
        if (decoder != null) {
            decoder.stop();
        }
        // The volatile field is read once, so a decode that swaps in a new latch cannot change
        // which latch is counted down between the check and the call.
        CountDownLatch latch = this.latch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
