/*
 * Supplies a lazily loaded module whose factory builds IRecord instances from a Bundle. The
 * factory picks a file-backed FileRecord when the type key is nonzero and a microphone AudioRecord
 * otherwise. In singleton mode microphone recorders are cached in recorders, keyed by their
 * settings, and every cached one is released before one with new settings is created. getFactory
 * always hands out the same RecordFactory.
 */
package com.vivo.speechsdk.module.record;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.module.api.record.IRecord;

import java.util.HashMap;
import java.util.Map;

import core.Factory;

import factory.ModuleFactory;

import app.support.AppLog;

@ModuleAnno(lazyLoad = true)
public class RecordModule extends AbsModule {

    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Holds singleton-mode recorders only; entries are released but never removed, and a released
     * one is replaced the next time its key is asked for.
     */
    private Map<String, IRecord> recorders = new HashMap<>();
    private final ModuleFactory factory = new RecordFactory();

    public class RecordFactory implements ModuleFactory {

        @Override
        public IRecord createService(Bundle config, Looper mainLoop) {
            // The enable flag defaults to true; when it is false no recorder is built and null is
            // returned.
            if (!config.getBoolean(StringDecoder.decode("", ""), true)) {
                return null;
            }

            boolean singleton = config.getBoolean(StringDecoder.decode("", ""), false);
            int type = config.getInt(StringDecoder.decode("", ""), 0);

            if (type != 0) { // audio file type
                String path = config.getString(StringDecoder.decode("", ""));
                int format = config.getInt(StringDecoder.decode("", ""));
                int sample = config.getInt(StringDecoder.decode("", ""), 16000);
                // The default channel value 16 maps to one channel and any other value to two; the
                // bit depth passed on is always 16.
                int channel = config.getInt(StringDecoder.decode("", ""), 16) != 16 ? 2 : 1;
                FileRecord fileRecord = new FileRecord(path, format, sample, channel, 16);
                return fileRecord;

            } else { // default to microphone type
                int audioSource = config.getInt(StringDecoder.decode("", ""), 1);
                int sample = config.getInt(StringDecoder.decode("", ""), 16000);
                int channel = config.getInt(StringDecoder.decode("", ""), 16);
                int format = config.getInt(StringDecoder.decode("", ""), 2);
                int bufferSize = config.getInt(StringDecoder.decode("", ""), 0);
                boolean preload = config.getBoolean(StringDecoder.decode("", ""), false);

                if (!singleton) { // if not singleton, record is one time use
                    AudioRecord audioRecord = new AudioRecord(audioSource, sample, channel, format, bufferSize, true, preload);
                    return audioRecord;
                } else {
                    // Plain concatenation of the settings; for example 1, 16000, 16, 2 and 0 give
                    // "1160001620".
                    String key = String.valueOf(audioSource) + String.valueOf(sample) + String.valueOf(channel) +
                            String.valueOf(format) + String.valueOf(bufferSize);

                    IRecord iRecord = recorders.get(key);
                    if (iRecord == null) {
                        // A new settings key releases every cached recorder before the new one is
                        // created.
                        releaseAll();
                        AudioRecord audioRecord = new AudioRecord(audioSource, sample, channel, format, bufferSize, false, preload);
                        recorders.put(key, audioRecord);

                        return audioRecord;
                    } else {
                        // A cached recorder is reused only while it reports being initialized;
                        // otherwise a fresh one overwrites its map entry.
                        if (iRecord.isInit()) {
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            String logPrefix = AppLog.TAG;
                            return iRecord;

                        } else {
                            AudioRecord audioRecord = new AudioRecord(audioSource, sample, channel, format, bufferSize, false, preload);
                            recorders.put(key, audioRecord);
                            return audioRecord;
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls release on each cached recorder but keeps it in the map.
     */
    public void releaseAll() {
        for (Map.Entry<String, IRecord> entry : recorders.entrySet()) {
            entry.getValue().release();
        }
    }

    @Override
    public <T extends Factory> T getFactory() {
        // Unchecked cast: a caller that asks for a type RecordFactory does not implement gets a
        // ClassCastException where the result is assigned.
        return (T) factory;
    }
}
