/*
 * Collects synthesized audio from an Android TTS engine into an in-memory WAV byte stream. start
 * writes a 44-byte header whose size fields are placeholders, and audioAvailable appends raw
 * samples after it. done, or either error overload, marks the stream finished. The caller then
 * reads buffer and errorMessage and patches the sizes itself. An error sets errorMessage, and the
 * caller treats an empty message as success.
 */
package app.tts5;

import app.speech.engine.StringDecoder;

import android.speech.tts.SynthesisCallback;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public final class SynthesisBuffer implements SynthesisCallback {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final AtomicReference<String> errorMessage = new AtomicReference<>(null);
    /**
     * The default of 3200 equals what start computes for a 16000 Hz rate.
     */
    public int maxBufferSize = 3200;
    public boolean finished = false;
    public boolean started = false;

    /**
     * Idempotent: only the first call closes the buffer, and closing a ByteArrayOutputStream still
     * leaves its bytes readable through toByteArray.
     */
    public void finishStream() {
        if (!finished) {
            finished = true;
            try {
                buffer.close();
            } catch (IOException e) {
                errorMessage.set(e.toString());
            }
        }
    }

    @Override
    public int audioAvailable(byte[] data, int offset, int length) {
        // Samples are appended unchanged; maxBufferSize only tells the engine how large each chunk
        // may be and does not cap the total.
        buffer.write(data, offset, length);
        return TextToSpeech.SUCCESS;
    }

    @Override
    public int done() {
        finishStream();
        return TextToSpeech.SUCCESS;
    }

    @Override
    public void error() {
        finishStream();
        errorMessage.set(StringDecoder.decode("", ""));
    }

    @Override
    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    @Override
    public boolean hasFinished() {
        return finished;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public int start(int sampleRate, int format, int channelCount) {
        started = true;
        // Example: 22050 Hz gives a maximum chunk of 4410 bytes. byteRate assumes 16-bit samples,
        // so 22050 Hz mono gives 44100 bytes per second.
        maxBufferSize = sampleRate / 5;
        long byteRate = 16L * sampleRate * channelCount / 8L;
        // Exactly 44 header bytes go in before any audio, which is why the caller can patch the
        // sizes at offsets 4 and 40.
        buffer.write(
                wavHeader(sampleRate, channelCount, byteRate),
                0, 44);
        return TextToSpeech.SUCCESS;
    }

    public static byte[] wavHeader(int sampleRate, int channelCount, long byteRate) {
        // Fields are little-endian as WAV requires; RIFF size 36 and data size 0 describe an empty
        // file until the caller rewrites them.
        final java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36).put(new byte[]{'W', 'A', 'V', 'E'});
        // The fmt chunk has size 16 and format 1 for PCM, followed by the channel count.
        header.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channelCount);
        // Block align is channelCount*2 and bits per sample is 16, both fixed whatever format was
        // passed to start.
        header.putInt(sampleRate).putInt((int) byteRate).putShort((short) (channelCount * 2)).putShort((short) 16);
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt(0);
        return header.array();
    }

    @Override
    public void error(int errorCode) {
        finishStream();
        // The engine's error code is appended to the message text.
        errorMessage.set(StringDecoder.decode("", "") + errorCode);
    }
}
