/*
 * Synthesizes speech with the Microsoft Speech SDK's cloud service and lists the voices that
 * service offers. The Speaker constructor turns the speaker's parameter string into voice
 * settings, `initialize` builds a synthesizer from the shared subscription keys, and `speak`
 * splits text into chunks, wraps each in SSML and streams raw PCM to the callback. `fetchVoices`
 * uses the same keys to request the voice list over Cronet and parse the reply. The keys live in
 * one static field filled lazily by `loadSubscriptionKeys`. `initialize` must run before `speak`,
 * `release` closes the synthesizer, and `cancel` sets a flag that `speak` checks between chunks
 * and between reads.
 */
package app.session;

import app.callback.SpeechCallback;

import sorting.ProviderComparator;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.UrlRequest;

import app.emoji.TextSplitter;
import app.emoji.TextUtil;
import app.engine.EngineRepository;
import app.engine2.SpeechEngine2;
import app.export.AppUtils;
import app.speaker.util.SpeakerListParser;
import app.speech.engine.StringDecoder;

import net.fenbevio.StreamingCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.microsoft.cognitiveservices.speech.AudioDataStream;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import http.BundleUtils;

public final class AzureSpeechEngine implements SpeechEngine2 {

    /**
     * Format string filled by `speak` with eight arguments in this order: locale, voice name,
     * `fileName`, `language`, `userName`, integer speed, integer pitch and chunk text.
     */
    public static final String ssmlTemplate = StringDecoder.decode("", "");

    /**
     * Wraps a chunk's text with `voice.country` as the first argument and the text as the second,
     * before the chunk goes into the SSML template.
     */
    public static final String styleTemplate = StringDecoder.decode("", "");

    public static final String TAG = AzureSpeechEngine.class.getSimpleName();

    /**
     * Shared by every instance and null until a configured engine parameter parses; while null,
     * `speak` reports an error and `fetchVoices` returns an empty list.
     */
    public static SubscriptionKeys keys;

    /**
     * Voice settings carried in `SessionToken` fields: `tokenFile` holds the voice name and
     * `errorMessage` holds the locale. `initialize` and `speak` read it, so they need an instance
     * built from a `Speaker`.
     */
    public final SessionToken voice;

    /**
     * Volatile so that a `cancel` call from another thread is seen by the loops in `speak`.
     */
    public volatile boolean cancelled;
    public SpeechSynthesizer synthesizer;

    /**
     * The parameter parts are positional: voice name, then `userName`, `fileName`, `language` and
     * `country`. Each part is read only if every part before it was non-blank. For example, a
     * parameter whose second part is blank keeps the defaults for all later fields, even when
     * those parts are filled in.
     */
    public AzureSpeechEngine(Speaker speaker) {
        SessionToken voice = new SessionToken(0);
        voice.userName = StringDecoder.decode("", "");
        voice.fileName = StringDecoder.decode("", "");
        voice.language = StringDecoder.decode("", "");
        voice.country = null;
        
        if (TextUtils.isEmpty(speaker.locale)) {
            voice.errorMessage = StringDecoder.decode("", "");
        } else {
            voice.errorMessage = speaker.locale;
        }
        Map<String, String> extendMap = ExtendUI.parseExtendParams(speaker.extendUI);
        if (!TextUtils.isEmpty(speaker.param)) {
            String[] param = speaker.param.split(StringDecoder.decode("", ""));
            String t = TextUtil.trimWhitespace(param[0]);
            if (!TextUtils.isEmpty(t)) {
                voice.tokenFile = t;
                // values starting with '@' are looked up in the extended params
                if (param.length >= 2) {
                    t = TextUtil.trimWhitespace(param[1]);
                    if (!TextUtils.isEmpty(t)) { 
                        // An '@' key that is absent from the extended params yields null here.
                        voice.userName = (t.charAt(0) != '@')? t : extendMap.get(t);
                        if (param.length >= 3) {
                            t = TextUtil.trimWhitespace(param[2]);
                            if (!TextUtils.isEmpty(t)) {
                                voice.fileName = (t.charAt(0) != '@')? t : extendMap.get(t);
                                if (param.length >= 4) {
                                    t = TextUtil.trimWhitespace(param[3]);
                                    if (!TextUtils.isEmpty(t)) {
                                        voice.language = (t.charAt(0) != '@')? t : extendMap.get(t);
                                        if (param.length >= 5) {
                                            t = TextUtil.trimWhitespace(param[4]);
                                            if (!TextUtils.isEmpty(t)) {
                                                voice.country = (t.charAt(0) != '@')? t : extendMap.get(t);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.voice = voice;
    }

    public AzureSpeechEngine() {
        voice = null;
    }

    /**
     * Returns the parsed speakers, or an empty list when no keys are loaded or the request or JSON
     * parsing fails. The Cronet provider checks below throw RuntimeException instead of returning.
     */
    public final List fetchVoices() {
        try {
            loadSubscriptionKeys();
            if (keys == null) {
                AppUtils.logError(TAG, StringDecoder.decode("", ""));
                return Collections.emptyList();
            }

            String requestUrl = StringDecoder.decode("", "") + keys.region + StringDecoder.decode("", "");
            StreamingCallback callback = new StreamingCallback();
            // collect the available Cronet providers and build an engine from the first one after sorting
            Context context = AppContext.getContext();
            List<CronetProvider> providers = CronetProvider.getAllProviders(context);
            // Copied into a mutable list so that disabled providers can be removed and the rest
            // sorted.
            ArrayList<CronetProvider> providerList = new ArrayList<>(Collections.unmodifiableList(new ArrayList<>(providers)));
            if (providerList.isEmpty()) {
                throw new RuntimeException("Unable to find any Cronet provider. Have you included all necessary jars?");
            }
            providerList.removeIf(p -> !p.isEnabled());
            if (providerList.isEmpty()) {
                throw new RuntimeException("All available Cronet providers are disabled. A provider should be enabled before it can be used.");
            }
            // After sorting, the first provider builds the engine.
            Collections.sort(providerList, new ProviderComparator(2));
            CronetProvider provider = providerList.get(0);
            if (Log.isLoggable("CronetEngine.Builder", Log.DEBUG)) {
                String.format("Using '%s' provider for creating CronetEngine.Builder.", provider);
            }
            CronetEngine.Builder engineBuilder = provider.createBuilder();
            engineBuilder.enableHttp2(true);
            engineBuilder.enableQuic(true);
            engineBuilder.enableBrotli(true);
            try {
                ((Integer) engineBuilder.getClass().getClassLoader().loadClass("org.chromium.net.impl.ImplVersion")
                        .getMethod("getApiLevel").invoke(null)).intValue();
            } catch (Exception ignored) {
                // the implementation's API level is only probed
            }
            CronetEngine engine = engineBuilder.build();
            // The same `StreamingCallback` is handed to `fetchBytes`, which returns the response
            // bytes for the built request.
            UrlRequest.Builder requestBuilder = engine.newUrlRequestBuilder(requestUrl, 
                callback, AppUtils.getExecutor());
            requestBuilder.setHttpMethod(StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), keys.key);
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            byte[] responseData = BundleUtils.fetchBytes(requestUrl, requestBuilder.build(), callback);
            SpeakerListParser parser = new SpeakerListParser(AppContext.getContext(), 
                    StringDecoder.decode("", ""));
            // The reply is decoded as UTF-8 before the parser reads it.
            String responseBody = new String(responseData, StandardCharsets.UTF_8);
            ArrayList voices = parser.parseSpeakers(responseBody);
            engine.shutdown();
            return voices;
        } catch (IOException e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
        } catch (JSONException e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
        }
        return Collections.emptyList();
    }

    @Override
    public void initialize() {
        // If the keys cannot be loaded, the synthesizer stays null.
        loadSubscriptionKeys();
        if (keys != null) {
            SpeechConfig speechConfig = SpeechConfig.fromSubscription(keys.key, keys.region);
            speechConfig.setSpeechSynthesisVoiceName(voice.tokenFile);
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm);
            // A null audio config sends no output to a device, so the audio is read from each
            // result in `speak`.
            synthesizer = new SpeechSynthesizer(speechConfig, null);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void speak(float speed, float pitch, String text, SpeechCallback callback) {
        if (keys == null) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        // Speed is scaled and truncated, for example 100 becomes 80; pitch is only truncated, so
        // 1.5 becomes 1.
        int speed$ = (int)(speed * 0.8f);
        int pitch$ = (int)pitch;

        // The flag is reset here, so a `cancel` made before this call has no effect on it.
        cancelled = false;
        SpeechCallback.start();

        List<String> chunks = TextSplitter.splitDefault(text);

        // 4800 bytes is 100 ms of the 24 kHz, 16-bit mono PCM set in `initialize` (24000 × 2 bytes
        // per second).
        byte[] buffer = new byte[4800];
        for (String chunk : chunks) {
            if (cancelled) break;
            StringDecoder.decode("", "");
            text = TextUtil.normalize(chunk);
            // The style wrapper is applied only when a country value is set and it does not match,
            // ignoring case, a fixed value.
            if (!TextUtils.isEmpty(voice.country) && !StringDecoder.decode("", "").equalsIgnoreCase(voice.country)) {
                text = String.format(styleTemplate, voice.country, text);
            }

            String ssml = String.format(ssmlTemplate, voice.errorMessage,
                    voice.tokenFile, 
                    voice.fileName, 
                    voice.language,
                    voice.userName,
                    speed$, pitch$, text);

            // Try-with-resources closes each result after its audio is read.
            try (SpeechSynthesisResult result = synthesizer.SpeakSsml(ssml)) {
                StringDecoder.decode("", "");
                Objects.toString(result.getReason());
                if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
                    try(AudioDataStream audioDataStream = AudioDataStream.fromResult(result)){
                        audioDataStream.setPosition(0);
                        long len;
                        while (!cancelled) {
                            if ((len = audioDataStream.readData(buffer)) > 0) {
                                // Each chunk of data is handed out as a fresh copy because
                                // `buffer` is refilled on the next read.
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
                    // Only an error cancellation ends the call, through `onError` and without
                    // `onDone`. Other cancellation reasons are logged, and the loop moves on to
                    // the next chunk.
                    if (cancellation.getReason() == CancellationReason.Error) {
                        AppUtils.logError(TAG, StringDecoder.decode("", "") + cancellation.getErrorCode() +
                                StringDecoder.decode("", "") +
                                cancellation.getErrorDetails());
                        callback.onError(cancellation.getErrorDetails());
                        return;
                    }
                }
            }
        }
        // Also reached after a cancel breaks out of the loop, so the caller gets `onDone` in that
        // case too.
        callback.onDone(StringDecoder.decode("", ""));
    }

    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.close();
            synthesizer = null;
        }
    }

    /**
     * Double-checked loading: the fast path skips locking once keys exist. The engine parameter
     * must be JSON with a region and a key. A missing parameter or a parse failure leaves `keys`
     * null, so the next call tries again.
     */
    public static void loadSubscriptionKeys() {
        if (keys != null) return;
        synchronized (AzureSpeechEngine.class) {
            if (keys == null) {
                try {
                    String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
                    if (!TextUtils.isEmpty(param)) {
                        SubscriptionKeys parsed = new SubscriptionKeys();
                        JSONObject jsonObject = new JSONObject(param);
                        parsed.region = jsonObject.getString(StringDecoder.decode("", ""));
                        parsed.key = jsonObject.getString(StringDecoder.decode("", ""));
                        keys = parsed;
                    }
                    
                } catch (Exception e) {
                    AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
                }
            }
        }
    }
}
