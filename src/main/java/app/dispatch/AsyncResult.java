package app.dispatch;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ttsengine.SynthesisResult;

public final class AsyncResult {
    /* The error of a failed call; null when it succeeded. */
    private final SynthesisResult error;
    private final ByteArrayOutputStream bytes;
    public Object value;

    public AsyncResult(SynthesisResult error) {
        this.error = error;
        this.bytes = null;
    }

    /** A line buffer that gathers the bytes of one line for {@code owner}. */
    public AsyncResult(int capacity, Object owner) {
        this.error = null;
        this.bytes = new ByteArrayOutputStream(capacity);
    }

    public void append(int offset, byte[] data, int length) {
        bytes.write(data, offset, length);
    }

    @Override
    public String toString() {
        return bytes != null ? new String(bytes.toByteArray(), StandardCharsets.UTF_8) : super.toString();
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public SynthesisResult getResult() {
        return error;
    }
}
