/*
 * Feeds a camera-motion metadata track to a listener. Each render call reads samples until the
 * last one read lies 100 ms past the playback position. From each 16-byte sample it takes three
 * rotation floats and passes them to the listener with a timestamp relative to the stream offset.
 * The listener arrives through handleMessage and is told to reset on seek and on disable.
 */
package app.cameramotion;

import java.nio.ByteBuffer;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.video.spherical.CameraMotionListener;

public final class CameraMotionRenderer extends BaseRenderer {
    /**
     * Timestamp of the last sample read, which drives the look-ahead loop in render.
     */
    public long lastSampleTimeUs;

    /**
     * Stays null until a type-8 message sets it; while null, samples are still read but dropped.
     */
    public CameraMotionListener motionListener;

    /**
     * Reused for every sample to read the big-endian ints that hold the float bits.
     */
    public final ParsableByteArray parsableBytes;
    public final DecoderInputBuffer sampleBuffer;

    /**
     * Holds the offsetUs from onStreamChanged, not a start position; render subtracts it from each
     * sample time.
     */
    public long startPositionUs;

    public CameraMotionRenderer() {
        super(6);
        this.sampleBuffer = new DecoderInputBuffer(1);
        this.parsableBytes = new ParsableByteArray();
    }

    @Override
    public final int supportsFormat(Format format) {
        // Only the camera-motion MIME type gets support level 4 (format handled); every other
        // format reports 0, unsupported.
        return "application/x-camera-motion".equals(format.sampleMimeType) ? RendererCapabilities.create(4, 0, 0, 0) : RendererCapabilities.create(0, 0, 0, 0);
    }

    @Override
    public final void handleMessage(int messageType, Object message) {
        // Message type 8 carries the listener; all other message types are ignored.
        if (messageType == 8) {
            this.motionListener = (CameraMotionListener) message;
        }
    }

    @Override
    public final String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public final boolean isEnded() {
        return hasReadStreamToEnd();
    }

    @Override
    public final boolean isReady() {
        // Samples are pulled on demand inside render, so there is no output to wait for.
        return true;
    }

    @Override
    public final void onDisabled() {
        CameraMotionListener cameraMotionListener = this.motionListener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining) {
        // Long.MIN_VALUE makes the next render read at once, even after a seek backwards past
        // earlier samples.
        this.lastSampleTimeUs = Long.MIN_VALUE;
        CameraMotionListener cameraMotionListener = this.motionListener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        this.startPositionUs = offsetUs;
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        // Stops at end of stream or once a sample is 100,000 µs ahead; at position 2,000,000
        // reading stops after a sample at 2,100,000 or later.
        while (!hasReadStreamToEnd() && this.lastSampleTimeUs < 100000L + positionUs) {
            DecoderInputBuffer buffer = this.sampleBuffer;
            buffer.clear();
            FormatHolder formatHolder = getFormatHolder();
            formatHolder.clear();
            // -4 means a sample was read; a format read, no data or an end-of-stream buffer ends
            // this call, and the next render retries.
            if (readSource(formatHolder, buffer, 0) == -4 && !buffer.isEndOfStream()) {
                long sampleTimeUs = buffer.timeUs;
                this.lastSampleTimeUs = sampleTimeUs;
                // Samples before the last reset position are consumed to advance the stream but
                // never delivered.
                boolean decodeOnly = sampleTimeUs < getLastResetPositionUs();
                if (this.motionListener != null && !decodeOnly) {
                    buffer.flip();
                    ByteBuffer data = buffer.data;
                    float[] rotation;
                    // A sample is a 4-byte header followed by three floats.
                    if (data.remaining() != 16) {
                        rotation = null;
                    } else {
                        byte[] array = data.array();
                        int limit = data.limit();
                        ParsableByteArray parsableByteArray = this.parsableBytes;
                        parsableByteArray.reset(array, limit);
                        // Reading starts 4 bytes past the array offset, skipping the header.
                        parsableByteArray.setPosition(data.arrayOffset() + 4);
                        rotation = new float[3];
                        for (int i = 0; i < 3; i++) {
                            rotation[i] = Float.intBitsToFloat(parsableByteArray.readInt());
                        }
                    }
                    // A sample of the wrong size is skipped and the loop reads the next one.
                    if (rotation == null) {
                        continue;
                    }
                    // A sample at 5,000,000 µs with offset 1,000,000 is reported at 4,000,000.
                    this.motionListener.onCameraMotion(this.lastSampleTimeUs - this.startPositionUs, rotation);
                }
            } else {
                return;
            }
        }
    }
}
