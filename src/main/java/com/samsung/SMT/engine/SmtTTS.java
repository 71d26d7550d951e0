/*
 * Wraps a native speech engine that is reached through a long handle created in the constructor,
 * and every native call is skipped unless that handle is nonzero. applyVoice loads a voice by its
 * code and then sets the language, either by handing over open file descriptors for files found in
 * a folder or by passing a path string. It records the descriptor in current only when the native
 * status is 0. speakWithCallback needs current to be set; under lock it installs the callback,
 * rewrites the text through the supervisor calls and speaks it, while native code pushes audio
 * back through AudioCallback. release stops speech, terminates and zeroes the handle, then runs
 * releaseEngine.
 */
package com.samsung.SMT.engine;

import app.callback.SpeechCallback;

import tts.AudioType;
import tts.TtsEngine;

import voice.LanguageCode;
import voice.SynthesisError;
import voice.VoiceSettings;
import voice.VoiceSource;

import status.ErrorType;

import app.speech.engine.StringDecoder;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.export.AppUtils;
import app.engine2.SynthesisTask;
import app.http.TtsUtils;

import com.samsung.SMT.ref.VoiceDataInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The handle, engineType, ready, current and voiceSettings fields used below are not declared
 * here, so they come from TtsEngine.
 */
public class SmtTTS extends TtsEngine {
    /**
     * Guards handle teardown, voice unloading and the speaking section, so none of these run on
     * the handle at the same time through this monitor.
     */
    public final Object lock = new Object();
    /**
     * Fallback voice for applyVoice; it is assigned by reference there and only its clone is
     * stored in voiceSettings.
     */
    public final VoiceSettings defaultConfig = new VoiceSettings();
    /**
     * Passed unchanged as the last argument of both setLanguage variants.
     */
    public final boolean flagEnabled;

    /**
     * Non-null only inside the locked part of speakWithCallback; AudioCallback forwards audio only
     * while it is set.
     */
    public SpeechCallback callback;

    /**
     * engineType is read here after super() has run; ready becomes true even when initialize
     * returns 0, and in that case later calls simply skip their native work.
     */
    public SmtTTS(boolean useHardcodedResource) {
        super();
        this.handle = initialize(engineType);
        this.flagEnabled = useHardcodedResource;
        this.ready = true;
    }

    /**
     * Example: if isAuthFailure(PRIMARY) is true, PRIMARY becomes PRIMARY_EXTENDED; DEFAULT_ALIAS
     * becomes DEFAULT only when isAuthFailure is false for it; every other code is returned as
     * given.
     */
    public static LanguageCode normalizeLanguage(LanguageCode language) {
        if (SynthesisError.isAuthFailure(language)) {
            if (language == LanguageCode.PRIMARY) {
                return LanguageCode.PRIMARY_EXTENDED;
            }
            if (language == LanguageCode.SECONDARY) {
                return LanguageCode.SECONDARY_EXTENDED;
            }
        } else if (language == LanguageCode.DEFAULT_ALIAS) {
            return LanguageCode.DEFAULT;
        }
        return language;
    }

    /**
     * Ordinals 0 to 3 pass through unchanged and any higher ordinal collapses to 0, e.g. ordinal 5
     * gives 0.
     */
    public static int toEngineIndex(SynthesisError error) {
        switch (error.action.ordinal()) {
            case 0:
            case 1:
            case 2:
                return error.action.ordinal();
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Zero means no native instance, either because initialize returned 0 or because release has
     * run.
     */
    public final boolean isHandleValid(long handle) {
        if (handle != 0L) {
            return true;
        }

        StringDecoder.decode("", "")
                .formatted(engineType);
        return false;
    }

    /**
     * stopSpeak is issued before taking the lock, so it can reach an utterance that
     * speakWithCallback is running while it holds the lock; releaseEngine re-enters the same
     * monitor, which Java allows.
     */
    public final void release() {
        stopSpeaking();

        synchronized (lock) {
            terminate(this.handle);
            handle = 0;
            releaseEngine();
        }
    }

    // Called from native code with synthesized audio chunks.
    private void AudioCallback(int buffer_size, byte[] pByteArray, int bitRpte, int progress, String data, int type) {
        try {
            // A type outside the AudioType range throws here and the chunk is dropped by the catch
            // below.
            AudioType audioType = AudioType.values()[type];

            // Read once into a local, so a concurrent reset of the field to null cannot slip in
            // between the check and the call.
            SpeechCallback current = this.callback;
            // Empty chunks are not forwarded, and the size reported is the array length rather
            // than buffer_size.
            if (current != null && pByteArray.length > 0)
                current.onAudio(pByteArray.length, pByteArray);
        }
        catch(Exception ignored) {
            StringDecoder.decode("", "");
        }
    }

    /**
     * Only the speed varies; the other three parameters are always 100, 100 and 0.
     */
    public final void setSpeed(int speed) {
        if (isHandleValid(this.handle)) {
            setParameters(
                    this.handle,
                    speed,
                    100,
                    100,
                    0
            );
        }
    }

    /**
     * Returns null or empty text unchanged, and also unchanged when the engine reports
     * multi-instance support. Otherwise the text is fed in, and utterances are pulled until
     * supervisor_GetUtterance returns false, each output[0] being appended: for example "A", then
     * "B", then false yields "AB". If nothing comes back, including when the handle is invalid,
     * the original text is returned.
     */
    public final String convertText(String mode, String voice, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        boolean shouldRun = isHandleValid(handle) ? !isSupportMultiInstance(handle) : true;
        if (shouldRun) {
            if (isHandleValid(handle))
                supervisor_InputText(this.handle, text, mode, voice);

            // The native call fills this array; only slot 0 is read.
            String[] output = new String[3];
            StringBuilder sb = new StringBuilder();
            boolean doNext = true;

            while (doNext) {
                doNext = false;
                if (isHandleValid(handle))
                    doNext = supervisor_GetUtterance(this.handle, output, false);
                if (doNext)
                    sb.append(output[0]);
            }

            if (sb.length() > 0)
                text = sb.toString();
        }

        return text;
    }

    /**
     * Compared by reference, so only the identical object currently applied is skipped.
     */
    public final void applyVoice(SynthesisError error) {
        if (current == error) {
            return;
        }

        VoiceSettings voiceCandidate = new VoiceSettings();
        voiceCandidate.voiceCode = error.detail;
        voiceCandidate.voiceParams = error.source;
        voiceCandidate.style = VoiceSource.DEFAULT;

        // An invalid handle is reported as -1, so it takes the same abort path as a failed load.
        int status = (isHandleValid(handle))
                ? loadEngine(this.handle, voiceCandidate.voiceCode)
                : -1;
        if (status != 0) {
            AppUtils.logError(
                    "",
                    String.format(
                            StringDecoder.decode(
                                    "",
                                    ""
                            ),
                            voiceCandidate.voiceParams,
                            voiceCandidate.voiceCode
                    )
            );
            AppUtils.logError("", StringDecoder.decode("", ""));
            AppUtils.logError("", StringDecoder.decode("", ""));
            return;
        }

        // index holds the native getVersion result and is later logged through voiceSettings.
        voiceCandidate.index = (isHandleValid(handle))
                ? getVersion(this.handle)
                : -1;

        Integer voiceVersion = voiceCandidate.index;
        StringDecoder.decode("", "")
                .formatted(voiceVersion, voiceCandidate.style.name());

        switch (voiceCandidate.style) {
            case ALTERNATE:
                break;
            default:
                // Falls back to defaultConfig only when the descriptor supports neither action 8
                // nor action 5, its kind is not DEFAULT_ALIAS, a timeout or an auth failure, and
                // the engine is not multi-instance; a failed fallback load aborts like the first
                // load.
                if (!error.supportsAction(8)
                        && !error.supportsAction(5)
                        && error.kind != LanguageCode.DEFAULT_ALIAS
                        && !SynthesisError.isTimeout(error.kind)
                        && !SynthesisError.isAuthFailure(error.kind)
                        && (isHandleValid(handle) ? !isSupportMultiInstance(this.handle) : true)) {
                    StringDecoder.decode("", "");
                    // Fall back to the default voice settings
                    voiceCandidate = defaultConfig;
                    String fallbackLang = voiceCandidate.voiceCode;
                    int fallbackStatus = isHandleValid(handle) ? loadEngine(this.handle, fallbackLang) : -1;
                    if (fallbackStatus != 0) {
                        AppUtils.logError(
                                "",
                                String.format(
                                        StringDecoder.decode(
                                                "",
                                                ""
                                        ),
                                        voiceCandidate.voiceParams,
                                        voiceCandidate.voiceCode
                                )
                        );
                        AppUtils.logError("", StringDecoder.decode("", ""));
                        return;
                    }
                }
                break;
        }

        try {
            // Cloning keeps voiceSettings from sharing an object with defaultConfig; if cloning
            // fails, voiceSettings keeps its earlier value and the method goes on.
            this.voiceSettings = (VoiceSettings) voiceCandidate.clone();
        } catch (CloneNotSupportedException e) {
            AppUtils.logException(
                    "",
                    StringDecoder.decode("", ""),
                    e
            );
        }

        Object[] args = new Object[]{
                getClass().getSimpleName(),
                voiceSettings.index,
                voiceSettings.voiceParams,
                isHandleValid(handle) && isSupportMultiInstance(this.handle)
                        ? StringDecoder.decode("", "")
                        : StringDecoder.decode("", ""),
                engineType
        };
        StringDecoder.decode(
                "",
                ""
        ).formatted(args);

        // Codes 6, 7 and 8 take the descriptor path; any other code passes error.message as a
        // string to setLanguage.
        switch (error.code) {
            case 6, 7, 8:
                // Voice data is handed to the engine as file descriptors
                StringDecoder.decode("", "");
                // error.message is used as a directory; listFiles returns null when it is not a
                // readable directory, and the exception thrown then leaves current unchanged.
                File folder = new File(error.message);
                File[] paths = folder.listFiles();
                if (paths == null) {
                    String msg = StringDecoder.decode("", "");
                    throw new RuntimeException(TtsUtils.appendPathPair(
                            error.message,
                            "",
                            "",
                            new StringBuilder(msg)
                    ));
                }

                List<VoiceDataInfo> pcdInfos = new ArrayList<>();
                // Subdirectories are skipped, and only files matching one of two exact names or
                // one of two suffixes are opened.
                for (File file : paths) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    String name = file.getName();
                    if (name.equals(StringDecoder.decode("", ""))
                            || name.equals(StringDecoder.decode("", ""))
                            || name.endsWith(StringDecoder.decode("", ""))
                            || name.endsWith(StringDecoder.decode("", ""))) {
                        VoiceDataInfo pcd = new VoiceDataInfo();
                        // detachFd gives the raw descriptor to VoiceDataInfo, so closing pfd at
                        // the end of the try block does not close it; a file that fails to open is
                        // logged and left out, so the array may end up empty.
                        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                            long statSize = pfd.getStatSize();
                            pcd.setFDInfo(pfd.detachFd(), 0, statSize);
                            pcd.setFileInfo(file.getName());
                            pcdInfos.add(pcd);
                        } catch (IOException e) {
                            AppUtils.logException("", StringDecoder.decode("", ""), e);
                        }
                    }
                }

                VoiceDataInfo[] pcdArray = pcdInfos.toArray(new VoiceDataInfo[0]);
                int engineIndexFD = toEngineIndex(error);

                // Reset so that an invalid handle leaves status at -1 and current is not replaced.
                status = -1;
                if (isHandleValid(handle)) {
                    LanguageCode language = normalizeLanguage(error.kind);
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    // Arguments in order: category, extra, the normalized language name,
                    // retryCount, the engine index from toEngineIndex and flagEnabled.
                    status = setLanguageWithFD(
                            this.handle,
                            pcdArray,
                            error.category,
                            error.extra,
                            language.name(),
                            error.retryCount,
                            engineIndexFD,
                            flagEnabled
                    );
                }
                break;
            default:
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                Objects.toString(error.kind);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                toEngineIndex(error);

                status = -1;
                String msg = error.message;
                String cate = error.category;
                String extra = error.extra;
                LanguageCode lang = error.kind;
                int retry = error.retryCount;
                int engineIndexLegacy = toEngineIndex(error);
                try {
                    if (isHandleValid(handle)) {
                        LanguageCode language = normalizeLanguage(lang);
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        status = setLanguage(this.handle, msg, cate, extra, language.name(), retry, engineIndexLegacy, flagEnabled);
                    }
                } catch (Exception e) {
                    AppUtils.logException("", StringDecoder.decode("", ""), e);
                } catch (UnsatisfiedLinkError e) {
                    AppUtils.logException("", StringDecoder.decode("", ""), e);
                }
                break;
        }

        // Only a zero status updates current, so after a failure the same descriptor is attempted
        // again on the next call.
        if (status == 0) {
            this.current = error;
            StringDecoder.decode("", "");
        } else {
            var message = StringDecoder.decode(
                    "",
                    ""
            ) + status;
            AppUtils.logError("", message);
        }
    }

    /**
     * Does nothing before the constructor has set ready; otherwise it resets the speed to 100 and
     * the ending silence to 0.
     */
    public final void applyEndingSilence(ErrorType err) {
        if (!ready) {
            return;
        }

        StringDecoder.decode("", "")
                .formatted(engineType, 0);
        setSpeed(100);
        try {
            if (isHandleValid(handle))
                setEndingSilence(this.handle, 0);
        } catch (Exception e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        } catch (UnsatisfiedLinkError e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }
    }

    @Override
    public final void speakWithCallback(String detail, SpeechCallback callback) {
        // A missing callback ends the call quietly, while a missing voice is reported through
        // onError.
        if (callback == null) {
            StringDecoder.decode("", "");
            return;
        }
        if (current == null) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }

        this.stopSpeaking();
        synchronized (lock) {
            this.callback = callback;
            // The buffer size from the callback's task is pushed to the engine before any text is
            // spoken.
            int size = callback.task.callback.getMaxBufferSize();
            if (isHandleValid(handle))
                setMaxBufferSize(this.handle, size);

            // The mode and voice given to convertText are the category and extra of the applied
            // descriptor.
            detail = convertText(current.category, current.extra, detail);
            if (TextUtils.isEmpty(detail)) {
                StringDecoder.decode("", "");
            }

            SpeechCallback.prepare();

            if (!TextUtils.isEmpty(detail) && isHandleValid(handle))
                speak(this.handle, detail);

            // onDone is called after speak returns, even when the text came out empty, and the
            // callback is cleared while the lock is still held.
            callback.onDone(StringDecoder.decode("", ""));
            this.callback = null;
        }
    }

    public final void stopSpeaking() {
        if (isHandleValid(handle))
            stopSpeak(this.handle);
    }

    /**
     * Returns early when no voice is applied. current is cleared after the lock is released, even
     * when unloading threw.
     */
    public final void releaseEngine() {
        synchronized (lock) {
            if (current == null) {
                return;
            }

            try {
                String s = String.format(
                        StringDecoder.decode(
                                "",
                                ""
                        ),
                        current.toDetailString(),
                        current.summarize()
                );

                if (isHandleValid(handle))
                    unloadEngine(this.handle);
            } catch (Exception e) {
                var temp2 = StringDecoder.decode("", "");
                AppUtils.logException("", temp2, e);
            }
        }

        current = null;
    }

    /**
     * The int-returning natives report 0 on success, which is how applyVoice reads their results.
     */
    private native int loadEngine(long handle, String token);

    private native int getVersion(long handle);

    private native void setMaxBufferSize(long handle, int maxBufferSize);

    /**
     * synchronized here locks the instance monitor, which is separate from lock.
     */
    private synchronized native int setLanguageWithFD(long handle, VoiceDataInfo[] pcdInfo, String mode, String voice, String useMp3, int bStreaming, int bSupportSSML, boolean addResource);

    private synchronized native int setLanguage(long handle, String info, String mode, String voice, String useMp3, int bStreaming, int bSupportSSML, boolean addResource);

    private native void supervisor_InputText(long handle, String input, String engineType, String text);

    private native boolean supervisor_GetUtterance(long handle, String[] output, boolean detail);

    private native boolean isSupportMultiInstance(long handle);

    private native int unloadEngine(long handle);

    private native int setEndingSilence(long handle, int endSilence);

    private native int setParameters(long handle, int speed, int input, float pitch, int interpolation);

    private native int speak(long handle, String text);

    private native void stopSpeak(long handle);

    private native long initialize(int engineType);

    private native int terminate(long handle);

    static {
        // Runs when the class is first initialized; until the library is loaded, every native
        // method fails with UnsatisfiedLinkError.
        System.loadLibrary(StringDecoder.decode("", ""));
    }

}
