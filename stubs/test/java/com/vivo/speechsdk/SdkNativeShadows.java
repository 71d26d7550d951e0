package com.vivo.speechsdk;

import com.vivo.speechsdk.module.opus.Opus;
import com.vivo.speechsdk.module.opus.OpusNatives;
import com.vivo.speechsdk.module.player.soundtouch.SoundTouch;
import com.vivo.speechsdk.module.player.soundtouch.SoundTouchNatives;
import com.vivo.speechsdk.module.security.Sign;
import com.vivo.speechsdk.module.security.SignNatives;
import com.vivo.speechsdk.module.vad.Denoise;
import com.vivo.speechsdk.module.vad.VadAudio;
import com.vivo.speechsdk.module.vad.VadCheck;
import com.vivo.speechsdk.module.vad.VadNatives;
import com.vivo.speechsdk.module.volume.VolumeCalculater;
import com.vivo.speechsdk.module.volume.VolumeNatives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Binds the native methods of the bundled speech SDK to their stand-ins in stubs/ under Robolectric
 * (listed in robolectric.properties): the static initializers that load the native libraries are
 * replaced, and each native method calls its stand-in.
 */
public final class SdkNativeShadows {

    private SdkNativeShadows() {
    }

    @Implements(Sign.class)
    public static class ShadowSign {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        public static byte[] generateSignature(String content, String key) {
            return SignNatives.generateSignature(content, key);
        }

        @Implementation
        public static String sign(String[] params, String key, int mode) {
            return SignNatives.sign(params, key, mode);
        }

        @Implementation
        public static String hash(String content) {
            return SignNatives.hash(content);
        }
    }

    @Implements(Opus.class)
    public static class ShadowOpus {
        @Implementation
        protected static void __staticInitializer__() {
            // Sets loaded to true, although this shadow loads no library.
            ReflectionHelpers.setStaticField(Opus.class, "loaded", true);
        }

        @Implementation
        public static byte[] encode(short[] pcm, int sampleRate, int channels) {
            return OpusNatives.encode(pcm, sampleRate, channels);
        }

        @Implementation
        public static byte[] decode(byte[] data, int sampleRate, int endFlag) {
            return OpusNatives.decode(data, sampleRate, endFlag);
        }

        @Implementation
        public static byte[] ogg(byte[] data, int sampleRate, int flag, int endFlag) {
            return OpusNatives.ogg(data, sampleRate, flag, endFlag);
        }

        @Implementation
        public static byte[] oggHead(int sampleRate) {
            return OpusNatives.oggHead(sampleRate);
        }
    }

    @Implements(SoundTouch.class)
    public static class ShadowSoundTouch {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void setup(int handle, int channels, int sampleRate, int sampleBytes) {
            SoundTouchNatives.setup(handle, channels, sampleRate, sampleBytes);
        }

        @Implementation
        protected static void setTempo(int handle, float tempo) {
            SoundTouchNatives.setTempo(handle, tempo);
        }

        @Implementation
        protected static void setRate(int handle, float rate) {
            SoundTouchNatives.setRate(handle, rate);
        }

        @Implementation
        protected static byte[] processBytes(int handle, byte[] bytes, int length) {
            return SoundTouchNatives.processBytes(handle, bytes, length);
        }

        @Implementation
        protected static byte[] finish(int handle, int bufferSize) {
            return SoundTouchNatives.finish(handle, bufferSize);
        }
    }

    @Implements(VadCheck.class)
    public static class ShadowVadCheck {
        @Implementation
        public boolean isAvailable() {
            // Always true here, whether or not a native VAD library exists.
            return true;
        }

        @Implementation
        public boolean init(String config, int mode, boolean vadOneSentence) {
            return VadNatives.init(config, mode, vadOneSentence);
        }

        @Implementation
        public void check(short[] frame, VadAudio audio) {
            VadNatives.check(frame, audio);
        }

        @Implementation
        public int getVadInnerDelay() {
            return VadNatives.getVadInnerDelay();
        }

        @Implementation
        public String getVersion() {
            return VadNatives.getVersion();
        }
    }

    @Implements(Denoise.class)
    public static class ShadowDenoise {
        @Implementation
        public boolean isAvailable() {
            return true;
        }

        @Implementation
        public boolean init(String res, int vadMode, boolean checkIndependent) {
            return VadNatives.init(res, vadMode, checkIndependent);
        }

        @Implementation
        public void check(short[] frame, VadAudio audio) {
            VadNatives.check(frame, audio);
        }

        @Implementation
        public int getVadInnerDelay() {
            return VadNatives.getVadInnerDelay();
        }

        @Implementation
        public String getVersion() {
            return VadNatives.getVersion();
        }
    }

    @Implements(VolumeCalculater.class)
    public static class ShadowVolumeCalculater {
        @Implementation
        protected static void __staticInitializer__() {
            // nativeLoaded is set to true, although this shadow loads no library.
            ReflectionHelpers.setStaticField(VolumeCalculater.class, "nativeLoaded", true);
        }

        @Implementation
        protected static boolean init(int level) {
            // The level is ignored, and init reports success without setting anything up.
            return true;
        }

        @Implementation
        protected static int calculate(short[] pcm) {
            return VolumeNatives.calculate(pcm);
        }
    }
}
