/*
 * Builds key/value maps describing speech engine initialisation, hotword, recognition and
 * synthesis sessions, and hands them to a data tracker service under numeric event ids. A single
 * lazily created instance looks up the tracker once. Every report method returns without uploading
 * when that tracker is null or reporting has been turned off through setDisabled. The recognition
 * and synthesis reports choose which events to send from the callingPid value and the engine type.
 * They pass most elapsed-time values through formatMillis, which turns out-of-range durations into
 * "0".
 */
package com.vivo.speechsdk.module.session.tracking;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.session.bean.ASRBean;
import com.vivo.speechsdk.module.session.bean.TTSBean;

import java.util.HashMap;

import app.support.AppLog;

public class SessionReporter {
    private static final String TAG = StringDecoder.decode("", "");

    private static SessionReporter instance;

    /**
     * Resolved once in the constructor and never refreshed, so if the module manager returns null
     * here, every report method on this instance stays a no-op.
     */
    private IDataTracker tracker;
    /**
     * Checked together with tracker at the top of each report method; setting it to true
     * suppresses all uploads until it is set back to false.
     */
    private boolean disabled;

    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000); formatMillis treats any duration above
     * this as invalid.
     */
    private static final int MAX_VALID_DURATION = 1 * 60 * 1000;

    private SessionReporter() {
        // The cast assumes the service registered under this key implements IDataTracker; a null
        // result is tolerated and simply disables reporting.
        tracker = (IDataTracker)
                ModuleManager.getInstance().getService(StringDecoder.decode("", ""), null);
    }

    /**
     * Double-checked locking: the unsynchronised null test skips the lock on later calls, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static SessionReporter getInstance() {
        if (instance == null) {
            synchronized (SessionReporter.class) {
                if (instance == null) {
                    instance = new SessionReporter();
                }
            }
        }
        return instance;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * 上报引擎实例化情况
     * @param engineInfo {@link EngineInfo}
     */
    public void reportEngineInfo(int callingPid, EngineInfo engineInfo) {
        if (tracker != null && !disabled) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put(StringDecoder.decode("", ""), String.valueOf(engineInfo.ent));
            // The raw difference is stored without formatMillis, so a negative or
            // longer-than-a-minute init time is reported as computed.
            extras.put(StringDecoder.decode("", ""), String.valueOf(engineInfo.initEndTime - engineInfo.initStartTime));
            extras.put(StringDecoder.decode("", ""), engineInfo.mdName);
            extras.put(StringDecoder.decode("", ""), engineInfo.mdVersion);
            extras.put(StringDecoder.decode("", ""), engineInfo.bizName);
            extras.put(StringDecoder.decode("", ""), String.valueOf(engineInfo.errorCode));
            tracker.upload(5, extras);
        }
    }

    /**
     * 上报热词信息
     * @param hotwordInfo {@link HotwordInfo}
     */
    public void reportHotword(int callingPid, HotwordInfo hotwordInfo) {
        if (tracker != null && !disabled) {
            if (callingPid == 18) {
                // Capacity 5 matches the five entries put below.
                HashMap<String, String> extras = new HashMap<>(5);
                extras.put(StringDecoder.decode("", ""), hotwordInfo.engineName);
                extras.put(StringDecoder.decode("", ""), hotwordInfo.mMessage);
                extras.put(StringDecoder.decode("", ""), String.valueOf(hotwordInfo.mError));
                extras.put(StringDecoder.decode("", ""), hotwordInfo.mStrMaxLength);
                extras.put(StringDecoder.decode("", ""), hotwordInfo.mOutstripLimitedNum);
                tracker.upload(7, extras);
            }
        }
    }

    /**
     * 上报识别类型数据
     * @param asrBean {@link ASRBean}
     */
    public void reportAsr(int callingPid, ASRBean asrBean) {
        if (tracker != null && !disabled) {
            // Returns before any map is built, so a bean without engine info sends no event at
            // all.
            if (asrBean.engineInfo == null) { // 无引擎信息时直接返回
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                return;
            }
            if (callingPid == 10) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.engineInfo.ent));
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.params.getString(StringDecoder.decode("", ""))));
                extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.mdName);
                extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.mdVersion);
                // Engine types 3 and 5 report the bean's offline confidence; every other type
                // reports an integer read from the request params under the same key.
                if (asrBean.engineInfo.ent == 3 || asrBean.engineInfo.ent == 5) {
                    extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.offlineConfidence));
                } else {
                    extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.params.getInt(StringDecoder.decode("", ""))));
                }
                // These three durations are clamped by formatMillis, so a missing end time that
                // gives a negative difference is reported as "0".
                extras.put(StringDecoder.decode("", ""), formatMillis(asrBean.recordEndTime - asrBean.recordStartTime));
                extras.put(StringDecoder.decode("", ""), formatMillis(asrBean.recordStopTime - asrBean.recognizeStartTime));
                extras.put(StringDecoder.decode("", ""), formatMillis(asrBean.resultTime - asrBean.recognizeStartTime));
                String endCause = null;
                long speechDuration;
                long firstValidFrameTime = asrBean.speechStartTime;
                // Stays 0 only on the path where all three start candidates are zero.
                long lastValidFrameTime = 0;

                // 依次取第一个非零的起始时间
                if (firstValidFrameTime != 0) {
                    lastValidFrameTime = asrBean.speechEndTime;
                } else {
                    firstValidFrameTime = asrBean.remoteSpeechStartTime;
                    if (firstValidFrameTime != 0) {
                        lastValidFrameTime = asrBean.speechEndTime;
                    } else {
                        firstValidFrameTime = asrBean.partialResultTime;
                        if (firstValidFrameTime != 0) {
                            lastValidFrameTime = asrBean.speechEndTime;
                        } else {
                            // Reached only when all three start candidates are zero. This path
                            // fills the map and uploads event 6 itself, and the later upload is
                            // skipped because firstValidFrameTime is still 0.
                            extras.put(StringDecoder.decode("", ""), formatMillis(0));

                            long waitTime;
                            // waitTime is firstDataTime minus connectTime when data arrived, else
                            // 0; for example, 1200 - 1000 gives 200, which formatMillis keeps.
                            if (asrBean.firstDataTime != 0) {
                                waitTime = asrBean.firstDataTime - asrBean.connectTime;
                            } else {
                                waitTime = 0;
                            }

                            // The end cause is picked in priority order: the timeout type when no
                            // remote speech start was seen, then a connect failure, then an abort,
                            // then a local speech start, then whether end was called.
                            if (asrBean.remoteSpeechStartTime == 0) {
                                if (asrBean.timeoutType == 11) {
                                    endCause = StringDecoder.decode("", "");
                                } else if (asrBean.timeoutType == 22) {
                                    endCause = StringDecoder.decode("", "");
                                } else if (asrBean.timeoutType == 23) {
                                    endCause = StringDecoder.decode("", "");
                                } else {
                                    endCause = "";
                                }
                            } else if (asrBean.errorCode != 0 && asrBean.connectTime == 0) {
                                // A non-zero sub error code is reported as its own number in place
                                // of the fixed cause string.
                                if (asrBean.subErrorCode != 0) {
                                    endCause = String.valueOf(asrBean.subErrorCode);
                                } else {
                                    endCause = StringDecoder.decode("", "");
                                }
                            } else if (asrBean.abortCode != 0) {
                                endCause = StringDecoder.decode("", "");
                            } else if (asrBean.speechStartTime != 0) {
                                endCause = StringDecoder.decode("", "");
                            } else if (asrBean.endCalled) {
                                endCause = StringDecoder.decode("", "");
                            } else {
                                endCause = StringDecoder.decode("", "");
                            }

                            extras.put(StringDecoder.decode("", ""), endCause);
                            extras.put(StringDecoder.decode("", ""), formatMillis(waitTime));
                            extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.bizName);
                            extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.threadId));
                            extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.mPkg);
                            extras.put(StringDecoder.decode("", ""), asrBean.appHash);
                            extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.errorCode));
                            extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.requestId));
                            extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.params.getBoolean(StringDecoder.decode("", "")) ? 1 : 0));
                            tracker.upload(6, extras);
                        }
                    }
                }

                // On the paths with a non-zero start, endCause is still null here, and HashMap
                // stores the null value.
                speechDuration = lastValidFrameTime - firstValidFrameTime;
                extras.put(StringDecoder.decode("", ""), formatMillis(speechDuration));
                extras.put(StringDecoder.decode("", ""), endCause);
                // The chosen start time itself is passed through formatMillis, so any value above
                // 60000 is reported as "0".
                extras.put(StringDecoder.decode("", ""), formatMillis(firstValidFrameTime));
                extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.bizName);
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.threadId));
                extras.put(StringDecoder.decode("", ""), asrBean.engineInfo.mPkg);
                extras.put(StringDecoder.decode("", ""), asrBean.appHash);
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.errorCode));
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.requestId));
                extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.params.getBoolean(StringDecoder.decode("", "")) ? 1 : 0));
                // Guards against a second upload on the all-zero path, which already sent event 6
                // above.
                if (firstValidFrameTime != 0) {
                    tracker.upload(6, extras);
                }
            }

            // Separate event 11 for engine type 4, sent only when the bean carries a non-empty
            // appHash.
            if ((asrBean.engineInfo.ent == 4) && (callingPid == 7)){
                if (!TextUtils.isEmpty(asrBean.appHash)) {
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put(StringDecoder.decode("", ""), String.valueOf(asrBean.params.getString(StringDecoder.decode("", ""))));
                    extras.put(StringDecoder.decode("", ""), asrBean.appHash);
                    tracker.upload(11, extras);
                }
            }
        }
    }

    /**
     * 上报合成类型数据
     * @param ttsBean {@link TTSBean}
     */
    public void reportTts(int callingPid, TTSBean ttsBean) {
        if (tracker != null && !disabled) {
            if (callingPid == 10) {
                HashMap<String, String> extras = new HashMap<>();
                extras.put(StringDecoder.decode("", ""), String.valueOf(ttsBean.engineInfo.ent));
                // The request id entry is omitted entirely when no session info is attached.
                if (ttsBean.sessionInfo != null) {
                    extras.put(StringDecoder.decode("", ""), String.valueOf(ttsBean.sessionInfo.mRequestId));
                }
                extras.put(StringDecoder.decode("", ""), formatMillis(ttsBean.totalDuration));
                extras.put(StringDecoder.decode("", ""), ttsBean.engineInfo.mdName);
                extras.put(StringDecoder.decode("", ""), ttsBean.engineInfo.mdVersion);
                extras.put(StringDecoder.decode("", ""), formatMillis(ttsBean.playStartTime - ttsBean.startTime));
                extras.put(StringDecoder.decode("", ""), formatMillis(ttsBean.synthesizeEndTime - ttsBean.synthesizeStartTime));
                extras.put(StringDecoder.decode("", ""), formatMillis(ttsBean.firstAudioTime - ttsBean.startTime));
                String endCause;
                // A completion time wins over any error. Otherwise a non-zero error reports its
                // sub error code or a fixed string. Without an error, the cause depends on whether
                // synthesis reached its end time.
                if (ttsBean.completeTime != 0) {
                    endCause = StringDecoder.decode("", "");
                } else if (ttsBean.errorCode != 0) {
                    if (ttsBean.subErrorCode != 0) {
                        endCause = String.valueOf(ttsBean.subErrorCode);
                    } else {
                        endCause = StringDecoder.decode("", "");
                    }
                } else {
                    if (ttsBean.synthesizeEndTime != 0) {
                        endCause = StringDecoder.decode("", "");
                    } else {
                        endCause = StringDecoder.decode("", "");
                    }
                }
                extras.put(StringDecoder.decode("", ""), endCause);
                extras.put(StringDecoder.decode("", ""), ttsBean.engineInfo.bizName);
                extras.put(StringDecoder.decode("", ""), ttsBean.engineInfo.mPkg);
                // 播放耗时与音频时长(16位采样)之比
                if (ttsBean.player != null) {
                    extras.put(StringDecoder.decode("", ""),
                            String.format(StringDecoder.decode("", ""), ttsBean.playEndTime == 0 || ttsBean.audioByteCount == 0 ? 0.0
                                    : (ttsBean.playEndTime - ttsBean.startTime) / (ttsBean.audioByteCount / (ttsBean.sampleRate * 2 * 1.0) * 1000.0)));
                }
                extras.put(StringDecoder.decode("", ""), ttsBean.appHash);
                extras.put(StringDecoder.decode("", ""), String.valueOf(ttsBean.sessionId));
                extras.put(StringDecoder.decode("", ""), String.valueOf(ttsBean.errorCode));
                tracker.upload(8, extras);
            }
            if ((ttsBean.engineInfo.ent == 4) && (callingPid == 7)){
                if (!TextUtils.isEmpty(ttsBean.appHash)) {
                    HashMap<String, String> extras = new HashMap<>();
                    // The identity hash of a freshly created object gives a per-call value, and
                    // Math.abs removes the sign for all values other than Integer.MIN_VALUE.
                    extras.put(StringDecoder.decode("", ""), String.valueOf(Math.abs(new Object().hashCode())));
                    extras.put(StringDecoder.decode("", ""), ttsBean.appHash);

                    tracker.upload(12, extras);
                }
            }
        }
    }

    /**
     * Returns the duration as a decimal string, mapping zero, negative and above-one-minute values
     * to "0". For example, 1500 gives "1500", 60000 gives "60000", and 60001 or -3 gives "0".
     */
    private String formatMillis(long time) {
        if (time <= 0 || time > MAX_VALID_DURATION) {
            return String.valueOf(0);
        } else {
            return String.valueOf(time);
        }
    }
}
