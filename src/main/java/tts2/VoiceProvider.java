/*
 * Turns text into speech through a remote HTTP service, sending Cronet requests built on the base
 * engine's cache, executor and sessions. fetchSpeakers posts one request and hands the JSON reply
 * to parseSpeakers, which merges voice entries by code into Speaker objects. speak splits the text
 * into segments and handles each in turn: it posts a creation request, passes the returned task id
 * to fetchAudioUrl to poll for an audio URL, then streams that audio to the callback through
 * readResponse. The canceled flag is checked after each network step so a stop ends the loop
 * early. sessionToken goes into a header on every request and is replaced with a fresh random
 * value after the failures that speak reports through onError.
 */
package tts2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cronet.CronetRequestBuilder;
import org.chromium.net.CronetEngine;
import app.engine2.CronetSpeechEngine;
import app.export.AppUtils;
import app.callback.SpeechCallback;
import app.speech.engine.StringDecoder;
import app.emoji.TextSplitter;
import app.http.TtsUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.chromium.net.UrlRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class VoiceProvider extends CronetSpeechEngine {
    /**
     * Endpoint used for both the creation request in speak and every polling request in
     * fetchAudioUrl.
     */
    public static final String apiUrl = StringDecoder.decode(
            "",
            ""
    );
    public static final String logTag = VoiceProvider.class.getSimpleName();
    /**
     * Null when built with the context-only constructor; otherwise sent as a body field in every
     * creation request.
     */
    public final String speakerCode;
    /**
     * Built once from the default locale at construction as language, a decoded separator, then
     * country, so later changes to the default locale do not reach an existing instance.
     */
    public final String localeCode;
    /**
     * Lowercased with Locale.US so the header value does not depend on the device's own case
     * rules.
     */
    public final String localeCodeLower;
    /**
     * Not final because speak replaces it after failures; each request reads the current value
     * when its headers are built.
     */
    public String sessionToken;

    /**
     * Leaves speakerCode null and assigns no delegate; fetchSpeakers, which uses neither, can
     * still run on an instance built this way.
     */
    public VoiceProvider(final Context context) {
        super(context);
        this.speakerCode = null;
        final Locale locale = Locale.getDefault();
        this.localeCode = locale.getLanguage() + StringDecoder.decode("", "") + locale.getCountry();
        this.localeCodeLower = localeCode.toLowerCase(Locale.US);
        this.sessionToken = randomToken();
    }

    public VoiceProvider(final Context context, final Speaker speaker) {
        super(context);
        this.speakerCode = speaker.code;
        final Locale locale = Locale.getDefault();
        this.localeCode = locale.getLanguage() + StringDecoder.decode("", "") + locale.getCountry();
        this.localeCodeLower = localeCode.toLowerCase(Locale.US);
        // The delegate must exist before speak, which hands it the callback before any request is
        // sent.
        this.delegate = createDelegate(StringDecoder.decode("", ""));
        this.sessionToken = randomToken();
    }

    /**
     * Reads a top-level array of locale objects, each holding a voices array, and merges voices
     * that appear under several locales into one Speaker per code. The first occurrence of a code
     * fixes the Speaker's fields, and every occurrence adds locales to that code's set. The
     * LinkedHashMap keeps speakers in first-seen order. Any missing key or wrong type makes the
     * org.json getters throw JSONException, which aborts the whole parse.
     */
    public static ArrayList parseSpeakers(final String speakersJson) throws JSONException {
        final JSONObject response = new JSONObject(speakersJson);
        final String k1 = StringDecoder.decode("", "");
        final JSONArray localeArray = response.getJSONArray(k1);

        final LinkedHashMap<String, Speaker> speakersByCode = new LinkedHashMap<>();
        final HashMap<String, Set<String>> localesByCode = new HashMap<>();

        for (int i = 0; i < localeArray.length(); ++i) {
            final JSONArray voicesArray = localeArray.getJSONObject(i).getJSONArray(StringDecoder.decode("", ""));

            for (int j = 0; j < voicesArray.length(); ++j) {
                final JSONObject voiceJson = voicesArray.getJSONObject(j);
                final String code = voiceJson.getString(StringDecoder.decode("", ""));

                final Set<String> desc;
                // A code seen before reuses its existing locale set, so its Speaker is not rebuilt
                // and later fields for it are ignored.
                if (localesByCode.containsKey(code)) {
                    desc = localesByCode.get(code);
                } else {
                    desc = new LinkedHashSet<>();
                    localesByCode.put(code, desc);
                    final Speaker speaker = new Speaker(StringDecoder.decode("", ""));
                    speaker.code = voiceJson.getString(StringDecoder.decode("", ""));
                    speaker.name = voiceJson.getString(StringDecoder.decode("", ""));
                    final String avatar = voiceJson.getString(StringDecoder.decode("", ""));
                    final StringBuilder sb = new StringBuilder();
                    sb.append(avatar);
                    // The raw avatar value goes into a builder, which TtsUtils.appendJoined turns
                    // into the stored avatar string.
                    speaker.avatar = TtsUtils.appendJoined("", "", sb);

                    speaker.locale = voiceJson.getString(StringDecoder.decode("", ""));

                    // Only an exact 1 maps to gender 1; every other integer, such as 0 or 2, maps
                    // to 0.
                    speaker.gender = (short) (voiceJson.getInt(StringDecoder.decode("", "")) == 1 ? 1 : 0);
                    // Every parsed speaker gets the same fixed sample rate and type, whatever the
                    // JSON says.
                    speaker.sampleRate = 44100;
                    speaker.type = 1;
                    speakersByCode.put(code, speaker);
                }

                // LinkedHashSet drops a locale already recorded for this code and keeps the rest
                // in first-seen order.
                desc.add(voiceJson.getString(StringDecoder.decode("", "")));

                final JSONArray extraLocales = voiceJson.getJSONArray(StringDecoder.decode("", ""));

                for (int k = 0; k < extraLocales.length(); ++k) {
                    final String extraLocale = extraLocales.getString(k);
                    // Extra locale entries equal to one decoded constant are skipped; all others
                    // join the set.
                    if (!extraLocale.equals(StringDecoder.decode("", ""))) {
                        desc.add(extraLocale);
                    }
                }
            }
        }

        // Built only after every entry has been read, so each desc covers locales from all
        // occurrences of a code and not just the first.
        final ArrayList<Speaker> speakers = new ArrayList<>(speakersByCode.size());

        for (final Map.Entry<String, Speaker> entry : speakersByCode.entrySet()) {
            final String code = entry.getKey();
            final Speaker speaker = entry.getValue();
            final Set<String> locales = localesByCode.get(code);
            final StringBuilder localesBuilder = new StringBuilder();

            for (final String locale : locales) {
                // Each locale is appended to the shared builder through
                // TtsUtils.appendPathSegments.
                TtsUtils.appendPathSegments(locale, "", "", localesBuilder);
            }

            // The last two characters are removed only when the builder is longer than two, so a
            // length of 10 becomes 8 while a length of 2 or less is kept unchanged.
            if (localesBuilder.length() > 2) {
                localesBuilder.delete(localesBuilder.length() - 2, localesBuilder.length());
            }

            speaker.desc = localesBuilder.toString();
            speakers.add(speaker);
        }

        return speakers;
    }

    /**
     * Builds a 23-character token, each character drawn uniformly from a decoded alphabet with
     * SecureRandom, and returns a new value on every call.
     */
    public static String randomToken() {
        final String chars = StringDecoder.decode("",
                ""
        );
        final StringBuilder token = new StringBuilder();
        final Random random = new SecureRandom();

        for (int i = 0; i < 23; ++i) {
            final int index = random.nextInt(chars.length());
            token.append(chars.charAt(index));
        }

        return token.toString();
    }

    @Override
    public final void speak(final float rate, final float pitch, final String text, final SpeechCallback callback) {
        // Resetting the flag here keeps a stop from an earlier call from aborting this one.
        this.canceled = false;
        SpeechCallback.prepare();

        try {
            // The same voiceSettings object sits inside the array that postData holds, so writing
            // each segment into it at the top of the loop changes what postData serializes.
            final JSONObject voiceSettings = new JSONObject();
            voiceSettings.put(StringDecoder.decode("", ""), 1);
            final JSONArray voiceSettingsArray = new JSONArray();
            voiceSettingsArray.put(voiceSettings);
            final JSONObject postData = new JSONObject();
            postData.put(StringDecoder.decode("", ""), this.localeCode);
            postData.put(StringDecoder.decode("", ""), this.speakerCode);
            // Truncates toward zero: rate 100 gives 8 - 3 = 5, rate 50 gives 1, rate 30 gives -0.6
            // which becomes 0, and rate 25 gives -1.
            postData.put(StringDecoder.decode("", ""), (int) (rate * 0.08 - 3.0));
            // Pitch 50 maps to 0, pitch 100 to 5 and pitch 0 to -5, truncated toward zero like
            // rate.
            postData.put(StringDecoder.decode("", ""), (int) (pitch * 0.1 - 5.0));
            postData.put(StringDecoder.decode("", ""), voiceSettingsArray);
            postData.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postData.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postData.put(StringDecoder.decode("", ""), 0);
            postData.put(StringDecoder.decode("", ""), 2);
            postData.put(StringDecoder.decode("", ""), 10);
            this.delegate.setCallback(callback);
            // Every segment goes through its own create, poll and download round, in the order the
            // splitter returns them.
            final List<String> textSegments = TextSplitter.splitDefault(text);

            for (final String segment : textSegments) {
                // Checked before each segment so a stop skips the rest; the break leads to onDone.
                if (this.canceled) {
                    break;
                }

                StringDecoder.decode("", ""); // Unused
                // Overwrites the single text field, so each request carries only the current
                // segment.
                voiceSettings.put(StringDecoder.decode("", ""), segment);
                final CronetEngine cache = this.cache;

                CronetRequestBuilder requestBuilder = new CronetRequestBuilder(apiUrl, this.newSession(), executor, cache);

                // Add headers
                requestBuilder.setHttpMethod(StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), "");
                requestBuilder.addHeader(StringDecoder.decode("", ""), this.localeCodeLower);
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + sessionToken);
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("",
                        ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // The body is serialized at this point, after the segment was written, so it
                // matches this round.
                requestBuilder.setUploadDataProvider(wrapString(postData.toString()), executor);

                UrlRequest urlRequest = requestBuilder.build();

                String api = apiUrl;

                // readBytes returns the whole reply body, which is parsed as UTF-8 JSON below.
                final byte[] createResponseBytes = this.readBytes(api, urlRequest);

                // A stop during the creation request drops its reply; breaking out still calls
                // onDone.
                if (this.canceled) {
                    break;
                }

                final JSONObject createResponse = new JSONObject(new String(createResponseBytes, StandardCharsets.UTF_8));

                // A missing or null result object, or a null task id inside it, ends the call with
                // onError and a new token; later segments are not spoken and onDone is not called.
                if (createResponse.isNull(StringDecoder.decode("", ""))
                        || createResponse.getJSONObject(StringDecoder.decode("", "")).isNull(StringDecoder.decode("", ""))) {
                    this.sessionToken = randomToken();
                    callback.onError(StringDecoder.decode("", "") + createResponse);
                    return;
                }

                // Passes the task id to fetchAudioUrl, which polls until the audio is ready or
                // gives up.
                final String audioUrl = this.fetchAudioUrl(createResponse.getJSONObject(StringDecoder.decode("", ""))
                        .getString(StringDecoder.decode("", "")));

                // fetchAudioUrl also returns null when stopped, so this check comes first and
                // turns that case into a break with onDone instead of an error.
                if (this.canceled) {
                    break;
                }

                // A null or empty URL here means polling failed or timed out.
                if (TextUtils.isEmpty(audioUrl)) {
                    this.sessionToken = randomToken();
                    callback.onError(StringDecoder.decode("", ""));
                    return;
                }

                CronetEngine cache2 = this.cache;

                CronetRequestBuilder audioRequestBuilder = new CronetRequestBuilder(audioUrl, this.newSession(), executor, cache2);

                // Add headers
                audioRequestBuilder.setHttpMethod(StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), "");
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), this.localeCodeLower);
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + sessionToken);
                audioRequestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                UrlRequest urlRequest2 = audioRequestBuilder.build();

                // When readResponse returns false the call ends without onDone and, unlike the
                // other failures, keeps the current token.
                if (!this.readResponse(audioUrl, urlRequest2, callback)) {
                    return;
                }
            }

            // Reached after all segments finish or after any cancel break.
            callback.onDone(StringDecoder.decode("", ""));
        } catch (final JSONException | IOException e) {
            this.sessionToken = randomToken();
            AppUtils.logException(logTag, StringDecoder.decode("", ""), e);
            callback.onError(StringDecoder.decode("", "") + e);
        }
    }

    /**
     * Calls initialize before any request, and the finally block calls release whether the fetch
     * succeeds, fails or throws something else. IO and JSON failures are logged and give an empty
     * list; other exceptions propagate after release.
     */
    public final List fetchSpeakers() {
        try {
            this.initialize();
            StringDecoder.decode("", "");
            final CronetEngine cache = this.cache;

            CronetRequestBuilder requestBuilder = new CronetRequestBuilder(StringDecoder.decode("",
                    ""), newSession(), executor, cache);

            // Add headers
            requestBuilder.httpMethod = StringDecoder.decode("", "");
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), "");
            requestBuilder.addHeader(StringDecoder.decode("", ""), this.localeCodeLower);
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + sessionToken);
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("",
                    ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // Unlike speak, the body here is one fixed decoded string.
            requestBuilder.setUploadDataProvider(wrapString(StringDecoder.decode("", "")), executor);

            UrlRequest urlRequest = requestBuilder.build();

            final byte[] bytes = this.readBytes(
                    StringDecoder.decode("",
                            ""),
                    urlRequest
            );
            // The body is decoded as UTF-8 before parsing, and a parse failure falls into the
            // catch below.
            return parseSpeakers(new String(bytes, StandardCharsets.UTF_8));
        } catch (final IOException | JSONException e) {
            AppUtils.logException(logTag, StringDecoder.decode("", ""), e);
        } finally {
            this.release();
        }

        return Collections.emptyList();
    }

    /**
     * Polls with the same body, built once before the loop, until the task leaves status 2. Status
     * 1 or 3 returns the URL string from the first element of an array in the result object, any
     * other status is logged and gives null, and a stop gives null.
     */
    public final String fetchAudioUrl(final String taskId) throws IOException, JSONException {
        final JSONObject postData = new JSONObject();
        postData.put(StringDecoder.decode("", ""), taskId);
        postData.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // Each status-2 reply costs one attempt and a 200 ms sleep, so fifteen of them in a row
        // mean 15 requests and about 3000 ms asleep before giving up.
        int attempts = 15;

        while (attempts > 0) {
            final CronetEngine cache = this.cache;

            CronetRequestBuilder requestBuilder = new CronetRequestBuilder(apiUrl, this.newSession(), executor, cache);

            // Add headers
            requestBuilder.httpMethod = StringDecoder.decode("", "");
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), "");
            requestBuilder.addHeader(StringDecoder.decode("", ""), this.localeCodeLower);
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", "") + sessionToken);
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("",
                    ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.setUploadDataProvider(wrapString(postData.toString()), executor);

            UrlRequest urlRequest = requestBuilder.build();

            final byte[] jsonBytes = this.readBytes(apiUrl, urlRequest);

            // Returns before parsing so a stopped request does not log a status error.
            if (this.canceled) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(new String(jsonBytes, StandardCharsets.UTF_8));
            final int taskStatus = jsonObject.getJSONObject(StringDecoder.decode("", ""))
                    .getInt(StringDecoder.decode("", ""));

            // Status 2 means the audio is not ready yet, so the loop retries after a pause.
            if (taskStatus == 2) {
                SystemClock.sleep(200L);
                --attempts;
            } else {
                if (taskStatus != 1 && taskStatus != 3) {
                    AppUtils.logError(logTag, StringDecoder.decode("", "") + taskStatus
                            + StringDecoder.decode("", "") + jsonObject);
                    return null;
                }

                // getJSONObject(0) throws JSONException when the array is empty, and speak reports
                // that through its catch.
                return jsonObject.getJSONObject(StringDecoder.decode("", ""))
                        .getJSONArray(StringDecoder.decode("", ""))
                        .getJSONObject(0)
                        .getString(StringDecoder.decode("", ""));
            }
        }

        // Reached only after fifteen status-2 replies in a row; the caller sees null and reports
        // an error.
        AppUtils.logError(logTag, StringDecoder.decode("",
                ""));
        return null;
    }
}
