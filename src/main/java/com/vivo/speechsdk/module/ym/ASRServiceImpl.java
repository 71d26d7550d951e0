/*
 * Adapts a speech recogniser to the IASRService interface. The constructor takes the network
 * factory from ModuleManager. init checks for a required key and builds an engine parameter bundle
 * from the caller's, start validates the sample-rate settings, and updateHotWord collects hot
 * words into a bundle. mState gates start and updateHotWord, and both accept calls only in
 * STATE_INITED. mRecListener turns recogniser callbacks into numbered events and results on
 * mListener.
 */
package com.vivo.speechsdk.module.ym;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.INetFactory;

import java.util.concurrent.CountDownLatch;

import speech.SpeechContext;

import app.support.AppLog;

public class ASRServiceImpl implements IASRService {
    private static final int PUTPCM_SEND_INTERVAL = 1000;
    private static final String TAG = StringDecoder.decode("", "");
    private static final String PARAM_APPID = StringDecoder.decode("", "");
    private static final String DEFAULT_HOTWORD = StringDecoder.decode("", "");
    private static final int STATE_NO_INIT = 0;
    private static final int STATE_INITED = 1;
    private static final int STATE_RUNNING = 2;
    private int mState = STATE_NO_INIT;
    private static final int PUTPCM_DELAY = 0;
    /**
     * Default for mDelayedTime when the params passed to start lack that key.
     */
    private static final int DEFAULT_DELAYED_MILLIS = 5000;
    private static final int DEFAULT_DELAYED_MILLIS_WEBSOCKET = 3000;
    private int mDelayedTime;
    private boolean mMultiChannel = false;
    private ASRServiceListener mListener;
    private SpeechContext mContext;
    private Context mAppcontext;
    private INetFactory mNetFactory;
    private static final int LEFT_SPACE = 0;
    private static final int RIGHT_SPACE = 1;

    /**
     * Each callback calls mListener directly, so mListener must be set before any callback fires.
     */
    private Object mRecListener = new Object() {
        public void onVolume(int volume) {
        }

        public void onError(Object err) {
        }

        public void onSpeechStart() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            // Speech start, speech end and end are reported as events 10005, 10006 and 10004, with
            // no bundle.
            mListener.onEvent(10005, null);
        }

        public void onSpeechEnd() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            mListener.onEvent(10006, null);
        }

        public void onResult(String result, boolean isLast) {
            // The ResultInfo is recycled as soon as onResult returns, so the listener must not
            // keep it.
            ResultInfo resultInfo = ResultInfo.obtain();
            resultInfo.mIsLast = isLast;
            resultInfo.mResType = 1;
            resultInfo.mResultJson = result;
            mListener.onResult(resultInfo);
            resultInfo.recycle();
        }

        public void onEnd() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
            mListener.onEvent(10004, null);
        }

        public void onRecordStart() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }

        public void onRecordEnd() {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }

        public void onEvent(int event, int progress, int error, Bundle bundle) {
            // Event 10701 forwards only a session id, re-reported as 10002; this branch needs a
            // non-null bundle, while the other branch tolerates null.
            if (event == 10701) {
                String socketSessionId = bundle.getString(StringDecoder.decode("", ""), null);
                Bundle param = new Bundle();
                param.putString(StringDecoder.decode("", ""), socketSessionId);
                mListener.onEvent(10002, param);

            } else {
                // Every other event is wrapped as 10007 with its event, progress and error codes
                // and, when present, the original bundle nested inside.
                Bundle param = new Bundle();
                param.putInt(StringDecoder.decode("", ""), event);
                param.putInt(StringDecoder.decode("", ""), progress);
                param.putInt(StringDecoder.decode("", ""), error);
                if (bundle != null) {
                    param.putBundle(StringDecoder.decode("", ""), bundle);
                }
                mListener.onEvent(10007, param);
            }

        }
    };

    @Override
    public synchronized void feedAudioData(byte[] data, int size) {
    }

    public ASRServiceImpl(Context context, Looper mainLooper, SpeechContext speechContext) {
        mNetFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        mAppcontext = context;
        mContext = speechContext;
    }

    @Override
    public synchronized int init(Bundle params, ASRServiceListener listener) {

        // Without the required key, init returns 30033 before building any engine parameters.
        if (!params.containsKey(StringDecoder.decode("", ""))) {
            AppLog.logInfo(TAG, StringDecoder.decode("", ""));
            return 30033;
        }

        params.getString(StringDecoder.decode("", ""));
        params.getString(StringDecoder.decode("", ""));

        Bundle engineParams = new Bundle();

        // Starts as a copy of every caller parameter; the puts below overwrite selected keys, and
        // the boolean defaults to true when the caller omitted it.
        engineParams.putAll(params);
        engineParams.putBoolean(StringDecoder.decode("", ""), params.getBoolean(StringDecoder.decode("", ""), true));
        engineParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // If the caller's string is absent, getString gives null and the concatenation begins with
        // the text null.
        engineParams.putString(StringDecoder.decode("", ""), params.getString(StringDecoder.decode("", "")) + StringDecoder.decode("", ""));
        engineParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        CountDownLatch countDownLatch = new CountDownLatch(1);

        return 0;
    }

    @Override
    public synchronized int start(Bundle params) {

        // Both the uninitialised and the running state give 30001, so only STATE_INITED reaches
        // validation.
        if (mState == STATE_NO_INIT || mState == STATE_RUNNING) {
            return 30001;
        }

        // Read before validation, so mDelayedTime changes even when start then fails.
        mDelayedTime = params.getInt(StringDecoder.decode("", ""), DEFAULT_DELAYED_MILLIS);
        int repCode = validateParams(params);
        if (repCode != 0) {
            return repCode;
        }

        return 0;
    }

    // Copies each 4-byte group and follows it with 4 zero bytes.
    public byte[] expandWithPadding(byte[] src, int size) {
        // dest is twice size, and the group at i lands at 2*i: with size 8, bytes 4-7 go to 8-11
        // and 12-15 stay zero. size must be a multiple of 4 and at most src.length, or the loop
        // indexes past an array end.
        byte[] dest = new byte[size * 2];
        for (int i = 0; i < size; i += 4) {
            dest[i * 2 + 0] = src[i];
            dest[i * 2 + 1] = src[i + 1];
            dest[i * 2 + 2] = src[i + 2];
            dest[i * 2 + 3] = src[i + 3];
            dest[i * 2 + 4] = 0;
            dest[i * 2 + 5] = 0;
            dest[i * 2 + 6] = 0;
            dest[i * 2 + 7] = 0;
        }

        return dest;
    }

    @Override
    public synchronized void stop() {
    }


    @Override
    public boolean isInit() {
        return mState == STATE_INITED;
    }


    @Override
    public synchronized void cancel() {
    }


    @Override
    public synchronized void destroy() {
    }

    /**
     * Sets mMultiChannel as a side effect and returns 30103 for an unsupported rate, 0 otherwise;
     * a missing rate counts as 16000. HD mode forces single channel and accepts only 16000,
     * multi-channel accepts 16000 or 48000, and plain mode accepts only 16000. For example, 48000
     * with multi-channel on gives 0, but with HD on it gives 30103.
     */
    private int validateParams(Bundle params) {
        boolean isHDAsr = params.getInt(StringDecoder.decode("", ""), 0) > 0;

        int rate = params.getInt(StringDecoder.decode("", ""), 16000);

        if (isHDAsr) {
            if (rate != 16000) {
                return 30103;
            }
            mMultiChannel = false;
        } else {
            mMultiChannel = params.getBoolean(StringDecoder.decode("", ""), false);
            if (mMultiChannel) {

                if (rate != 16000 && rate != 48000) {
                    return 30103;
                }
            } else {

                if (rate != 16000) {
                    return 30103;
                }
            }
        }
        return 0;
    }

    @Override
    public synchronized void updateHotWord(Bundle params, UpdateHotwordListener listener) {

        // In the uninitialised or running state this returns without building anything or calling
        // the listener.
        if (mState == STATE_NO_INIT || mState == STATE_RUNNING) {

            return;
        }

        HotWordStrategy strategy = new HotWordStrategy();
        String[] hotwordsList = strategy.getHotWords2(params, StringDecoder.decode("", ""), listener).toArray(new String[0]);
        // A missing business id falls back to DEFAULT_HOTWORD.
        String businessId = params.getString(StringDecoder.decode("", ""), DEFAULT_HOTWORD);

        // The bundle is built only when at least one hot word came back.
        if (hotwordsList.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), businessId);
            bundle.putStringArray(StringDecoder.decode("", ""), hotwordsList);
            bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
    }
}
