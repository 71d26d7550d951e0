/*
 * Adapts a native speech synthesis engine to the app's SpeechEngine2 interface. The constructor
 * sets the voice code, sample rate and data directory and creates the native engine. initialize
 * then loads a voice file from the folder named after the code, using a licence read from a JSON
 * config. speak opens a channel, registers this object as the audio receiver and speaks a
 * formatted request. The engine hands PCM data to Callback, which converts it to little-endian
 * bytes and passes it on in chunks. The channel, callback and cancelled fields are shared by
 * speak, cancel and Callback, and release must be the last call.
 */
package app.tts;

import app.http.TtsUtils;

import app.callback.SpeechCallback;

import app.speech.engine.StringDecoder;

import android.content.Context;

import com.rensavio.cerevoice_eng.CPRC_VOICE_LOAD_TYPE;
import com.rensavio.cerevoice_eng.SWIGTYPE_p_CPRCEN_engine;
import com.rensavio.cerevoice_eng.SWIGTYPE_p_CPRC_abuf;
import com.rensavio.cerevoice_eng.TtsEngineCallback;
import com.rensavio.cerevoice_eng.cerevoice_eng;

import app.engine2.SpeechEngine2;
import app.engine2.SynthesisTask;

import app.emoji.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import http.BundleUtils;

import format.DiagnosticFormatter;

import app.export.AppUtils;

public final class CerevoiceSynthesizer extends TtsEngineCallback implements SpeechEngine2 {

    public final String code;
    public final int sampleRate;
    public final String dataDir;
    /**
     * Reassigned on each speak call, and read by Callback when it resets the channel.
     */
    public int channel;
    public SWIGTYPE_p_CPRCEN_engine engine;
    /**
     * Non-null only while speak is running; Callback treats null as a reason to discard audio.
     */
    public SpeechCallback callback;
    public boolean cancelled = false;

    static {
        // The native library is loaded when the class is first used, before any engine call in the
        // constructor.
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public CerevoiceSynthesizer(Context context, Speaker speaker) {
        code = speaker.code;
        sampleRate = speaker.sampleRate;
        final var b = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, b);
        dataDir =
        TtsUtils.appendJoined("", "", b);
        // One native engine per instance, freed in release.
        engine = cerevoice_eng.CPRCEN_engine_new();
    }

    @Override
    public final void Callback(SWIGTYPE_p_CPRC_abuf abuf) {
        // Without a live receiver, the channel is reset so the engine drops this buffer and any
        // pending output.
        if (cancelled || callback == null) {
            cerevoice_eng.CPRCEN_engine_channel_reset(engine, channel);
        } else {
            final var mark = cerevoice_eng.CPRC_abuf_wav_mk(abuf);
            // Only the samples between the mark and the done position are new in this buffer.
            final var numSamples = cerevoice_eng.CPRC_abuf_wav_done(abuf) - mark;
            // Each 16-bit sample needs two bytes, capped by the consumer's limit: 3000 samples
            // against a limit of 4096 gives 4096-byte chunks, one full chunk of 2048 samples and
            // then 1904 bytes left over.
            var bufferSize = Math.min(numSamples << 1, callback.task.callback.getMaxBufferSize());

            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");

            byte[] renderBuffer = new byte[bufferSize];
            var index = 0;
            for (int j = 0; j < numSamples; j++) {
                final var datum = cerevoice_eng.CPRC_abuf_wav(abuf, j + mark);
                // The low byte is written first, which makes the output 16-bit little-endian PCM.
                renderBuffer[index++] = (byte) (datum & 0x00ff);
                renderBuffer[index++] = (byte) ((datum & 0xff00) >> 8);
                if (index == bufferSize) {

                    // The audio buffer is full.

                    if (cancelled) {
                        cerevoice_eng.CPRCEN_engine_channel_reset(engine, channel);
                        return;
                    }
                    callback.audioAvailable(index, renderBuffer);

                    // Reset buffer
                    index = 0;
                    // A fresh array is used so the chunk just handed to audioAvailable is not
                    // overwritten.
                    renderBuffer = new byte[bufferSize];
                }
            }

            // Add the data remaining in the buffer.
            if (index != 0) {
                // Only the first index bytes of this last, partial chunk are valid.
                callback.audioAvailable(index, renderBuffer);
            }
        }
    }

    public final String readConfig() {
        // The whole config file is read into a string; any IOException is logged and gives null,
        // which then makes the JSON parse in loadVoice throw into its catch.
        try (var in = new FileInputStream(new File(dataDir, StringDecoder.decode("", "")))) {
            final var buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            AppUtils.logException("", StringDecoder.decode("", ""), ex);
            return null;
        }
    }

    @Override
    public final void initialize() {
        final var languageDirectory = new File(dataDir, code);
        // listFiles returns null when the folder is missing or cannot be read.
        final var languageFiles = languageDirectory.listFiles();
        if (languageFiles == null) {
            AppUtils.logError("", StringDecoder.decode("", "") + languageDirectory.getAbsolutePath() + StringDecoder.decode("", ""));
            return;
        }

        // Integer division turns the rate into kHz, for example 22050 into 22, and the decoded
        // suffix is appended; the first pass only accepts file names that contain the result.
        final var audioEncoding = this.sampleRate / 1000 + StringDecoder.decode("", "");

        if (!loadVoice(languageFiles, audioEncoding)) {
            // Fall back to any matching file regardless of its rate.
            loadVoice(languageFiles, null);
        }

        // A count of zero means neither pass loaded a voice.
        if (cerevoice_eng.CPRCEN_engine_get_voice_count(engine) == 0) {
            AppUtils.logError("", StringDecoder.decode("", ""));
            return;
        }

        StringDecoder.decode("", "");

        // The channel stored here is closed at once, and speak opens a new one before producing
        // any audio.
        channel = cerevoice_eng.CPRCEN_engine_open_channel_with_voice(engine, 0);
        cerevoice_eng.CPRCEN_engine_channel_close(engine, channel);

        StringDecoder.decode("", "");

    }

    /**
     * Tries each file that passes the suffix and encoding filters in array order, and returns true
     * as soon as one loads. It returns false if none loads, including when the array is empty.
     */
    public final boolean loadVoice(File[] files, String audioEncoding) {
        final var languageCode = code;
        var returnCode = 0;

        // Find voice
        for (final var file : files) {

            // Check the file name suffix
            final var filename = file.getName();
            if (!filename.endsWith(StringDecoder.decode("", "")))
                continue;

            if (audioEncoding != null && !filename.contains(audioEncoding)) {
                continue;
            }

            // Get license key
            var licenseKey = "";
            // If no config entry matches or parsing throws, licenseValid stays true and the load
            // is still attempted with these initial values.
            var license = "";
            var licenseValid = true;
            try {
                final var configJson = new JSONObject(readConfig());
                final var entries = configJson.getJSONArray(StringDecoder.decode("", ""));
                for (int i = 0; i < entries.length(); i++) {
                    final var entry = entries.getJSONObject(i);
                    // The first entry whose field equals the voice code is used, and break stops
                    // the search.
                    if (entry.getString(StringDecoder.decode("", "")).equals(languageCode)) {

                        final var licenseStr = entry.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));

                        // A null result marks the key as malformed; otherwise the first two items
                        // are taken as the key and the licence.
                        final var items = BundleUtils.split(licenseStr);
                        if (items == null) {
                            AppUtils.logError("", StringDecoder.decode("", "") + languageCode + StringDecoder.decode("", "") + licenseStr + StringDecoder.decode("", ""));
                            // A malformed key skips loading this file.
                            licenseValid = false;
                        } else {
                            licenseKey = items[0];
                            license = items[1];
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException("", StringDecoder.decode("", ""), ex);
            }

            if (licenseValid) {
                // Try each load type in turn
                for (final var loaderType : new CPRC_VOICE_LOAD_TYPE[] { CPRC_VOICE_LOAD_TYPE.CPRC_VOICE_LOAD_EMB, CPRC_VOICE_LOAD_TYPE.CPRC_VOICE_LOAD_EMB_AUDIO }) {
                    returnCode = cerevoice_eng.CPRCEN_engine_load_voice_licensestr(engine, licenseKey, license, null, file.getPath(), loaderType);
                    if (returnCode == 1) break;
                    StringDecoder.decode("", "");
                    Objects.toString(loaderType); StringDecoder.decode("", "");
                }

                if (returnCode == 1) {
                    StringDecoder.decode("", "");
                } else {
                    AppUtils.logError("", StringDecoder.decode("", "") + returnCode);
                }

                if (returnCode != 0) {

                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");

                    return true;
                }
            }

            // Any file that passed the filters but was not loaded is logged here before the next
            // file is tried.
            final var b = new StringBuilder();
            DiagnosticFormatter.appendParts("", "", code, b);
            AppUtils.logError("", b.append(StringDecoder.decode("", "")).toString());
        }
        return false;
    }

    @Override
    public final void cancel() {
        // This only sets the flag. Callback checks it on entry and at each full chunk, then resets
        // the channel.
        cancelled = true;
    }

    @Override
    public final void speak(float volume, float speechRate, String normalized, SpeechCallback callback) {
        // Synchronizing keeps concurrent speak calls from sharing the channel and callback fields.
        // cancel is not synchronized, so it can set the flag while speech is under way.
        synchronized (this) {
            channel = cerevoice_eng.CPRCEN_engine_open_channel_with_voice(engine, 0);
            // A channel value of 0 means the open failed, so the engine's default channel is tried
            // next.
            if (channel == 0) {
                channel = cerevoice_eng.CPRCEN_engine_open_default_channel(engine);
            }

            if (channel != 0) {

                // Cleared for each request, so a cancel from an earlier utterance does not silence
                // this one.
                cancelled = false;

                // For example, speechRate 100 gives 2.0 and volume 10 gives 0.8. Locale.US keeps
                // '.' as the decimal separator in the formatted numbers.
                final var formatted = String.format(Locale.US, StringDecoder.decode("", ""), speechRate / 50.0f, 1.0f, 0.5 + volume * 0.03, TextUtil.normalize(normalized));

                StringDecoder.decode("", "");

                // The UTF-8 byte length, not the character count, is what the engine receives as
                // the text length.
                final var raw = formatted.getBytes(StandardCharsets.UTF_8);
                final var text = new String(raw, StandardCharsets.UTF_8);

                // getClass throws a NullPointerException on a null callback before any state is
                // changed.
                callback.getClass(); SpeechCallback.start();

                this.callback = callback;
                SetCallback(engine, channel);

                cerevoice_eng.CPRCEN_channel_set_phone_min_max(engine, channel, 10, 20);
                cerevoice_eng.CPRCEN_engine_channel_speak(engine, channel, text, raw.length, 1);
                cerevoice_eng.CPRCEN_engine_channel_close(engine, channel);
                ClearCallback(engine, channel);

                // Clearing the field makes any later Callback reset the channel instead of
                // delivering audio.
                this.callback = null;

                // done is reported after the channel is closed, even when the request was
                // cancelled.
                callback.done(StringDecoder.decode("", ""));

            } else {
                // Reached only when both the voice-0 channel and the default channel failed to
                // open.
                callback.error(StringDecoder.decode("", ""));
            }
        }
    }

    @Override
    public final void release() {
        cerevoice_eng.CPRCEN_engine_unload_voice(engine, 0);
        cerevoice_eng.CPRCEN_engine_delete(engine);
        // The engine is nulled after deletion, so no method may be called on this instance
        // afterwards.
        engine = null;
    }
}
