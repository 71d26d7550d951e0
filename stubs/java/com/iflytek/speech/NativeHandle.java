// Stand-in for the native handle holder of iFlytek's offline TTS library (libisstts, not available here).
package com.iflytek.speech;

public class NativeHandle {
    public long native_point;
    public int err_ret;
    byte[] audio;
    int offset;
    ITtsListener listener;
}
