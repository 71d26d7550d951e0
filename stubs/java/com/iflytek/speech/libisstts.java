// Stand-in for iFlytek's offline TTS JNI class libisstts (native library not available here):
// start() turns the text into PCM computed from it, getAudioData() hands it out, 10004 marks the end.
package com.iflytek.speech;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.TextPcm;

public class libisstts {
    private static final Map<Integer, Integer> PARAMS = new HashMap<>();
    private static long handles;

    public static void setMachineCode(String config) {
    }

    public static int initRes(String resDir, int type) {
        return resDir != null && new File(resDir).isDirectory() ? 0 : 10106;
    }

    public static synchronized void create(NativeHandle handle, ITtsListener listener) {
        handle.native_point = ++handles;
        handle.listener = listener;
        handle.err_ret = 0;
    }

    public static synchronized void setParam(NativeHandle handle, int id, int value) {
        PARAMS.put(id, value);
        handle.err_ret = 0;
    }

    public static synchronized void start(NativeHandle handle, String text) {
        Integer speed = PARAMS.get(1282);
        float rate = speed == null ? 1f : Math.max(0.2f, 1f + speed / 32768f);
        handle.audio = TextPcm.bytes(text, 24000, rate);
        handle.offset = 0;
        handle.err_ret = 0;
        if (handle.listener != null) {
            handle.listener.onTtsMsgProc(20000, 0, text);
        }
    }

    public static synchronized void getAudioData(NativeHandle handle, byte[] buffer, int size, int[] length) {
        if (handle.audio == null || handle.offset >= handle.audio.length || size <= 0) {
            length[0] = 0;
            handle.err_ret = 10004;
            return;
        }
        int len = Math.min(size, handle.audio.length - handle.offset);
        System.arraycopy(handle.audio, handle.offset, buffer, 0, len);
        handle.offset += len;
        length[0] = len;
        handle.err_ret = 0;
    }

    public static synchronized void stop(NativeHandle handle) {
        handle.audio = null;
        handle.err_ret = 0;
    }

    public static synchronized void destroy(NativeHandle handle) {
        handle.native_point = 0L;
        handle.audio = null;
    }
}
