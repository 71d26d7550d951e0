/*
 * Drives speech requests through an engine controller on a worker thread. start() prepares a
 * callback handler and worker Handler, registers the service in the shared CueQueue and posts
 * message 104; submitRequest() installs the CallbackBridge as listener and posts message 100 with
 * a request code. processResponse() checks readiness, validates parameters and opens a new
 * controller session. Failures go through reportError(), which sends onError then onComplete;
 * state 1 means ready.
 */
package app.speech3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;

import app.tts7.TtsController;
import app.tts7.ResourcePaths;
import app.tts7.TtsPlaybackListener;

import app.tts.handler.TtsMessageHandler;

import relay.TaskItem;

import dispatch.Dispatcher;

import app.speech.engine.StringDecoder;

import app.http.TaskHolder;

import app.cue.CueQueue;

import app.cache.BundleCache;

import speech.SpeechContext;

import sdk.TtsConfig;
import sdk.Availability;

import logging.LogConfig;
import trace.LogPrinter;

public final class SpeechService implements TtsConfig {
    public SpeechCallback listener;
    public CallbackBridge listenerBridge;
    public volatile TaskItem callbackHandler;
    public volatile TtsController engine;
    public Handler workHandler;
    public Dispatcher request;
    public volatile int state;
    public TtsMessageHandler workCallback;

    static {
        StringDecoder.decode("", "");
    }

    /**
     * Builds a one-off Dispatcher on the speech context's looper (null without a context) so the
     * listener gets onError and then onComplete for the given id.
     */
    public final void reportError(int error, int requestId) {
        SpeechContext ctx = ModuleManager.getInstance().getSpeechContext();
        Dispatcher dispatcher = new Dispatcher(ctx == null ? null : ctx.looper, this.listener);
        SpeechError speechError = new SpeechError(error);
        dispatcher.onError(speechError, requestId);
        dispatcher.onComplete(requestId);
    }

    public final void processResponse(int sequenceCode, Bundle responseData) {
        // 30001 is reported whenever the service is not ready; submitRequest uses it too.
        int technicalLevel = isReady() ? 0 : 30001;
        if (technicalLevel == 0) {
            // The sequence code travels inside the bundle and is read back and removed under the
            // controller's lock, so the clone passed on carries no such entry.
            responseData.putInt(StringDecoder.decode("", ""), sequenceCode);
            TtsController ctrl = this.engine;
            SpeechCallback listener = this.listener;
            synchronized (ctrl) {
                int codeValue = responseData.getInt(StringDecoder.decode("", ""));
                responseData.remove(StringDecoder.decode("", ""));
                Bundle clone = new Bundle(responseData);
                TtsController.copyMissingExtras(clone, ctrl.extras);
                SpeechContext ctx = ModuleManager.getInstance().getSpeechContext();
                // Validation runs on the clone after missing extras were filled from the
                // controller's extras; a nonzero result skips the session and is reported below.
                technicalLevel = ResourcePaths.validate(clone, ctrl.nextSessionId, ctx.context);
                if (technicalLevel == 0) {
                    TtsPlaybackListener player = ctrl.requestedSession;
                    if (player != null)
                        player.stop();
                    ctrl.requestedSession = ctrl.createSession(clone, false, codeValue);
                    ctrl.lastResult = listener;
                    ctrl.startRequest(codeValue, clone);
                }
            }
        }
        if (technicalLevel != 0) {
            reportError(technicalLevel, sequenceCode);
            StringDecoder.decode("", "");
            String tag = LogConfig.tag;
        }
    }

    public final boolean isWorkerAlive() {
        if (this.workHandler != null &&
                this.workHandler.getLooper() != null &&
                this.workHandler.getLooper().getThread() != null) {
            return this.workHandler.getLooper().getThread().isAlive();
        }
        return false;
    }

    public final void start(Bundle params, TaskHolder holder) {
        LogPrinter.print(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        String tag = LogConfig.tag;

        // Created once, on the speech context's looper when Availability reports available,
        // otherwise on the main looper.
        if (this.callbackHandler == null) {
            Looper l = null;
            if (Availability.isAvailable()) {
                SpeechContext ctx = ModuleManager.getInstance().getSpeechContext();
                l = ctx.looper;
            }
            TaskItem handler = new TaskItem();
            handler.handler = null;
            handler.handler = new Handler(l == null ? Looper.getMainLooper() : l, handler);
            this.callbackHandler = handler;
        }
        // The worker Handler is rebuilt only when its thread is gone, so a dead worker is replaced
        // on the next start.
        if (!isWorkerAlive()) {
            Looper workerLooper = ModuleManager.getInstance().workLooper();
            this.workHandler = new Handler(workerLooper, this.workCallback);
        }
        this.callbackHandler.holder = holder;
        CueQueue queue = CueQueue.getInstance();
        synchronized (queue) {
            if (!queue.cues.contains(this))
                queue.cues.add(this);
        }
        // Dropping pending 104 messages means only the latest parameters are handled if start runs
        // again before the worker gets to them.
        this.workHandler.removeMessages(104);
        this.workHandler.obtainMessage(104, params).sendToTarget();
    }

    public final boolean isReady() {
        return this.state == 1;
    }

    public final void submitRequest(Bundle params, Dispatcher request) {
        this.request = request;
        CallbackBridge bridge = this.listenerBridge;
        // The request code comes from a fresh object's hash code passed through Math.abs; it is
        // the id for error reporting and the message's arg1.
        int inferredCode = Math.abs(new Object().hashCode());
        this.listener = bridge;
        int errCode;
        // Both a ready state and a live worker are needed; otherwise nothing is posted and the
        // listener gets error 30001 for this code.
        if (!isReady() || !isWorkerAlive()) {
            errCode = 30001;
        } else {
            errCode = 0;
            BundleCache.getInstance().mergeBundle(
                params,
                StringDecoder.decode("", ""));
            // As in start, a still-pending request message is dropped so only this one reaches the
            // worker.
            this.workHandler.removeMessages(100);
            this.workHandler.obtainMessage(100, inferredCode, 0, params).sendToTarget();
        }
        if (errCode != 0) {
            reportError(errCode, inferredCode);
        }
    }
}
