/*
 * Drives a native speech engine as a blocking text-to-speech synthesizer. The constructor fixes
 * the voice name, sample rate and resource folder. initialize() must run next: it sets the engine
 * options, starts the engine and registers this object as its listener. speak() splits the text
 * into chunks, sends each one, and waits on a fresh latch until onSpeechMessage() counts it down
 * on a finish or error message, while audio messages go to the current callback. The fields
 * callback, stopped, latch and result are shared between speak() and the engine's listener
 * callbacks.
 */
package app.speech;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.content.Context;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;

import app.engine2.SpeechEngine2;

import app.emoji.TextSplitter;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;

import java.nio.charset.StandardCharsets;

import paths.PathUtils;

import app.callback.SpeechCallback;

import app.export.AppUtils;

public final class TtsSynthesizer implements SpeechEngine2, SpeechEngine.SpeechListener {

    static {
        // Runs once when the class loads, before the constructor's getInstance() call, so the
        // engine environment is prepared with the application context before any instance exists.
        SpeechEngineGenerator.PrepareEnvironment(
                AppContext.getContext(),
                AppContext.getApplication()
        );
    }

    /**
     * Obtained from the generator in the constructor; created in initialize() and destroyed in
     * release().
     */
    public final SpeechEngine engine;
    public final String voiceName;
    public final String resourcePath;
    public final int sampleRate;

    /**
     * True only when initEngine() returned 0; while false, speak() reports an error instead of
     * synthesizing.
     */
    public boolean ready;

    /**
     * Callback of the speak() call in progress, null between calls; volatile because listener
     * methods read it outside the lock.
     */
    public volatile SpeechCallback callback;
    /**
     * Set by cancel() and at the end of speak(); it ends the chunk loop and makes
     * onSpeechMessage() drop messages.
     */
    public volatile boolean stopped;

    /**
     * Error text from the last type 1003 message, or null after a 1409 finish; speak() checks it
     * after each chunk.
     */
    public final AtomicReference<String> result = new AtomicReference<>(null);
    /**
     * Replaced with a one-count latch for every chunk; counted down by the listener or by
     * cancel().
     */
    public CountDownLatch latch;

    /**
     * Takes the first piece of the speaker code as the voice name and looks for a file of that
     * name under the app's external files folder. If that file is absent, a second path built from
     * the first through PathUtils becomes the resource path.
     */
    public TtsSynthesizer(final Context context, final Speaker speaker) {
        StringBuilder nameBuilder = new StringBuilder();
        this.voiceName = TtsUtils.appendPathPair(
                speaker.code.split(StringDecoder.decode("", ""))[0],
                "",
                "",
                nameBuilder
        );
        this.sampleRate = speaker.sampleRate;
        this.engine = SpeechEngineGenerator.getInstance();

        StringBuilder pathBuilder = new StringBuilder();
        TtsUtils.appendExternalFilesPath("", "", context, pathBuilder);
        String path = TtsUtils.appendJoined("", "", pathBuilder);
        if (!new File(path, voiceName).exists()) {
            path = TtsUtils.appendJoined("", "", PathUtils.newBuilder(path));
        }
        this.resourcePath = path;
    }

    @Override
    public void initialize() {
        final String voiceType = voiceName;
        final SpeechEngine engine = this.engine;
        engine.createEngine();
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        engine.setOptionString(StringDecoder.decode("", ""), resourcePath);
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        engine.setOptionDouble(StringDecoder.decode("", ""), 1.0d);
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        engine.setOptionBoolean(StringDecoder.decode("", ""), true);
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        engine.setOptionBoolean(StringDecoder.decode("", ""), true);
        engine.setOptionInt(StringDecoder.decode("", ""), 2048);

        final String modelArgsKey = StringDecoder.decode("", "");
        String modelArgsJson;
        try {
            final JSONObject modelItem = new JSONObject();
            // Maps the voice name to its model path, which is the resource folder followed by the
            // voice name with no separator added between them.
            modelItem.put(voiceType, resourcePath + voiceType);

            final JSONArray modelList = new JSONArray();
            modelList.put(modelItem);

            final JSONObject modelArgs = new JSONObject();
            modelArgs.put(StringDecoder.decode("", ""), resourcePath + StringDecoder.decode("", ""));
            modelArgs.put(StringDecoder.decode("", ""), modelList);

            modelArgsJson = modelArgs.toString();
        } catch (final JSONException e) {
            AppUtils.logException("", StringDecoder.decode("", ""), e);
            modelArgsJson = null;
        }

        engine.setOptionString(modelArgsKey, modelArgsJson);
        engine.setOptionInt(StringDecoder.decode("", ""), sampleRate);
        engine.setOptionInt(StringDecoder.decode("", ""), 10);
        engine.setOptionBoolean(StringDecoder.decode("", ""), false);
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        engine.setOptionBoolean(StringDecoder.decode("", ""), false);
        engine.setOptionBoolean(StringDecoder.decode("", ""), false);
        engine.setOptionInt(StringDecoder.decode("", ""), 2);

        // All options above are set before initEngine(); a nonzero return leaves ready false and
        // skips the listener, the voice option and the start directive.
        ready = engine.initEngine() == 0;
        if (!ready) {
            return;
        }

        engine.setListener(this);
        engine.setOptionString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        engine.setOptionString(StringDecoder.decode("", ""), voiceType);
        engine.sendDirective(1000, "");
    }

    @Override
    public void speak(final float speechRate, final float volumeRate, final String text, final SpeechCallback callback) {
        if (!ready) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        // Scales the caller's rates and truncates toward zero, e.g. speechRate 100 gives 36 and
        // volumeRate 100 gives 30.
        final int actualSpeed = (int) (speechRate * 0.36);
        final int actualVolume = (int) (volumeRate * 0.3);

        // The lock serializes speak() calls so one chunk loop at a time owns callback, latch and
        // result; cancel() takes no lock, so it can release a waiting loop.
        synchronized (this) {
            try {
                this.callback = callback;
                this.stopped = false;

                engine.setOptionInt(StringDecoder.decode("", ""), actualSpeed);
                engine.setOptionInt(StringDecoder.decode("", ""), actualVolume);
                SpeechCallback.onStart();
                List<String> splitTextList = TextSplitter.splitDefault(text);
                for (String splitText : splitTextList) {
                    if (this.stopped) {
                        break;
                    }
                    // Each chunk gets its own latch; directive 1400 with the chunk text starts
                    // synthesis, and the thread waits until a 1003 or 1409 message or cancel()
                    // counts the latch down.
                    latch = new CountDownLatch(1);
                    engine.setOptionString(StringDecoder.decode("", ""), splitText);
                    engine.sendDirective(1400, "");
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        StringDecoder.decode("", "");
                    }
                    // An error recorded for this chunk ends the loop, so the remaining chunks are
                    // not sent.
                    if (result.get() != null){
                        break;
                    }
                }
                final String errorMsg = result.get();
                if (errorMsg != null) {
                    callback.onError(errorMsg);
                } else {
                    callback.onDone(StringDecoder.decode("", ""));
                }
            } finally {
                this.callback = null;
                this.stopped = true;
            }
        }
    }

    @Override
    public void cancel() {
        // Clears the callback and sets the flag first so audio stops being forwarded, then
        // releases any waiting speak() call, whose loop sees stopped and breaks before the next
        // chunk.
        this.callback = null;
        this.stopped = true;
        if (latch != null){
            latch.countDown();
        }
    }

    @Override
    public void release() {
        final SpeechEngine engine = this.engine;
        // Detaches this listener before destroyEngine().
        engine.setListener(null);
        engine.destroyEngine();
    }

    @Override
    public void onSpeechMessage(final int type, final byte[] data, final int size) {
        // Drops messages once stopped is set or no callback is present; the callback is copied to
        // a local so a concurrent cancel() cannot null it between the check and its use.
        if (stopped) {
            return;
        }
        final SpeechCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        switch (type) {
            case 1400:
                // Checked again because cancel() may have run after the first checks; empty audio
                // buffers are not forwarded.
                if (!stopped && this.callback != null) {
                    if (size > 0) {
                        callback.onAudio(size, data);
                    }
                }
                break;
            case 1001:
                StringDecoder.decode("", "");
                // The payloads of these message types are decoded but the results are not used.
                bytesToString(data);
                break;
            case 1002:
                StringDecoder.decode("", "");
                bytesToString(data);
                break;
            case 1003:
                // error: keep the message and stop waiting for the current chunk
                result.set(bytesToString(data));
                if (latch != null){
                    latch.countDown();
                }
                break;
            case 1404:
                StringDecoder.decode("", "");
                break;
            case 1403:
                StringDecoder.decode("", "");
                break;
            case 1409:
                // current chunk finished without error
                StringDecoder.decode("", "");
                result.set(null);
                if (latch != null){
                    latch.countDown();
                }
                break;
            case 1408:
                StringDecoder.decode("", "");
                bytesToString(data);
                break;
            default:
                StringDecoder.decode("", "");
        }
    }

    /**
     * Decodes the payload as UTF-8; a null buffer yields the decoded fallback string instead.
     */
    public static String bytesToString(final byte[] buffer) {
        return buffer != null ? new String(buffer, StandardCharsets.UTF_8) : StringDecoder.decode("", "");
    }

}
