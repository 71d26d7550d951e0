/*
 * Drives user-configured HTTP speech engines through Cronet. The constructor resolves the
 * speaker's parameters, parses the engine's header JSON into a map, and picks an auth header value
 * from it. A static counter shared by all instances starts RequestObject's JS engine on the first
 * initialize and releases it when the last release brings the count to zero, so initialize and
 * release must be called in pairs. speak builds one RequestObject per text slice. It decodes
 * inline base64 audio locally and sends any other URL as a Cronet request whose response is read
 * through the delegate.
 */
package tts2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.fenvobex.multitts.plugin.httptts.RequestObject;
import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.common.ExtendUI;

import app.engine2.CronetSpeechEngine;
import cronet.CronetRequestBuilder;
import app.callback.SpeechCallback;
import app.speech.engine.StringDecoder;
import app.emoji.TextSplitter;
import app.emoji.TextUtil;
import app.export.AppUtils;
import org.chromium.net.UploadDataProviders;
import net.fenbevio.StreamingCallback;

public final class HttpTtsEngine2 extends CronetSpeechEngine {

    /**
     * Counts initialized instances across the process, so the JS engine is set up once and torn
     * down only after the last release.
     */
    public static final AtomicInteger activeCount = new AtomicInteger(0);
    public final Engine engine;
    public final Speaker speaker;
    /**
     * An entry starting with "@" is replaced by the extend-UI value stored under that key, which
     * is null when the key is absent.
     */
    public final String[] paramValues;
    public final Map headers;
    public final String authHeader;
    public final Pattern stripPattern = Pattern.compile(StringDecoder.text("", ""));

    public HttpTtsEngine2(Context context, Engine engine, Speaker speaker) {
        super(context);
        this.engine = engine;
        this.speaker = speaker;
        Map<String, String> extendParams = ExtendUI.parseExtendParams(speaker.extendUI);
        String[] params;
        if (!TextUtils.isEmpty(speaker.param)) {
            params = speaker.param.split(StringDecoder.text("", ""));
            for (int i = 0; i < params.length; i++) {
                params[i] = TextUtil.trimWhitespace(params[i]);
                if (params[i].startsWith("@")) {
                    params[i] = extendParams.get(params[i]);
                }
            }
        } else {
            params = new String[0];
        }
        this.paramValues = params;
        // A blank engine header gives an empty map, so no auth value is found and the fallback is
        // used.
        this.headers = TextUtils.isEmpty(engine.header) ? new HashMap() : RequestObject.json2map(engine.header);
        String authHeaderValue = null;
        // Keys are compared case-insensitively, and the first matching entry wins.
        for (Object o : this.headers.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (StringDecoder.text("", "").equalsIgnoreCase((String) entry.getKey())) {
                authHeaderValue = (String) entry.getValue();
                break;
            }
        }
        this.authHeader = TextUtils.isEmpty(authHeaderValue) ? StringDecoder.text("", "") : authHeaderValue;
        this.delegate = createDelegate(StringDecoder.text("", ""));
    }

    @Override
    public final void initialize() {
        super.initialize();
        if (activeCount.incrementAndGet() == 1) {
            RequestObject.initJsEngine();
        }
    }

    @Override
    public final void speak(float pitch, float rate, String text, SpeechCallback callback) {
        // start is called before canceled is reset and before the delegate receives the callback.
        callback.start();
        canceled = false;
        try {
            delegate.setCallback(callback);
            List<String> list = TextSplitter.splitDefault(text);
            for (String slice : list) {
                if (canceled) break;
                // Slices that TextUtil treats as ignorable are skipped without any request.
                if (TextUtil.isIgnorable(slice)) {
                    continue;
                }
                // Every match of stripPattern in the slice is replaced by a space before the
                // request is built.
                RequestObject req = new RequestObject(engine.url, speaker.code, stripPattern.matcher(slice).replaceAll(" "), pitch, rate, paramValues, headers, authHeader, cache, executor);
                // An empty or rejected URL ends speak with onError and no onDone.
                if (TextUtils.isEmpty(req.getUrl()) || StringDecoder.text("", "").equals(req.getUrl())) {
                    callback.onError(StringDecoder.text("", ""));
                    return;
                } else if (req.getUrl().startsWith(StringDecoder.text("", ""))) {
                    if (!canceled) {
                        // Drops the first nine characters of the URL and decodes the rest as
                        // base64 audio without line wraps, so no network request is made.
                        String base64 = req.getUrl().substring(9);
                        StringDecoder.text("", "");
                        delegate.setSource(StringDecoder.text("", ""));
                        delegate.decodeBytes(Base64.decode(base64, Base64.NO_WRAP));
                    }
                    continue;
                }
                CronetRequestBuilder builder;
                StreamingCallback session;
                if (StringDecoder.text("", "").equals(req.getMethod())) {
                    String urlNoQuery = req.getUrlNoQuery();
                    // The new session is stored in the inherited field as well as the local one.
                    // It uses the request's own timeout.
                    session = this.session = new StreamingCallback(req.getTimeout());
                    builder = new CronetRequestBuilder(urlNoQuery, session, executor, cache);
                    builder.httpMethod = StringDecoder.text("", "");
                    builder.addHeader(StringDecoder.text("", ""), req.getBodyType());
                    // A blank body is uploaded as zero bytes.
                    byte[] body = TextUtils.isEmpty(req.getBody()) ? new byte[0] : req.getBody().getBytes(StandardCharsets.UTF_8);
                    builder.setUploadBody(UploadDataProviders.create(body), executor);
                } else {
                    String url = req.getUrl();
                    session = this.session = new StreamingCallback(req.getTimeout());
                    builder = new CronetRequestBuilder(url, session, executor, cache);
                    builder.httpMethod = StringDecoder.text("", "");
                }
                // Request headers are added after the method-specific setup, so the body-type
                // header from the first branch can be followed by another header with the same
                // name.
                for (Map.Entry<String, String> entry : req.getHeaderMap().entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                String printStr = StringDecoder.text("", "");
                printStr += req.getMethod();
                printStr += StringDecoder.text("", "");
                printStr += req.getUrl();
                // A failed read stops the remaining slices and skips onDone.
                if (!readResponse(req.getUrl(), builder.build(), callback)) return;
            }
            callback.onDone(StringDecoder.text("", ""));
        } catch (Exception e) {
            AppUtils.logException("", StringDecoder.text("", ""), e);
            callback.onError(StringDecoder.text("", "") + e);
        }
    }

    @Override
    public final void release() {
        super.release();
        // Only the call that brings the shared count back to zero releases the JS engine.
        if (activeCount.decrementAndGet() == 0) {
            RequestObject.releaseJsEngine();
        }
        String printStr = StringDecoder.text("", "");
        printStr += speaker.id;
    }
}
