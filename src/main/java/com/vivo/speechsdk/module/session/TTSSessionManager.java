/*
 * Tracks one speech-synthesis session at a time on a TTSBean, turning numbered events into
 * timestamps, audio byte totals and stall marks. Message 10 logs timing statistics, notifies the
 * listener with no extras and reports the bean. Like the ASR manager it uses one shared instance,
 * needs init before event, and moves all events onto the init Looper. Message 0 replaces the bean,
 * while 12 and 13 track engine initialisation apart from any session, and an optional debug mode
 * sees every other event.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.speech.engine.StringDecoder;
import app.support.AppLog;
import app.support.Session;
import worker.Log2;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.session.bean.TTSBean;
import com.vivo.speechsdk.module.session.e.TTSDebugMode;
import com.vivo.speechsdk.module.session.tracking.SessionReporter;

import speech.SpeechContext;

/**
 * TTS业务流程管理
 */
public class TTSSessionManager implements ISessionManager, Handler.Callback {
    private static final int STALL_THRESHOLD_MS = 1000;
    private static final String TAG = StringDecoder.decode("", "");
    private Handler handler;

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call;
     * class initialization in the JVM makes that creation happen only once.
     */
    public static class TTSSessionHolder {
        public static TTSSessionManager instance = new TTSSessionManager();
    }

    private EngineInfo engineInfo;
    /**
     * Replaced on message 0 and kept after message 10, so getters still return the finished
     * session.
     */
    private TTSBean bean;

    public TTSBean getCurrentBean() {
        return bean;
    }

    private SessionListener listener;
    private TTSDebugMode debugMode;

    public static TTSSessionManager getInstance() {
        return TTSSessionHolder.instance;
    }

    /**
     * @param byteCount     实际音频数据的字节数(byte)
     * @param audioDuration 音频时长
     * @param sampleRate    音频采样率(单位Hz)
     * @return 语速
     */
    private double calculateSpeed(int byteCount, long audioDuration, int sampleRate) {
        // Guards the division. The elapsed time is 0 whenever no last frame was seen, and then the
        // speed is reported as 0.
        if (byteCount == 0 || audioDuration == 0) {
            return 0;
        }
        // 每个采样 2 字节
        int audioBytesPerSample = 2;
        double total = 1.0;
        double secondPerSample = total / (sampleRate * audioBytesPerSample);
        double actualAudioDuration = byteCount * secondPerSample * 1000;

        return audioDuration / actualAudioDuration;
    }

    /**
     * Derives the first-frame delay (first audio minus start, 0 if no audio arrived), the
     * completion delay (completed minus start), and the audio-end delay (last frame minus start, 0
     * without a final frame). The audio-end delay feeds calculateSpeed, and all of them are
     * formatted into one log line.
     */
    private void reportStatistics() {
        TTSBean mTTSBean = getBean();
        if (mTTSBean != null) {
            long firstFrameDelaytime = 0;
            long serverTime = mTTSBean.firstAudioTime;
            if (serverTime != 0) {
                serverTime = mTTSBean.firstAudioTime;
                firstFrameDelaytime = serverTime - mTTSBean.startTime;
            }
            serverTime = mTTSBean.completedTime;
            long serverEndDelay = serverTime - mTTSBean.startTime;

            long audioEndDelay = 0;

            long serverEndTimeDelay = mTTSBean.lastFrameTime;
            if (serverEndTimeDelay != 0) {
                serverEndTimeDelay = mTTSBean.lastFrameTime;
                audioEndDelay = serverEndTimeDelay - mTTSBean.startTime;
            }
            String serverThreeCode = mTTSBean.sid;
            double mTts_s_r_speed = calculateSpeed(mTTSBean.audioLength, audioEndDelay, mTTSBean.sampleRate);
            String.format(StringDecoder.decode("", ""), firstFrameDelaytime,
                    serverThreeCode, serverEndDelay,
                    mTTSBean.audioLength, String.format(StringDecoder.decode("", ""), mTts_s_r_speed));
            String logTag = AppLog.TAG;
        }
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        if (handler.getLooper() == Looper.myLooper()) {
            Message message = Message.obtain(handler, what, arg1, arg2, obj);
            handleMessage(message);
        } else {
            Message message = handler.obtainMessage(what, arg1, arg2, obj);
            message.sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // obj must be a non-null EngineInfo; its init start time is stamped here and the end time
        // on message 13, which therefore needs a prior 12.
        if (12 == msg.what) {
            engineInfo = (EngineInfo) msg.obj;
            engineInfo.initStartTime = System.currentTimeMillis();
            return false;
        } else if (13 == msg.what) {
            engineInfo.errorCode = msg.arg1;
            engineInfo.initEndTime = System.currentTimeMillis();
            SessionReporter.getInstance().reportEngineInfo(13, engineInfo);
            return false;
        } else if (0 == msg.what) {
            bean = new TTSBean();
            bean.sessionInfo = (SessionInfo) msg.obj;
            bean.startSnapshot = Log2.snapshot();
            bean.startTime = System.currentTimeMillis();
            bean.engineInfo = engineInfo;
            bean.sampleRate = msg.arg1;
        }
        if (bean != null) {
            switch (msg.what) {
                case 0:
                    bean.startTime = System.currentTimeMillis();
                    break;
                case 2:
                    bean.dataReceivedTime = System.currentTimeMillis();
                    break;
                case 4:
                    bean.firstCompletedTime = System.currentTimeMillis();
                    break;
                // completedTime is stamped before reportStatistics reads it. Unlike the ASR
                // manager, this path does not call release, so the debug stream stays open.
                case 10:
                    bean.completedTime = System.currentTimeMillis();
                    reportStatistics();
                    if (listener != null) {
                        listener.onSessionFinished(null);
                    }
                    SessionReporter.getInstance().reportTts(10, bean);
                    break;
                // Each frame adds its length to the byte total. A gap of at least 1000 ms since
                // the previous frame records a stall, e.g. frames at 5000 and 6200 set stallTime
                // to 6200; only the latest stall is kept.
                case 3:
                    AudioInfo audioInfo = (AudioInfo) msg.obj;
                    bean.audioInfo = audioInfo;
                    bean.audioLength = bean.audioLength + audioInfo.mFrameLength;
                    if (bean.firstAudioTime == 0) {
                        bean.firstAudioTime = System.currentTimeMillis(); // 首字节语音合成的时间
                    }
                    if (bean.lastAudioTime == 0) {
                        bean.lastAudioTime = System.currentTimeMillis();
                    } else {
                        long timeNow = System.currentTimeMillis();
                        if (timeNow - bean.lastAudioTime >= 1000) {
                            bean.stallTime = timeNow; // 两次音频间隔超过1s的时间
                        }
                        bean.lastAudioTime = timeNow;
                    }
                    // A frame with status 2 marks the last frame, and its time becomes the audio
                    // end used for the speed.
                    if (2 == audioInfo.mStatus) {
                        bean.lastFrameTime = System.currentTimeMillis();
                    }

                    break;
                case 7: // SID
                    bean.sid = (String) msg.obj;
                    SessionReporter.getInstance().reportTts(7, bean);
                    break;
                case 16:
                    bean.internalError = msg.arg1;
                    break;
                case 20:
                    bean.engineType = msg.arg1;
                    break;
                case 11:
                    bean.cancelTime = System.currentTimeMillis();
                    break;
                case 17:
                    bean.localErrorTime = System.currentTimeMillis();
                    bean.localErrorCode = msg.arg1;
                default:
                    break;
            }
        }
        // Sees every event except 12 and 13, which returned earlier.
        if (debugMode != null) {
            debugMode.onTtsEvent(msg.what, msg.arg1, msg.arg2, msg.obj);

        }
        return false;
    }

    @Override
    public void init(Bundle config, Looper looper) {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        SessionReporter.getInstance().setDisabled(context.debug);
        if (context.debug || Session.getInstance().initialized) {
            debugMode = new TTSDebugMode(context.workDir, true);
        }
    }

    @Override
    public void release() {
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        if (debugMode != null) {
            debugMode.stopStream();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public TTSBean getBean() {
        return bean;
    }

}
