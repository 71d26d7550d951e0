/*
 * Runs voice-activity checking through one of two engines, Denoise or VadCheck, chosen from the
 * echo-cancellation flag and the microphone count. The engine, the init flag, the mode and the
 * microphone count are static, so every VadWrapper instance shares them, while mSettings belongs
 * to each instance. start records the flags, parses the config string into mSettings, picks the
 * engine and its matching setting, then calls init. check forwards frames only after init has
 * succeeded, and clear releases the MicrophoneQuantity instance and the engine, then resets the
 * flag so a later start can initialise again.
 */
package com.vivo.speechsdk.module.vad;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.support.AppLog;

public class VadWrapper implements IVsfpa {
    private final static String keyConfig = StringDecoder.decode("", "");
    private final static String keyDenoise = StringDecoder.decode("", "");
    private final static String keyVad = StringDecoder.decode("", "");

    /**
     * Volatile because check, clear and getVadInnerDelay read it without the lock that start
     * holds.
     */
    private volatile static boolean sInited = false;
    private static int sMicQuantity = 0;
    private static boolean sEnableAec = false;
    private static int sVadMode = VadWrapper.MODE_ON;
    private final Map<String, String> mSettings = new HashMap<>();

    public final static int MODE_OFF = 0;
    public final static int MODE_ON = 1;

    /**
     * With echo cancellation this is true for every microphone count except 1 (0 gives true, 2
     * gives true); without it, true only when the mode is MODE_OFF.
     */
    public boolean isDenoiseNeeded() {
        if (sEnableAec) {
            return sMicQuantity != 1;
        } else {
            return sVadMode == VadWrapper.MODE_OFF;
        }
    }

    private static IVsfpa sVadEngine;

    public boolean useVadData() {
        // Same condition under which check replaces each frame with the detector output.
        return sEnableAec && sMicQuantity == 0;
    }

    public synchronized boolean start(String config, boolean aec, int mode, boolean vadOneSentence) {
        sEnableAec = aec;
        sVadMode = mode;

        parseConfig(config);

        if (sEnableAec) {
            sMicQuantity = MicrophoneQuantity.getInstance().getQuantity();
            // Any count other than 0 or 1, such as 2, selects Denoise with the denoise setting; 0
            // or 1 selects VadCheck with the VAD setting.
            if (sMicQuantity != 0 && sMicQuantity != 1) {

                sVadEngine = new Denoise();
                config = mSettings.get(keyDenoise);
            } else {
                sVadEngine = new VadCheck();
                config = mSettings.get(keyVad);
            }
        } else {

            sVadEngine = new VadCheck();
            config = mSettings.get(keyVad);
        }

        // A missing or empty setting falls back to the keyVad constant itself as the config
        // string.
        boolean res = init(TextUtils.isEmpty(config) ? keyVad : config, mode, vadOneSentence);
        return res;
    }

    @Override
    public String getEngineName() {
        return sVadEngine.getEngineName();
    }

    @Override
    public void check(short[] data, VadAudio output) {
        if (sInited) {

            if (sEnableAec && sMicQuantity == 0) {
                data = MicrophoneQuantity.getInstance().detect(data);
                // The transformed frame is stored in output before the engine checks it.
                output.setVadData(data);
            }

            sVadEngine.check(data, output);
        }
    }

    @Override
    public void clear() {
        if (sInited) {

            MicrophoneQuantity.getInstance().release();

            sVadEngine.clear();
            sInited = false;
        }
    }

    @Override
    public int getVadInnerDelay() {
        return sInited ? sVadEngine.getVadInnerDelay() : -1;
    }

    @Override
    public String getVersion() {
        return sVadEngine != null ? sVadEngine.getVersion() : null;
    }

    @Override
    public boolean init(String config, int mode, boolean vadOneSentence) {
        if (sVadEngine == null) {

            sVadEngine = new VadCheck();
        }

        // Once initialised, further calls return true without touching the engine, so clear must
        // run before a new start can initialise the engine it creates.
        if (!sInited) {
            if (sVadEngine.isAvailable()) {
                sInited = sVadEngine.init(config, mode, vadOneSentence);
            } else {
                sVadEngine.getEngineName();
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                sInited = false;
            }
        }
        return sInited;
    }

    @Override
    public boolean isAvailable() {
        return sVadEngine != null ? sVadEngine.isAvailable() : false;
    }

    // Parses "key:value" entries; a bare value applies to both engines.
    private void parseConfig(String str) {

        // str must be non-null; later entries overwrite earlier ones for the same key, and an
        // entry with more than two parts keeps only the first two.
        String[] configs = str.split(StringDecoder.decode("", ""));
        for (String cfg : configs) {

            String[] params = cfg.split(StringDecoder.decode("", ""));
            int len = params.length;
            // split drops trailing empty strings, so an entry made only of separators has length 0
            // and maps both engines to the keyVad constant.
            if (len == 0) {

                mSettings.put(keyDenoise, keyVad);
                mSettings.put(keyVad, keyVad);
            } else if (len == 1) {

                mSettings.put(keyDenoise, params[0]);
                mSettings.put(keyVad, params[0]);
            } else {

                mSettings.put(params[0], params[1]);
            }
        }
    }
}
