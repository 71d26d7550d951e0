/*
 * Drives a speech service as a speech engine that speaks text in blocking chunks. The constructor
 * builds a request config from a Speaker, optionally overridden by JSON in its param. initialize
 * either starts global SDK setup and returns, or creates the SpeechService and fills the shared
 * params bundle. speak waits on readyLatch, reruns initialize if needed, then submits the text
 * chunk by chunk, reusing params and waiting for each request to finish. cancel and release post
 * messages 101 and 105 to the service's work handler, and release drops the service so a later
 * speak must initialize again.
 */
package tts3;

import app.compat.TypedWrapper;

import app.engine2.SpeechEngine2;

import dispatch.Dispatcher;

import speech.SpeechInitListener;

import request.TextRequest;

import app.speech.engine.StringDecoder;

import app.tts.handler.TtsMessageHandler;

import app.http.TaskHolder;

import app.tts7.TtsController;

import app.tts7.TtsPlaybackListener;

import app.speech3.CallbackBridge;

import app.speech3.SpeechService;

import app.support.AppLog;

import app.support.DeviceIds;

import app.cue.CueQueue;

import app.emoji.TextSplitter;

import app.callback.SpeechCallback;

import sdk.Availability;

import device.DeviceInfo;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.player.IAudioPlayer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenvobex.multitts.AppContext;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class TtsSynthesizer implements SpeechEngine2 {
    public static final int DEFAULT_MODE = 0;
    public final TextRequest config;
    public final int sampleRate;
    public final Bundle params;
    /**
     * Reset by speak before each utterance and read after every chunk; this class never sets it
     * true itself.
     */
    public final AtomicBoolean interrupted;
    /**
     * Set by cancel and cleared at the start of each speak. It is volatile so the speaking thread
     * sees a cancel from another thread between chunks.
     */
    public volatile boolean cancelled;
    /**
     * Created once by initialize and awaited by speak; nothing in this class counts it down.
     */
    public CountDownLatch readyLatch;
    public SpeechService synthesizer;

    public TtsSynthesizer(Speaker speaker) {
        this.interrupted = new AtomicBoolean(false);
        this.sampleRate = speaker.sampleRate;
        this.params = new Bundle();
        TextRequest config = new TextRequest();
        config.mode = 1;
        config.initParam = StringDecoder.decode("", "");
        config.initExtra = StringDecoder.decode("", "");
        config.modeParam = StringDecoder.decode("", "");
        config.voice = speaker.code;
        // JSON overrides apply only when param is non-empty. Each value read replaces its field
        // only when non-null, so absent keys keep the defaults set above.
        if (!TextUtils.isEmpty(speaker.param)) {
            try {
                JSONObject json = new JSONObject(speaker.param);
                String value = TextRequest.readString(json, StringDecoder.decode("", ""));
                if (value != null) {
                    config.voice = value;
                }
                value = TextRequest.readString(json, StringDecoder.decode("", ""));
                if (value != null) {
                    config.initParam = value;
                }
                value = TextRequest.readString(json, StringDecoder.decode("", ""));
                if (value != null) {
                    config.initExtra = value;
                }
                value = TextRequest.readString(json, StringDecoder.decode("", ""));
                if (value != null) {
                    config.modeParam = value;
                }
                // At this point value still holds the fourth read, so the mode override depends on
                // that result being non-empty. A non-integer mode throws into the catch below.
                if (!json.isNull(StringDecoder.decode("", ""))) {
                    int mode = json.getInt(StringDecoder.decode("", ""));
                    // The mode only applies when the speaker's own parameter was given.
                    if (!TextUtils.isEmpty(value)) {
                        config.mode = mode;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON keeps whatever fields were already overridden before the failure.
                StringDecoder.decode("", "");
            }
        }
        this.config = config;
    }

    @Override
    public final void initialize() {
        // The latch is reused across calls, so a repeated initialize does not replace one that
        // speak may be waiting on.
        if (this.readyLatch == null) {
            this.readyLatch = new CountDownLatch(1);
        }
        // Until the SDK reports itself initialized, this branch only starts setup and returns with
        // synthesizer still null; speak later reruns initialize.
        if (!Availability.isInitialized()) {
            Application app = AppContext.getApplication();
            String params = UUID.randomUUID().toString();
            SpeechInitListener initCallback = new TaskHolder(27, this);
            synchronized (Availability.class) {
                // Java monitors are reentrant, so the inner lock on the same class is taken at
                // once by the thread already holding it.
                synchronized (Availability.class) {
                    Bundle params2 = new Bundle();
                    params2.putString(StringDecoder.decode("", ""), params);
                    params2.putString(StringDecoder.decode("", ""), params);
                    params2.putString(StringDecoder.decode("", ""), params);
                    params2.putString(StringDecoder.decode("", ""), DeviceInfo.read());
                    params2.putString(StringDecoder.decode("", ""), DeviceIds.getPrimaryId());
                    params2.putString(StringDecoder.decode("", ""), DeviceIds.getFallbackId());
                    params2.putString(StringDecoder.decode("", ""), Availability.versionValue);
                    params2.putString(StringDecoder.decode("", ""), DeviceIds.getSecondaryId());
                    params2.putString(StringDecoder.decode("", ""), String.valueOf(Build.VERSION.SDK_INT));
                    params2.putBoolean(StringDecoder.decode("", ""), true);
                    params2.putBoolean(StringDecoder.decode("", ""), false);
                    params2.putInt(StringDecoder.decode("", ""), 4);
                    params2.putString(StringDecoder.decode("", ""), Availability.configValue);
                    params2.putInt(StringDecoder.decode("", ""), 30000);
                    params2.putBoolean(StringDecoder.decode("", ""), true);
                    params2.putInt(StringDecoder.decode("", ""), 4);
                    params2.putInt(StringDecoder.decode("", ""), 10);
                    params2.putInt(StringDecoder.decode("", ""), 0);
                    params2.putInt(StringDecoder.decode("", ""), 0);
                    TypedWrapper request = new TypedWrapper(21, false);
                    request.target = params2;
                    Availability.init(app, request, initCallback);
                }
            }
            return;
        }
        // The service gets its work callback and listener bridge before start is called on it.
        SpeechService service = new SpeechService();
        service.state = 0;
        service.workCallback = new TtsMessageHandler(2, service);
        service.listenerBridge = new CallbackBridge(service);
        this.synthesizer = service;
        Bundle params3 = new Bundle();
        params3.putString(StringDecoder.decode("", ""), (String) this.config.initParam);
        params3.putString(StringDecoder.decode("", ""), (String) this.config.initExtra);
        params3.putInt(StringDecoder.decode("", ""), this.config.mode);
        params3.putString(StringDecoder.decode("", ""), (String) this.config.modeParam);
        params3.putBoolean(StringDecoder.decode("", ""), false);
        params3.putBoolean(StringDecoder.decode("", ""), true);
        this.synthesizer.start(params3, new TaskHolder(27, this));
        // These entries stay in params for every request. speak adds the rate, the pitch and each
        // chunk's text to the same bundle.
        this.params.putString(StringDecoder.decode("", ""), (String) this.config.voice);
        this.params.putInt(StringDecoder.decode("", ""), this.sampleRate);
        this.params.putInt(StringDecoder.decode("", ""), 10);
        this.params.putBoolean(StringDecoder.decode("", ""), false);
        this.params.putBoolean(StringDecoder.decode("", ""), false);
        this.params.putInt(StringDecoder.decode("", ""), 50);
        this.params.putInt(StringDecoder.decode("", ""), 5000);
    }

    @Override
    public final void cancel() {
        // Set before any checks so that speak stops before its next chunk even when no interrupt
        // message is sent.
        this.cancelled = true;
        SpeechService service = this.synthesizer;
        if (service != null) {
            TtsController engine = service.engine;
            boolean canInterrupt = false;
            // Only interrupt while audio is actually being played.
            if (engine != null) {
                TtsPlaybackListener pbListener = engine.currentSession;
                if (pbListener != null) {
                    IAudioPlayer player = pbListener.audioPlayer;
                    if (player != null) {
                        if (player.isPlaying()) {
                            canInterrupt = true;
                        }
                    } else if (pbListener.state == 1) {
                        // Without a player, a session in state 1 also allows an interrupt.
                        canInterrupt = true;
                    }
                }
            }
            if (canInterrupt && service.isReady() && service.isWorkerAlive()) {
                // If message 100 is pending, 101 queues behind it. Otherwise, unless release's 105
                // is pending, the queue is cleared and 101 goes to the front. With 105 pending
                // nothing is sent, so release is not displaced.
                if (service.workHandler.hasMessages(100)) {
                    service.workHandler.sendEmptyMessage(101);
                } else if (!service.workHandler.hasMessages(105)) {
                    service.workHandler.removeCallbacksAndMessages(null);
                    Message msg = Message.obtain();
                    msg.what = 101;
                    service.workHandler.sendMessageAtFrontOfQueue(msg);
                } else {
                    StringDecoder.decode("", "");
                    String tag = AppLog.tag;
                }
            }
        }
    }

    @Override
    public final void speak(float rate, float pitch, String text, SpeechCallback callback) {
        CountDownLatch latch = this.readyLatch;
        if (latch != null) {
            try {
                // A three-second timeout reports an error and returns. An interrupted wait is
                // ignored, and speaking continues.
                if (!latch.await(3L, TimeUnit.SECONDS)) {
                    callback.onError(StringDecoder.decode("", ""));
                    return;
                }
            } catch (InterruptedException ignored) {
            }
        }
        // With the SDK initialized, initialize takes its service-building branch and sets
        // synthesizer, so the retried call skips this step.
        if (this.synthesizer == null && Availability.isInitialized()) {
            initialize();
            speak(rate, pitch, text, callback);
            return;
        }
        SpeechService service = this.synthesizer;
        if (service == null || !service.isReady()) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        // Locking this serializes speak calls, so concurrent calls do not interleave their chunks
        // in the shared params bundle.
        synchronized (this) {
            this.cancelled = false;
            // Rate is truncated and floored at 40, while pitch is only truncated. Rate 25.7
            // becomes 40 and rate 60.9 becomes 60.
            this.params.putInt(StringDecoder.decode("", ""), Math.max((int) rate, 40));
            this.params.putInt(StringDecoder.decode("", ""), (int) pitch);
            this.interrupted.set(false);
            SpeechCallback.onStart();
            List chunks = (List) TextSplitter.splitIntoChunks(256, text);
            for (int i = 0; i < chunks.size(); i++) {
                String segment = (String) chunks.get(i);
                if (this.cancelled) {
                    break;
                }
                this.params.putString(StringDecoder.decode("", ""), segment);
                // A fresh latch per chunk goes to the Dispatcher. Awaiting it with no timeout
                // makes the chunks run strictly one after another.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                this.synthesizer.submitRequest(this.params, new Dispatcher(this, callback, countDownLatch, segment));
                StringDecoder.decode("", "");
                try {
                    countDownLatch.await();
                } catch (InterruptedException ignored) {
                }
                // An interrupt ends speak without onDone. A cancel only breaks the loop, so it
                // still reaches onDone below.
                if (this.interrupted.get()) {
                    return;
                }
            }
            // Example: with five chunks and a cancel while chunk two plays, the check before chunk
            // three breaks out and onDone is still called.
            callback.onDone(StringDecoder.decode("", ""));
        }
    }

    @Override
    public final void release() {
        SpeechService service = this.synthesizer;
        // Clearing the queue before putting 105 at the front drops pending work, including a 101
        // posted by cancel.
        if (service != null && service.isWorkerAlive()) {
            Message msg = Message.obtain();
            msg.what = 105;
            service.workHandler.removeCallbacksAndMessages(null);
            service.workHandler.sendMessageAtFrontOfQueue(msg);
        }
        // The service is removed from the shared CueQueue while holding that queue's own lock.
        CueQueue cueQueue = CueQueue.getInstance();
        synchronized (cueQueue) {
            if (cueQueue.cues.contains(service)) {
                cueQueue.cues.remove(service);
            }
        }
        // A later speak then either reinitializes, if the SDK is initialized, or reports an error.
        this.synthesizer = null;
    }
}
