/*
 * Holds the one native Opus encoder and one native decoder for the process, created lazily through
 * a holder class. init and release methods lock the manager itself. Encode calls lock
 * encoderNative and decode calls lock decoderNative, so encoding and decoding can run at the same
 * time while calls to the same codec are serialised. The ready flags gate every call: before init,
 * or after release, encode and decode return null.
 */
package com.vivo.speechsdk.module.opus;

import app.speech.engine.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import app.support.AppLog;

/**
 * 考虑到保持一个单例
 * 同时opus的编解码是通过原生库去做, 涉及到多线程问题
 */
public final class OpusManager {
    public static final int RATE_16K = 16000;
    public static final int RATE_24K = 24000;
    public static final int RATE_32K = 32000;
    public static final int RATE_48K = 48000;
    public static final int CHANNEL_MONO = 1;
    public static final int CHANNEL_STEREO = 2;
    private static final String TAG = StringDecoder.decode("", "");
    /**
     * Static and set only when a codec is first initialised; every later call for that codec uses
     * it.
     */
    private static int encoderSampleRate = RATE_16K;
    private static int decoderSampleRate = RATE_16K;
    public static final int FLAG_NORMAL = 1;
    public static final int FLAG_FINAL = 2;
    private final EncoderNative encoderNative = new EncoderNative();
    private final DecoderNative decoderNative = new DecoderNative();
    /**
     * True between a successful init and the matching release; each init and release call checks
     * it first.
     */
    private final AtomicBoolean encoderReady = new AtomicBoolean(false);
    private final AtomicBoolean decoderReady = new AtomicBoolean(false);

    /**
     * The JVM initialises INSTANCE only when getInstance first touches this class, and does so
     * exactly once.
     */
    public static class InstanceHolder {
        private static final OpusManager INSTANCE = new OpusManager();

        private InstanceHolder() {
        }
    }

    /**
     * The Ogg wrapper here always passes FLAG_NORMAL as the native endFlag.
     */
    public static class EncoderNative {
        private EncoderNative() {
        }

        public byte[] encodeFrames(short[] pcmData, int sampleRate, int byteFlag) {
            return Opus.encode(pcmData, sampleRate, byteFlag);
        }

        public byte[] createOggHead(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

        public byte[] wrapOgg(byte[] pcmData, int sampleRate, int flag) {
            return Opus.ogg(pcmData, sampleRate, flag, FLAG_NORMAL);
        }
    }

    /**
     * The Ogg wrapper here always passes FLAG_FINAL as the native endFlag.
     */
    public static class DecoderNative {
        private DecoderNative() {
        }

        public byte[] decodeFrames(byte[] opusData, int sampleRate, int byteFlag) {
            return Opus.decode(opusData, sampleRate, byteFlag);
        }

        public byte[] wrapOgg(byte[] opusData, int sampleRate, int flag) {
            return Opus.ogg(opusData, sampleRate, flag, FLAG_FINAL);
        }

        public byte[] createOggHead(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }
    }

    private OpusManager() {
    }

    public static OpusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void initDefault() {
        initCodecs(RATE_16K, RATE_16K);
    }

    /**
     * Each codec is initialised only if it is not ready yet, so a codec that is already running
     * keeps its original rate.
     */
    public synchronized void initCodecs(int encodeRate, int decodeRate) {
        initEncoder(encodeRate);
        initDecoder(decodeRate);
    }

    /**
     * Returns 30119 if the library reports not loaded, otherwise 0. A second call does nothing
     * until releaseEncoder: initEncoder(16000) followed by initEncoder(48000) keeps 16000.
     */
    public synchronized int initEncoder(int sampleRate) {
        if(!Opus.isLoaded()) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            return 30119;
        }
        if(!encoderReady.get()) {
            encoderSampleRate = sampleRate;
            Opus.initOpusEncoder(sampleRate);
            encoderReady.set(true);
        }
        return 0;
    }

    public synchronized int initDecoder(int sampleRate) {
        if(!Opus.isLoaded()) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            return 30119;
        }
        if(!decoderReady.get()) {
            decoderSampleRate = sampleRate;
            Opus.initOpusDecoder(sampleRate);
            decoderReady.set(true);
        }
        return 0;
    }

    /**
     * Safe to call repeatedly; the native destroy runs only when the encoder is ready.
     */
    public synchronized void releaseEncoder() {
        if(encoderReady.get()) {
            Opus.destroyEncoder();
            encoderReady.set(false);
        }
    }

    public synchronized void releaseDecoder() {
        if(decoderReady.get()) {
            Opus.destroyDecoder();
            decoderReady.set(false);
        }
    }

    public synchronized void releaseAll() {
        releaseEncoder();
        releaseDecoder();
    }

    /**
     * Returns null for null input or an uninitialised encoder.
     */
    public byte[] encodePcm(short[] pcmData) {
        synchronized (encoderNative) {
            if(pcmData == null || !encoderReady.get()) {
                return null;
            }
            return encoderNative.encodeFrames(pcmData, encoderSampleRate, FLAG_NORMAL);
        }
    }

    public byte[] encodePcm(short[] pcmData, int byteFlag) {
        synchronized (encoderNative) {
            if(pcmData == null || !encoderReady.get()) {
                return null;
            }
            return encoderNative.encodeFrames(pcmData, encoderSampleRate, byteFlag);
        }
    }

    /**
     * Returns null for null input or an uninitialised decoder, as with encodePcm.
     */
    public byte[] decodePacket(byte[] opusData) {
        synchronized (decoderNative) {
            if(opusData == null || !decoderReady.get()) {
                //解码未初始化
                return null;
            }
            return decoderNative.decodeFrames(opusData, decoderSampleRate, FLAG_NORMAL);
        }
    }

    public byte[] decodePacket(byte[] opusData, int byteFlag) {
        synchronized (decoderNative) {
            if(opusData == null || !decoderReady.get()) {
                return null;
            }
            return decoderNative.decodeFrames(opusData, decoderSampleRate, byteFlag);
        }
    }

    /**
     * Flag 0 marks the first chunk and gets a freshly built Ogg header in front. For example, a
     * 20-byte header and a 100-byte payload give a 120-byte result with the payload starting at
     * offset 20. Any other flag returns the payload alone in a new array.
     */
    public byte[] encodeWithHeader(byte[] pcmData, int flag) {
        synchronized (encoderNative) {
            if(pcmData == null || !encoderReady.get()) {
                return null;
            }
            //首帧前附加ogg头
            byte[] header = null;
            if(flag == 0) {
                header = encoderNative.createOggHead(encoderSampleRate);
            }
            byte[] payload = encoderNative.wrapOgg(pcmData, encoderSampleRate, flag);
            byte[] result;
            if(header != null) {
                result = new byte[header.length + payload.length];
                System.arraycopy(header, 0, result, 0, header.length);
            } else {
                result = new byte[payload.length];
            }
            // The payload offset is the header length when a header was built, otherwise 0.
            System.arraycopy(payload, 0, result, header == null ? 0 : header.length, payload.length);
            return result;
        }
    }

    /**
     * Same layout as encodeWithHeader, but a header is added for flag 0 or 3. It returns null when
     * the decoder is not ready; opusData itself is not checked for null.
     */
    public byte[] decodeWithHeader(byte[] opusData, int flag) {
        synchronized (decoderNative) {
            if(decoderReady.get()) {
                byte[] header = null;
                if(flag == 0 || flag == 3) {
                    header = decoderNative.createOggHead(decoderSampleRate);
                }
                byte[] payload = decoderNative.wrapOgg(opusData, decoderSampleRate, flag);
                byte[] result;
                if(header != null) {
                    result = new byte[header.length + payload.length];
                    System.arraycopy(header, 0, result, 0, header.length);
                } else {
                    result = new byte[payload.length];
                }
                System.arraycopy(payload, 0, result, header == null ? 0 : header.length, payload.length);
                return result;
            }
        }
        return null;
    }
}
