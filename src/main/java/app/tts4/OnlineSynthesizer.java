/*
 * Converts text to speech for one speaker through a remote synthesis client. The constructor
 * resolves the speaker's credentials, request parameter map, cache directory and a ResultSink
 * bound to the speaker. initialize() must run before speak(): it fills the request map, submits it
 * to EngineHub and, on success, wires the returned endpoint into the sink's RequestHandler; on
 * failure the stored result makes every later speak() report that error instead of synthesizing.
 * speak() splits the text into sentences and synthesizes them one by one, stopping at the first
 * failure, while cancel() and release() stop and tear down the sink's current task.
 */
package app.tts4;

import app.dispatch.AsyncResult;

import app.session.SubscriptionKeys;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import app.engine2.SpeechEngine2;

import app.emoji.TextSplitter;

import app.emoji.TextUtil;

import app.export.AppUtils;

import app.callback.SpeechCallback;

import ttstext.Constants;

import ttstext.TextRequest;

import ttsengine.Dispatcher;
import ttsengine.EngineHub;
import ttsengine.ErrorCode2;
import ttsengine.Key2;
import ttsengine.ParamMap;
import ttsengine.RequestHandler;
import ttsengine.ResultSink;
import ttsengine.SynthesisRequest;
import ttsengine.SynthesisResult;
import ttsengine.TaskArgs;

import synthesizer.Synthesizer;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.fenvobex.multitts.tts.speaker.Speaker;

/**
 * Speech synthesizer for a configured speaker.
 */
public final class OnlineSynthesizer implements SpeechEngine2, Synthesizer {

    /**
     * Logs tag.
     */
    public static final String TAG;

    /**
     * Sent as request parameter 8 in initialize().
     */
    public static final String sdkKey;

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        sdkKey = StringDecoder.decode("", "");
        TAG = OnlineSynthesizer.class.getSimpleName();
    }

    /**
     * Synthesizer params.
     */
    public final SubscriptionKeys params;

    /**
     * Context instance.
     */
    public final Context context;

    /**
     * Cache directory
     */
    public final String cacheDirectory;

    /**
     * Client instance.
     */
    public final ResultSink engineClient;

    /**
     * Indicates synthesizer is cancelled.
     */
    public volatile boolean cancelled;

    /**
     * TTS request params.
     */
    public final ParamMap request;

    /**
     * Initialization failure, or null after a successful initialization.
     */
    public SynthesisResult result;

    /**
     * Callback for sending speech data.
     */
    public SpeechCallback callback;


    /**
     * Creates the synthesizer.
     *
     * @param context TTS synthesizer context.
     * @param speak   Speaker configuration.
     */
    public OnlineSynthesizer(Context context, Speaker speak) {

        this.context = context;

        // The speaker code keys both the ParamMap and the ResultSink; the param string only
        // carries optional credential overrides.
        final String speakerId = speak.code;
        final String speakerParams = speak.param;

        // Defaults are set first so they survive when the param string is empty or its parts are
        // blank.
        SubscriptionKeys params = new SubscriptionKeys();
        params.appKey = StringDecoder.decode("", "");
        params.secretKey = StringDecoder.decode("", "");

        if (!TextUtils.isEmpty(speakerParams)) {

            // The first part overrides the secret key and the second the app key, so parts "s" and
            // "a" give secretKey "s" and appKey "a".
            final String[] pairs = speakerParams.split(
                    StringDecoder.decode("", ""));

            final String secretKey = OfflineSynthesizer.trim(pairs[0]);

            // The app key override is only read when the secret key part is non-blank, so a blank
            // first part keeps both defaults even if a second part is given.
            if (!TextUtils.isEmpty(secretKey)) {

                params.secretKey = secretKey;

                // The length check lets a param string with a single part override only the secret
                // key without indexing past the array.
                if (pairs.length >= 2) {

                    final String appKey = TextUtil.trimWhitespace(pairs[1]);

                    if (!TextUtils.isEmpty(appKey)) {
                        params.appKey = appKey;
                    }
                }
            }
        }

        this.params = params;

        this.request = new ParamMap(speakerId);

        this.cacheDirectory = TtsUtils.appendJoined("", "", new StringBuilder()
                .append(context.getExternalFilesDir(StringDecoder.decode("", "")))
                .append(StringDecoder.decode("", ""))
                .append(StringDecoder.decode("", "")));

        // The sink is created per speaker and receives this synthesizer.
        this.engineClient = new ResultSink(speakerId, this);
    }


    /**
     * Initializes the synthesizer.
     */
    @Override
    public void initialize() {

        // The numeric keys are ParamMap slots; credentials, cache directory, engine name and SDK
        // key must all be in place before submit reads the map.
        request.put(24, params.appKey);
        request.put(25, params.secretKey);
        request.put(36, StringDecoder.decode("", ""));
        request.put(32, cacheDirectory);
        request.put(4, Constants.engineName);
        request.put(8, sdkKey);

        final Dispatcher center = Dispatcher.getInstance();
        // The context is held weakly so the shared dispatcher can reach it without keeping it
        // alive.
        center.contextRef = new WeakReference<>(context);
        final AsyncResult future = EngineHub.instance.submit(1, request);

        // A failed submit leaves the endpoint unwired and keeps the failure so speak() reports its
        // message.
        if (!future.isSuccessful()) {

            result = future.getResult();
            AppUtils.logError(TAG, StringDecoder.decode("", "") + result.getMessage());
            return;
        }

        // The endpoint is read from the request's settings only after submit succeeds, and the
        // handler is built from its host and port.
        final Key2 endpoint = request.settings.endpoint;
        engineClient.endpoint = endpoint;
        engineClient.handler = new RequestHandler(engineClient.speakerId, endpoint.host, endpoint.port);

        // Clearing the result marks success, so a later successful initialize() re-enables speak()
        // after an earlier failure.
        result = null;
    }


    /**
     * Cancels speech synthesis.
     */
    @Override
    public void cancel() {

        cancelled = true;
        // The task is null until synthesis has started, so cancelling before that only sets the
        // flag.
        final TaskArgs client = engineClient.task;
        if (client != null) {
            client.stream.release();
            client.stop();
        }
    }


    /**
     * Generates speech.
     *
     * @param pitch    Pitch.
     * @param speed    Speed.
     * @param text     Text to generate.
     * @param callback Callback for sending speech data.
     */
    @Override
    public void speak(float pitch, float speed, String text, SpeechCallback callback) {

        // A failed or unfinished initialization ends the call here with an error and no onStart.
        if (result != null) {
            StringDecoder.decode("", "");
            callback.onError(result.getMessage());
            return;
        }

        // The float is scaled in place, so 50 becomes 7.0 and is stored as the string "7.0"; speed
        // 100 likewise becomes "15.0".
        pitch *= 0.14;
        request.put(10, String.valueOf(pitch));

        speed *= 0.15;
        request.put(14, String.valueOf(speed));

        cancelled = false;

        this.callback = callback;
        try {
            SpeechCallback.onStart();
            final List<String> sentences = TextSplitter.splitDefault(text);

            for (final String sentence : sentences) {

                final TextRequest request = new TextRequest(sentence, 1);

                final SynthesisRequest job = new SynthesisRequest(request);
                final ErrorCode2 failure = new ErrorCode2(15, false);

                final long received = System.currentTimeMillis();
                final long sent = System.currentTimeMillis();
                job.errorCode = failure;
                // Each sentence blocks in the sink; null means success and any other result is the
                // failure.
                final SynthesisResult ret = engineClient.synthesize(job);

                // The first failing sentence ends the utterance: later sentences are skipped and
                // onFinish is not called.
                if (ret != null) {
                    callback.onError(ret.getMessage());
                    return;
                }
            }

            callback.onFinish(StringDecoder.decode("", ""));

        } catch (InterruptedException ignored) {
            StringDecoder.decode("", "");
            callback.onFinish(StringDecoder.decode("", ""));
        }
    }


    /**
     * Releases client instance.
     */
    @Override
    public void release() {

        final TaskArgs client = engineClient.task;
        if (client != null) {
            final RequestHandler handler = client.handler;
            // Closing under the handler's lock keeps it from overlapping other code that
            // synchronizes on the same handler.
            synchronized (handler) {
                handler.close();
            }
            client.pool.release(client.buffer);
        }
        // shutdownNow also interrupts any task the executor is still running.
        engineClient.executor.shutdownNow();
    }
}
