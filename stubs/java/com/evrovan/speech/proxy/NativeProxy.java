// Stand-in for the JNI class com.evrovan.speech.proxy.NativeProxy of the vendor's offline TTS library
// (native library not available here). d() opens the engine, a() initialises it, e() takes a JSON request
// whose string values are the text to speak, and c() hands out PCM computed from that text chunk by chunk
// (status[0] > 0: a chunk, 0: done); b() closes it.
package com.evrovan.speech.proxy;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import standin.TextPcm;

public class NativeProxy {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK = 3200;

    private boolean opened;
    private boolean initialized;
    private byte[] pending = new byte[0];
    private int offset;

    public long d(String libraryPath, String params) {
        opened = true;
        return 1L;
    }

    public long a(String params) {
        initialized = opened;
        return initialized ? 0L : -1L;
    }

    public int e(String request) {
        if (!initialized) {
            return -1;
        }
        StringBuilder text = new StringBuilder();
        try {
            JSONObject json = new JSONObject(request);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                Object value = json.get(keys.next());
                if (value instanceof String) {
                    text.append((String) value);
                }
            }
        } catch (JSONException e) {
            return -2;
        }
        pending = TextPcm.bytes(text.toString(), SAMPLE_RATE, 1f);
        offset = 0;
        return 0;
    }

    public byte[] c(int[] status) {
        int n = Math.min(CHUNK, pending.length - offset);
        status[0] = n;
        if (n <= 0) {
            status[0] = 0;
            return new byte[0];
        }
        byte[] chunk = new byte[n];
        System.arraycopy(pending, offset, chunk, 0, n);
        offset += n;
        return chunk;
    }

    public void b(String libraryPath) {
        opened = false;
        initialized = false;
        pending = new byte[0];
        offset = 0;
    }
}
