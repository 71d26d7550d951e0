/*
 * Speaks text through a fixed HTTP endpoint, using a signed, templated URL that is built for each
 * text segment. The constructor reads up to five settings from the speaker param, namely voice,
 * key, style, role and degree, into a SessionToken. It builds a signature from the key and the
 * voice parts once, and it parses a base JSON request. initialize() makes a new per-instance token
 * and loads a shared token once from another engine's JSON param. speak() formats the URL for each
 * segment and prepends the signature. It posts the JSON to ENDPOINT_URL and stops as soon as
 * readResponse returns false.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import app.speech.engine.StringDecoder;
import app.engine2.CronetSpeechEngine;
import app.engine.EngineRepository;
import app.export.AppUtils;
import app.session.SessionToken;
import app.emoji.TextUtil;
import app.emoji.TextSplitter;
import app.callback.SpeechCallback;
import cronet.CronetRequestBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import format.DiagnosticFormatter;

public final class UrlTtsEngine extends CronetSpeechEngine {

    /**
     * Used whenever cachedToken is null, and also when the stored value is empty.
     */
    public static final String DEFAULT_TOKEN = StringDecoder.decode("", "");

    /**
     * Filled by String.format in speak with eight arguments, in this order: locale, voice, role,
     * degree, style, integer rate, integer pitch and normalized text.
     */
    public static final String URL_TEMPLATE = StringDecoder.decode("",
            "");
    public static final String ENDPOINT_URL = StringDecoder.decode("",
            "");

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("",
                "");
        StringDecoder.decode("",
                "");
    }

    public static final String LOG_TAG = UrlTtsEngine.class.getSimpleName();

    /**
     * Static, so every instance shares it. It stays null if the engine param is empty or cannot be
     * parsed, and each later initialize() then tries again.
     */
    public static String cachedToken = null;

    public final JSONObject baseRequest;
    public final SessionToken params;
    public final String signature;

    /**
     * Replaced on every initialize() call and sent as a request header.
     */
    public String token;

    //<editor-fold desc="public method">
    /**
     * The speaker param holds up to five values; a value starting with '@'
     * is looked up in the speaker's extend params.
     */
    public UrlTtsEngine(Context context, Speaker speaker) {
        super(context);
        SessionToken session = new SessionToken(4);
        // The defaults are set before parsing so that any setting the param leaves out keeps them.
        session.style = StringDecoder.decode("", "");
        session.role = StringDecoder.decode("", "");
        session.degree = StringDecoder.decode("", "");
        if (TextUtils.isEmpty(speaker.locale)) {
            session.locale = StringDecoder.decode("", "");
        } else {
            session.locale = speaker.locale;
        }
        Map<String, String> extendParams = ExtendUI.parseExtendParams(speaker.extendUI);
        if (!TextUtils.isEmpty(speaker.param)) {
            // Each piece is read only when all earlier pieces are non-empty, so a blank third
            // piece leaves role and degree at their defaults even if later pieces exist. A piece
            // starting with '@' is replaced by its extend-params value, which is null when that
            // key has no mapping.
            String[] parts = speaker.param.split(StringDecoder.decode("", ""));
            String voicePart = TextUtil.trimWhitespace(parts[0]);
            if (!TextUtils.isEmpty(voicePart)) {
                session.voice = voicePart.charAt(0) == '@' ? extendParams.get(voicePart) : voicePart;
                if (parts.length >= 2) {
                    String keyPart = TextUtil.trimWhitespace(parts[1]);
                    if (!TextUtils.isEmpty(keyPart)) {
                        session.key = keyPart.charAt(0) == '@' ? extendParams.get(keyPart) : keyPart;
                        if (parts.length >= 3) {
                            String stylePart = TextUtil.trimWhitespace(parts[2]);
                            if (!TextUtils.isEmpty(stylePart)) {
                                session.style = stylePart.charAt(0) == '@' ? extendParams.get(stylePart) : stylePart;
                                if (parts.length >= 4) {
                                    String rolePart = TextUtil.trimWhitespace(parts[3]);
                                    if (!TextUtils.isEmpty(rolePart)) {
                                        session.role = rolePart.charAt(0) == '@' ? extendParams.get(rolePart) : rolePart;
                                        if (parts.length >= 5) {
                                            String degreePart = TextUtil.trimWhitespace(parts[4]);
                                            if (!TextUtils.isEmpty(degreePart)) {
                                                session.degree = degreePart.charAt(0) == '@'
                                                        ? extendParams.get(degreePart) : degreePart;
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
        params = session;

        String prefix = StringDecoder.decode("",
                "");
        String voice = params.voice;
        String key = params.key;
        // The voice is split at its last '-'
        int lastIndexOf = voice.lastIndexOf('-');
        String voiceHead = voice.substring(0, Math.max(lastIndexOf, 0));
        String voiceTail = voice.substring(lastIndexOf + 1);
        StringBuilder builder = new StringBuilder();
        // The key, head, tail, voice and head again are appended in this order. The result is
        // computed once per engine and put before every formatted URL in speak.
        DiagnosticFormatter.appendParts("", "", key, builder);
        DiagnosticFormatter.appendParts("", "", voiceHead,
                builder);
        DiagnosticFormatter.appendParts("", "", voiceTail, builder);
        DiagnosticFormatter.appendParts("", "", voice, builder);
        DiagnosticFormatter.appendParts("", "", voiceHead, builder);
        signature = prefix + builder.append(StringDecoder.decode("", "")).toString()
                + StringDecoder.decode("",
                "")
                + StringDecoder.decode("",
                "");

        try {
            //language=json
            baseRequest = new JSONObject(StringDecoder.decode("",
                    ""));
        } catch (JSONException e) {
            // A parse failure is rethrown unchecked, so construction fails instead of leaving
            // baseRequest unset.
            throw new RuntimeException(e);
        }

        // delegate
        delegate = createDelegate(StringDecoder.decode("", ""));
    }

    @Override
    public final void initialize() {
        super.initialize();
        token = newRandomId();

        if (cachedToken == null) {
            // Looked up only while cachedToken is still null; getString throws when the key is
            // missing, which is logged and leaves cachedToken null.
            String arg = EngineRepository.findEngine(StringDecoder.decode("",
                    "")).param;
            if (TextUtils.isEmpty(arg)) return;
            try {
                JSONObject jo = new JSONObject(arg);
                String key = StringDecoder.decode("", "");
                cachedToken = jo.getString(key);
                if (TextUtils.isEmpty(cachedToken)) cachedToken = DEFAULT_TOKEN;
            } catch (JSONException e) {
                AppUtils.logException(LOG_TAG, StringDecoder.decode("", ""), e);
            }
        }
    }

    @Override
    public final void speak(float speechRate, float pitch, String text, SpeechCallback callback) {
        canceled = false;
        SpeechCallback.prepare();
        // The rate is scaled and then truncated toward zero, so 100 becomes 80 and 1.5 becomes 1
        // (from 1.2); pitch is truncated too, so 1.9 becomes 1.
        int r = (int) (speechRate * 0.8);
        int p = (int) pitch;
        try {
            delegate.setCallback(callback);
            JSONObject reqJo = new JSONObject();
            reqJo.put(StringDecoder.decode("", ""), cachedToken == null ? DEFAULT_TOKEN : cachedToken);
            reqJo.put(StringDecoder.decode("", ""), 0);
            reqJo.put(StringDecoder.decode("", ""), 300);
            // The same baseRequest instance is nested into every body this engine sends.
            reqJo.put(StringDecoder.decode("", ""), baseRequest);

            final String url_template = URL_TEMPLATE;
            List<String> segments = TextSplitter.splitDefault(text);
            for (String segment : segments) {
                if (canceled) break;
                // Each segment is normalized before it goes into the URL template.
                String textS = TextUtil.normalize(segment);
                final String furl = String.format(url_template, params.locale,
                        params.voice, params.role, params.degree, params.style, r, p, textS);
                // One key is overwritten on each pass, so reqJo carries only the current segment's
                // URL.
                reqJo.put(StringDecoder.decode("", ""), signature + furl);

                final CronetRequestBuilder builder = new CronetRequestBuilder(
                        ENDPOINT_URL, newSession(), executor, cache);
                builder.httpMethod = StringDecoder.decode("", "");
                builder.setHeader(StringDecoder.decode("", ""), token);
                builder.setHeader(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setHeader(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setHeader(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setHeader(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setRequestBody(wrapString(reqJo.toString()), executor);
                // A false result leaves speak at once, without calling onDone.
                if (!readResponse(ENDPOINT_URL, builder.build(), callback)) return;
            }

            // Also reached after a cancel break, so a canceled call still reports done.
            callback.onDone(StringDecoder.decode("", ""));
        } catch (Exception e) {
            // The catch takes any Exception, including runtime ones from formatting or the
            // delegate, and passes it to onError as e.toString().
            AppUtils.logException(LOG_TAG, StringDecoder.decode("", ""), e);
            callback.onError(e.toString());
        }
    }
    //</editor-fold>
}
