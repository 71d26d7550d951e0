// Stand-in for the natives of CereProc's TtsEngineCallback (the SDK's native library can't be had here): keeps the
// callback set on an engine's channel and the audio buffers handed to it, which the engine calls while it speaks.
package com.rensavio.cerevoice_eng;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class TtsEngineCallbackNatives {
    private static final Map<String, TtsEngineCallback> callbacks = new ConcurrentHashMap<>();
    private static final Map<Long, SWIGTYPE_p_CPRC_abuf> buffers = new ConcurrentHashMap<>();
    private static final AtomicLong nextBuffer = new AtomicLong(1);

    private TtsEngineCallbackNatives() {
    }

    public static void setcallback(TtsEngineCallback callback, long engine, int channel) {
        callbacks.put(engine + ":" + channel, callback);
    }

    public static void clearcallback(long engine, int channel) {
        callbacks.remove(engine + ":" + channel);
    }

    static void deliver(long engine, int channel, SWIGTYPE_p_CPRC_abuf abuf) {
        TtsEngineCallback callback = callbacks.get(engine + ":" + channel);
        if (callback == null) {
            return;
        }
        long pointer = nextBuffer.getAndIncrement();
        buffers.put(pointer, abuf);
        try {
            callback.CallbackPrivate(pointer);
        } finally {
            buffers.remove(pointer);
        }
    }

    static SWIGTYPE_p_CPRC_abuf buffer(long pointer) {
        SWIGTYPE_p_CPRC_abuf abuf = buffers.get(pointer);
        return abuf != null ? abuf : new SWIGTYPE_p_CPRC_abuf(new short[0]);
    }
}
