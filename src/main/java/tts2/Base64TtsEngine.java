/*
 * Turns text into speech by sending each piece of it to an HTTP endpoint and playing the audio
 * that comes back inside a JSON reply. The constructor fixes the speaker code, a language tag and
 * the endpoint URL, and it creates the audio delegate. speak() splits the text, posts one JSON
 * body per segment and reads the reply. It then Base64-decodes the audio field and hands the bytes
 * to the delegate. Cancellation is checked before each request and again after each reply.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.speech.engine.StringDecoder;
import app.engine2.CronetSpeechEngine;
import app.emoji.TextSplitter;
import app.export.AppUtils;
import app.callback.SpeechCallback;
import cronet.CronetRequestBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class Base64TtsEngine extends CronetSpeechEngine {

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    public static final String LOG_TAG = Base64TtsEngine.class.getSimpleName();

    /**
     * Sent unchanged in every request body as the speaker field.
     */
    public final String speakerCode;
    public final String language;
    public final String voice;

    //<editor-fold desc="public method">
    public Base64TtsEngine(Context context, Speaker speaker) {
        super(context);
        this.speakerCode = speaker.code;

        // A missing or empty locale falls back to a fixed default; otherwise only the first piece
        // of the locale, split by a decoded pattern, is kept.
        language = TextUtils.isEmpty(speaker.locale) ? StringDecoder.decode("", "")
                : speaker.locale.split(StringDecoder.decode("", ""))[0];

        // delegate
        delegate = createDelegate(StringDecoder.decode("", ""));

        // The endpoint depends on what the speaker param contains
        String first;
        String second;
        // Whether the speaker param contains a decoded marker picks which pair of arguments is
        // decoded into the endpoint URL.
        if (!TextUtils.isEmpty(speaker.param) && speaker.param.contains(StringDecoder.decode("", ""))) {
            first = "";
            second = "";
        } else {
            first = "";
            second = "";
        }
        voice = StringDecoder.decode(first, second);
    }

    @Override
    public final void speak(float speechRate, float pitch, String text, SpeechCallback callback) {
        // Reset first so that a cancel from an earlier call does not stop this one.
        canceled = false;
        SpeechCallback.prepare();

        try {
            // Built once and reused for all segments; only the text field is replaced on each
            // pass, because put overwrites an existing key.
            JSONObject requestData = new JSONObject();
            requestData.put(StringDecoder.decode("", ""), speakerCode);
            requestData.put(StringDecoder.decode("", ""), language);

            delegate.setCallback(callback);
            List<String> segments = TextSplitter.splitDefault(text);
            for (String segment : segments) {
                if (canceled) break;
                StringDecoder.decode("", "");
                requestData.put(StringDecoder.decode("", ""), segment);
                // Each segment gets a fresh session from newSession() but shares the engine's
                // executor and cache.
                final CronetRequestBuilder builder = new CronetRequestBuilder(
                        voice, newSession(), executor, cache);
                builder.httpMethod = StringDecoder.decode("", "");
                builder.setHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.setHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.setHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.setHeader(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setHeader(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setHeader(StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
                builder.setRequestBody(wrapString(requestData.toString()), executor);
                byte[] bytes = readBytes(voice, builder.build());
                // Checked again after the blocking read so that a reply arriving after cancel is
                // not parsed or played.
                if (canceled) break;
                JSONObject dataJo = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                // isNull is true both when the key is absent and when it holds JSON null; either
                // way the error is reported and onDone is not called.
                if (dataJo.isNull(StringDecoder.decode("", ""))) {
                    callback.onError(StringDecoder.decode("", "") + dataJo);
                    return;
                }
                // A missing nested object or field throws JSONException, which lands in the catch
                // below.
                String b64Data = dataJo.getJSONObject(StringDecoder.decode("", ""))
                        .getString(StringDecoder.decode("", ""));
                if (TextUtils.isEmpty(b64Data)) {
                    callback.onError(StringDecoder.decode("", "") + dataJo);
                    return;
                }
                if (!canceled) {
                    StringDecoder.decode("", "");
                    delegate.setSource(StringDecoder.decode("", ""));
                    delegate.decodeBytes(Base64.decode(b64Data, Base64.NO_WRAP));
                }
            }

            // Reached both after the last segment and after a cancel break, so a canceled call
            // still reports done.
            callback.onDone(StringDecoder.decode("", ""));
        } catch (JSONException | IOException e) {
            AppUtils.logException(LOG_TAG, StringDecoder.decode("", ""), e);
            callback.onError(StringDecoder.decode("", "") + e);
        }
    }
    //</editor-fold>
}
