/*
 * Turns text into speech by posting each segment of it to a web endpoint through Cronet and
 * feeding the base64 audio found in each reply to a decoding delegate. The constructor fixes the
 * endpoint URL, the delegate and a random token. The URL comes from a default host, or from the
 * engine's JSON param when that names one, plus the marker. speak() splits the text and sends one
 * request per segment, each with a body from buildRequestUrl and the token as a header. A reply
 * without the marker, or an IOException, replaces the token with a fresh random id and ends the
 * call with onError instead of onDone.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.engine.EngineRepository;
import app.engine2.CronetSpeechEngine;
import app.emoji.TextSplitter;
import app.export.AppUtils;
import cronet.CronetRequestBuilder;
import app.callback.SpeechCallback;
import app.speech.engine.StringDecoder;
import net.fenbevio.StreamingCallback;
import org.chromium.net.UrlRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class TtsStreamSynthesizer extends CronetSpeechEngine {
    public static final String TAG = TtsStreamSynthesizer.class.getSimpleName();
    /**
     * Used three ways: in the endpoint URL, as the first element of every request payload, and as
     * the test that a reply is valid.
     */
    public static final String marker = StringDecoder.decode("", "");
    /**
     * Capture group 1 of each match must hold one base64 audio chunk.
     */
    public final Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
    public final String speakerCode;
    public final String url;
    /**
     * Not final, because every failure replaces it so the next request goes out under a new id.
     */
    public String token;

    public TtsStreamSynthesizer(Context context, Speaker speaker) {
        super(context);
        this.speakerCode = speaker.code;
        // Default host, overridable through the engine's JSON param
        String host = StringDecoder.decode("", "");
        String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                // Checking isNull first skips both a missing key and a JSON null, so the host is
                // never set to a literal "null" string.
                if (!json.isNull(StringDecoder.decode("", "")) && !TextUtils.isEmpty(
                        json.getString(StringDecoder.decode("", "")))) {
                    host = json.getString(StringDecoder.decode("", ""));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the default host stays in use.
                AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            }
        }
        // Locale.US keeps the formatted URL the same whatever the device locale.
        this.url = String.format(Locale.US, StringDecoder.decode("", ""), host, marker);
        this.delegate = createDelegate(StringDecoder.decode("", ""));
        this.token = newRandomId();
    }

    @Override
    public final void speak(float speed, float pitch, String text, SpeechCallback cb) {
        // Resets any cancel left from an earlier call. Cancelling during the loop breaks out and
        // still reaches onDone.
        canceled = false;
        SpeechCallback.prepare();
        try {
            delegate.setCallback(cb);
            StringDecoder.decode("", "");
            delegate.setSource(StringDecoder.decode("", ""));
            for (String segment : TextSplitter.splitDefault(text)) {
                if (canceled) {
                    break;
                }
                StringDecoder.decode("", "");
                session = new StreamingCallback(15);
                CronetRequestBuilder builder = new CronetRequestBuilder(url, session, executor,
                        cache);

                String userAgent = StringDecoder.decode("", "");

                builder.userAgent = userAgent;

                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), token);

                // Set request body
                String urlParams = buildRequestUrl(segment);
                builder.setUploadDataProvider(wrapString(urlParams), executor);

                UrlRequest request = builder.build();
                byte[] response = readBytes(url, request);

                // A cancel that arrives while the request is in flight drops the reply unread.
                if (canceled) {
                    break;
                }

                String body = new String(response, StandardCharsets.UTF_8);

                if (!TextUtils.isEmpty(body) && body.contains(marker)) {
                    Matcher matcher = pattern.matcher(body);
                    // Matches are fed to the delegate in reply order. Empty chunks are skipped,
                    // and after a cancel the loop keeps matching but decodes nothing more.
                    while (matcher.find()) {
                        String audio = matcher.group(1);
                        if (!TextUtils.isEmpty(audio) && !canceled) {
                            delegate.decodeBytes(Base64.decode(audio, Base64.NO_WRAP));
                        }
                    }
                } else {
                    // Segments already decoded stay with the delegate. Returning here skips
                    // onDone, so the callback gets exactly one of onError or onDone.
                    token = CronetSpeechEngine.newRandomId();
                    cb.onError(StringDecoder.decode("", "") + body);
                    return;
                }
            }
            cb.onDone(StringDecoder.decode("", ""));
        } catch (IOException e) {
            token = CronetSpeechEngine.newRandomId();
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            cb.onError(StringDecoder.decode("", "") + e);
        }
    }

    /**
     * Returns the POST body, not a URL. For text "Hi" and speaker code "x", the inner array
     * serializes to ["Hi","x",null,null]. That string becomes the second element of the payload,
     * and the payload is wrapped twice, giving [[[marker,"[...]",null,...]]], which is then
     * URL-encoded after a fixed prefix.
     */
    public final String buildRequestUrl(String text) throws UnsupportedEncodingException {
        // Build the nested JSON arrays structure
        JSONArray innerParams = new JSONArray();
        innerParams.put(text);            // [0] text to speak
        innerParams.put(speakerCode);     // [1] speaker voice
        innerParams.put(null);
        innerParams.put(null);

        JSONArray requestPayload = new JSONArray();
        requestPayload.put(marker);       // [0] marker constant
        requestPayload.put(innerParams.toString()); // [1] serialized inner params
        requestPayload.put(null);
        requestPayload.put(StringDecoder.decode("", ""));

        JSONArray wrapper = new JSONArray();
        wrapper.put(requestPayload);

        JSONArray finalRequest = new JSONArray();
        finalRequest.put(wrapper);

        // Prefix plus the URL-encoded JSON array string
        return StringDecoder.decode("", "") + URLEncoder.encode(finalRequest.toString(),
                StringDecoder.decode("", ""));
    }
}
