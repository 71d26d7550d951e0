/*
 * Wraps a shared sherpa-onnx OfflineTts model as a speech engine for one Speaker. The constructor
 * derives a SpeakerConfig and a per-chunk character limit from the speaker's locale. initialize()
 * must run before speak(): it takes the model from TtsRegistry under the class lock, and raises
 * the reference count when another engine already loaded the same model directory. speak() splits
 * the text into sentences, cuts long ones down to the limit, and feeds each chunk to the model
 * while checking a volatile cancel flag. release() drops this engine's reference and frees the
 * model once the count reaches zero.
 */
package tts;

import app.dispatch.PlayerCallbackAdapter;

import app.emoji.TextSplitter;

import app.engine2.SpeechEngine2;

import app.http.TtsUtils;

import app.speaker.util.SpeakerUtil;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import com.k2fsa.sherpa.onnx.OfflineTts;

import app.callback.SpeechCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

public final class SherpaSpeechEngine implements SpeechEngine2  {

    public static final int DEFAULT_ID = 0;

    public final Speaker speaker;
    public final SpeakerConfig config;
    /**
     * Null until initialize() assigns the shared model.
     */
    public OfflineTts tts;

    /**
     * Volatile so that a cancel() call from another thread is seen by the loop in speak() before
     * the next chunk starts.
     */
    public volatile boolean cancelled;
    /**
     * Longest chunk passed to the model in one call: 25 characters for locales matching the checks
     * below, otherwise 50.
     */
    public final int maxChars;

    public SherpaSpeechEngine(Speaker speaker) {
        this.speaker = speaker;
        this.config = SpeakerConfig.fromSpeaker(speaker);

        String language = speaker.locale;
        // Matching any of the two prefixes or the substring halves the limit.
        if (language.startsWith(StringDecoder.decode("", ""))
                || language.startsWith(StringDecoder.decode("", ""))
                || language.contains(StringDecoder.decode("", ""))) {
            maxChars = 25;
        } else {
            maxChars = 50;
        }
    }

    @Override
    public void initialize() {
        OfflineTts loaded;
        // Reuse a model already loaded for this directory, otherwise load and cache it.
        synchronized (TtsRegistry.class) {
            TtsHandle handle = TtsRegistry.sessions.get(config.modelDir);
            if (handle == null) {
                // The new handle starts with a count of 1, which is this engine's reference.
                loaded = TtsRegistry.createTts(config);
                TtsRegistry.cacheTts(config.modelDir, loaded);
            } else {
                handle.refCount.incrementAndGet();
                loaded = handle.tts;
            }
        }
        this.tts = loaded;
        // A speaker that already has extendUI skips the speaker-count and sample-rate update
        // below.
        if (!TextUtils.isEmpty(speaker.extendUI)) {
            return;
        }
        int count = tts.getNumSpeakers();
        // Single-speaker models get no picker, and the speaker is only saved when its stored
        // sample rate differs from the model's.
        if (count <= 1) {
            if (speaker.sampleRate != tts.getSampleRate()) {
                speaker.sampleRate = tts.getSampleRate();
                SpeakerUtil.updateSpeaker(speaker, speaker.id, speaker.code, null);
            }
            return;
        }

        // Maps each speaker index to itself in index order, so a model with 3 speakers gives "0",
        // "1", "2".
        Map<String, String> pairs = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            pairs.put(String.valueOf(i), String.valueOf(i));
        }
        speaker.extendUI = ExtendUI.create(StringDecoder.decode("", ""), StringDecoder.decode("", ""), pairs).toJsonArrayString();
        String speakerIdValue = StringDecoder.decode("", "");
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode("", ""));
        TtsUtils.appendSegmentsWithChar(builder, config.modelDir, '\"', "", "");
        // Rewrites speaker.param from the config in this order: model dir, noise scales, length
        // scale, threads, speaker id, provider.
        speaker.param = builder.append(config.noiseScale).append(StringDecoder.decode("", "")).append(config.noiseScaleW)
                .append(StringDecoder.decode("", "")).append(config.lengthScale)
                .append(StringDecoder.decode("", "")).append(config.numThreads)
                .append(StringDecoder.decode("", "")).append(speakerIdValue).append('\"')
                .append(StringDecoder.decode("", "")).append(config.provider).append('\"')
                .append(StringDecoder.decode("", "")).toString();
        // Saves the sample rate, the new extendUI and the new param in one update.
        speaker.sampleRate = tts.getSampleRate();
        SpeakerUtil.updateSpeaker(speaker, speaker.id, speaker.code, null);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void speak(float pitch, float vol, String text, SpeechCallback callback) {
        // Clears the flag so that a cancel aimed at an earlier utterance does not stop this one.
        cancelled = false;
        SpeechCallback.onStart();
        // The pitch argument is scaled into the model's speed factor: 34 gives 1.0 and 68 gives
        // 2.0.
        float speed = pitch / 34.0f;
        int speakerId = this.config.speakerId;
        int maxChars = this.maxChars;

        List<String> chunks = TextSplitter.splitSentences(text);
        ArrayList<String> result = new ArrayList<>();
        for (String chunk : chunks) {
            // Chunks within the limit pass through unchanged; with a limit of 50, a 60-character
            // sentence goes through splitByLength instead.
            if (chunk.length() <= maxChars) {
                result.add(chunk);
            } else {
                result.addAll(TextSplitter.splitByLength(maxChars, chunk));
            }
        }

        for (String sentence : result) {
            // Cancellation is only checked before each chunk, so a chunk that has already started
            // is not interrupted.
            if (cancelled) {
                break;
            }

            tts.generateWithCallback(sentence, speakerId, speed, new PlayerCallbackAdapter(this, 3, callback));
        }
        // Reached both after the last chunk and after a cancel.
        callback.onDone(StringDecoder.decode("", ""));
    }

    @Override
    public void release() {
        // Release the shared model once the last engine using it lets go.
        synchronized (TtsRegistry.class) {
            TtsHandle handle = TtsRegistry.sessions.get(config.modelDir);
            // The handle is removed and freed only when this decrement reaches zero; without a
            // handle nothing happens.
            if (handle != null && handle.refCount.decrementAndGet() == 0) {
                TtsRegistry.sessions.remove(config.modelDir);
                handle.tts.release();
            }
        }
    }
}
