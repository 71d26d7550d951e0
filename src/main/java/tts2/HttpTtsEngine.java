/*
 * Sends text to a remote speech service sentence by sentence and feeds the Base64 audio found in
 * each reply to the inherited delegate. The constructor takes the host from the stored engine
 * param JSON, falling back to a fixed host, and builds the endpoint URL from that host and the
 * marker. For each sentence, speak() posts a form body built by buildUrl, reads the whole reply,
 * requires the marker to be present, and decodes every capture of pattern. The sessionId header
 * persists across calls and is regenerated after any error.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.net.UrlRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

import app.engine.EngineRepository;
import app.engine2.CronetSpeechEngine;
import app.speech.engine.StringDecoder;
import app.emoji.TextSplitter;
import app.export.AppUtils;
import net.fenbevio.StreamingCallback;
import cronet.CronetRequestBuilder;
import app.callback.SpeechCallback;

public final class HttpTtsEngine extends CronetSpeechEngine {
	/**
	 * Used twice: as the call id inside the request payload, and as the text a valid reply must
	 * contain.
	 */
	public static final String marker = StringDecoder.decode("", "");
    public static final String TAG = HttpTtsEngine.class.getSimpleName();
	
	public final String code;
	public final int sampleRate;
	public String sessionId;
	public final String url;
    /**
     * Group 1 must capture a single Base64 audio chunk, because speak() decodes only
     * matcher.group(1).
     */
    public final Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
	
	public HttpTtsEngine(Context context, Speaker speaker) {
		super(context);
		code = speaker.code;
		sampleRate = speaker.sampleRate;
		// Null or empty values keep the default host, and malformed JSON is logged with the
		// default host kept.
		final String param = EngineRepository.findEngine(StringDecoder.decode("", "")).param;
        String host = StringDecoder.decode("", "");
		if (!TextUtils.isEmpty(param)) {
            try {
                final JSONObject json = new JSONObject(param);
                if (!json.isNull(StringDecoder.decode("", "")) && !TextUtils.isEmpty(json.getString(StringDecoder.decode("", "")))) {
                    host = json.getString(StringDecoder.decode("", ""));
                }
            } catch (final JSONException e) {
                AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            }
        }

		// Locale.US keeps the URL formatting independent of the device locale.
		url = String.format(Locale.US, StringDecoder.decode("", ""), host, marker);
		delegate = createDelegate(StringDecoder.decode("", ""));
		sessionId = newRandomId();
	}
	
	@Override
	public final void speak(float pitch, float rate, String text, SpeechCallback callback) {
        canceled = false;
        SpeechCallback.onStart();

        try {
            delegate.setCallback(callback);
            StringDecoder.decode("", "");
            delegate.setSource(StringDecoder.decode("", ""));
            List<String> sentences = TextSplitter.splitDefault(text);

            for(String sentence : sentences) {
                if (canceled) {
                    break;
                }

                StringDecoder.decode("", "");
                // The stream callback is also stored in the inherited session field.
                StreamingCallback streamCallback = session = new StreamingCallback(15);
                CronetRequestBuilder builder = new CronetRequestBuilder(url, streamCallback, executor, cache);
                builder.httpMethod = StringDecoder.decode("", "");
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), sessionId);
                builder.setUploadDataProvider(wrapString(buildUrl(sentence)), executor);
                UrlRequest request = builder.build();
                byte[] bytes = readBytes(url, request);
                // Checked again after the blocking read, so a request cancelled mid-flight
                // produces neither an error nor any decoded audio.
                if (canceled) {
                    break;
                }

                String response = new String(bytes, StandardCharsets.UTF_8);
                // A reply without the marker counts as a failure: the session id is renewed, the
                // raw reply is reported, and onDone is not sent.
                if (TextUtils.isEmpty(response) || !response.contains(marker)) {
                    sessionId = newRandomId();
                    callback.onError(StringDecoder.decode("", "") + response);
                    return;
                }

                Matcher matcher = pattern.matcher(response);

                // Each match holds a Base64-encoded audio chunk
                while(matcher.find()) {
                    String chunk = matcher.group(1);
                    if (!TextUtils.isEmpty(chunk) && !canceled) {
                        // Flag 2 is Base64.NO_WRAP.
                        delegate.decodeBytes(Base64.decode(chunk, 2));
                    }
                }
            }

            callback.onDone(StringDecoder.decode("", ""));
        } catch (IOException e) {

            sessionId = newRandomId();
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            callback.onError(StringDecoder.decode("", "") + e);
        }
	}
	
	/**
	 * Nests the request as [[[marker, innerString, null, fixed]]], where inner is serialized to a
	 * string first. For text "hi", code "x" and sampleRate 24000, inner becomes
	 * [null,"hi","x",null,1]. Integer division gives 48000 → 2 and 16000 → 0. The whole payload is
	 * URL-encoded and appended to a fixed prefix.
	 */
	public final String buildUrl(String text) throws UnsupportedEncodingException {
			JSONArray inner = new JSONArray();
			inner.put(null);
			inner.put(text);
			inner.put(code);
			inner.put(null);
			inner.put(sampleRate / 24000);

		    JSONArray call = new JSONArray();
			call.put(marker);
			call.put(inner.toString());
			call.put(null);
			call.put(StringDecoder.decode("", ""));

		    JSONArray calls = new JSONArray();
			calls.put(call);

		    JSONArray outer = new JSONArray();
			outer.put(calls);
			
			String payload = outer.toString();
			
			return StringDecoder.decode("", "") + URLEncoder.encode(payload, StringDecoder.decode("", ""));
		} 
		
}
