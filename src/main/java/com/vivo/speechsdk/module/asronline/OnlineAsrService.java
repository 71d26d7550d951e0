/*
 * Runs an online speech recognition session through an AsrWebSocketSession and passes its
 * callbacks on to one client listener. init stores the parameters and the listener and creates the
 * session. start merges the parameters, records the timeout, result mode and session id, and
 * rebuilds the session if it was released, then starts and resumes recognition. EngineCallback
 * turns session callbacks into numbered events, errors and pooled ResultInfo objects, and sends
 * them through ListenerProxy. A handler on the supplied looper holds a delayed message 101 while a
 * tail result is awaited, and TimeoutCallback reports it as an error. The engineReleased flag is
 * shared between the callbacks and the public methods, so the next start builds a fresh session
 * after an error or destroy.
 */
package com.vivo.speechsdk.module.asronline;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.asronline.policy.AsrWebSocketSession;
import com.vivo.speechsdk.module.ttsonline.SocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import bundles.BundleUtils;

import format.DiagnosticFormatter;

import app.support.AppLog;

public class OnlineAsrService implements IASRService {

    /**
     * The handler calls below use the literal 101, which equals this constant.
     */
    private static final int MSG_TIMEOUT = 101;
    private static final String LOG_TAG = StringDecoder.decode("", "");
    private static final String PARAM_KEY = StringDecoder.decode("", "");
    /**
     * In single mode each result carries the raw JSON and ends the session. In continuous mode,
     * the default in start, only the inner data object is passed on. The value 2 is checked
     * separately for tail-result waiting.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_CONTINUOUS = 1;
    /**
     * state is 0 before init, 1 after init and 5 after destroy. init only runs from 0 or 5.
     */
    private static final int STATE_DESTROYED = 5;

    private Handler handler;
    private int resultType;
    private int timeoutMs;

    /**
     * volatile because isInit reads it without taking the lock.
     */
    private volatile int state = 0;

    private String lastSessionId = "";
    private Bundle initParams;
    private Bundle globalParams;
    private Bundle startParams;
    private AsrWebSocketSession engine;
    private ASRServiceListener listener;
    /**
     * Set from engine callbacks (onError) and from destroy, and read under the lock in start to
     * decide whether the session must be rebuilt.
     */
    private volatile boolean engineReleased = false;
    private SocketListener engineCallback = new EngineCallback();
    private Handler.Callback timeoutHandlerCallback = new TimeoutCallback();
    private ASRServiceListener listenerProxy = new ListenerProxy();

    /**
     * The handler runs TimeoutCallback on the given looper. Every session created later uses the
     * same looper.
     */
    public OnlineAsrService(Bundle globalParams, Looper tmpMainLooper) {
        this.globalParams = globalParams;
        handler = new Handler(tmpMainLooper, timeoutHandlerCallback);
    }

    /**
     * Reports event 10009 with a status int of 0 once start has handed the parameters to the
     * session.
     */
    private void notifyStarted() {
        Bundle result = new Bundle();
        result.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        result.putInt(StringDecoder.decode("", ""), 0);
        listenerProxy.onEvent(10009, result);
    }

    @Override
    public synchronized int init(Bundle sessionParams, ASRServiceListener asrserviceListener) {
        if (state == 0 || state == STATE_DESTROYED) {
            this.initParams = sessionParams;
            this.listener = asrserviceListener;

            BundleUtils.merge(sessionParams, globalParams);
            engine =
                    new AsrWebSocketSession(initParams, handler.getLooper());
            boolean asyncInit = sessionParams.getBoolean(StringDecoder.decode("", ""), false);
            // When this flag is true the connection opens during init, not on the first start.
            if (asyncInit) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                engine.start(initParams, engineCallback);
            }
            engineReleased = false;
            state = 1;
        }
        return 0;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public synchronized int start(Bundle bundle) {
        startParams = bundle;
        BundleUtils.merge(startParams, globalParams);
        BundleUtils.merge(startParams, initParams);

        timeoutMs = bundle.getInt(StringDecoder.decode("", ""), 5000);
        resultType = bundle.getInt(StringDecoder.decode("", ""), MODE_CONTINUOUS);
        lastSessionId = bundle.getString(StringDecoder.decode("", ""), "");
        // A session released by onError or destroy is not reused. A new one is built from the init
        // parameters.
        boolean needCreate = engine == null || engineReleased;
        if (needCreate) {
            engine = new AsrWebSocketSession(initParams, handler.getLooper());
            engineReleased = false;
        }
        // start is issued before resumeRecognition. The started event goes out only after both
        // calls.
        engine.start(startParams, engineCallback);
        engine.resumeRecognition(startParams);
        notifyStarted();
        return 0;
    }

    @Override
    public synchronized void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public synchronized void cancel() {
        handler.removeMessages(101);

        if (engine != null) {
            engine.cancel();
        }
    }
    @Override
    public boolean isInit() {
        return state == 1;
    }

    @Override
    public synchronized void destroy() {
        handler.removeMessages(101);

        if (engine != null) {
            engine.release();
            engineReleased = true;
        }
        state = STATE_DESTROYED;
    }

    @Override
    public void feedAudioData(byte[] audioData, int i) {
        if (engine != null) {
            engine.writeAudio(audioData);
        }
    }

    @Override
    public synchronized void updateHotWord(Bundle wordsBundle, UpdateHotwordListener updateHotwordListener) {
        HotwordService HotwordService = new HotwordService();
        BundleUtils.merge(wordsBundle, globalParams);
        HotwordService.requestHotWords(wordsBundle, updateHotwordListener);
    }

    /**
     * Ends the session with the given code. It is called with 100 for normal or error endings and
     * with the VAD code at final results.
     */
    public synchronized void abortWithCode(int i) {
        if (engine != null) {
            engine.stopWithCode(i);
        }
    }



    /**
     * Drops every callback while no listener has been set by init.
     */
    public class ListenerProxy implements ASRServiceListener {

        @Override
        public void onError(int errorCode, String message) {
            if (listener != null) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                listener.onError(errorCode, message);
            }
        }

        @Override
        public void onEvent(int eventCode, Bundle bundle) {
            if (listener != null) {
                listener.onEvent(eventCode, bundle);
            }
        }

        @Override
        public void onResult(ResultInfo result) {
            if (listener != null) {
                listener.onResult(result);
            }
        }
    }



    public class EngineCallback implements SocketListener {

        /**
         * Marks the session released so the next start rebuilds it, then follows the error with
         * event 10004 carrying the message and the code.
         */
        @Override
        public void onError(int i, String s) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            listenerProxy.onError(i, s);
            engineReleased = true;
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), s);
            bundle.putInt(StringDecoder.decode("", ""), i);
            listenerProxy.onEvent(10004, bundle);
        }

        @Override
        public void onOpen(int reuseCode) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), reuseCode);
            listenerProxy.onEvent(10010, bundle);
        }

        @Override
        public void onClosed(int closeCode) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), closeCode);
            listenerProxy.onEvent(10003, bundle);
            listenerProxy.onEvent(10004, bundle);
        }

        @Override
        public void onEvent(int evt, Bundle bundle) {
            switch (evt) {
                case 100:
                    listenerProxy.onEvent(10011, bundle);
                    break;
                case 107:
                    listenerProxy.onEvent(10014, bundle);
                    break;
            }
        }

        @Override
        public void onLowQuality(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), i);
            listenerProxy.onEvent(10008, bundle);
        }
        @Override
        public void onResult(String json) {
            JSONObject resultObject;
            try {
                resultObject = new JSONObject(json);
            } catch (JSONException e) {
                AppLog.logError(StringDecoder.decode("", ""), "", e);
                resultObject = null;
            }
            if (resultObject == null) {
                return;
            }
            // cmd selects between the per-result branch and the final branch below. sn is compared
            // with the session id recorded in start.
            String cmd = resultObject.optString(StringDecoder.decode("", ""));
            String sn = resultObject.optString(StringDecoder.decode("", ""));
            // Drop results that belong to a session other than the current one
            if (!TextUtils.isEmpty(sn) && !lastSessionId.equals(sn) && StringDecoder.decode("", "").equals(cmd)) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                String previousSessionId = lastSessionId;
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                return;
            }

            // These are read with opt methods, so a missing field becomes 0, an empty string or
            // false instead of throwing.
            String engineType = resultObject.optString(StringDecoder.decode("", ""));
            int errorCode = resultObject.optInt(StringDecoder.decode("", ""));
            String errMsg = resultObject.optString(StringDecoder.decode("", ""));
            String sCode = resultObject.optString(StringDecoder.decode("", ""));
            resultObject.optBoolean(StringDecoder.decode("", ""));


            // This branch does not return, so the type checks that follow still run on the same
            // object.
            if (StringDecoder.decode("", "").equals(engineType)) {
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder.decode("", ""), sCode);
                listenerProxy.onEvent(10002, bundle);
            }
            // For error results, one particular errMsg only ends the session with the server's
            // code. Any other message is reported as error 15104 and event 10001 (with a type of
            // 2, the code and the message), then the session ends with 100. For example, errorCode
            // 7 produces a message that is a decoded prefix, then 7, then the errMsg parts.
            if (StringDecoder.decode("", "").equals(engineType)) {
                if (StringDecoder.decode("", "").equals(errMsg)) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String tag = AppLog.TAG;
                    abortWithCode(errorCode);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode("", ""));
                    builder.append(errorCode);
                    DiagnosticFormatter.appendParts("", "", errMsg, builder);
                    StringDecoder.decode("", "");
                    String tag = AppLog.TAG;
                    listenerProxy.onError(15104, builder.toString());
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt(StringDecoder.decode("", ""), 2);
                    errorBundle.putInt(StringDecoder.decode("", ""), errorCode);
                    errorBundle.putString(StringDecoder.decode("", ""), errMsg);
                    listenerProxy.onEvent(10001, errorBundle);
                    abortWithCode(100);
                }
                // This clears every pending message, including the tail timeout, and returns
                // before any ResultInfo is built.
                handler.removeCallbacksAndMessages(null);
                return;
            }
            if (StringDecoder.decode("", "").equals(engineType)) {
                int vadCode = resultObject.optInt(StringDecoder.decode("", ""));
                JSONObject resultData = resultObject.optJSONObject(StringDecoder.decode("", ""));
                if (resultData == null) {
                    resultData = new JSONObject();
                }
                boolean isLast = resultData.optBoolean(StringDecoder.decode("", ""));
                String packageString = resultData.optString(StringDecoder.decode("", ""));
                // Taken from a pool and returned with recycle once the listener has been called.
                ResultInfo result = ResultInfo.obtain();
                result.mVadCode = vadCode;
                result.mIsLast = isLast;
                result.mCode = errorCode;
                result.mFrom = 1;
                // In single mode an error code of 9 or a last flag forces mIsLast and ends the
                // session with 100. In continuous mode a last result ends the session with the VAD
                // code, unless the mode is 2 and the package string is non-empty; in that case the
                // tail is awaited. Example: mode 2 with timeoutMs 5000 fires message 101 five
                // seconds later unless the final result clears it first.
                if (StringDecoder.decode("", "").equals(cmd)) {
                    if (resultType == MODE_SINGLE) {
                        result.mResType = 0;
                        if (errorCode == 9 || result.mIsLast) {
                            result.mIsLast = true;
                            abortWithCode(100);
                        }
                    } else {
                        result.mResType = 1;
                        if (isLast) {
                            if (resultType != 2 || TextUtils.isEmpty(packageString)) {
                                abortWithCode(vadCode);
                            } else {
                                // Wait for the tail result; times out via the handler
                                handler.sendEmptyMessageDelayed(101, timeoutMs);
                            }
                        }
                    }
                }
                // A final result cancels any tail timeout and ends the session with its VAD code.
                if (StringDecoder.decode("", "").equals(cmd)) {
                    result.mResType = 2;
                    handler.removeMessages(101);
                    abortWithCode(vadCode);
                }
                // In single mode the listener gets the whole response. Otherwise it gets only the
                // data object, which is "{}" when that object was absent.
                if (resultType == MODE_SINGLE) {
                    result.mResultJson = json;
                } else {
                    result.mResultJson = resultData.toString();
                }
                listenerProxy.onResult(result);
                result.recycle();
            }
        }
    }

    /**
     * Runs on the handler's looper and calls the listener directly with a null message. It takes
     * the service lock through abortWithCode. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    public class TimeoutCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 101) {
                if (listener != null) {
                    listener.onError(30203, null);
                }
                abortWithCode(100);
            }
            return false;
        }
    }
}
