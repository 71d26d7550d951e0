/*
 * Frame-level constants and static helpers for the RFC 6455 websocket protocol: header flags and
 * opcodes, payload-length markers, close-code limits, the handshake accept key, close-code
 * validation and payload masking. The class cannot be instantiated.
 */
package com.vivo.speechsdk.module.net.websocket;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import okio.Buffer;
import okio.ByteString;

import paths.PathUtils;

public final class WebSocketProtocol {

    /**
     * In the first header byte, 0x80 is FIN, the next three bits are RSV1 to RSV3, and the low
     * four bits hold the opcode.
     */
    static final int OPCODE_FLAG_FIN = 128;

    static final int RSV1_FLAG = 64;
    static final int RSV2_FLAG = 32;
    static final int RSV3_FLAG = 16;

    /**
     * Opcodes with bit 8 set (close, ping and pong) are control frames.
     */
    static final int OPCODE_FLAG_CONTROL = 8;
    static final int OPCODE_MASK = 15;

    static final int OPCODE_CONTINUATION = 0;
    static final int OPCODE_TEXT = 1;
    static final int OPCODE_BINARY = 2;

    static final int OPCODE_CONTROL_CLOSE = 8;
    static final int OPCODE_CONTROL_PING = 9;
    static final int OPCODE_CONTROL_PONG = 10;

    static final long MAX_CONTROL_FRAME_PAYLOAD = 125;
    /**
     * A close payload spends 2 of the 125 control-frame bytes on the status code, leaving 123
     * bytes for the reason.
     */
    static final long MAX_CLOSE_MESSAGE_LENGTH = MAX_CONTROL_FRAME_PAYLOAD - 2;

    /**
     * A 7-bit length of 126 means the real length follows in 2 bytes (up to 0xffff); 127 means it
     * follows in 8 bytes.
     */
    static final int PAYLOAD_SHORT = 126;
    static final long PAYLOAD_SHORT_MAX = 0xffff;
    static final int PAYLOAD_LONG = 127;

    static final int PAYLOAD_MASK_FLAG = 128;
    static final int PAYLOAD_LENGTH_MASK = 127;

    static final int CLOSE_GOING_AWAY = 1001;
    static final int CLOSE_NO_STATUS = 1005;

    static final String ACCEPT_GUID = StringDecoder.decode("", "");

    private WebSocketProtocol() {
        throw new AssertionError(StringDecoder.decode("", ""));
    }

    /**
     * Accept token sent by the server to the client to indicate that the upgrade
     * request has been accepted. Corresponds to Sec-WebSocket-Accept header in
     * the HTTP Response
     */
    public static String computeAcceptKey(String key) {
        // Appends the GUID to the client key, takes SHA-1 of the UTF-8 bytes, and Base64-encodes
        // the digest.
        return ByteString.encodeUtf8(PathUtils.newBuilder(key).append(ACCEPT_GUID).toString()).sha1().base64();
    }


    public static void checkCloseCode(int code) {
        String message = closeCodeMessage(code);
        if (message != null)  {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * XORs every byte the cursor covers with the repeating key, across all of its segments. The
     * key index carries over between segments, so a 4-byte key on a 6-byte segment resumes at
     * index 2. The cursor must already be on its first segment. Running it twice restores the
     * data.
     */
    public static void toggleMask(Buffer.UnsafeCursor cursor, byte[] key) {
        int keyLength = key.length;
        int cursorNextIndex = 0;
        do {
            byte[] buffer = cursor.data;
            int bufferEnd = cursor.end;
            for (int i = cursor.start; i < bufferEnd; i++) {
                int keyIndex = cursorNextIndex % keyLength;
                buffer[i] ^= key[keyIndex];
                cursorNextIndex = keyIndex + 1;
            }
        } while (cursor.next() != -1);
    }

    /**
     * Returns null for an acceptable code and a message otherwise. Rejected codes are those below
     * 1000 or from 5000 up, plus 1004 to 1006 and 1012 to 2999. So 1000 to 1003, 1007 to 1011 and
     * 3000 to 4999 pass.
     */
    public static String closeCodeMessage(int code) {
        String message = null;
        if (code < 1000 || code >= 5000) {
            message = StringDecoder.decode("", "") +
                    code;
        } else if ((code >= 1004 && code <= 1006) || (code >= 1012 && code <= 2999)) {
            message = TtsUtils.appendJoined("", "", new StringBuilder().append(StringDecoder.decode("", "")).append(code));
        }
        return message;

    }
}
