/*
 * Tracks one speech-recognition session at a time by turning numbered events into timestamps and
 * results on an ASRBean, then notifies a listener and reports when the session ends. Callers share
 * one instance from getInstance and must call init with a config Bundle and a Looper before
 * sending any event. Events from another thread are posted to that Looper, so handleMessage and
 * all bean state run on one thread. Message 0 creates a fresh bean, messages 12, 13 and 18 return
 * before the bean is touched, and message 10 closes the session by notifying, logging statistics,
 * reporting and closing the debug streams. An optional debug mode receives each remaining event
 * together with the bean's parameters.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.speech.engine.StringDecoder;
import app.support.AppLog;
import app.support.Session;
import app.support.StringUtils;
import worker.Log2;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.session.bean.ASRBean;
import com.vivo.speechsdk.module.session.e.ASRDebugMode;
import com.vivo.speechsdk.module.session.tracking.SessionReporter;

import speech.SpeechContext;

/**
 * ASR业务流程管理
 */
public class ASRSessionManager implements ISessionManager, Handler.Callback {
    private final static String TAG = StringDecoder.decode("", "");
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static ASRSessionManager instance;
    private Handler handler;
    /**
     * Built on the first result message by ensureParser and kept across sessions; stays null when
     * no factory is available, and then results are not parsed.
     */
    private IParser<String> parser;
    /**
     * Replaced on every message 0 and not cleared after message 10, so getCurrentBean and getBean
     * still return the last session's data once it has finished.
     */
    private ASRBean bean;

    public ASRBean getCurrentBean() {
        return bean;
    }

    private SessionListener listener;
    private EngineInfo engineInfo;
    /**
     * Config from init; ensureParser reads the capability id from it without a null check, so init
     * must run before the first result message.
     */
    private Bundle config;
    /**
     * Exists only when init saw the debug flag or an initialized Session; otherwise no event
     * reaches a debug sink.
     */
    private ASRDebugMode debugMode;

    private ASRSessionManager() {
    }

    /**
     * Builds the Bundle handed to onSessionFinished from three values: the time from audio start
     * to first result, the status text and the session id. It runs on message 10 before the
     * statistics and the reporter, while the bean still holds the session's data.
     */
    private void notifySessionFinished() {
        Bundle extra = new Bundle();
        int duration = 0;
        if (bean != null) {
            // Example: audio start at 1000 and first result at 1450 gives 450 ms; with no result
            // firstResultTime is 0, the difference is negative, and the check below clamps it to
            // 0.
            duration = (int) (bean.firstResultTime - bean.audioStartTime);
        }
        if (duration < 0) {
            duration = 0;
        }
        extra.putInt(StringDecoder.decode("", ""), duration);

        String status = getStatusDescription();
        extra.putString(StringDecoder.decode("", ""), status);
        // Without a bean the id is an empty string, so the key is still put in the Bundle.
        String sid = "";
        if (bean != null) {
            sid = bean.sid;
        }
        extra.putString(StringDecoder.decode("", ""), sid);
        if (listener != null) {
            listener.onSessionFinished(extra);
        }
    }

    /**
     * Picks a single status by checking the bean in priority order: an explicit stop, a local init
     * failure before the local start, a local start failure, a VAD end, a missing final result,
     * and otherwise the last branch.
     */
    private String getStatusDescription() {
        if (bean == null) {
            return StringDecoder.decode("", "");
        }
        String status = "";
        // Any recorded stop (messages 11, 22 or 23) outranks every other state; a stopType outside
        // those three leaves the status empty.
        if (bean.stopTime != 0) {
            switch (bean.stopType) {
                case 11:
                    status = StringDecoder.decode("", "");
                    break;
                case 22:
                    status = StringDecoder.decode("", "");
                    break;
                case 23:
                    status = StringDecoder.decode("", "");
                    break;
                default:
                    break;
            }
        } else if (bean.lasrInitResult != 0 && bean.lasrStartTime == 0) {
            status = bean.lasrInternalError != 0 ? String.valueOf(bean.lasrInternalError) : StringDecoder.decode("", "");
        } else if (bean.lasrStartResult != 0) {
            status = StringDecoder.decode("", "");
        } else if (bean.vadEndTime != 0) {
            status = StringDecoder.decode("", "");
        } else if (!bean.finalResult) {
            status = StringDecoder.decode("", "");
        } else {
            status = StringDecoder.decode("", "");
        }
        return status;
    }

    /**
     * Lazy creation: the check repeated under the class lock keeps two racing first callers from
     * each building an instance.
     */
    public static ASRSessionManager getInstance() {
        if (instance == null) {
            synchronized (ASRSessionManager.class) {
                if (instance == null) {
                    instance = new ASRSessionManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the factory by the config's capability id: 1, 2, or 3 and 5 each look up a factory.
     * Any other id leaves the parser null, and a parser that is already set is never replaced,
     * even when init later brings a different id.
     */
    private void ensureParser() {
        int capId = config.getInt(StringDecoder.decode("", ""));
        if (capId == 1 && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (factory != null) {
                parser = factory.getParser();
            }
        }
        if (capId == 2 && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (factory != null) {
                parser = factory.getParser();
            }
        }
        if ((capId == 3 || capId == 5) && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
            if (factory != null) {
                parser = factory.getParser();
            }
        }
    }

    /**
     * Picks the session end time from the VAD end, then the stop, then the silence timeout, and
     * uses the final result time as the server time. It derives speech duration as first result
     * minus start, latency as server time minus end time, and session duration as engine end minus
     * start, then joins them into a log line. Example: vadEndTime 2000 and finalResultTime 2300
     * give a latency of 300 ms.
     */
    private void reportStatistics() {
        if (bean != null) {
            long speechDuration = bean.firstResultTime - bean.startTime;
            long endTime = bean.vadEndTime;
            long serverTime = 0;
            String sid = null;
            if (endTime != 0) {
                serverTime = bean.finalResultTime;
            } else {
                endTime = bean.stopTime;
                if (endTime != 0) {
                    serverTime = bean.finalResultTime;
                } else {
                    endTime = bean.silenceTimeoutTime;
                    if (endTime != 0) {
                        serverTime = bean.finalResultTime;
                    } else {
                        // No end event was recorded: latency is logged as -1, and a negative
                        // speech duration, meaning no first result, is also shown as -1.
                        long sessionDuration = bean.engineEndTime - bean.startTime;
                        if (speechDuration < 0) {
                            speechDuration = -1;
                        }
                        if (!TextUtils.isEmpty(bean.sid)) {
                            sid = StringDecoder.decode("", "");
                        } else {
                            sid = bean.sid;
                        }
                        StringUtils.joinNonNull(StringDecoder.decode("", ""), String.valueOf(speechDuration),
                                StringDecoder.decode("", ""), -1L,
                                StringDecoder.decode("", ""), sid,
                                StringDecoder.decode("", ""), sessionDuration);
                        String logTag = AppLog.TAG;
                    }
                }
            }
            // When none of the three end times was set, both values here are zero and the latency
            // is 0.
            long finalLatencyEndTimeDelay = serverTime - endTime;
            long sessionDuration = bean.engineEndTime - bean.startTime;
            TextUtils.isEmpty(bean.sid);

            StringUtils.joinNonNull(StringDecoder.decode("", ""), String.valueOf(speechDuration),
                    StringDecoder.decode("", ""), finalLatencyEndTimeDelay,
                    StringDecoder.decode("", ""), sid,
                    StringDecoder.decode("", ""), sessionDuration);
            String logTag = AppLog.TAG;
        }
    }

    public ASRBean getBean() {
        return bean;
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        if (handler.getLooper() == Looper.myLooper()) {
            // A pooled Message carries the same four values as the posted path, so handleMessage
            // sees identical input either way.
            Message message = Message.obtain(handler, what, arg1, arg2, obj);
            handleMessage(message);
        } else {
            Message message = handler.obtainMessage(what, arg1, arg2, obj);
            message.sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (12 == msg.what) {
            // Engine info outlives sessions and is copied into each new bean; message 13
            // dereferences it, so a 12 must arrive first.
            engineInfo = (EngineInfo) msg.obj;
            return false;
        } else if (13 == msg
                .what) {
            engineInfo.errorCode = msg.arg1;
            engineInfo.initEndTime = System.currentTimeMillis();
            SessionReporter.getInstance().reportEngineInfo(13,
                    engineInfo);
            return false;
        } else if (18 == msg.what) {
            SessionReporter.getInstance().reportHotword(18,
                    (HotwordInfo) msg.obj);
            return false;
        } else if (0 == msg.what) {
            bean = new ASRBean();
            Bundle extras = (Bundle) msg.obj;
            bean.params.putAll(extras);
            bean.defaultAudioType = extras.getInt(StringDecoder.decode("", "")) == 0;
            bean.startSnapshot = Log2.snapshot();
            bean.startTime = System.currentTimeMillis();
            bean.engineInfo = engineInfo;
        }
        // Before the first message 0 no bean exists, so these events are not recorded, although
        // they still reach the debug mode below.
        if (bean != null) {
            switch (msg.what) {
                case 1:
                    bean.vadBeginTime = System.currentTimeMillis();
                    break;
                case 2:
                    bean.vadFrontTimeoutTime = System.currentTimeMillis();
                    break;
                case 4:
                    bean.vadEndTime = System.currentTimeMillis();
                    break;
                case 5:
                    bean.silenceTimeoutTime = System.currentTimeMillis();
                    break;
                case 6:
                    // arg1 1 means a final result and 0 an intermediate one. The first result time
                    // is set only once per bean, while the final result time is overwritten by
                    // each later final result.
                    String response = (String) msg.obj;
                    bean.finalResult = msg.arg1 == 1;
                    ensureParser();
                    if (parser != null) {
                        bean.result = parser.prase(response, msg.arg1 == 1);
                    }
                    if (0L == bean.firstResultTime) {
                        bean.firstResultTime = System.currentTimeMillis();
                    }
                    if (1 == msg.arg1) { // 是否最终结果 0 中间结果 1 最终结果
                        bean.finalResultTime = System.currentTimeMillis();
                    }
                    break;
                case 7: // sid
                    bean.sid = (String) msg.obj;
                    SessionReporter.getInstance().reportAsr(7, bean);
                    break;
                // Ends the session. The order matters: the engine end time is stamped before
                // notifying and statistics read it, and release only closes the debug streams, so
                // the bean stays readable.
                case 10:
                    bean.engineEndTime = System.currentTimeMillis();
                    notifySessionFinished();
                    reportStatistics();
                    SessionReporter.getInstance().reportAsr(10, bean);
                    StringDecoder.decode("", "");
                    String logTag = AppLog.TAG;
                    release();
                    break;
                // Messages 11, 22 and 23 all record a stop; the last one received sets stopTime
                // and stopType.
                case 11:
                    bean.stopTime = System.currentTimeMillis();
                    bean.stopType = 11;
                    break;
                case 14:
                    bean.lasrStartTime = System.currentTimeMillis();
                    bean.lasrStartResult = msg.arg1;
                    break;
                case 15:
                    bean.lasrInitStartTime = System.currentTimeMillis();
                    break;
                case 16:
                    bean.lasrInitResult = msg.arg1;
                    break;
                case 17:
                    bean.lasrInitErrorTime = System.currentTimeMillis();
                    bean.lasrInitErrorCode = msg.arg1;
                    break;
                case 18:
                    bean.hotwordInfo = (HotwordInfo) msg.obj;
                    SessionReporter.getInstance().reportAsr(18, bean);
                    break;
                // The engine type defaults to 9 when the options lack the key or are null; this
                // message and message 20 both stamp the audio start time.
                case 19: {
                    Bundle options = (Bundle) msg.obj;
                    if (options != null) {
                        bean.engineType = options.getInt(StringDecoder.decode("", ""), 9);
                    }
                    bean.audioStartTime = System.currentTimeMillis();
                    break;
                }
                case 20:
                    bean.audioStartTime = System.currentTimeMillis();
                    break;
                case 21:
                    bean.lasrInternalError = msg.arg1;
                    break;
                case 22:
                    bean.stopTime = System.currentTimeMillis();
                    bean.stopType = 22;
                    break;
                case 23:
                    bean.stopTime = System.currentTimeMillis();
                    bean.stopType = 23;
                    break;
                case 24:
                    bean.backSpeechResult = msg.arg1;
                    break;
                default:
                    break;
            }

        }
        // Reached by every message except 12, 13 and 18, which returned earlier; the extras are
        // null until the first session starts.
        if (debugMode != null) {
            Bundle extras = null;
            if (bean != null) {
                extras = bean.params;
            }
            debugMode.onAudioEvent(msg.what, msg.arg1, msg.arg2, msg.obj, extras);
        }
        return false;
    }

    @Override
    public void init(Bundle config, Looper looper) {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        SessionReporter.getInstance().setDisabled(context.debug);
        if (context.debug || Session.getInstance().initialized) {
            debugMode = new ASRDebugMode(context.workDir, context.debug);
        }
        this.config = config;
    }

    @Override
    public void release() {
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        if (debugMode != null) {
            debugMode.closeStreams();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

}
