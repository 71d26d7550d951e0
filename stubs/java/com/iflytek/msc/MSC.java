// Stand-in for iFlytek MSC's JNI class com.iflytek.msc.MSC (MSC native library not available here):
// a session turns the text put into it into PCM computed from that text and hands it out in chunks.
package com.iflytek.msc;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.TextPcm;

public class MSC {
    private static final int CHUNK = 3200;
    private static final Map<String, byte[]> AUDIO = new HashMap<>();
    private static final Map<String, Integer> OFFSET = new HashMap<>();
    private static boolean loggedIn;
    private static boolean ttsInitialized;
    private static int sessions;

    public static synchronized int login(byte[] params, boolean flag) {
        loggedIn = true;
        return 0;
    }

    public static synchronized int logout() {
        loggedIn = false;
        return 0;
    }

    public static synchronized int QTTSInit(byte[] params) {
        ttsInitialized = true;
        return 0;
    }

    public static synchronized int QTTSFini() {
        ttsInitialized = false;
        return 0;
    }

    /**
     * Ignores params and the login and init arguments, so session settings passed in have no
     * effect; the audio is always 16000 Hz PCM computed from the text, unlike MSC's native speech
     * synthesis.
     */
    public static synchronized char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) {
        if (!loggedIn && !ttsInitialized) {
            info.setErrorCode(10111);
            return null;
        }
        info.setErrorCode(0);
        return ("session" + (++sessions)).toCharArray();
    }

    public static synchronized int QTTSTextPut(char[] session, byte[] text) {
        if (session == null) {
            return 10108;
        }
        AUDIO.put(new String(session), TextPcm.bytes(new String(text, StandardCharsets.UTF_8), 16000, 1f));
        OFFSET.put(new String(session), 0);
        return 0;
    }

    public static synchronized byte[] QTTSAudioGet(char[] session, MSCSessionInfo info) {
        String key = new String(session);
        byte[] audio = AUDIO.get(key);
        if (audio == null) {
            info.setErrorCode(10108);
            return null;
        }
        int off = OFFSET.get(key);
        int end = Math.min(audio.length, off + CHUNK);
        OFFSET.put(key, end);
        info.setQttsSynthStatus(end >= audio.length ? 2 : 1);
        return java.util.Arrays.copyOfRange(audio, off, end);
    }

    public static synchronized int QTTSGetParam(char[] session, byte[] name, MSCSessionInfo info) {
        // the stand-in keeps no session parameters
        return 10107;
    }

    public static synchronized int QTTSSessionEnd(char[] session, byte[] hints) {
        AUDIO.remove(new String(session));
        OFFSET.remove(new String(session));
        return 0;
    }
}
