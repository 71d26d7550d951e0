/*
 * Speaks text through Cronet requests. The per-voice fields come from a SessionToken built from
 * the Speaker, while the request URL and some header values come from one static SessionToken
 * shared by every instance. refreshConfig fills that shared token from preferences when its
 * fileName is null and registers it under a lock, recording success in initialized; initialize
 * skips this when fileName is already set. speak formats each text chunk into a body and posts it,
 * and refreshes the shared token when a response fails. fetchVoices initializes the engine,
 * requests and parses a speaker list, and always releases the engine.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.callback.SpeechCallback;
import cronet.CronetRequestBuilder;
import org.chromium.net.CronetEngine;
import app.emoji.TextSplitter;
import app.emoji.TextUtil;
import app.engine2.CronetSpeechEngine;
import http.BundleUtils;
import app.export.AppUtils;
import app.session.SessionToken;
import app.speaker.util.SpeakerListParser;
import app.speech.engine.StringDecoder;
import net.fenbevio.StreamingCallback;
import org.json.JSONException;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

public final class ParamTtsEngine extends CronetSpeechEngine {

    /**
     * Filled in speak with eight arguments: the config's errorMessage, tokenFile, fileName,
     * language and userName, then the two integer speech values, then the text.
     */
    public static final String urlFormat;

    /**
     * Takes the config's country and the normalized chunk text, in that order.
     */
    public static final String textFormat;

    public static final String logTag;

    /**
     * One token for all instances. Its country is the speech request URL, its language goes into
     * the voice-list URL, and its fileName and userName are sent as header values. A null fileName
     * means it has not been restored yet.
     */
    public static final SessionToken sharedConfig;

    /**
     * Null when built by the one-argument constructor; speak reads its fields, so such an instance
     * is only fit for fetchVoices.
     */
    public final SessionToken config;

    /**
     * True after a successful refreshConfig, or after initialize finds that the shared token
     * already holds a fileName.
     */
    public boolean initialized;

    public String sessionId;

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String encodedFormat = "";
        String singleFormat = "";
        urlFormat = StringDecoder.decode(encodedFormat, singleFormat);
        textFormat = StringDecoder.decode("", "");
        logTag = ParamTtsEngine.class.getSimpleName();
        sharedConfig = new SessionToken(5);
    }

    /**
     * Sets neither config nor delegate, so only the paths that use the shared token, such as
     * fetchVoices, can be used.
     */
    public ParamTtsEngine(final Context context) {
        super(context);
        this.config = null;
    }

    public ParamTtsEngine(final Context context, final Speaker speaker) {
        super(context);
        final SessionToken config = new SessionToken(6);
        config.userName = StringDecoder.decode("", "");
        config.fileName = StringDecoder.decode("", "");
        config.language = StringDecoder.decode("", "");
        // Country stays null unless the fifth param field sets it, which keeps speak from wrapping
        // the text with textFormat.
        config.country = null;
        // A null or empty locale falls back to a fixed default; the value becomes the first
        // argument of urlFormat.
        if (TextUtils.isEmpty(speaker.locale)) {
            config.errorMessage = StringDecoder.decode("", "");
        } else {
            config.errorMessage = speaker.locale;
        }
        final Map<String, String> extendParams = ExtendUI.parseExtendParams(speaker.extendUI);
        // The speaker param holds up to five delimited fields; a value starting with '@' is looked up in the extend params.
        if (!TextUtils.isEmpty(speaker.param)) {
            // Fields are positional and parsing stops at the first empty one. With fields T, @v,
            // empty, x: tokenFile becomes T, userName becomes the extend param under key @v, and
            // fileName, language and country keep their defaults, so x is ignored.
            final String[] split = speaker.param.split(StringDecoder.decode("", ""));
            String s = TextUtil.trimWhitespace(split[0]);
            // An empty first field leaves tokenFile and every other config value at its earlier
            // value.
            if (!TextUtils.isEmpty(s)) {
                config.tokenFile = s;
                if (split.length >= 2) {
                    s = TextUtil.trimWhitespace(split[1]);
                    if (!TextUtils.isEmpty(s)) {
                        String s2;
                        if (s.charAt(0) == '@') {
                            // The key keeps its leading '@'; a key absent from the map gives null,
                            // which then replaces the default.
                            s2 = extendParams.get(s);
                        } else {
                            s2 = s;
                        }
                        config.userName = s2;
                        if (split.length >= 3) {
                            final String trimWhitespace = TextUtil.trimWhitespace(split[2]);
                            if (!TextUtils.isEmpty(trimWhitespace)) {
                                String fileName;
                                if (trimWhitespace.charAt(0) == '@') {
                                    fileName = extendParams.get(trimWhitespace);
                                } else {
                                    fileName = trimWhitespace;
                                }
                                config.fileName = fileName;
                                if (split.length >= 4) {
                                    final String trimWhitespace2 = TextUtil.trimWhitespace(split[3]);
                                    if (!TextUtils.isEmpty(trimWhitespace2)) {
                                        String language;
                                        if (trimWhitespace2.charAt(0) == '@') {
                                            language = extendParams.get(trimWhitespace2);
                                        } else {
                                            language = trimWhitespace2;
                                        }
                                        config.language = language;
                                        if (split.length >= 5) {
                                            final String trimWhitespace3 = TextUtil.trimWhitespace(split[4]);
                                            if (!TextUtils.isEmpty(trimWhitespace3)) {
                                                String country;
                                                if (trimWhitespace3.charAt(0) == '@') {
                                                    country = extendParams.get(trimWhitespace3);
                                                } else {
                                                    country = trimWhitespace3;
                                                }
                                                config.country = country;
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
        this.config = config;
        this.delegate = this.createDelegate(StringDecoder.decode("", ""));
    }

    @Override
    public final void initialize() {
        super.initialize();
        final SessionToken sharedConfig = ParamTtsEngine.sharedConfig;
        // A set fileName means the shared token was already restored, so only a new session id is
        // made and no registration happens.
        if (sharedConfig.fileName == null) {
            this.refreshConfig();
        } else {
            this.sessionId = newRandomId();
            this.initialized = true;
        }
    }

    @Override
    public final void speak(float min, final float n, String url, final SpeechCallback speechCallback) {
        // An uninitialized engine gets one refreshConfig attempt. If that fails, the error carries
        // the shared token's errorMessage and nothing is spoken.
        if (this.initialized || this.refreshConfig()) {
            this.canceled = false;
            SpeechCallback.prepare();
            try {
                // The first value is scaled by 0.8 and truncated, so 50 gives 40 and 1.0 gives 0.
                // The second is only truncated, so 1.9 gives 1.
                final int n2 = (int)(0.8f * min);
                final int n3 = (int) n;
                this.delegate.setCallback(speechCallback);
                for (String s : TextSplitter.splitDefault(url)) {
                    if (this.canceled) {
                        break;
                    }
                    StringDecoder.decode("", "");
                    final String normalize = TextUtil.normalize(s);
                    url = normalize;
                    // The country wrapper applies only when country is set and differs, ignoring
                    // case, from one fixed value; otherwise the request text is the normalized
                    // chunk alone.
                    if (!TextUtils.isEmpty(this.config.country)) {
                        if (!StringDecoder.decode("", "").equalsIgnoreCase(this.config.country)) {
                            url = String.format(ParamTtsEngine.textFormat, this.config.country, normalize);
                        }
                    }
                    s = String.format(ParamTtsEngine.urlFormat, this.config.errorMessage, this.config.tokenFile, this.config.fileName, this.config.language, this.config.userName, n2, n3, url);
                    final CronetEngine cache = this.cache;
                    final String country = ParamTtsEngine.sharedConfig.country;
                    final StreamingCallback session = this.newSession();
                    final ThreadPoolExecutor executor = CronetSpeechEngine.executor;
                    // The URL is the shared token's country, not this speaker's config.
                    final CronetRequestBuilder builder = new CronetRequestBuilder(country, session, executor, cache);
                    builder.httpMethod = StringDecoder.decode("", "");
                    builder.addHeader(StringDecoder.decode("", ""), this.sessionId);
                    builder.addHeader(StringDecoder.decode("", ""), sharedConfig.fileName);
                    builder.addHeader(StringDecoder.decode("", ""), sharedConfig.userName);
                    builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    builder.setUploadDataProvider(wrapString(s), executor);
                    // A failed response triggers a fresh registration of the shared token for the
                    // next call. This call ends without onDone, and later chunks are never sent.
                    if (!this.readResponse(sharedConfig.country, builder.build(), speechCallback)) {
                        this.refreshConfig();
                        return;
                    }
                }
                speechCallback.onDone(StringDecoder.decode("", ""));
            } catch (Exception ex) {
                AppUtils.logException(ParamTtsEngine.logTag, StringDecoder.decode("", ""), ex);
                speechCallback.onError(ex.getLocalizedMessage());
            }
        } else {
            speechCallback.onError(StringDecoder.decode("", "") + sharedConfig.errorMessage);
        }
    }

    /**
     * Returns an empty list when registration fails or when an IOException or JSONException
     * occurs. Other exceptions propagate, and release runs on every path.
     */
    public final List fetchVoices() {
        final String logTag = ParamTtsEngine.logTag;
        try {
            this.initialize();
            if (this.initialized) {
                final SessionToken sharedConfig = ParamTtsEngine.sharedConfig;
                // The voice-list URL wraps the shared token's language between two fixed pieces.
                final String string = StringDecoder.decode("", "") + sharedConfig.language + StringDecoder.decode("", "");
                final StreamingCallback streamingCallback = new StreamingCallback();
                final CronetRequestBuilder builder = new CronetRequestBuilder(string, streamingCallback, CronetSpeechEngine.executor, this.cache);
                builder.httpMethod = StringDecoder.decode("", "");
                builder.addHeader(StringDecoder.decode("", ""), this.sessionId);
                builder.addHeader(StringDecoder.decode("", ""), sharedConfig.fileName);
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                final byte[] body = BundleUtils.fetchBytes(string, builder.build(), streamingCallback);
                final SpeakerListParser parser = new SpeakerListParser(super.context, StringDecoder.decode("", ""));
                // The response bytes are read as UTF-8 and parsed into speakers.
                return parser.parseSpeakers(new String(body, StandardCharsets.UTF_8));
            } else {
                AppUtils.logError(logTag, StringDecoder.decode("", "") + ParamTtsEngine.sharedConfig.errorMessage);
                return Collections.emptyList();
            }
        } catch (IOException | JSONException ex) {
            AppUtils.logException(logTag, StringDecoder.decode("", ""), ex);
            return Collections.emptyList();
        } finally {
            this.release();
        }
    }

    /**
     * Makes a new sessionId even when registration fails. The lock serializes restore and register
     * across instances, so two engines cannot restore the shared token at once. initialized and
     * the return value both hold the result of register.
     */
    public final boolean refreshConfig() {
        final SessionToken sharedConfig = ParamTtsEngine.sharedConfig;
        final CronetEngine cache = this.cache;
        this.sessionId = newRandomId();
        final boolean registered;
        synchronized (sharedConfig) {
            if (sharedConfig.fileName == null) {
                sharedConfig.restoreFromPrefs();
            }
            registered = sharedConfig.register(cache);
        }
        this.initialized = registered;
        return registered;
    }
}
