/*
 * Converts a byte array to 16-bit values read in little-endian order.
 */
package app.speech.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CursorUtil {

    public static short[] toShorts(byte[] bytes) {
        // An odd final byte is dropped: five bytes give two shorts.
        short[] shorts = new short[bytes.length / 2];
        // In little-endian order, the bytes 0x01 and 0x02 give 0x0201, which is 513.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }
}
