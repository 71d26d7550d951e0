package app.dispatch;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ttsengine.SynthesisResult;

public final class AsyncResult {
    private final SynthesisResult result;
    private final ByteArrayOutputStream bytes;
    public Object value;

    public AsyncResult(SynthesisResult result) {
        this.result = result;
        this.bytes = null;
    }

    /** A line buffer that gathers the bytes of one line for {@code owner}. */
    public AsyncResult(int capacity, Object owner) {
        this.result = null;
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
        return result == null;
    }

    public SynthesisResult getResult() {
        return result;
    }
}
