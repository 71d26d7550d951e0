/*
 * Holds the model settings for one speaker, read from the speaker's param string as JSON.
 * parseParams fills in defaults first and then overwrites them from JSON; fromSpeaker falls back
 * to the speaker code as the model directory when none was given. toString writes the same fields
 * back out in a quoted key/value form.
 */
package tts;

import app.emoji.TextUtil;

import app.export.AppUtils;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import format.DiagnosticFormatter;

public final class SpeakerConfig {

    /**
     * Relative directory under the app's files path, also the key in TtsRegistry.sessions.
     */
    public String modelDir;
    public float noiseScale;
    public float noiseScaleW;
    public float lengthScale;
    public int numThreads;
    public String provider;
    public int speakerId;

    public static SpeakerConfig fromSpeaker(Speaker speaker) {
        SpeakerConfig config = parseParams(speaker);
        // Covers a missing or null JSON key and an empty param.
        if (TextUtils.isEmpty(config.modelDir)) {
            config.modelDir = speaker.code;
        }
        return config;
    }

    public static SpeakerConfig parseParams(Speaker speaker) {
        SpeakerConfig config = new SpeakerConfig();
        // Defaults used when param is empty: noise 0.667, noise-w 0.8, length 1.0, 4 threads,
        // speaker 0.
        config.noiseScale = 0.667f;
        config.noiseScaleW = 0.8f;
        config.lengthScale = 1.0f;
        config.numThreads = 4;
        config.provider = StringDecoder.decode("", "");
        config.speakerId = 0;

        if (TextUtils.isEmpty(speaker.param)) {
            return config;
        }

        // Fields are read in order, and the first missing key or bad number throws. For example, a
        // missing thread count leaves the noise and length scales taken from JSON but keeps the
        // default provider and speaker id.
        try {
            JSONObject json = new JSONObject(speaker.param);
            // An absent or null key leaves modelDir null so that fromSpeaker can substitute the
            // code.
            if (!json.isNull(StringDecoder.decode("", ""))) {
                config.modelDir = json.getString(StringDecoder.decode("", ""));
            }
            config.noiseScale = (float) json.getDouble(StringDecoder.decode("", ""));
            config.noiseScaleW = (float) json.getDouble(StringDecoder.decode("", ""));
            config.lengthScale = (float) json.getDouble(StringDecoder.decode("", ""));
            config.numThreads = json.getInt(StringDecoder.decode("", ""));
            config.provider = json.getString(StringDecoder.decode("", ""));
            String speakerId = json.getString(StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(speakerId)) {
                speakerId = TextUtil.trimWhitespace(speakerId);
                // The trimmed text is mapped through the extendUI reference. A null result keeps
                // speaker 0, and a non-numeric result makes parseInt throw into the catch below.
                speakerId = ExtendUI.getRefValue(speaker.extendUI, speakerId);
                if (speakerId != null) {
                    config.speakerId = Integer.parseInt(speakerId);
                }
            }
        } catch (Exception e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
        }
        return config;
    }

    @Override
    public final String toString() {
        // Serializes model dir, noise scales, length scale, threads, speaker id and provider,
        // closing with the quote and brace passed as the suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendSegmentsWithChar(sb, this.modelDir, '\"', "", "");
        sb.append(this.noiseScale);
        sb.append(StringDecoder.decode("", ""));
        sb.append(this.noiseScaleW);
        sb.append(StringDecoder.decode("", ""));
        sb.append(this.lengthScale);
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(sb, this.numThreads, "", "");
        sb.append(this.speakerId).append('\"');
        sb.append(StringDecoder.decode("", ""));
        return DiagnosticFormatter.appendAndBuild(this.provider, "\"}", sb);
    }
}
