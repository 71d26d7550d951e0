// Stand-in for sherpa-onnx's OfflineTtsCallback (the native sherpa-onnx library is not available here).
package com.k2fsa.sherpa.onnx;

public interface OfflineTtsCallback {
    int invoke(float[] samples);
}
