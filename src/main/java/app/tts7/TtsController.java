/*
 * Coordinates text-to-speech sessions for one speech request stream. It holds three session slots:
 * the one playing, the one waiting to start, and one built ahead of time from a request that
 * carries cached text. startRequest moves the waiting session into the playing slot, reusing the
 * ahead-of-time session when its text and parameters match the request. It then builds the next
 * ahead-of-time session and reports any non-zero start code through a dispatcher. Requests that
 * arrive while a start is not allowed are posted back to the controller's handler, and
 * session-manager callbacks report the end of playback.
 */
package app.tts7;

import dispatch.Dispatcher;

import app.speech.engine.StringDecoder;

import app.tts.handler.TtsMessageHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.support.AppLog;
import app.support.StringUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.ITTSService;

import holder.HandlerConfig;

import sdk.TtsConfig;

import app.speech3.SpeechCallback;
import app.speech3.SpeechService;

import bundles.BundleUtils;

/**
 * Registered as the session manager's listener inside startRequest, so onSessionFinished only
 * arrives after a request has been started.
 */
public final class TtsController implements SessionListener {

    static { StringDecoder.decode("", ""); }

    /**
     * Starts at 2. startRequest starts a session only while it is 2 and sets it to 1 on that path.
     * It is volatile so a write on one thread is seen by the others.
     */
    public volatile int                     state;
    public final Handler                    handler;
    public final Looper                     looper;
    public final TtsConfig                  config;
    public Bundle                           extras;
    public volatile ITTSService             ttsService;
    public ISessionManager                  sessionManager;

    /**
     * Installed as the error dispatcher's callback just before a start attempt and cleared
     * afterwards, so each attempt reports to the callback set for it.
     */
    public SpeechCallback                   lastResult;
    /**
     * Defaults to 1, and each started request overwrites it from its bundle, falling back to 1
     * when the key is absent.
     */
    public int                              priority;
    public int                              nextSessionId;
    /**
     * The playing session, and the one pause, resume and onSessionFinished act on.
     */
    public TtsPlaybackListener              currentSession;
    /**
     * The session that the next startRequest call will promote into currentSession.
     */
    public TtsPlaybackListener              requestedSession;
    /**
     * A session prepared early with persistent set; startRequest reuses it or releases it.
     */
    public TtsPlaybackListener              pendingSession;
    /**
     * Runs on the shared speech context's looper rather than the controller's looper, so error and
     * end reports are delivered there.
     */
    public final Dispatcher                 errorReporter;

    /**
     * The handlerConfig's config must be a TtsConfig, or the cast throws ClassCastException. The
     * message handler runs on the handlerConfig's looper and is bound to this controller.
     */
    public TtsController(HandlerConfig handlerConfig) {
        this.state = 2;
        this.priority = 1;
        TtsMessageHandler callback = new TtsMessageHandler(1, this);
        this.errorReporter = new Dispatcher(ModuleManager.getInstance().getSpeechContext().looper, null);
        this.handler = new Handler(handlerConfig.looper, callback);
        this.looper = handlerConfig.looper;
        this.config = (TtsConfig) handlerConfig.config;
    }

    /**
     * Fills each of two string keys in target only when target lacks it, taking the value from
     * source (null if source has neither key). The remaining entries are then merged in, so the
     * values filled here are already in place before the merge.
     */
    public static void copyMissingExtras(Bundle target, Bundle source) {
        String s;
        if (!target.containsKey(StringDecoder.decode("", ""))) {
            s = source.containsKey(StringDecoder.decode("", ""))
                    ? source.getString(StringDecoder.decode("", ""))
                    : source.getString(StringDecoder.decode("", ""));
            target.putString(StringDecoder.decode("", ""), s);
        }
        if (!target.containsKey(StringDecoder.decode("", ""))) {
            s = source.containsKey(StringDecoder.decode("", ""))
                    ? source.getString(StringDecoder.decode("", ""))
                    : source.getString(StringDecoder.decode("", ""));
            target.putString(StringDecoder.decode("", ""), s);
        }
        BundleUtils.merge(target, source);
    }

    /**
     * Captures whatever ttsService and nextSessionId hold at call time, so a session built before
     * the service is assigned keeps the earlier value.
     */
    public final TtsPlaybackListener createSession(Bundle bundle, boolean persistent, int position) {
        SessionOptions listener = new SessionOptions();
        listener.data = this.handler;
        listener.target = this.ttsService;
        listener.extra = bundle;
        listener.position = position;
        listener.persistent = persistent;
        listener.id = this.nextSessionId;
        return new TtsPlaybackListener(listener);
    }

    /**
     * Does nothing until a session manager is assigned. The third argument is always 0.
     */
    public final void sendEvent(int type, int flag, Object data) {
        if (this.sessionManager != null) {
            this.sessionManager.event(type, flag, 0, data);
        }
    }

    /**
     * Three cases. If a requested session exists and state is 2, it is started. If there is no
     * requested session, nothing is started. If a requested session exists but state is not 2,
     * playback is stopped and the request is re-posted as message 100.
     */
    public final void startRequest(int sessionId, Bundle requestBundle) {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String messageHead;
        String messageTail;
        if (this.requestedSession == null) {
            messageHead = "";
            messageTail = "";
        } else {
            messageHead = "";
            messageTail = "";
        }
        StringDecoder.decode(messageHead, messageTail);
        StringDecoder.decode("", "");
        
        String variable = AppLog.tag;
        
        if (this.requestedSession != null && this.state == 2) {
            this.errorReporter.callback = this.lastResult;
            // Drops queued messages, including earlier message-100 re-posts, so a stale retry
            // cannot run after this start.
            this.handler.removeCallbacksAndMessages((Object) null);
            
            int errorCode;
            // When the speech service's state is 2, the attempt fails with 30001 and no session
            // slot is touched.
            if (((SpeechService) this.config).state == 2) {
                errorCode = 30001;
            } else {
                this.sessionManager.setSessionListener(this);
                String requestText = requestBundle.getString(StringDecoder.decode("", ""));
                String cachedText = requestBundle.getString(StringDecoder.decode("", ""));
                StringUtils.joinNonNull(StringDecoder.decode("", ""), requestText, StringDecoder.decode("", ""), cachedText, StringDecoder.decode("", ""), System.currentTimeMillis());

                this.sendEvent(0, requestBundle.getInt(StringDecoder.decode("", "")), (Object) null);
                // Set before any session is resumed, so a second request arriving during the start
                // takes the busy branch.
                this.state = 1;
                this.priority = requestBundle.getInt(StringDecoder.decode("", ""), 1);
                
                if (this.pendingSession != null) {
                    if (this.currentSession != null) {
                        // Released with false before the comparison, whichever way the comparison
                        // goes.
                        this.currentSession.releaseResources(false);
                    }
                    // Checks whether the prefetched session was built for this same request
                    if (requestBundle.getString(StringDecoder.decode("", "")).equals(this.pendingSession.text)
                            && this.pendingSession.params.getString(StringDecoder.decode("", ""))
                            .equals(requestBundle.getString(StringDecoder.decode("", "")))
                            && this.pendingSession.params.getInt(StringDecoder.decode("", ""))
                            == requestBundle.getInt(StringDecoder.decode("", ""))
                            && this.pendingSession.params.getInt(StringDecoder.decode("", ""))
                            == requestBundle.getInt(StringDecoder.decode("", ""))
                            && this.pendingSession.params.getInt(StringDecoder.decode("", ""))
                            == requestBundle.getInt(StringDecoder.decode("", ""))) {
                        // A matching ahead-of-time session is reused only when its state is 3 or
                        // 1. Any other state discards it and plays the requested session instead.
                        int pendingState = this.pendingSession.state;
                        if (pendingState != 3 && pendingState != 1) {
                            StringDecoder.decode("", "");
                            TtsPlaybackListener pendingSession = this.pendingSession;
                            requestText = pendingSession.text;
                            StringDecoder.decode("", "");
                            pendingSession.releaseResources(true);
                            this.pendingSession = null;
                            this.currentSession = this.requestedSession;
                            errorCode = this.currentSession.resume(requestBundle);
                            // With cached text, a new ahead-of-time session is built from a copy
                            // of the bundle, with persistent set and a non-negative position from
                            // an identity hash. Without cached text, the slot is cleared.
                            if (!TextUtils.isEmpty(cachedText)) {
                                this.pendingSession = this.createSession(new Bundle(requestBundle), true, Math.abs(new Object().hashCode()));
                            } else if (this.pendingSession != null) {
                                this.pendingSession = null;
                            }
                        } else {
                            // Reuse path. The ahead-of-time session becomes current and the unused
                            // requested session is released with false.
                            this.currentSession = this.pendingSession;
                            if (this.requestedSession != null) {
                                StringDecoder.decode("", "");
                                this.requestedSession.releaseResources(false);
                                this.requestedSession = null;
                            }
                            if (!TextUtils.isEmpty(cachedText)) {
                                // The copy is taken before the putString below, so the new
                                // ahead-of-time session's bundle lacks the source-type entry added
                                // to requestBundle.
                                this.pendingSession = this.createSession(new Bundle(requestBundle), true, Math.abs(new Object().hashCode()));
                            } else if (this.pendingSession != null) {
                                this.pendingSession = null;
                            }
                            StringDecoder.decode("", "");
                            TtsPlaybackListener currentSession = this.currentSession;
                            requestText = currentSession.text;
                            // The reused session takes this request's bundle, and its sourceType
                            // is written into it before resuming.
                            currentSession.params = requestBundle;
                            requestBundle.putString(StringDecoder.decode("", ""), String.valueOf(currentSession.sourceType));
                            errorCode = this.currentSession.resume(requestBundle);
                        }
                    } else {
                        // Text or parameters differ, so the ahead-of-time session is released and
                        // the requested one plays.
                        StringDecoder.decode("", "");
                        TtsPlaybackListener pendingSession = this.pendingSession;
                        requestText = pendingSession.text;
                        StringDecoder.decode("", "");
                        pendingSession.releaseResources(true);
                        this.pendingSession = null;
                        this.currentSession = this.requestedSession;
                        errorCode = this.currentSession.resume(requestBundle);
                        if (!TextUtils.isEmpty(cachedText)) {
                            this.pendingSession = this.createSession(new Bundle(requestBundle), true, Math.abs(new Object().hashCode()));
                        } else if (this.pendingSession != null) {
                            this.pendingSession = null;
                        }
                    }
                } else {
                    // No ahead-of-time session: the playing one is fully released before the
                    // requested one takes its place.
                    StringDecoder.decode("", "");
                    if (this.currentSession != null) {
                        StringDecoder.decode("", "");
                        TtsPlaybackListener currentSession = this.currentSession;
                        StringDecoder.decode("", "");
                        currentSession.releaseResources(true);
                    }
                    this.currentSession = this.requestedSession;
                    errorCode = this.currentSession.resume(requestBundle);
                    if (!TextUtils.isEmpty(cachedText)) {
                        this.pendingSession = this.createSession(new Bundle(requestBundle), true, Math.abs(new Object().hashCode()));
                    } else if (this.pendingSession != null) {
                        this.pendingSession = null;
                    }
                }
            }
            
            // Any non-zero code, whether 30001 or a resume result, is reported as an error
            // followed by an end for the same sessionId, in that order.
            if (errorCode != 0) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                this.errorReporter.dispatchError(new SpeechError(errorCode), sessionId);
                this.errorReporter.dispatchEnd(sessionId);
            }
            // Cleared after every start attempt, whether it succeeded or failed.
            this.requestedSession = null;
            this.lastResult = null;
            
        } else if (this.requestedSession == null || this.state == 2) {
            if (this.requestedSession != null) {
                StringDecoder.decode("", "");
                int sessionState = this.requestedSession.state;
                this.requestedSession = null;
                this.lastResult = null;
            } else {
                StringDecoder.decode("", "");
            }
        } else {
            // Busy: stop the current playback and retry the request through the handler
            if (this.currentSession != null) {
                this.currentSession.stop();
            }
            // arg1 carries sessionId and obj carries the unchanged bundle, so the handler can
            // replay the same call.
            this.handler.obtainMessage(100, sessionId, 0, requestBundle).sendToTarget();
        }
    }

    /**
     * Releases every held session with true. Only requestedSession is set to null here; the other
     * two fields keep their references.
     */
    public final void cancelAll() {
        if (this.currentSession != null) {
            this.currentSession.releaseResources(true);
        }
        if (this.pendingSession != null) {
            this.pendingSession.releaseResources(true);
        }
        if (this.requestedSession != null) {
            this.requestedSession.releaseResources(true);
            this.requestedSession = null;
        }
    }

    public final void pause() {
        StringDecoder.decode("", "");
        String variable = AppLog.tag;
        if (this.currentSession != null) {
            // Read into a local so the lock and the call use the same object even if
            // currentSession is reassigned. Locking on the session orders this pause with other
            // code synchronized on it.
            TtsPlaybackListener session = this.currentSession;
            synchronized (session) {
                if (session.audioPlayer != null) {
                    session.audioPlayer.pause();
                }
            }
        }
    }

    public final void resume() {
        StringDecoder.decode("", "");
        String variable = AppLog.tag;
        if (this.currentSession != null) {
            TtsPlaybackListener session = this.currentSession;
            // Same locking as pause, so a pause and a resume on one session cannot interleave.
            synchronized (session) {
                if (session.audioPlayer != null) {
                    session.audioPlayer.resume();
                }
            }
        }
    }

    @Override
    public final void onSessionFinished(Bundle bundle) {
        // Uses the current session's sourceType as the id for the end report, so currentSession
        // must be non-null when the callback arrives.
        int sourceType = this.currentSession.sourceType;
        this.errorReporter.dispatchEnd(sourceType);
        String tag = AppLog.tag;
        if (bundle != null) {
            StringDecoder.decode("", "");
            bundle.toString();
            int sourceType2 = this.currentSession.sourceType;
        } else {
            StringDecoder.decode("", "");
            int sourceType3 = this.currentSession.sourceType;
        }
    }
}
