/*
 * Builds PCM playback objects from a Bundle of options through one factory instance that the
 * module owns. init stores the SpeechContext that both factory methods read, so init must run
 * before either is called. createBuffer makes a 16-bit mono PcmBuffer at the bundle's sample rate
 * and may attach a sink chosen by createProcessor. createService maps a stream type to
 * AudioAttributes and builds a PcmPlayer with a 200 ms buffer on the caller's Looper.
 */
package com.vivo.speechsdk.module.player;

import audio.AudioParams;

import app.speech.engine.StringDecoder;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import app.support.AppLog;
import app.support.Session;

import app.worker.BufferListener;
import worker.FileSink;
import worker.WavSink;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;

import java.io.IOException;

import core.Factory;
import speech.SpeechContext;

public class PlayerModule implements IModule {
    private static final int PLAYER_BUFFER_MS = 200;
    private static final int DEFAULT_SAMPLE_BITS = 16;
    private static final int DEFAULT_CHANNEL_COUNT = 1;
    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Hands out the same factory on every call; the unchecked cast means a T that the factory does
     * not implement fails with ClassCastException at the caller.
     */
    @Override
    public <T extends Factory> T getFactory() {
        return (T) playerFactory;
    }

    private final IPlayerFactory playerFactory = new PlayerFactory();

    /**
     * Set only by init; createService always dereferences it, and createBuffer does when the
     * session is not initialized, so either throws NullPointerException before init.
     */
    private SpeechContext moduleContext;

    @Override
    public int init(SpeechContext context) {
        moduleContext = context;
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public String getVersion() {
        return null;
    }

    public class PlayerFactory implements IPlayerFactory {

        @Override
        public IBuffer createBuffer(Bundle bundle) {
            int sampleRate = bundle.getInt(StringDecoder.decode("", ""), 16000);
            BufferListener processor = null;
            Session session = Session.getInstance();
            // The || short-circuits, so the context flag is only read when the session is not
            // initialized.
            if (session.initialized || moduleContext.processorEnabled) {
                processor = createProcessor(bundle, sampleRate);
            }

            PcmBuffer bufferImpl = null;
            // A failing PcmBuffer constructor is only logged, so this method then returns null and
            // callers must check for it.
            try {
                bufferImpl = new PcmBuffer(sampleRate, DEFAULT_SAMPLE_BITS, DEFAULT_CHANNEL_COUNT,
                        processor);
            } catch (IOException e) {
                AppLog.logInfo(TAG, StringDecoder.decode("", "") + e.getMessage());
            }
            return bufferImpl;
        }

        @Override
        public IAudioPlayer createService(Bundle bundle, Looper looper) {
            int sampleRate = bundle.getInt(StringDecoder.decode("", ""), 16000);
            boolean privateStream = bundle.getBoolean(StringDecoder.decode("", ""), false);
            int streamType = bundle.getInt(StringDecoder.decode("", ""), AudioManager.STREAM_MUSIC);

            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // The accessibility stream gets an explicit usage and an unknown content type; every
            // other type, including the STREAM_MUSIC default, goes through setLegacyStreamType.
            if (streamType == AudioManager.STREAM_ACCESSIBILITY) {
                builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
            } else {
                builder.setLegacyStreamType(streamType);
            }

            AudioAttributes attributes = builder.build();
            // Argument order here is channels then bits, the reverse of the PcmBuffer constructor
            // above.
            PcmPlayer audioPlayer = new PcmPlayer(moduleContext.context, sampleRate,
                    DEFAULT_CHANNEL_COUNT, DEFAULT_SAMPLE_BITS, privateStream,
                    PLAYER_BUFFER_MS, attributes, looper);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            return audioPlayer;
        }
    }

    /**
     * Returns null when the device id is missing or empty. Otherwise the mode string picks the
     * sink; an absent mode defaults to "", which any string contains, so the WavSink branch is
     * taken. If neither test matches, null is returned.
     */
    public BufferListener createProcessor(Bundle bundle, int sampleRate) {
        BufferListener listener = null;
        String deviceId = bundle.getString(StringDecoder.decode("", ""));
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        boolean deviceValid = bundle.getBoolean(StringDecoder.decode("", ""));
        String buffer = bundle.getString(StringDecoder.decode("", ""), "");
        if (StringDecoder.decode("", "").contains(buffer)) {
            // These params match the fixed 16-bit mono format given to PcmBuffer, so the sink sees
            // the same layout as the buffer.
            AudioParams audioConfig = new AudioParams();
            audioConfig.bitsPerSample = DEFAULT_SAMPLE_BITS;
            audioConfig.channels = DEFAULT_CHANNEL_COUNT;
            audioConfig.sampleRate = sampleRate;
            WavSink processor = new WavSink(deviceId, deviceValid, audioConfig);
            listener = processor;
        } else if (StringDecoder.decode("", "").contains(buffer)) {
            FileSink simpleWorkerProcessor = new FileSink(deviceId, deviceValid);
            listener = simpleWorkerProcessor;
        }
        return listener;
    }
}
