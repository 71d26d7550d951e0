/*
 * Puts an online and an offline recognition engine behind one IASRService and decides which engine
 * handles each session. init fetches both engines, the encoder, the network state and the session
 * manager through ModuleManager, then picks a starting engine. start may pick again based on
 * service mode, signal strength and free memory. While the online engine runs in local mode 3 or
 * 5, raw audio is cached so it can be replayed into the offline engine after an error, a switch
 * event or the fallback message that stop posts. Online results trim that cache by sequence
 * number, and onResult merges offline text onto the last online text.
 */
package com.vivo.speechsdk.module.asrmixer;

import app.speech.engine.StringDecoder;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IEncoder;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.net.NetConstants;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;

import java.util.concurrent.ConcurrentLinkedDeque;

import report.EventReporter;

import org.json.JSONObject;

import app.support.AppLog;

/**
 * ASR混合服务模块
 */

public class MixerASRService implements IASRService, ASRServiceListener {

    private final static String LOG_TAG = StringDecoder.decode("", "");

    private final static int ENGINE_CODE_100 = 100;
    /**
     * stop posts this message code to the handler to replay cached audio into the offline engine.
     * A final result in onResult removes it, and so does cancel.
     */
    private final static int MSG_FALLBACK = 102;

    /**
     * Sentinel meaning no engine is locked in. start resets resultFrom to it, and stop sets 0 to
     * mark a pending fallback. onResult then records the mFrom of the first result to arrive.
     */
    private final static int NO_RESULT_FROM = -1;
    /**
     * Used only as THRESHOLD_500 * 10, which gives the default timeoutMs of 5000 in start.
     */
    private final static int THRESHOLD_500 = 500;

    /**
     * FROM_MODE_ONE is written to resultFrom when the fallback cannot start offline, so only
     * results with mFrom 1 pass after that. FROM_MODE_TWO is compared against resultPolicy.
     */
    private final static int FROM_MODE_ONE = 1;
    private final static int FROM_MODE_TWO = 2;

    /**
     * init moves IDLE to INIT, and moves INIT to INITED only on success, under lock. destroy
     * returns the state to IDLE. start refuses with 30001 until an init has succeeded.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITED = 2;

    /**
     * 默认可用内存阈值：MB
     */
    private final static int MIN_AVAIL_MEM_MB = 200;
    /**
     * hasEnoughMemory divides availMem by this. Example: 209715200 bytes gives exactly 200 MB,
     * which passes the check.
     */
    private final static int BYTES_PER_MB = 1024 * 1024;

    /**
     * Codes from 15000 to 15999 inclusive reach the listener only while the online engine is
     * active. When the offline engine is active they are swallowed.
     */
    private final static int ERROR_LOCAL_MIN = 15000;
    private final static int ERROR_LOCAL_MAX = 15999;

    /**
     * Guards only the state transitions in init's final step and in destroy. No other field is
     * held under it.
     */
    private final Object lock = new Object();
    private IEncoder encoder;
    private IASRService onlineService;
    private IASRService offlineService;
    /**
     * Marked volatile because onResult, onEvent, the fallback handler and feedAudioData all read
     * it on different paths. It is always compared by reference with onlineService and
     * offlineService.
     */
    private volatile IASRService activeService;
    private ISessionManager sessionManager;

    /**
     * 是否编码
     */
    private boolean encodeEnabled;

    /**
     * 记录状态
     */
    private int state = STATE_IDLE;

    /**
     * 是否在识别
     */
    private boolean running = false;

    /**
     * 网络状态
     */
    private INetworkState networkState;

    /**
     * 回调缓存
     */
    private final ResultInfo lastResult = new ResultInfo();

    /**
     * 偏移量
     */
    private int resultOffset = 0;

    /**
     * 回调上层
     */
    private ASRServiceListener listener;

    /**
     * 回调结果策略
     */
    private int resultPolicy = 1;

    /**
     * 更新热词
     */
    private Bundle hotWordBundle;

    /**
     * 是否更新了热词
     */
    private boolean onlineHotWordUpdated = false;
    /**
     * Each flag stops updateHotWordIfNeeded from sending the same bundle to that engine again.
     * updateHotWord clears both flags.
     */
    private boolean offlineHotWordUpdated = false;

    /**
     * 降级消息处理
     */
    private Handler.Callback fallbackCallback = new FallbackHandlerCallback();

    /**
     * Built on the looper passed to the constructor. The engines fetched in init get this same
     * looper, so the fallback callback runs on it as well.
     */
    private Handler handler;
    private final UpdateHotwordListener hotWordCallback = new HotWordCallback();

    /**
     * 引擎初始化参数
     */
    private Bundle initParams;

    /**
     * 引擎识别参数
     */
    private Bundle startParams;

    /**
     * init must be called before the other methods, since the engines, the listener and the
     * network state are assigned only there.
     */
    public MixerASRService(Looper looper) {
        handler = new Handler(looper, fallbackCallback);
    }
    /**
     * 标记结果是否已经抑制
     */
    private volatile boolean suppressResult = false;

    /**
     * Wraps an internal code in a Bundle and forwards it as listener event 10013. The codes sent
     * here are 9 (start left offline active in local mode), 10 (startEngine switched to offline)
     * and 11 (the fallback replay finished).
     */
    public void notifyEvent(int event) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode("", ""), event);
            listener.onEvent(10013,
                    bundle);
        }
    }

    /**
     * Sends listener event 10001 with two ints: first a fixed type of 3, then the failing code
     * under a second key. Nothing is sent when there is no listener.
     */
    private void notifyInitError(int code) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            int type = 3;
            //本地引擎初始化失败
            bundle.putInt(StringDecoder.decode("", ""), type);
            type = code;
            bundle.putInt(StringDecoder.decode("", ""), type);
            listener.onEvent(10001,
                    bundle);
        }
    }

    /**
     * Runs on the handler's looper after stop posts MSG_FALLBACK. It initialises offline if
     * needed, starts it with the saved startParams, feeds it every cached chunk, then stops it. On
     * any failure resultFrom becomes 1, so onResult keeps only results with mFrom 1.
     */
    public class FallbackHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_FALLBACK) {
                int errorCode = 0;
                if (!offlineService.isInit()) {
                    if (hasEnoughMemory()) {
                        errorCode = offlineService.init(initParams,
                                MixerASRService.this);
                    } else {
                        // 30125 marks insufficient memory, the same code startEngine uses.
                        errorCode = 30125;
                    }
                }
                if (errorCode == 0) {
                    errorCode = offlineService.start(startParams);
                    if (errorCode == 0) {
                        drainAudioCache(offlineService);
                        // The offline engine is stopped right after the replay because this
                        // message is posted only from stop, after recording has already ended.
                        offlineService.stop();
                        notifyEvent(11);
                    } else {
                        resultFrom = FROM_MODE_ONE;
                    }
                } else {
                    resultFrom = FROM_MODE_ONE;
                }
            }
            // Returning false leaves the message to the Handler's own handleMessage as well.
            return false;
        }
    }
    
    /**
     * Passed to the engines from updateHotWordIfNeeded. Both callbacks only touch log values and
     * report nothing to the listener.
     */
    public class HotWordCallback implements UpdateHotwordListener {

        @Override
        public void onSuccess() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }
    }

    /**
     * 结果来源
     */
    private volatile int resultFrom = NO_RESULT_FROM;

    /**
     * Steps run in a fixed order. First the engine is locked in, then results from other engines
     * are dropped, then the result is stored or merged, delivered unless suppressed, and finally
     * the session is reset on the last result. Example after a fallback, with resultFrom at 0: a
     * result with mFrom 2 sets resultFrom to 2, cancels the online engine and emits event 10009.
     * Every later result with mFrom 1 is then discarded.
     */
    @Override
    public void onResult(ResultInfo info) {
        String formatStr = StringDecoder.decode("", "");
        if (resultFrom == 0) {
            if (info.mFrom == 1) {
                resultFrom = info.mFrom;
                // 取消离线引擎
                if (offlineService.isInit()) {
                    offlineService.cancel();
                }
            } else {
                resultFrom = info.mFrom;
                // 取消在线引擎
                onlineService.cancel();
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    listener.onEvent(10009, bundle);
                }
            }
        }

        // While resultFrom is still -1 every result passes. Otherwise a result whose mFrom differs
        // is only logged, before lastResult is touched.
        if (resultFrom != NO_RESULT_FROM) {
            if (resultFrom != info.mFrom) {
                String from = info.mFrom == 1
                        ? StringDecoder.decode("", "") : formatStr;
                Object[] paramArray = new Object[] {
                    from
                };
                String.format(StringDecoder.decode("", ""), paramArray);
                String tag = AppLog.TAG;
                return;
            }
        }

        ResultInfo result;
        // lastResult is final and is read later by mergeResult and stop, so online results
        // overwrite its fields in place.
        if (activeService == onlineService) {
            // 只保留最后一次的结果
            lastResult.mVadCode = info.mVadCode;
            lastResult.mCode = info.mCode;
            lastResult.mIsLast = info.mIsLast;
            lastResult.mResType = info.mResType;
            lastResult.mResultJson = info.mResultJson;

            // trimAudioCache must run before resultOffset changes, because it subtracts the old
            // offset. Example: with offset 3, seq 7 drops the 4 oldest chunks and the offset then
            // becomes 7.
            int seq = parseSeq(info.mResultJson);
            trimAudioCache(seq);
            resultOffset = seq;
            result = info;
        } else {
            // 混合结果
            result = mergeResult(info);
        }
        // After start clears suppressResult, a reset(true) on a final result hides every later
        // result until the next start.
        if (listener != null && !suppressResult) {
            listener.onResult(result);
        }

        if (result.mIsLast) {
            // 识别结束，移除降级消息
            handler.removeMessages(MSG_FALLBACK);
            // Under policy 2, results stay visible only when the final one has mFrom 1 and
            // lastResult's type is not 2. Every other combination suppresses.
            if (resultPolicy == FROM_MODE_TWO) {
                reset((result.mFrom != 1) || (lastResult.mResType == 2));
            } else {
                // 每次都要抑制
                reset(true);
            }
        }

        // Only the fresh object that mergeResult took from ResultInfo.obtain() is recycled. info
        // and lastResult are never recycled here.
        if (result != info && result != this.lastResult) {
            result.recycle();
        }

    }

    /**
     * Returns lastResult itself once it holds a final result, and info unchanged when there is no
     * earlier text. Otherwise it builds a pooled ResultInfo with info's status fields. Its JSON is
     * info's JSON with one number raised by resultOffset and one text prefixed by the old text,
     * plus the old final text when joinMode is non-zero. Example with joinMode 0: offset 7 turns 2
     * into 9, and "ab" plus "c" gives "abc". On a JSON error the merged object keeps info's JSON.
     */
    private ResultInfo mergeResult(final ResultInfo info) {
        if (lastResult == null) {
            return info;
        }
        if (lastResult.mIsLast) {
            return lastResult;
        }
        if (TextUtils.isEmpty(lastResult.mResultJson)) {
            return info;
        }
        ResultInfo merged = ResultInfo.obtain();
        merged.mIsLast = info.mIsLast;
        merged.mResType = info.mResType;
        merged.mCode = info.mCode;
        merged.mVadCode = info.mVadCode;
        try {
            JSONObject lastResultJson = new JSONObject(lastResult.mResultJson);
            JSONObject resultJson = new JSONObject(info.mResultJson);
            String oldResult = lastResultJson.optString(StringDecoder.decode("", ""));
            String oldFinalResult = lastResultJson.optString(StringDecoder.decode("", ""), "");
            String result = resultJson.optString(StringDecoder.decode("", ""));
            resultJson.put(StringDecoder.decode("", ""), resultOffset + resultJson.optInt(
                    StringDecoder.decode("", "")));
            if (joinMode == 0) {
                resultJson.put(StringDecoder.decode("", ""), oldResult + result);
            } else {
                resultJson.put(StringDecoder.decode("", ""), oldResult + oldFinalResult + result);
            }
            merged.mResultJson = resultJson.toString();
        } catch (Exception e) {
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            merged.mResultJson = info.mResultJson;
        }
        return merged;
    }

    /**
     * Filters engine events before forwarding. Event 10004 goes up with its bundle for the online
     * side, and as a null-bundle event only when the bundle is null on the offline side. While
     * resultFrom is 0 it is not forwarded at all. Event 10008 triggers a switch instead of being
     * forwarded, and 10009 is dropped while resultFrom is 0 or 1.
     */
    @Override
    public void onEvent(int eventId, Bundle bundle) {
        if (listener == null) {
            return;
        }

        if (eventId == 10004) {
            if (resultFrom != NO_RESULT_FROM) {
                if (resultFrom == 1) {
                    // 上报出录音停止事件
                    if (bundle != null) {
                        listener.onEvent(eventId, bundle);
                    }
                } else if (resultFrom == 2 || resultFrom == 3) {
                    if (bundle != null) {
                        return;
                    }
                    listener.onEvent(eventId, null);
                }
                return;
            }
            if (activeService == onlineService) {
                if (bundle != null) {
                    listener.onEvent(eventId, bundle);
                }
            } else {
                if (bundle != null) {
                    return;
                }
                listener.onEvent(eventId, null);
            }
            return;
        } else if (eventId == 10008) {
                // The switch reason is read from the bundle, so this event requires a non-null
                // bundle. Passing false makes startEngine cancel the online engine only after the
                // offline start succeeds.
                switchToOffline(false, bundle.getInt(StringDecoder.decode("", "")));
            return;
        } else {
            if (eventId == 10009) {
                if (resultFrom == 0 || resultFrom == 1) {
                    return;
                }
            }
        }

        listener.onEvent(eventId, bundle);
    }

    /**
     * In local mode while online is running, an error first tries a switch to offline with reason
     * 102, which reportEngineEvent maps to report code 4. If the switch returns 0, the listener
     * never sees the error.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener == null) {
            return;
        }
        if (activeService == onlineService
                && isLocalEngine() && running) {
            if (switchToOffline(true, 102) == 0) {
                return;
            }
        }

        if (errorCode >= ERROR_LOCAL_MIN && errorCode <= ERROR_LOCAL_MAX) {
            if (activeService == onlineService) {
                listener.onError(errorCode, errorMsg);
            }
            return;
        }
        listener.onError(errorCode, errorMsg);
    }

    /**
     * The flag is written into the caller's Bundle, which is then passed to the engine's start.
     * After that, start clears the cache and result state, chooses an engine, initialises it if
     * needed, pushes pending hot words and starts it. running becomes true only when the engine's
     * start returns 0.
     */
    @Override
    public int start(Bundle params) {
        if (state != STATE_INITED) {
            return 30001;
        }

        this.startParams = params;
        joinMode = params.getInt(StringDecoder.decode("", ""));
        timeoutMs = params.getInt(StringDecoder.decode("", ""), THRESHOLD_500 * 10);
        encodeEnabled = params.getBoolean(StringDecoder.decode("", ""),
                true);
        // Defaults to 1. Only value 2 changes how onResult and stop treat the end of a session.
        resultPolicy = params.getInt(StringDecoder.decode("", ""), 1);
        if (params.containsKey(StringDecoder.decode("", ""))) {
            // 设置服务模式
            serviceMode = params.getInt(StringDecoder.decode("", ""));
        }
        params.putBoolean(StringDecoder.decode("", ""),  true);
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;

        reset(true);
        int result = 0;
        suppressResult = false;
        resultFrom = NO_RESULT_FROM;
        // Mode 1 forces online, and modes 2 and 6 force offline. Any other mode picks online on a
        // good signal. Otherwise it picks offline if offline is already initialised, or if the
        // mode is 5 or memory allows, reporting 3 when some network exists and 1 when none does.
        // Failing both, it picks online.
        if (serviceMode == 1) {
            // 只使用在线引擎
            activeService = onlineService;
        } else if (serviceMode == 2 || serviceMode == 6) {
            // 只使用离线引擎
            activeService = offlineService;
        } else {
            if (networkState.isSignalStrengthGood()) {
                activeService = onlineService;
            } else {
                boolean networkAvailable = networkState.isNetworkAvailable();
                if (offlineService.isInit()) {
                    int code = (networkAvailable ? 3 : 1) ;
                    EventReporter.getInstance().report(code);
                    activeService = offlineService;
                } else {
                    // 判断内存情况
                    if (serviceMode == 5 || hasEnoughMemory()) {
                        int code = (networkAvailable ? 3 : 1) ;
                        EventReporter.getInstance().report(code);
                        activeService = offlineService;
                        // 使用离线
                        result = activeService.init(initParams, this);
                        if (result != 0) {
                            notifyInitError(result);
                            return result;
                        }
                    } else {
                        StringDecoder.decode("", "");
                        activeService = onlineService;
                    }
                }
            }
        }

        // Covers the forced modes and the online case, since init may have initialised only one of
        // the two engines.
        if (!activeService.isInit()) {
            result = activeService.init(initParams, this);
        }

        if (result == 0) {
            updateHotWordIfNeeded(hotWordBundle,
                    hotWordCallback);
            result = activeService.start(params);

            if (result == 0) {
                running = true;
            }
        }
        // Event 9 is sent whenever offline is chosen in local mode, whatever the engine's start
        // returned.
        if (activeService == offlineService) {
            if (isLocalEngine()) {
                notifyEvent(9);
            }
        }

        return result;
    }

    /**
     * Polls the cache until it is empty and feeds each chunk in arrival order, with its length as
     * the second argument. Synchronizing on the deque keeps trimAudioCache and reset from removing
     * chunks during the drain.
     */
    public void drainAudioCache(IASRService iasrService) {
        // 将缓存的音频数据 feed 给指定引擎
        synchronized (audioCache) {
            if (!audioCache.isEmpty()) {
                byte[] data;
                while ((data = audioCache.poll()) != null) {
                    iasrService.feedAudioData(data, data.length);
                }
            }
        }
    }

    /**
     * Acts once per running session. With online active in local mode, no online result yet and
     * audio cached, it posts a fallback, unless results are suppressed or the policy is 2.
     * resultFrom 0 then lets the first engine to answer win in onResult. The online engine is
     * stopped after the post.
     */
    @Override
    public void stop() {
        if (running) {
            running = false;
            if (activeService == onlineService
                    && isLocalEngine()) {
                // 没有结果返回且还存在缓存音频
                if (TextUtils.isEmpty(lastResult.mResultJson)
                        && this.audioCache.size() > 0) {
                    if (resultPolicy == FROM_MODE_TWO && !suppressResult) {
                        StringDecoder.decode("", "");
                        String tag = AppLog.TAG;
                    } else if (!suppressResult) {
                        StringDecoder.decode("", "");
                        String tag = AppLog.TAG;
                        // 启动降级
                        resultFrom = 0;
                        handler.sendEmptyMessage(MSG_FALLBACK);
                    } else {
                        StringDecoder.decode("", "");
                        String tag = AppLog.TAG;
                    }
                }

                activeService.stop();
            } else {
                activeService.stop();
            }
        }
    }

    /**
     * Does nothing before an engine has been chosen. Removing the fallback message first stops a
     * queued replay from starting the offline engine later. reset(true) clears the cache and
     * suppresses late results.
     */
    @Override
    public void cancel() {
        if (activeService != null) {
            running = false;
            handler.removeMessages(MSG_FALLBACK);
            reset(true);
            activeService.cancel();
        }
    }

    /**
     * Setting IDLE under the same lock that init uses means an init still in progress cannot later
     * mark itself INITED.
     */
    @Override
    public void destroy() {
        synchronized (lock) {
            state = STATE_IDLE;
            reset(true);

            if (onlineService != null) {
                onlineService.destroy();
            }
            if (offlineService != null) {
                offlineService.destroy();
            }
        }
    }

    /**
     * On the online path the original array is cached before encoding, so a replay gets raw audio.
     * The encoded bytes then go to the engine with their length, followed by session event (3, 3).
     * On the offline path in local mode the cache is drained first, so replayed audio comes before
     * the new chunk, and engineType is passed through unchanged.
     */
    @Override
    public void feedAudioData(byte[] audioData, int engineType) {
        if (activeService == onlineService) {
            // 使用在线引擎
            if (isLocalEngine()) {
                // 缓存音频数据
                audioCache.add(audioData);
            }
            if (encodeEnabled && encoder != null) {
                audioData = encoder.encode(audioData, engineType);
            }

            if (audioData != null) {
                activeService.feedAudioData(audioData, audioData.length);
                sendSessionEvent(3,
                        3, audioData);
            } else {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            }
        } else {
            if (isLocalEngine()) {
                drainAudioCache(activeService);
            }
            activeService.feedAudioData(audioData, engineType);
        }
    }

    /**
     * Returns true from the moment init starts, and stays true if it fails, because a failed init
     * leaves the state at INIT.
     */
    @Override
    public boolean isInit() {
        return state == STATE_INITED || state == STATE_INIT;
    }

    /**
     * Returns 11000, with no engine initialised, when there is no coder factory or no encoder.
     * Otherwise keyStrategy 1 forces online. Any other value picks offline when the signal is poor
     * and the mode is 5 or memory allows. If online init fails and keyStrategy is 0, offline is
     * tried. When offline is chosen, online is initialised too and its result is ignored.
     */
    @Override
    public int init(Bundle params, ASRServiceListener listener) {
        state = STATE_INIT;
        this.listener = listener;

        // 初始化在线引擎服务
        onlineService = (IASRService) ModuleManager.getInstance().getService(
                StringDecoder.decode("", ""), params, handler.getLooper());

        // serviceMode 5 fetches the offline engine under a different service name than the other
        // modes.
        serviceMode = params.getInt(StringDecoder.decode("", ""));
        if (serviceMode == 5) {
            // 初始化离线引擎服务
            offlineService = (IASRService) ModuleManager.getInstance().getService(
                    StringDecoder.decode("", ""),
                    params, handler.getLooper());
        } else {
            offlineService = (IASRService) ModuleManager.getInstance().getService(
                    StringDecoder.decode("", ""),
                    params, handler.getLooper());
        }
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory(
                StringDecoder.decode("", ""));
        if (netFactory != null) {
            networkState = netFactory.createNetworkState();
        }

        final ISessionFactory sessionFactory = (ISessionFactory) ModuleManager.getInstance().getFactory(
                StringDecoder.decode("", ""));
        if (sessionFactory != null) {
            sessionManager = sessionFactory.getASRSessionManager();
        }

        ICoderFactory coderFactory = (ICoderFactory) ModuleManager.getInstance().getFactory(
                StringDecoder.decode("", ""));
        if (coderFactory != null) {
            encoder = coderFactory.createEncoderService(params);

            if (encoder != null) {
                encoder.init(params);
                int keyStrategy = params.getInt(StringDecoder.decode("", ""), 0);
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                int type1 = 1;
                if (keyStrategy == type1) {
                    // 强制使用在线模式
                    activeService = onlineService;
                } else {

                    // 使用自动选择模式，判断网络情况
                    if (!networkState.isSignalStrengthGood()) {
                        // 信号差的情况下
                        if (serviceMode == 5 || hasEnoughMemory()) {
                            boolean networkAvailable = networkState.isNetworkAvailable();
                            int newType = (networkAvailable ? 3 : 1) ;
                            EventReporter.getInstance().report(newType);
                            activeService = offlineService;
                        } else {
                            activeService = onlineService;
                        }
                    } else {
                        activeService = onlineService;
                    }
                }

                // Saved for the later offline initialisations in start, startEngine and the
                // fallback handler.
                initParams = params;
                int result = activeService.init(initParams, this);
                if (activeService == onlineService) {
                    if (result != 0
                            && keyStrategy == 0) {
                        result = offlineService.init(params, this);
                    }
                } else {
                    // 使用离线引擎时也初始化在线引擎
                    onlineService.init(params, this);
                }
                // The state moves to INITED only if it is still INIT, so a destroy that ran in the
                // meantime wins.
                synchronized (lock) {
                    if (result == 0) {
                        if (state == STATE_INIT) {
                            state = STATE_INITED;
                        }
                    }
                }
                return result;
            }
        }
        return 11000;
    }

    /**
     * serviceMode comes from init and may be overridden in start. joinMode picks the join in
     * mergeResult. timeoutMs defaults to 5000.
     */
    private int serviceMode;
    private int joinMode;
    private int timeoutMs;

    /**
     * 向会话管理器发送事件
     *
     * @param type 消息类型
     * @param code 结果代码
     * @param data 数据
     */
    private void sendSessionEvent(int type, int code, Object data) {
        if (sessionManager != null) {
            sessionManager.event(type, code, 0, data);
        }
    }

    /**
     * Raw online chunks waiting for a possible replay. feedAudioData fills it in local mode,
     * online sequence numbers trim it from the head, and it is drained into offline or cleared by
     * reset.
     */
    private final ConcurrentLinkedDeque<byte[]> audioCache = new ConcurrentLinkedDeque<>();

    /**
     * A JSON failure, or a missing key through optInt, yields 0. onResult then sets resultOffset
     * to 0.
     */
    private int parseSeq(String resultJson) {
        try {
            JSONObject jsonObj = new JSONObject(resultJson);
            return jsonObj.optInt(StringDecoder.decode("", ""));
        } catch (Exception e) {
            e.getMessage();
            String tag = AppLog.TAG;

            return 0;
        }
    }

    /**
     * Removes seq minus resultOffset chunks from the head, so each sequence step counts as one
     * chunk. A zero or negative difference, or an empty cache, removes nothing. Running out of
     * chunks partway through only logs.
     */
    private void trimAudioCache(int seq) {
        synchronized (audioCache) {
            if (audioCache.isEmpty()) {
                return;
            }

            int trim = seq - resultOffset;
            if (trim > 0) {
                for (int n = 0; n < trim; n++) {
                    if (!audioCache.isEmpty()) {
                        audioCache.removeFirst();
                    } else {
                        StringDecoder.decode("", "");
                        String tag = AppLog.TAG;
                    }
                }
            }
        }
    }

    /**
     * The argument sets only suppressResult, so reset(true) also hides results until start clears
     * the flag. lastResult is emptied in place, with type -1 and an empty JSON string, so
     * mergeResult and stop see no earlier result.
     */
    private void reset(final boolean suppressed) {
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        synchronized (audioCache) {
            audioCache.clear();
        }
        resultOffset = 0;
        lastResult.mResType = -1;
        lastResult.mIsLast = false;
        lastResult.mResultJson = "";
        lastResult.mCode = 0;
        lastResult.mVadCode = 0;
        suppressResult = suppressed;
    }

    /**
     * Returns true only when the system does not flag low memory and at least 200 MB is free.
     * Integer division rounds down, so 199.9 MB counts as 199 and fails.
     */
    public boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) ModuleManager.getInstance().getSpeechContext().context.
                getSystemService(StringDecoder.decode("", ""));
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);

        if (memInfo.lowMemory) {
            return false;
        }
        long availMemoryMB = memInfo.availMem / BYTES_PER_MB;
        if (availMemoryMB < MIN_AVAIL_MEM_MB) {
            return false;
        }
        return true;
    }

    /**
     * 切换到离线引擎
     *
     * @param reason 原因
     * @return 切换离线
     */
    private int switchToOffline(boolean cancelOnline,
                                int reason) {
        // Returns 30001 without acting unless an offline engine exists and online is active. It
        // also stays 30001 when not running or not in local mode, so callers treat any non-zero
        // result as no switch.
        int result = 30001;
        if (offlineService == null
                || activeService != onlineService) {
            return result;
        }
        if (running && isLocalEngine()) {
            // 初始化离线后开始识别
            result = startEngine(cancelOnline, reason);
        }
        return result;
    }

    /**
     * 本地引擎
     *
     * @return 是否
     */
    private boolean isLocalEngine() {
        // Modes 3 and 5 are the only modes that cache audio and allow a switch to offline
        // mid-session.
        return serviceMode == 5
                || serviceMode == 3;
    }

    /**
     * With cancelOnline true, the online engine is cancelled first, even if the offline start then
     * fails. With false, it is cancelled only after a successful start. Init or start failures are
     * sent as event 10001 and returned. Success makes offline active, reports the reason and sends
     * event 10.
     */
    private int startEngine(boolean cancelOnline, int reason) {
        StringDecoder.decode("", "");
        NetConstants.reason(reason);
        StringDecoder.decode("", "");
        String tag = AppLog.TAG;
        if (cancelOnline) {
            onlineService.cancel();
        }

        int result = 0;
        if (!offlineService.isInit()) {
            if (!hasEnoughMemory()) {
                result =  30125;
            } else {
                result = offlineService.init(initParams, this);
            }
        }

        if (result == 0) {
            // 切换到离线引擎
            int startResult = offlineService.start(startParams);
            if (startResult != 0) {
                // 回调失败
                notifyInitError(startResult);
            } else {
                activeService = offlineService;
                if (!cancelOnline) {
                    // 取消掉在线引擎的识别请求
                    onlineService.cancel();
                }
                reportEngineEvent(reason);
                notifyEvent(10);
            }
            result = startResult;
        } else {
            StringDecoder.decode("", "");
            notifyInitError(result);
        }

        return result;
    }

    /**
     * 上报引擎切换事件
     *
     * @param reason 切换原因
     */
    private void reportEngineEvent(int reason) {
        // Maps switch reasons to report codes: 103 to 3, 101 to 2, 102 to 4, and 100 to 5. Any
        // other reason reports nothing.
        switch (reason) {
            case 103:
                EventReporter.getInstance().report(3);
                break;
            case 101:
                EventReporter.getInstance().report(2);
                break;
            case 102:
                EventReporter.getInstance().report(4);
                break;
            case ENGINE_CODE_100:
                EventReporter.getInstance().report(5);
                break;
        }
    }

    /**
     * Synchronized on this instance. activeService is one engine at a time, so at most one engine
     * is updated per call.
     */
    private synchronized void updateHotWordIfNeeded(Bundle hotWordBundle, UpdateHotwordListener listener) {
        if (hotWordBundle == null || activeService == null) {
            return;
        }
        if (activeService == offlineService) {
            if (!offlineHotWordUpdated) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                activeService.updateHotWord(hotWordBundle, listener);
                offlineHotWordUpdated = true;
            }
        }
        if (activeService == onlineService) {
            if (!onlineHotWordUpdated) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                activeService.updateHotWord(hotWordBundle, listener);
                onlineHotWordUpdated = true;
            }
        }
    }

    /**
     * Keeps the bundle for later starts and clears both flags. The active engine gets the bundle
     * now, and the other engine gets it the next time start selects it.
     */
    @Override
    public void updateHotWord(Bundle bundle, UpdateHotwordListener listener) {
        this.hotWordBundle = bundle;
        onlineHotWordUpdated = false;
        offlineHotWordUpdated = false;
        // 加载热词表
        updateHotWordIfNeeded(bundle, listener);
    }
}
