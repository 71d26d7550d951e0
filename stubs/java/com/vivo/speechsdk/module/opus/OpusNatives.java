// Stand-in for the native Opus codec of the bundled speech SDK (the natives of Opus): a PCM
// pass-through codec, whose packets are 16-bit little-endian PCM and whose Ogg header is empty.
package com.vivo.speechsdk.module.opus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class OpusNatives {

    private OpusNatives() {
    }

    public static byte[] encode(short[] pcm, int sampleRate, int channels) {
        ByteBuffer buffer = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(pcm);
        return buffer.array();
    }

    public static byte[] decode(byte[] data, int sampleRate, int endFlag) {
        return data == null ? new byte[0] : Arrays.copyOf(data, data.length);
    }

    public static byte[] ogg(byte[] data, int sampleRate, int flag, int endFlag) {
        return decode(data, sampleRate, endFlag);
    }

    public static byte[] oggHead(int sampleRate) {
        return new byte[0];
    }
}
