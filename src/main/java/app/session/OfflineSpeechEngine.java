/*
 * Synthesizes speech with the Microsoft Speech SDK, either on the device from voice model files or
 * through the cloud service. The constructor parses the speaker's parameter string into an
 * `EmbeddedConfig` holding voice, key and region, and decides which mode to use. `initialize`
 * builds the synthesizer for that mode. `speak`, serialized by `lock`, splits text into chunks,
 * formats each as SSML and streams raw PCM to the callback, while `cancel` sets a flag that the
 * loop checks and `release` closes the synthesizer.
 */
package app.session;

import app.http.TtsUtils;

import config.EmbeddedConfig;

import app.callback.SpeechCallback;

import app.emoji.TextSplitter;
import app.emoji.TextUtil;
import app.engine2.SpeechEngine2;

import android.content.Context;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.AudioDataStream;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.EmbeddedSpeechConfig;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;

import app.export.AppUtils;
import app.speech.engine.StringDecoder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.fenvobex.multitts.tts.speaker.Speaker;

public final class OfflineSpeechEngine implements SpeechEngine2 {

    public static final String ssmlTemplate =  StringDecoder.decode("", "");
    public static final String TAG = OfflineSpeechEngine.class.getSimpleName();
    /**
     * Held for the whole of `speak`, so calls on one instance run one at a time. `cancel` does not
     * take it, which lets `cancel` stop a running call.
     */
    public final Object lock = new Object();
    public volatile boolean cancelled;
    public final String dataDir;
    public final String voiceCode;
    public final String locale;
    public final EmbeddedConfig config;
    public SpeechSynthesizer synthesizer;

    public OfflineSpeechEngine(Context context, Speaker speaker) {
        voiceCode = speaker.code;
        String param = speaker.param;
        short type = speaker.type;
        // Starts as local mode with the default region and key; parameter parts override these.
        EmbeddedConfig config = new EmbeddedConfig();
        config.useCloud = false;
        config.region = StringDecoder.decode("", "");
        config.key = StringDecoder.decode("", "");
        // With a blank parameter, `useCloud` stays false whatever the speaker type is.
        if (!TextUtils.isEmpty(param)) {
            String[] parts = param.split(StringDecoder.decode("", ""));
            if (parts.length >= 1) {
                config.voice = TextUtil.trimWhitespace(parts[0]);
                if (parts.length >= 2) {
                    // The second part serves as the embedded voice key in local mode and as the
                    // subscription key in cloud mode.
                    config.key = TextUtil.trimWhitespace(parts[1]);
                    if (parts.length >= 3) {
                        config.region = TextUtil.trimWhitespace(parts[2]);
                    }
                }
            }
            // a non-zero speaker type selects the cloud service
            config.useCloud = type != 0;
        }
        this.config = config;
        // Local voice model files are looked up under this app-specific external directory.
        dataDir = context.getExternalFilesDir(StringDecoder.decode("", "")).getAbsolutePath();
        if (TextUtils.isEmpty(speaker.locale)) {
            locale = StringDecoder.decode("", "");
        } else {
            locale = speaker.locale;
        }
    }

    @Override
    public void initialize() {
        if (config.useCloud) {
            SpeechConfig speechConfig = SpeechConfig.fromSubscription(
                    config.key, config.region);
            speechConfig.setSpeechSynthesisVoiceName(config.voice);
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm);
            synthesizer = new SpeechSynthesizer(speechConfig, null);
        } else {
            // The model path starts from `dataDir` and ends with `voiceCode`, so each voice code
            // points at its own model location.
            StringBuilder path = new StringBuilder();
            TtsUtils.appendPathSegments(dataDir, "", "", path);
            path.append(voiceCode);
            // 本地合成
            EmbeddedSpeechConfig speechConfig = EmbeddedSpeechConfig.fromPath(path.toString());
            speechConfig.setSpeechSynthesisVoice(config.voice, config.key);
            // Generate Speech data in 24KHz, 16BIT mono PCM
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm);
            synthesizer = new SpeechSynthesizer(speechConfig, null);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void speak(float speed, float pitch, String text, SpeechCallback callback) {
        synchronized (lock) {
            cancelled = false;
            SpeechCallback.start();
           
            // Both values map linearly, so 100 stays 100, 50 becomes 25 and 0 becomes -50; the
            // casts truncate any fraction.
            int speed$ = (int)(speed * 1.5 - 50);
            int pitch$ = (int)(pitch * 1.5 - 50);
            byte[] buffer = new byte[4800];

            List<String> chunks = TextSplitter.splitDefault(text);
            for (String chunk : chunks) {
                if (cancelled) break;             
                text = TextUtil.normalize(chunk);
                // `Locale.US` keeps the numbers in ASCII digits whatever the device locale. The
                // template takes pitch before speed.
                text = String.format(Locale.US, ssmlTemplate, locale, voiceCode, pitch$, speed$, text);
                
                try (SpeechSynthesisResult result = synthesizer.SpeakSsml(text)) {
                    StringDecoder.decode("", "");
                    Objects.toString(result.getReason());

                    if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                        // The result is read in 4800-byte pieces, each copied before it is handed
                        // out because the buffer is reused.
                        try (AudioDataStream audioDataStream = AudioDataStream.fromResult(result)){
                            audioDataStream.setPosition(0);
                            long len;
                            while (!cancelled) {
                                if ((len = audioDataStream.readData(buffer)) > 0) {
                                    callback.onData((int)len, Arrays.copyOfRange(buffer, 0, (int)len));
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    else if (result.getReason() == ResultReason.Canceled) {
                        SpeechSynthesisCancellationDetails cancellation = SpeechSynthesisCancellationDetails.fromResult(result);
                        AppUtils.logError(TAG, StringDecoder.decode("", "") + cancellation.getReason());
                        // An error cancellation returns through `onError` without `onDone`,
                        // releasing the lock. Other cancellation reasons are only logged, and the
                        // next chunk is spoken.
                        if (cancellation.getReason() == CancellationReason.Error) {
                            AppUtils.logError(TAG, StringDecoder.decode("", "") + cancellation.getErrorCode() +
                                    StringDecoder.decode("", "") +
                                    cancellation.getErrorDetails());
                            callback.onError(cancellation.getErrorDetails());
                            return;
                        }
                    }
                }
                StringDecoder.decode("", "");
            }

            // Sent once all chunks are spoken, or after a cancel stops the loop.
            callback.onDone(StringDecoder.decode("", ""));
        }
    }
    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.close();
            synthesizer = null;
        }
    }
}
