/*
 * Builds text frames for a simulated recognition session by filling a template with a growing
 * counter, a last-frame flag and a buffer that gains a few PAYLOAD characters per frame. All state
 * is static and shared by all callers, and openMessage resets it, so it must precede a session's
 * nextFrame calls.
 */
package com.vivo.speechsdk.module.net.websocket.j;

import app.speech.engine.StringDecoder;

import java.util.Random;

public class FakeMessages {
    private static final String PAYLOAD = StringDecoder.decode("", "");
    private static final String TEMPLATE = StringDecoder.decode("", "");
    private static final String OPEN_MESSAGE = StringDecoder.decode("", "");
    private static Random random = new Random();
    private static int counter = 10;
    private static int offset = 0;
    private static String buffer = "";

    public static String openMessage() {
        counter = 10;
        buffer = "";
        offset = 0;
        return OPEN_MESSAGE;
    }

    public static String nextFrame(int strip, boolean isLast) {
        counter += random.nextInt(20);
        int end = offset + strip;
        // Wraps at index 8. With offset 7 and strip 2, end is 9, so the tail from index 7 is
        // appended, offset becomes 0 and strip becomes 1, which leaves offset at 1 after the next
        // step.
        if (end >= 8) {
            buffer += PAYLOAD.substring(offset);
            offset = 0;
            strip = end - 8;
        }
        buffer += PAYLOAD.substring(offset, offset + strip);
        offset += strip;
        return TEMPLATE.replace(StringDecoder.decode("", ""), String.valueOf(counter)).replace(StringDecoder.decode("", ""), String.valueOf(counter)).replace(StringDecoder.decode("", ""), String.valueOf(isLast)).replace(StringDecoder.decode("", ""), buffer);
    }
}
