package app.cameramotion;

import java.nio.ByteBuffer;

import app.decoder.InputBuffer;
import app.format.Payload;
import app.player.HandlerConfig;
import app.renderer.DiagnosticFormatter;
import app.renderer.MotionListener;
import app.renderer.RendererBase;
import app.util.ByteReader;
import app.util.Config2;

public final class CameraMotionRenderer extends RendererBase {
    public long lastSampleTimeUs;

    public MotionListener motionListener;

    public final ByteReader parsableBytes;
    public final InputBuffer sampleBuffer;

    public long startPositionUs;

    public CameraMotionRenderer() {
        super(6);
        this.sampleBuffer = new InputBuffer(1);
        this.parsableBytes = new ByteReader();
    }

    @Override
    public final int supportsFormat(Payload format) {
        return "application/x-camera-motion".equals(format.mimeType) ? DiagnosticFormatter.create(4, 0, 0, 0) : DiagnosticFormatter.create(0, 0, 0, 0);
    }

    @Override
    public final void handleMessage(int messageType, Object message) {
        if (messageType == 8) {
            this.motionListener = (MotionListener) message;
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
        return true;
    }

    @Override
    public final void onDisabled() {
        MotionListener cameraMotionListener = this.motionListener;
        if (cameraMotionListener != null) {
            cameraMotionListener.reset();
        }
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining) {
        this.lastSampleTimeUs = Long.MIN_VALUE;
        MotionListener cameraMotionListener = this.motionListener;
        if (cameraMotionListener != null) {
            cameraMotionListener.reset();
        }
    }

    @Override
    public final void onStreamChanged(Payload[] formats, long startPositionUs, long offsetUs) {
        this.startPositionUs = offsetUs;
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        while (!hasReadStreamToEnd() && this.lastSampleTimeUs < 100000L + positionUs) {
            InputBuffer buffer = this.sampleBuffer;
            buffer.clear();
            HandlerConfig formatHolder = this.formatHolder;
            formatHolder.clear();
            if (readSource(formatHolder, buffer, 0) == -4 && !buffer.hasFlags(4)) {
                long sampleTimeUs = buffer.timeUs;
                this.lastSampleTimeUs = sampleTimeUs;
                boolean decodeOnly = sampleTimeUs < this.lastResetPositionUs;
                if (this.motionListener != null && !decodeOnly) {
                    buffer.flip();
                    ByteBuffer data = buffer.data;
                    int level = Config2.level;
                    float[] rotation;
                    // A sample is a 4-byte header followed by three floats.
                    if (data.remaining() != 16) {
                        rotation = null;
                    } else {
                        byte[] array = data.array();
                        int limit = data.limit();
                        ByteReader parsableByteArray = this.parsableBytes;
                        parsableByteArray.reset(limit, array);
                        parsableByteArray.setPosition(data.arrayOffset() + 4);
                        rotation = new float[3];
                        for (int i = 0; i < 3; i++) {
                            rotation[i] = Float.intBitsToFloat(parsableByteArray.readInt());
                        }
                    }
                    if (rotation == null) {
                        continue;
                    }
                    this.motionListener.onMotion(this.lastSampleTimeUs - this.startPositionUs, rotation);
                }
            } else {
                return;
            }
        }
    }
}
