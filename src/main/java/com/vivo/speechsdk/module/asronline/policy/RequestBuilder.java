/*
 * Assembles the pieces of an outgoing service request from a Bundle of settings: a JSON body, a
 * URL query string that may carry a signature, and an ordered map of signature values.
 * toJsonString writes top-level fields and nests the object from buildExtraJson. buildSignedQuery
 * starts from appendBaseParams, which URL-encodes each value through urlEncodeValue, then adds a
 * nonce and signature from an ISignTool service, puts a path read from the bundle in front, and
 * runs the result through StringUtils. buildSignatureMap signs a newline-joined list with the same
 * kind of service. No mutable state is kept; each call reads its bundle and the ModuleManager
 * singleton afresh.
 */
package com.vivo.speechsdk.module.asronline.policy;

import app.speech.engine.StringDecoder;
import speech.SpeechContext;
import text.MessageBuilder;
import app.support.AppLog;
import app.support.StringUtils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    /**
     * Every key below is produced once, at class initialisation, by StringDecoder; the PARAM_KEY_
     * constants serve as JSON field names in toJsonString and buildExtraJson.
     */
    public static final String PARAM_KEY_REQUEST_ID = StringDecoder.decode("", "");
    public static final String PARAM_KEY_SESSION = StringDecoder.decode("", "");
    public static final String PARAM_KEY_CLIENT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_TEXT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_STATUS = StringDecoder.decode("", "");
    public static final String PARAM_KEY_DATA = StringDecoder.decode("", "");
    public static final String PARAM_KEY_ENGINE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_RESULT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_CODE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_MESSAGE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_SEQUENCE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_TIMESTAMP = StringDecoder.decode("", "");
    public static final String PARAM_KEY_LANGUAGE = StringDecoder.decode("", "");
	private static final String TAG = StringDecoder.decode("", "");
    public static final String PARAM_KEY_BUSINESS = StringDecoder.decode("", "");
    public static final String PARAM_KEY_VERSION_CODE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_DEVICE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_NESTED = StringDecoder.decode("", "");
    public static final String PARAM_KEY_FORMAT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_TYPE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_CONTEXT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_INT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_DOMAIN = StringDecoder.decode("", "");
    public static final String PARAM_KEY_VAD_FRONT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_MAX_DURATION = StringDecoder.decode("", "");
    public static final String PARAM_KEY_PUNCTUATION = StringDecoder.decode("", "");
    public static final String PARAM_KEY_VAD_END = StringDecoder.decode("", "");
    public static final String PARAM_KEY_SAMPLE_RATE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_NUMBER_CONVERT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_ENCODING = StringDecoder.decode("", "");
    public static final String PARAM_KEY_PARTIAL_RESULT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_HOTWORD = StringDecoder.decode("", "");
    public static final String PARAM_KEY_VAD_TIMEOUT = StringDecoder.decode("", "");
    public static final String PARAM_KEY_AUDIO_CHANNEL = StringDecoder.decode("", "");
    public static final String PARAM_KEY_CONFIG = StringDecoder.decode("", "");
    public static final String REQUEST_TYPE_VALUE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_USER = StringDecoder.decode("", "");
    public static final String PARAM_KEY_SCENE = StringDecoder.decode("", "");
    public static final String PARAM_KEY_MODE = StringDecoder.decode("", "");

    public static final String NULL_VALUE = null;
    /**
     * Used by buildExtraJson in place of the bundle value when the client flag there is false;
     * 36,000,000 ms is ten hours.
     */
    public static final int DEFAULT_DURATION_MS = 36000000;

    /**
     * Chooses primary unless it is empty, then falls back to the fallback's host if the chosen
     * string parses without one. For example, primary "" uses fallback directly, while a primary
     * with no scheme yields no host and also ends with the fallback's host, which may itself be
     * null.
     */
    public static String resolveHost(String primary, String fallback) {
        String url = TextUtils.isEmpty(primary) ? fallback : primary;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            host = Uri.parse(fallback).getHost();
        }
        return host;
    }

    /**
     * Reads four bundle values and writes them beside the nested extra object; JSONObject.put with
     * a null value removes the key, so strings absent from the bundle simply leave their fields
     * out of the JSON.
     */
    public static String toJsonString(Bundle bundle) {
        try {
            String s = bundle.getString(StringDecoder.decode("", ""));
            // An absent integer defaults to 1 rather than 0.
            int i = bundle.getInt(StringDecoder.decode("", ""), 1);
            String s1 = bundle.getString(StringDecoder.decode("", ""));
            String s2 = bundle.getString(StringDecoder.decode("", ""));

            JSONObject json = new JSONObject();
            json.put(PARAM_KEY_TYPE, REQUEST_TYPE_VALUE);
            json.put(PARAM_KEY_INT, i);
            json.put(PARAM_KEY_TEXT, s);

            JSONObject extraJson = buildExtraJson(bundle);
            // buildExtraJson returns null after its own JSONException, so the body is still
            // produced, just without the nested object.
            if (extraJson != null) {
                json.put(PARAM_KEY_NESTED, extraJson);
            }

            json.put(PARAM_KEY_ENGINE, s2);
            json.put(PARAM_KEY_FORMAT, s1);

            StringDecoder.decode("", "");
            json.toString();

            String logTag = AppLog.tag;
            String result = json.toString();
            return result;
        } catch (JSONException e) {
            // Callers receive an empty string on failure, not null.
            AppLog.logInfo(TAG, StringDecoder.decode("", "") + e.toString());
            String empty = "";
            return empty;
        }
    }

    /**
     * The query is signed only in non-legacy mode and only when the app id and platform parameters
     * are present and appendBaseParams did not fail; otherwise the unsigned query, or nothing,
     * follows the path prefix.
     */
    public static String buildSignedQuery(Bundle bundle, String sessionId, boolean useLegacyParam) {
        // This message id is both placed in the query by appendBaseParams and included in the
        // signed parts, so the two stay consistent within one call.
        String messageId = generateSessionId();
        String appId = bundle.getString(StringDecoder.decode("", ""));
        String platformParams = bundle.getString(StringDecoder.decode("", ""));

        StringBuilder query = appendBaseParams(bundle, messageId, sessionId, useLegacyParam);

        if (query != null && !useLegacyParam && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(platformParams)) {
            ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), bundle);
            String specifiedNonce = bundle.getString(StringDecoder.decode("", ""));
            String nonce = signTool.nonce(16);

            String appendFormat = StringDecoder.decode("", "");
            // The raw nonce goes into the signed parts while its URL-encoded form goes into the
            // query; the format receives the encoded nonce first and the signature second.
            String encodedNonce = urlEncodeValue(nonce);

            // Five parts are built in a fixed order: app id, generated nonce, the bundle-supplied
            // nonce, session id and message id; reordering them changes the signature.
            String[] signParams = new String[]{MessageBuilder.build("", "", appId, new StringBuilder()), MessageBuilder.build("", "", nonce, new StringBuilder()),
                MessageBuilder.build("", "", specifiedNonce, new StringBuilder()), MessageBuilder.build("", "", sessionId, new StringBuilder()),
                MessageBuilder.build("", "", messageId, new StringBuilder())};
            String signature = signTool.sign(signParams, platformParams);

            query.append(String.format(appendFormat, encodedNonce, signature));
        }

        // A null query means an encoding failure in appendBaseParams, so only the path prefix
        // remains.
        String queryStr = query != null ? query.toString() : "";

        StringBuilder payload = new StringBuilder();
        // The prefix comes from the bundle, with a different default for legacy and non-legacy
        // mode.
        payload.append(bundle.getString(StringDecoder.decode("", ""),
                useLegacyParam ? StringDecoder.decode("", "") : StringDecoder.decode("", ""))).append(queryStr);

        // The joined path and query pass through StringUtils.sortSegments and then stripSymbols,
        // and that output is what callers get.
        String sorted = StringUtils.sortSegments(payload.toString());
        String logTag = AppLog.tag;
        return StringUtils.stripSymbols(sorted);
    }

    /**
     * Produces insertion-ordered entries for the caller to attach to the request; LinkedHashMap
     * keeps the put order below.
     */
    public static LinkedHashMap<String, String> buildSignatureMap(Bundle bundle, String sessionId, String messageId) {
        LinkedHashMap<String, String> out = new LinkedHashMap<>();

        String appId = bundle.getString(StringDecoder.decode("", ""));
        String platformParams = bundle.getString(StringDecoder.decode("", ""));

        // Any of the three inputs missing gives an empty map, never null, so callers can iterate
        // without checks.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(platformParams) || TextUtils.isEmpty(sessionId)) {
            return out;
        }

        ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService(StringDecoder.decode("", ""), bundle);
        String nonce = signTool.nonce(8);

        // Six parts are signed: two decoded constants, the session id, app id, message id, and one
        // formatted string combining app id, message id and the fresh nonce.
        String[] signPayload = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), sessionId,
            appId, messageId, String.format(StringDecoder.decode("", ""), appId, messageId, nonce)};

        // The parts to be signed are joined line by line
        StringBuilder sb = new StringBuilder(96);
        for (int i = 0;
             i < 6;
             i++) {
            // A separator precedes every part except the first, and a null part adds nothing, so
            // it leaves an empty line; parts {a, b, null} join to "a\nb\n", keeping later parts at
            // fixed positions.
            if (i > 0) {
                sb.append("\n");
            }
            String part = signPayload[i];
            if (part != null) {
                sb.append(part);
            }
        }

        byte[] sigBytes = signTool.generateSignature(platformParams, sb.toString());
        // Flag 2 is Base64.NO_WRAP, so the signature has no line breaks and fits in one value.
        String signature = Base64.encodeToString(sigBytes, 2);

        out.put(StringDecoder.decode("", ""), appId);
        out.put(StringDecoder.decode("", ""), messageId);
        // The nonce stored here must be the same one embedded in the signed string, or the
        // receiver cannot reproduce the signature.
        out.put(StringDecoder.decode("", ""), nonce);
        out.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        out.put(StringDecoder.decode("", ""), signature);

        SpeechContext ctx = ModuleManager.getInstance().getSpeechContext();
        if (ctx.debug) {
            StringDecoder.decode("", "");
            out.toString();
            StringDecoder.decode("", "");
            String logTag = AppLog.tag;
        }
        return out;
    }

    /**
     * Appends parameters in a fixed order, each value URL-encoded unless noted; returns null on
     * any exception, which makes buildSignedQuery skip signing.
     */
    private static StringBuilder appendBaseParams(Bundle bundle, String messageId, String sessionId, boolean useLegacyParam) {
        StringBuilder query = new StringBuilder();

        String queryParam = bundle.getString(StringDecoder.decode("", ""));
        String vcValue = bundle.getString(StringDecoder.decode("", ""));
        String engineVersion = bundle.getString(StringDecoder.decode("", ""));
        String appId = bundle.getString(StringDecoder.decode("", ""));
        String channel = bundle.getString(StringDecoder.decode("", ""));
        String userId = bundle.getString(StringDecoder.decode("", ""));
        String vcVersion = bundle.getString(StringDecoder.decode("", ""));

        String sdkVersion = bundle.getString(StringDecoder.decode("", ""));
        String packageName = bundle.getString(StringDecoder.decode("", ""));
        String gid = bundle.getString(StringDecoder.decode("", ""));

        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        String networkType = StringDecoder.decode("", "");
        // The network label keeps its default when no net factory is registered and is replaced
        // only when a factory reports no Wi-Fi connection.
        if (netFactory != null && !netFactory.createNetworkState().isWifiConnected()) {
            networkType = StringDecoder.decode("", "");
        }

        try {
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(packageName));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(userId));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(gid));

            // The flag defaults to true, so the extra message-id parameter appears only in
            // non-legacy mode when the bundle explicitly sets it false.
            boolean silent = bundle.getBoolean(StringDecoder.decode("", ""), true);
            if (!useLegacyParam && !silent) {
                query.append(StringDecoder.decode("", "")).append(urlEncodeValue(messageId));
            }

            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(vcValue));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(networkType));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(vcVersion));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(channel));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(engineVersion));

            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(sdkVersion));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(sessionId));
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(appId));
            // This message-id parameter is appended in every mode, independent of the conditional
            // one above.
            query.append(StringDecoder.decode("", "")).append(urlEncodeValue(messageId));

            // Legacy mode ends the query after the common parameters; non-legacy mode adds one
            // more value, preferring the bundle's query parameter and otherwise using the bundle
            // token, then a closing decoded string.
            if (!useLegacyParam) {
                if (TextUtils.isEmpty(queryParam)) {
                    // Appended as is, without URL encoding
                    String bundleToken = bundle.getString(StringDecoder.decode("", ""));
                    query.append(StringDecoder.decode("", "")).append(bundleToken);
                } else {
                    query.append(StringDecoder.decode("", "")).append(urlEncodeValue(queryParam));
                }
                query.append(StringDecoder.decode("", ""));
            }

            return query;
        } catch (Exception e) {
            AppLog.logError(TAG, StringDecoder.decode("", ""), e);
            return null;
        }
    }

    /**
     * Bundle.getInt returns 0 for absent keys, so unset integer settings become 0 here unless
     * guarded below.
     */
    private static JSONObject buildExtraJson(Bundle bundle) {
        try {
            JSONObject extra = new JSONObject();
            boolean clientVad = bundle.getBoolean(StringDecoder.decode("", ""), true);

            extra.put(PARAM_KEY_VAD_FRONT, bundle.getInt(StringDecoder.decode("", "")));
            // When the flag, which defaults to true, is false, DEFAULT_DURATION_MS replaces the
            // bundle value.
            extra.put(PARAM_KEY_MAX_DURATION, clientVad ? bundle.getInt(StringDecoder.decode("", "")) : DEFAULT_DURATION_MS);
            extra.put(PARAM_KEY_DOMAIN, bundle.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            // Booleans are sent as 1 or 0; this one defaults to true, giving 1, while the
            // number-convert and partial-result flags default to false, giving 0.
            extra.put(PARAM_KEY_PUNCTUATION, bundle.getBoolean(StringDecoder.decode("", ""), true) ? 1 : 0);
            extra.put(PARAM_KEY_VAD_END, bundle.getInt(StringDecoder.decode("", "")));

            // The sample rate is sent only when the key exists and its value is positive, so an
            // explicit 0 leaves the field out.
            if (bundle.containsKey(StringDecoder.decode("", ""))) {
                int sampleRate = bundle.getInt(StringDecoder.decode("", ""));
                if (sampleRate > 0) {
                    extra.put(PARAM_KEY_SAMPLE_RATE, sampleRate);
                }
            }

            extra.put(PARAM_KEY_NUMBER_CONVERT, bundle.getBoolean(StringDecoder.decode("", "")) ? 1 : 0);
            extra.put(PARAM_KEY_ENCODING, bundle.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            extra.put(PARAM_KEY_PARTIAL_RESULT, bundle.getBoolean(StringDecoder.decode("", ""), false) ? 1 : 0);

            int vadTimeout = bundle.getInt(StringDecoder.decode("", ""), 0);
            // A timeout below 1, including the default 0, leaves the field out entirely.
            if (vadTimeout >= 1) {
                extra.put(PARAM_KEY_VAD_TIMEOUT, vadTimeout);
            }

            extra.put(PARAM_KEY_AUDIO_CHANNEL, bundle.getInt(StringDecoder.decode("", ""), 0));

            return extra;
        } catch (JSONException e) {
            AppLog.logInfo(TAG, StringDecoder.decode("", "") + e.toString());
            return null;
        }
    }

    /**
     * Prefers a value stored in the speech context, even if that value is null; only without a
     * context does it make a random UUID and remove every occurrence of a decoded substring from
     * it.
     */
    private static String generateSessionId() {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        if (context != null) {
            return context.getString(StringDecoder.decode("", ""));
        }

        String id = UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), "");
        AppLog.logInfo(TAG, StringDecoder.decode("", "") + id);
        return id;
    }

    /**
     * Empty or null input gives "". All spaces are removed before encoding, so "a b" is encoded as
     * "ab", and a value made only of spaces also gives "".
     */
    private static String urlEncodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            String trimmed = value.replaceAll(" ", "");
            return !TextUtils.isEmpty(trimmed) ? URLEncoder.encode(trimmed, StringDecoder.decode("", "")) : "";
        } catch (Exception e) {
            String prefix = StringDecoder.decode("", "");
            String safe = value == null ? StringDecoder.decode("", "") : value;
            AppLog.logInfo(TAG, prefix.concat(safe));
            return value;
        }
    }
}
