/*
 * Speaks text by splitting it into chunks and posting each one, wrapped in fixed text,
 * Base64-encoded and URL-encoded, as the body of a Cronet request to endpointUrl, with
 * readResponse passing the result to the callback. The constructor fixes languageCode and
 * speakerCode from the Speaker. initialize sets the sessionId that speak sends as a header, so
 * initialize runs before speak.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import app.callback.SpeechCallback;
import cronet.CronetRequestBuilder;
import app.emoji.TextSplitter;
import app.engine2.CronetSpeechEngine;
import app.export.AppUtils;
import app.speech.engine.StringDecoder;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class Base64TtsEngine2 extends CronetSpeechEngine {

    /**
     * Filled in speak with four arguments, in order: the language code, the speaker code, the
     * integer rate and the encoded text.
     */
    public static final String requestFormat;
    public static final String endpointUrl;

    public static final String logTag;

    public final String languageCode;
    public final String speakerCode;

    /**
     * Null until initialize runs; speak sends it as a header value on the request for every chunk.
     */
    public String sessionId;

    static {
        StringDecoder.decode("", "");
        String encodedFormat = "";
        String singleFormat = "";
        endpointUrl = StringDecoder.decode(encodedFormat, singleFormat);
        requestFormat = StringDecoder.decode("", "");
        logTag = Base64TtsEngine2.class.getSimpleName();
    }

    public Base64TtsEngine2(final Context context, final Speaker speaker) {
        super(context);
        this.speakerCode = speaker.code;
        String languageCode;
        // A null or empty locale falls back to a fixed default; otherwise one substring of the
        // locale is replaced and the result is lowercased.
        if (TextUtils.isEmpty(speaker.locale)) {
            languageCode = StringDecoder.decode("", "");
        } else {
            languageCode = speaker.locale.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")).toLowerCase();
        }
        this.languageCode = languageCode;
        this.delegate = this.createDelegate(StringDecoder.decode("", ""));
    }

    @Override
    public final void initialize() {
        super.initialize();
        this.sessionId = newRandomId();
    }

    @Override
    public final void speak(final float n, final float n2, String spec, final SpeechCallback speechCallback) {
        // Cleared first so a cancel from an earlier utterance does not stop this one. It is
        // checked only between chunks, so cancelling does not interrupt the chunk already being
        // sent here.
        this.canceled = false;
        SpeechCallback.prepare();
        this.delegate.setCallback(speechCallback);
        // The rate is doubled and truncated: 1.0 gives 2, 1.3 gives 2 and 0.4 gives 0.
        final int n3 = (int)(2.0f * n);
        try {
            for (String part : TextSplitter.splitDefault(spec)) {
                if (this.canceled) {
                    break;
                }
                StringDecoder.decode("", "");
                spec = StringDecoder.decode("", "") + part + StringDecoder.decode("", "");
                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks before it is
                // URL-encoded.
                spec = URLEncoder.encode(Base64.encodeToString(spec.getBytes(StandardCharsets.UTF_8), 2), StringDecoder.decode("", ""));
                spec = String.format(Locale.US, Base64TtsEngine2.requestFormat, this.languageCode, this.speakerCode, n3, spec);
                final CronetRequestBuilder builder = new CronetRequestBuilder(Base64TtsEngine2.endpointUrl, this.newSession(), CronetSpeechEngine.executor, this.cache);
                builder.httpMethod = StringDecoder.decode("", "");
                builder.addHeader(StringDecoder.decode("", ""), this.sessionId);
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                builder.setUploadDataProvider(wrapString(spec), CronetSpeechEngine.executor);
                // A failed read ends speak at once without onDone, and later chunks are never
                // sent.
                if (!this.readResponse(Base64TtsEngine2.endpointUrl, builder.build(), speechCallback)) {
                    return;
                }
            }
            speechCallback.onDone(StringDecoder.decode("", ""));
        } catch (Exception ex) {
            AppUtils.logException(Base64TtsEngine2.logTag, StringDecoder.decode("", ""), ex);
            speechCallback.onError(StringDecoder.decode("", "") + ex);
        }
    }
}
