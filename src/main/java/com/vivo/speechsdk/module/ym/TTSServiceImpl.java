/*
 * Connects a speech engine's callbacks to a TTSServiceListener, turning each callback into a
 * numbered listener event or an AudioInfo frame. start stores the listener, timeout, text and
 * suppression flag through parseParams, then moves to the speaking state. While progress arrives,
 * onBufferProgress keeps one delayed MSG_TIMEOUT message pending. If that message fires first,
 * timeoutCallback reports error 40113. pause, stop and destroy cancel the pending timeout, and
 * destroy also blocks later starts. The callbacks read listener and text, so start must run before
 * the engine reports anything.
 */
package com.vivo.speechsdk.module.ym;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import app.support.AppLog;

public class TTSServiceImpl implements ITTSService {

    private static final String LOG_TAG = StringDecoder.getString("", "");

    /**
     * Only start sets STATE_SPEAKING and only destroy sets STATE_STOPPED; no shown path returns to
     * STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SPEAKING = 1;
    private static final int STATE_STOPPED = 2;

    private static final int DEFAULT_TIMEOUT_MS = 3000;
    /**
     * The what value of the single watchdog message on handler.
     */
    private static final int MSG_TIMEOUT = 200;
    private static final int PROGRESS_DONE = 100;
    /**
     * A code that the engine does not send; onBufferProgress passes it to onEvent when progress
     * reaches 100, to produce a final empty frame.
     */
    private static final int EVENT_SPEAK_FINISHED = 90000;
    private int state = STATE_IDLE;

    private Context context;
    private TTSServiceListener listener;
    private Handler handler;
    private int timeoutMs;
    private String text;
    /**
     * Set from the start parameters; when true, event 10101 is not sent as 10008 and falls to the
     * generic 10009 branch instead.
     */
    private boolean mSuppressEvents;
    private boolean mUseLooper;

    /**
     * Engine callback receiver; every method calls listener, so it must not run before start has
     * stored one.
     */
    private Object engineCallback = new Object() {
        private volatile boolean finished = false;

        public void onEvent(int bundle, int beginPos, int endPos,
                            Bundle progress) {
            // progress must be non-null here, because its text is read without a null check.
            if (bundle == 10101 && !mSuppressEvents) {
                Bundle bundle_ = new Bundle();
                String content = progress.getString(StringDecoder.getString("", ""), null);
                bundle_.putString(StringDecoder.getString("", ""), content);
                listener.onEvent(10008, bundle_);
                return;
            } else if (bundle == 10102 || bundle == EVENT_SPEAK_FINISHED) {
                AudioInfo info;
                if (bundle == 10102) {
                    byte[] audio = progress.getByteArray(StringDecoder.getString("", ""));
                    // Missing or empty audio is logged and dropped, and the listener gets nothing
                    // for that callback.
                    if (audio == null || audio.length == 0) {
                        AppLog.logInfo(StringDecoder.getString("", ""),
                                       StringDecoder.getString("", ""));
                        return;
                    }

                    info = AudioInfo.obtion();
                    info.mFrame = audio;
                    info.mEncodeType = 0;
                    info.mFrameLength = audio.length;
                    info.mTotalTextLength =
                            text.length();
                    info.mBeginPos = beginPos;
                    info.mEndPos = endPos;
                    // Example: endPos 1 with a 3-character text gives ceil(100/3.0) = 34 and
                    // status 1; status is 2 only when progress is exactly 100.
                    info.mProgress =
                            calcProgress(endPos, text.length());
                    info.mStatus =
                            info.mProgress == PROGRESS_DONE ? 2 : 1;
                } else {
                    // A terminal frame at 100 percent with status 2, so the listener sees the end
                    // even when no audio frame reached 100.
                    info = AudioInfo.obtion();
                    info.mFrame = null;
                    info.mEncodeType = 0;
                    info.mFrameLength = 0;
                    info.mTotalTextLength =
                            text.length();
                    info.mBeginPos = beginPos;
                    info.mEndPos = endPos;
                    info.mProgress = info.mProgress =
                            PROGRESS_DONE;
                    info.mStatus = 2;
                }
                listener.onAudioInfo(info);
            } else {
                // Any other code is wrapped with its positions and the raw bundle, if present, and
                // sent as event 10009.
                Bundle bundle_ = new Bundle();
                bundle_.putInt(StringDecoder.getString("", ""), bundle);
                bundle_.putInt(StringDecoder.getString("", ""), beginPos);
                bundle_.putInt(StringDecoder.getString("", ""),
                               endPos);
                if (progress != null) {
                    bundle_.putBundle(StringDecoder.getString("", ""), progress);
                }
                listener.onEvent(10009,
                                 bundle_);
            }
        }

        public void onBufferProgress(int progress, int beginPos, int endPos,
                                     String info) {
            StringDecoder.getString("", "");
            StringDecoder.getString("", "");
            StringDecoder.getString("", "");
            StringDecoder.getString("", "");
            StringDecoder.getString("", "");
            text.length();
            String logTag = AppLog.tag;

            // Example: with a 10-character text, endPos 9 or progress 100 counts as finished, and
            // no new timeout is armed.
            finished =
                    (endPos + 1 == text.length()) || progress == PROGRESS_DONE;
            // Removing before re-sending keeps at most one timeout pending, so each progress call
            // moves the deadline forward by timeoutMs.
            handler.removeMessages(MSG_TIMEOUT);
            if (!finished) {
                // report a timeout if no further progress arrives in time
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT,
                                                timeoutMs);
            }
            Bundle bundle = new Bundle();
            bundle.putInt(
                    StringDecoder.getString("", ""), progress);
            // Progress goes out as event 10000 on every call, before any finish frame.
            listener.onEvent(10000, bundle);

            // The null bundle is fine here because the EVENT_SPEAK_FINISHED branch never reads
            // progress.
            if (progress == PROGRESS_DONE) {
                onEvent(EVENT_SPEAK_FINISHED, beginPos, endPos, null);
            }
        }

        public void onSpeakBegin() {
            listener.onEvent(10001,
                             null);
        }

        public void onSpeakProgress(int currentTextIndex, int callbackindex,
                                    int progress) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.getString("", ""),
                          currentTextIndex);
            bundle.putInt(StringDecoder.getString("", ""), callbackindex);
            bundle.putInt(StringDecoder.getString("", ""), progress);
            listener.onEvent(10002,
                             bundle);
        }

        public void onSpeakPaused() {
            listener.onEvent(10005,
                             null);
        }

        public void onSpeakResumed() {
            listener.onEvent(10006,
                             null);
        }

        public void onCompleted(Object err) {
            listener.onEvent(10003,
                             null);
        }

        public void onEnd() {
            listener.onEvent(10007,
                             null);
        }
    };

    /**
     * Runs on the looper given to the constructor and reports 40113 only if a listener has been
     * set; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback timeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                if (listener != null) {
                    listener.onError(40113,
                                     null);
                }
            }
            return false;
        }
    };

    public TTSServiceImpl(Context context, Looper looper, boolean useLooper) {
        this.context = context;
        mUseLooper = useLooper;
        // Binding to the supplied looper decides which thread delivers timeout errors.
        handler = new Handler(looper, timeoutCallback);
    }

    @Override
    public void uploadText(String text, long param) {

    }

    @Override
    public void connect() {

    }

    @Override
    public String getSupportSpeakers() {
        return null;
    }

    @Override
    public int init(Bundle params) {
        // Neither value is kept, and init returns 0 whatever the bundle holds.
        params.getString(StringDecoder.getString("", ""));
        params.getString(StringDecoder.getString("", ""));
        return 0;
    }

    @Override
    public synchronized int start(Bundle params, TTSServiceListener listener) {
        // After destroy, start is refused with 40001 for the rest of this object's life.
        if (state == STATE_STOPPED) {
            return 40001;
        }
        // The timeout defaults to 5000 ms when the key is absent.
        timeoutMs = params.getInt(StringDecoder.getString("", ""), 5000);
        this.listener = listener;

        int ret = parseParams(params);
        if (ret != 0) {
            return ret;
        }
        state = STATE_SPEAKING;
        return 0;
    }

    @Override
    public void pause() {
        // Only the watchdog is cancelled and the state stays speaking, so the next buffer progress
        // arms it again.
        if (state == STATE_SPEAKING) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        // Same as pause, and the state is not changed.
        if (state == STATE_SPEAKING) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    @Override
    public void destroy() {
        // Destroy from idle leaves the state idle, so start stays allowed; only a speaking service
        // becomes stopped.
        if (state == STATE_SPEAKING) {
            state = STATE_STOPPED;
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    @Override
    public boolean isSpeaking() {
        // Returns false in every state.
        return false;
    }

    private int parseParams(Bundle params) {
        // The callbacks call text.length(), so the start bundle must contain this key.
        text = params.getString(StringDecoder.getString("", ""));
        mSuppressEvents =
                params.getBoolean(StringDecoder.getString("", ""));

        // These reads are not stored and have no effect on later behaviour.
        params.getString(StringDecoder.getString("", ""), StringDecoder.getString("", ""));
        params.getString(StringDecoder.getString("", ""), StringDecoder.getString("", ""));
        params.getString(StringDecoder.getString("", ""), StringDecoder.getString("", ""));
        params.getString(StringDecoder.getString("", ""));
        params.getString(StringDecoder.getString("", ""), StringDecoder.getString("", ""));
        params.getInt(StringDecoder.getString("", ""), 3);
        params.getBoolean(StringDecoder.getString("", ""), true);
        params.getInt(StringDecoder.getString("", ""), 5000);

        params.toString();
        String logTag = AppLog.tag;
        return 0;
    }

    /**
     * complete is multiplied by 100 as an int before the double division; a total of 0 gives
     * Integer.MAX_VALUE for positive complete and 0 for zero complete.
     */
    public int calcProgress(int complete, int total) {
        return (int) Math.ceil(complete * 100 / (total * 1.0));
    }

}
