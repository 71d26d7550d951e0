package app.dispatch;

import ttsengine.SynthesisResult;

public final class AsyncResult {
    private final SynthesisResult result;

    public AsyncResult(SynthesisResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result == null;
    }

    public SynthesisResult getResult() {
        return result;
    }
}
