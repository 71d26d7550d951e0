/*
 * Runs an online text-to-speech session over a web socket and turns each JSON message from the
 * server into AudioInfo frames for a caller-supplied listener. init merges the caller bundle with
 * the defaults and can open the socket early; start merges again, resets the per-utterance
 * counters, connects, starts the socket and reports status 0. Socket callbacks arrive at
 * SocketEventHandler, which parses results, tracks text position and progress, and relays
 * everything through ListenerForwarder to the current listener. A Handler on the given looper runs
 * an inactivity timeout that is rearmed after each accepted result; when it fires it reports error
 * 40113 and stops the socket.
 */
package com.vivo.speechsdk.module.ttsonline;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.support.AppLog;
import app.support.Session;
import app.support.StringUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;
import com.vivo.speechsdk.module.ttsonline.net.TtsExtraServer;
import com.vivo.speechsdk.module.ttsonline.net.WebSocketService;

import org.json.JSONException;
import org.json.JSONObject;

import bundles.BundleUtils;

/**
 * @description 在线Tts
 */
public class OnlineTtsService implements ITTSService {
    private static final String TAG = StringDecoder.decode("","");
    private static final String TAG_ALT = StringDecoder.decode("","");
    /**
     * What code of the inactivity timeout message. Every path that ends or fails a session removes
     * it, so a pending timeout cannot stop a later session.
     */
    private static final int MSG_TIMEOUT = 200;
    private INetFactory netFactory;
    private WebSocketService webSocket;
    private Bundle defaultOptions;
    private Bundle options;
    /**
     * Set by destroy and by a socket error; connectSocket then builds a new WebSocketService
     * instead of reusing the old one.
     */
    private volatile boolean closed;
    private Handler handler;
    private TTSServiceListener listener;
    private SocketListener socketListener = new SocketEventHandler();
    private Handler.Callback handlerCallback = new TimeoutHandlerCallback();
    private TTSServiceListener forwardListener = new ListenerForwarder();
    private String supportSpeakers;
    /**
     * Keeps notifySessionInfo from sending event 10008 more than once per start.
     */
    private boolean finalSent = false;
    /**
     * Read on each start with a default of 5000; zero turns the timeout off.
     */
    private int timeoutMillis;
    /**
     * Total frame count reported by the server; a message without it keeps the previous value.
     */
    private int frameCount = 0;
    private String sessionId;
    /**
     * End position of the previous frame, used as the begin position of the next; reset to 0 by
     * start.
     */
    private int lastEndPos = 0;
    private int encodeType = 1;

    /**
     * Percentage of text spoken. A zero total gives 0 and avoids dividing by zero, status 2 forces
     * 100, otherwise it rounds up and caps at 99 so only the final status shows completion.
     * Example: endPos 3 of 7 gives ceil(42.86) = 43; endPos 7 of 7 with status 1 gives 100, capped
     * to 99.
     */
    public int computeProgress(int endPos, int totalLen, int status) {
        if (totalLen == 0) {
            return 0;
        }

        if (status == 2) {
            return 100;
        }

        int progress = (int) Math.ceil(endPos * 100 / (totalLen * 1.0));
        if (progress >= 100) {
            progress = 99;
        }

        return progress;
    }

    public OnlineTtsService(Bundle defaultConfig, Looper looper) {
        defaultOptions = defaultConfig;
        // The handler runs on the supplied looper with TimeoutHandlerCallback, so timeout handling
        // happens on that thread.
        handler = new Handler(looper, handlerCallback);
        // Computed once here from the debug flag or an initialized session; onResult checks it
        // before logging each response.
        logEnabled = ModuleManager.getInstance().getSpeechContext().debug || Session.getInstance().initialized;
    }

    private boolean logEnabled;

    /**
     * Parses the response and overwrites one nested field when it is non-empty before serialising
     * it; malformed JSON is caught here and nothing is thrown.
     */
    public void logResponse(String respStr) {
        try {
            JSONObject resp = new JSONObject(respStr);
            JSONObject nlu = resp.optJSONObject(StringDecoder.decode("",""));
            if (nlu != null) {
                String createTime = nlu.optString(StringDecoder.decode("",""));
                if (!TextUtils.isEmpty(createTime)) {
                    nlu.put(StringDecoder.decode("",""), StringDecoder.decode("",""));
                }
            }
            StringDecoder.decode("","");
            resp.toString();
            String logTag = AppLog.TAG;
        } catch (JSONException e) {
            StringDecoder.decode("","");
            String logTag = AppLog.TAG;
        }
    }

    @Override
    public void connect() {
        // Reconnects only once init has stored options; before that it does nothing.
        if (options != null) {
            connectSocket(options, StringDecoder.decode("",""), true);
        }
    }

    @Override
    public void destroy() {
        // Cancels any pending timeout first; closed is set only when a socket exists.
        handler.removeMessages(MSG_TIMEOUT);
        if (webSocket != null) {
            webSocket.destroy();
            closed = true;
        }
    }

    @Override
    public int init(Bundle bundle) {
        options = bundle;
        // The stored bundle is merged with defaultOptions, and start later merges it into every
        // per-call bundle.
        BundleUtils.merge(options, defaultOptions);

        // An optional flag makes init open the socket right away, with the reconnect flag set to
        // true.
        if (bundle.getBoolean(StringDecoder.decode("", ""), false)) {
            connectSocket(options, StringDecoder.decode("",""), true);
        }

        // Another optional flag prefetches the speaker list, which getSupportSpeakers then caches.
        if (bundle.getBoolean(StringDecoder.decode("", ""), false)) {
            supportSpeakers = getSupportSpeakers();
        }

        return 0;
    }
    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public String getSupportSpeakers() {
        // The result is cached once it is non-empty; an empty result is fetched again on the next
        // call.
        if (TextUtils.isEmpty(supportSpeakers)) {
            supportSpeakers = new TtsExtraServer().getSupportSpeakers(options);
        }

        return supportSpeakers;
    }

    @Override
    public int start(Bundle bundle, TTSServiceListener listener) {
        // Defaults are merged into the per-call bundle first, then the options stored by init.
        BundleUtils.merge(bundle, defaultOptions);

        //更新数据
        BundleUtils.merge(bundle, options);
        this.listener = listener;
        // Resetting these makes positions, progress and session info start fresh for each
        // utterance.
        lastEndPos = 0;
        frameCount = 0;
        finalSent = false;
        timeoutMillis = bundle.getInt(StringDecoder.decode("", ""), 5000);
        encodeType = bundle.getInt(StringDecoder.decode("", ""), 1);
        // 建立连接
        connectSocket(bundle, StringDecoder.decode("",""), false);

        sessionId = bundle.getString(StringDecoder.decode("", ""));
        StringDecoder.decode("","");
        String logTag = AppLog.TAG;

        webSocket.start(bundle);
        // Status 0 goes out as event 10015 once the socket has been started.
        notifyStatus(0);
        return 0;
    }

    @Override
    public void stop() {
        // Stop codes used here: 100 after a server error or timeout, 101 when the caller stops,
        // and 102 after the final frame.
        stopWebSocket(101);
    }

    @Override
    public void uploadText(final String text, final long expireTime) {
        new TtsExtraServer().uploadText(options, text, expireTime);
    }

    public void stopWebSocket(int code) {
        handler.removeMessages(MSG_TIMEOUT);
        if (webSocket != null) {
            webSocket.stop(code);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Synchronized so concurrent calls cannot both create a socket. It copies the given bundle and
     * the reconnect flag into this.options, then initialises the socket with socketListener.
     */
    private synchronized void connectSocket(Bundle options, String status, boolean reConnect) {
        if (webSocket == null || closed) {
            StringDecoder.decode("","");
            String logTag = AppLog.TAG;
            webSocket = new WebSocketService(options, handler.getLooper());
        }
        this.options.putAll(options);
        this.options.putBoolean(StringDecoder.decode("",""), reConnect);
        webSocket.init(this.options, socketListener);
    }

    /**
     * Sends the status as event 10015; does nothing when no listener is set.
     */
    private void notifyStatus(int status) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("",""));
            bundle.putInt(StringDecoder.decode("", ""), status);
            listener.onEvent(10015, bundle);
        }
    }


    /**
     * 上报session信息
     */
    public void notifySessionInfo(String session, String extra) {
        if (finalSent) {
            return;
        }

        // An empty session id leaves finalSent false, so a later message can still deliver the
        // info.
        if (!TextUtils.isEmpty(session)) {
            finalSent = true;
            Bundle b = new Bundle();
            b.putString(StringDecoder.decode("", ""), session);
            b.putString(StringDecoder.decode("", ""), extra);
            forwardListener.onEvent(10008, b);
        }
    }
    /**
     * Returns {first + 1, second, second} when the text splits into exactly two numbers, and
     * otherwise logs it and returns zeros. Example: parts 4 and 10 give {5, 10, 10}.
     */
    public int[] parsePosition(String text) {
        String[] array = null;
        if (!TextUtils.isEmpty(text)) {
            array = text.split(StringDecoder.decode("",""));
        }

        int[] pos = {0, 0, 0};

        if (array != null && array.length == 2) {
            pos[0] = Integer.valueOf(array[0]) + 1;// +1,计数从0开始；
            pos[1] = Integer.valueOf(array[1]);// 总长度
            pos[2] = Integer.valueOf(array[1]);// beg=end
        } else {
            AppLog.logInfo(TAG, StringDecoder.decode("","") + text);
        }
        return pos;
    }

    /**
     * Reads the listener field at call time, so a listener set by a later start gets all callbacks
     * after that; calls are dropped while it is null.
     */
    public class ListenerForwarder implements TTSServiceListener {

        @Override
        public void onEvent(int type, Bundle extra) {
            if (listener != null) {
                listener.onEvent(type, extra);
            }
        }

        @Override
        public void onAudioInfo(AudioInfo audioInfo) {
            if (listener != null) {
                listener.onAudioInfo(audioInfo);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (listener != null) {
                StringDecoder.decode("","");
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                listener.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Maps web socket callbacks to listener event codes and owns the timeout rearming.
     */
    public class SocketEventHandler implements SocketListener {

        @Override
        public void onOpen(int code) {
            StringDecoder.decode("","");
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            // Arms the timeout on open only when the socket status is 3 and a timeout is set;
            // removing it first keeps at most one pending.
            if (webSocket != null && webSocket.getStatus() == 3
                    && timeoutMillis != 0) {
                handler.removeMessages(MSG_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
            }
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), code);
            forwardListener.onEvent(10011, bundle);
        }

        @Override
        public void onEvent(int code, Bundle bundle) {
            // Only code 107 is forwarded, as event 10014; other codes are ignored.
            if (code == 107) {
                forwardListener.onEvent(10014, bundle);
            }
        }

        @Override
        public void onLowQuality(int code) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), code);
            forwardListener.onEvent(10013, bundle);
        }

        @Override
        public void onClosed(int code) {
            StringDecoder.decode("","");
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            // Cancels the timeout, then sends 10004 and 10007 with the same bundle.
            handler.removeMessages(MSG_TIMEOUT);
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), code);
            forwardListener.onEvent(10004, bundle);
            forwardListener.onEvent(10007, bundle);
        }

        @Override
        public void onError(int code, String error) {
            // Cancels the timeout, reports the error, marks the service closed so the next connect
            // builds a new socket, then sends 10007 with the error and code.
            handler.removeMessages(MSG_TIMEOUT);
            StringDecoder.decode("","");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String logTag = AppLog.TAG;
            forwardListener.onError(code, error);
            closed = true;
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), error);
            bundle.putInt(StringDecoder.decode("", ""), code);
            forwardListener.onEvent(10007, bundle);
        }

        @Override
        public void onResult(String result) {
            if (logEnabled) {
                logResponse(result);
            }

            try {
                JSONObject resp = new JSONObject(result);
                int errorCode = resp.optInt(StringDecoder.decode("",""));
                String info = resp.optString(StringDecoder.decode("",""));
                String session = resp.optString(StringDecoder.decode("",""));
                // A non-zero server code is reported as error 15104 and event 10010. All handler
                // messages and callbacks are then cleared and the socket is stopped with 100, so
                // no audio is delivered.
                if (errorCode != 0) {
                    StringDecoder.decode("", "");
                    String logTag = AppLog.TAG;
                    forwardListener.onError(15104, StringDecoder.decode("","") + errorCode + StringDecoder.decode("","") + info);

                    Bundle bundle = new Bundle();
                    bundle.putInt(StringDecoder.decode("", ""), errorCode);
                    bundle.putString(StringDecoder.decode("", ""), info);
                    forwardListener.onEvent(10010, bundle);

                    handler.removeCallbacksAndMessages(null);
                    stopWebSocket(100);
                    return;
                }

                String data = resp.optString(StringDecoder.decode("",""));
                // Messages without a data payload are ignored and do not rearm the timeout.
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                // Drops data only when both session ids are present and differ.
                if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(sessionId) && !sessionId.equals(session)) {
                    //丢弃非当前session的数据
                    StringDecoder.decode("","");
                    StringUtils.joinNonNull(StringDecoder.decode("",""), sessionId, StringDecoder.decode("",""), session);
                    String logTag = AppLog.TAG;
                    return;
                }

                String sid = resp.optString(StringDecoder.decode("",""));
                String sinfo = resp.optString(StringDecoder.decode("",""));
                frameCount = resp.optInt(StringDecoder.decode("",""), frameCount);
                notifySessionInfo(sid, sinfo);

                // Each accepted message pushes the timeout back by timeoutMillis.
                handler.removeMessages(MSG_TIMEOUT);
                if (timeoutMillis != 0) {
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
                }

                JSONObject json = new JSONObject(data);

                int status = json.optInt(StringDecoder.decode("",""));
                String audio = json.optString(StringDecoder.decode("",""));
                String position = json.optString(StringDecoder.decode("",""));
                int slice = json.optInt(StringDecoder.decode("",""));
                int frameNo = json.optInt(StringDecoder.decode("",""));

                AudioInfo audioInfo = AudioInfo.obtion();
                audioInfo.mStatus = status;
                // An empty audio field still yields an AudioInfo, with a null frame and length 0,
                // so the listener gets status and progress.
                if (TextUtils.isEmpty(audio)) {
                    audioInfo.mFrame = null;
                    audioInfo.mFrameLength = 0;
                } else {
                    audioInfo.mFrame = Base64.decode(audio.replace(StringDecoder.decode("",""), ""), Base64.DEFAULT);
                    audioInfo.mFrameLength = audioInfo.mFrame.length;
                }

                audioInfo.mEncodeType = encodeType;
                audioInfo.mSlice = slice;

                int[] pos = parsePosition(position);
                // The begin position is the previous end. Example: previous end 5, new end 9,
                // total 20 gives begin 5, end 9 and progress 45.
                audioInfo.mBeginPos = lastEndPos;
                audioInfo.mEndPos = pos[0];
                audioInfo.mTotalTextLength = pos[1];
                audioInfo.mTotalFrameLength = frameCount;
                lastEndPos = pos[0];

                audioInfo.mProgress = computeProgress(pos[0], pos[1], status);

                // Status 2 or 3 ends the session: the socket is stopped with 102 and the timeout
                // cancelled before the final frame is forwarded.
                if (audioInfo.mStatus == 2 || audioInfo.mStatus == 3) {
                    StringDecoder.decode("", "");
                    StringUtils.joinNonNull(StringDecoder.decode("",""), slice, StringDecoder.decode("",""), frameNo, StringDecoder.decode("",""), status);
                    String logTag = AppLog.TAG;

                    stopWebSocket(102);
                    handler.removeMessages(MSG_TIMEOUT);
                }

                forwardListener.onAudioInfo(audioInfo);
            } catch (JSONException e) {
                // Malformed JSON is only printed; the listener gets no error for it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires when no accepted message arrives within timeoutMillis. It reports 40113 with a null
     * message and stops the socket with 100; returning false lets Handler.handleMessage run as
     * well.
     */
    public class TimeoutHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                if (listener != null) {
                    listener.onError(40113, null);
                }
                stopWebSocket(100);
            }
            return false;
        }
    }
}
