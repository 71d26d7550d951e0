/*
 * Turns a Speaker's settings into a per-voice SessionToken and then synthesizes text by posting
 * one request per sentence over Cronet. The speaker's param string is split into up to five parts,
 * and each part is either a literal or an '@' key looked up in the speaker's extend parameters.
 * The static defaultConfig is shared by all instances and supplies the request address, header
 * values and error text; initialize() or speak() fills it through fetchIfNeeded, and a failed
 * response refreshes it through validate. The token and ready fields carry that state between
 * initialize(), speak() and fetchSentences().
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.chromium.net.UrlRequest;
import org.json.JSONException;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import app.session.SessionToken;
import app.speech.engine.StringDecoder;
import app.emoji.TextUtil;
import app.emoji.TextSplitter;
import app.engine2.CronetSpeechEngine;
import app.speaker.util.SpeakerListParser;
import app.export.AppUtils;
import cronet.CronetRequestBuilder;
import net.fenbevio.StreamingCallback;
import app.callback.SpeechCallback;
import http.BundleUtils;

public final class CronetTtsEngine extends CronetSpeechEngine {
    public static final String TAG;
    /**
     * Shared by every instance: country holds the request address, fileName and userName feed
     * headers, language builds the speaker-list address, and errorMessage is appended to failure
     * reports.
     */
    public static final SessionToken defaultConfig;
    public static final String requestTemplate;
    public static final String textPrefixFormat;
    /**
     * Filled only by the speaker constructor; the one-argument constructor leaves it null.
     */
    public final SessionToken voiceConfig;
    /**
     * Random id sent as a request header; it is replaced whenever credentials are fetched or
     * revalidated.
     */
    public String token;
    /**
     * True once defaultConfig is usable; speak() checks it first and retries the fetch when it is
     * false.
     */
    public boolean ready;

    public CronetTtsEngine(Context context) {
        super(context);
        this.voiceConfig = null;
    }

    public CronetTtsEngine(Context context, Speaker speaker) {
        super(context);
        delegate = createDelegate(StringDecoder.decode("", ""));

        // The defaults set here stay in place for every field that the speaker param does not
        // override below.
        final SessionToken token = new SessionToken(3);
        token.userName = StringDecoder.decode("", "");
        token.fileName = StringDecoder.decode("", "");
        token.language = StringDecoder.decode("", "");
        token.country = null;
        // errorMessage carries the locale here and becomes the first argument of requestTemplate;
        // an empty speaker locale falls back to a fixed default.
        token.errorMessage = TextUtils.isEmpty(speaker.locale) ? StringDecoder.decode("", "") : speaker.locale;

        // Keys keep their leading '@', so a part "@v" is looked up as "@v"; a key absent from the
        // map yields null.
        final Map<String, String> extendMap = ExtendUI.parseExtendParams(speaker.extendUI);
        final String json = speaker.param;

        // Each part may be a literal value or an '@' reference into the extend parameters
        if (!TextUtils.isEmpty(json)) {
            // The parts fill tokenFile, userName, fileName, language and country, in that order,
            // and each is read only if every earlier part was non-empty. For example, "a,,c" sets
            // tokenFile to "a" but stops at the empty second part, so "c" is ignored and fileName
            // keeps its default.
            final String[] parts = json.split(StringDecoder.decode("", ""));
            String value = TextUtil.trimWhitespace(parts[0]);

            if (!TextUtils.isEmpty(value)) {
                token.tokenFile = value.charAt(0) == '@' ? extendMap.get(value) : value;

                if (parts.length >= 2) {
                    value = TextUtil.trimWhitespace(parts[1]);
                    if (!TextUtils.isEmpty(value)) {
                        token.userName = value.charAt(0) == '@' ? extendMap.get(value) : value;

                        if (parts.length >= 3) {
                            value = TextUtil.trimWhitespace(parts[2]);
                            if (!TextUtils.isEmpty(value)) {
                                token.fileName = value.charAt(0) == '@' ? extendMap.get(value) : value;

                                if (parts.length >= 4) {
                                    value = TextUtil.trimWhitespace(parts[3]);
                                    if (!TextUtils.isEmpty(value)) {
                                        token.language = value.charAt(0) == '@' ? extendMap.get(value) : value;

                                        if (parts.length >= 5) {
                                            value = TextUtil.trimWhitespace(parts[4]);
                                            token.country = value.charAt(0) == '@' ? extendMap.get(value) : value;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        voiceConfig = token;
    }

    @Override
    public final void initialize() {
        super.initialize();

        // The local variable declared below shadows this field, so the field is written through
        // this.token.
        token = newRandomId();
        final SessionToken token = defaultConfig;

        // An empty fileName means credentials were not loaded yet, so they are fetched with a
        // fresh id; otherwise the engine is ready without any network call.
        if (TextUtils.isEmpty(token.fileName)) {
            this.token = newRandomId();
            ready = token.fetchIfNeeded(cache, this.token);
        } else {
            ready = true;
        }
    }

    @Override
    public final void speak(float pitch, float rate, String text, SpeechCallback callback) {
        // Retries the credential fetch once per call; if it fails again, the error is reported and
        // onStart is never sent.
        if (!ready) {
            final SessionToken token = defaultConfig;
            this.token = newRandomId();
            ready = token.fetchIfNeeded(cache, this.token);

            if (!ready) {
                callback.onError(StringDecoder.decode("", "") + token.errorMessage);
                return;
            }
        }
        canceled = false;
        SpeechCallback.onStart();
        // Pitch is scaled by 0.8 and truncated, and rate is only truncated: pitch 100 becomes 80,
        // and rate 1.9 becomes 1.
        final int pitchInt = (int) (pitch * 0.8f);
        final int rateInt = (int) rate;
        delegate.setCallback(callback);
        try {
            final List<String> sentences = TextSplitter.splitDefault(text);

            // Cancellation is checked before each sentence; the else branch breaks out of the
            // loop, so the remaining sentences are skipped.
            for (String str : sentences) if (!canceled) {
                String textValue = TextUtil.normalize(str);
                // The country prefix is added unless country is empty or equals a fixed value,
                // compared case-insensitively.
                if (!TextUtils.isEmpty(voiceConfig.country)
                        && !StringDecoder.decode("", "").equalsIgnoreCase(voiceConfig.country)) {
                    textValue = String.format(textPrefixFormat, voiceConfig.country, textValue);
                }

                // The argument order must match the placeholders in requestTemplate: locale,
                // tokenFile, fileName, language, userName, pitch, rate, then text.
                final String postData = String.format(requestTemplate,
                        voiceConfig.errorMessage,
                        voiceConfig.tokenFile,
                        voiceConfig.fileName,
                        voiceConfig.language,
                        voiceConfig.userName,
                        Integer.valueOf(pitchInt),
                        Integer.valueOf(rateInt),
                        textValue);

                CronetRequestBuilder builder = new CronetRequestBuilder(
                        defaultConfig.country,
                        newSession(),
                        executor,
                        cache
                );
                builder.httpMethod = StringDecoder.decode("", "");
                builder.addHeader(StringDecoder.decode("", ""), defaultConfig.fileName);
                // Here token is the String field, because the local SessionToken named token
                // exists only inside the earlier if block.
                builder.addHeader(StringDecoder.decode("", ""), token);
                builder.addHeader(StringDecoder.decode("", ""), defaultConfig.userName);
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                builder.setUploadDataProvider(wrapString(postData), executor);

                UrlRequest request = builder.build();

                // When a response fails, the id is renewed and defaultConfig is revalidated so
                // that a later call can recover; this path returns without sending onDone.
                if (!readResponse(defaultConfig.country, request, callback)) {
                    ready = defaultConfig.validate(cache, token = newRandomId());
                    return;
                }
            } else
                break;

            // Reached after every sentence has been sent, or after a cancel break.
            callback.onDone(StringDecoder.decode("", ""));
        } catch (Exception e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            callback.onError(String.valueOf(e));
        }
    }

    /**
     * Fetches and parses the speaker list. It returns an empty list when credentials are
     * unavailable or the request or JSON parsing fails, and the finally block calls release() on
     * every path, including the early return.
     */
    public final List fetchSentences() {
        String str;
        try {
            initialize();
            if (!ready) {
                AppUtils.logError(TAG, StringDecoder.decode("", "") + defaultConfig.errorMessage);
                return Collections.emptyList();
            }
            str = StringDecoder.decode("", "") + defaultConfig.language + StringDecoder.decode("", "");

            final StreamingCallback cronetCallback = new StreamingCallback();

            CronetRequestBuilder localBuilder = new CronetRequestBuilder(
                    str,
                    cronetCallback,
                    executor,
                    cache
            );
            localBuilder.httpMethod = StringDecoder.decode("", "");

            localBuilder.addHeader(StringDecoder.decode("", ""), token);
            localBuilder.addHeader(StringDecoder.decode("", ""), defaultConfig.fileName);
            localBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            localBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            // Blocks until the whole response body has been collected through cronetCallback.
            byte[] bytes = BundleUtils.fetchBytes(str, localBuilder.build(), cronetCallback);
            // The body is decoded as UTF-8 before parsing, whatever charset the server declares.
            return new SpeakerListParser(context, StringDecoder.decode("", "")).parseSpeakers(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            return Collections.emptyList();
        } finally {
            release();
        }
    }

    static {
        // The results of these two calls are discarded.
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        requestTemplate = StringDecoder.decode("", "");
        textPrefixFormat = StringDecoder.decode("", "");
        TAG = CronetTtsEngine.class.getSimpleName();
        // Created empty; its fields are filled only by fetchIfNeeded or validate.
        defaultConfig = new SessionToken(2);
    }
}
