/*
 * Records how far one recognition session got through numbered steps and reports it once to a data
 * tracking service. A process-wide singleton holds a single TrackerInfo. track(STEP_0_START) opens
 * a session, and later track calls move its step forward and time the connection. The session is
 * submitted on STEP_9_CALLBACK, on its first nonzero error, or when the next session starts. The
 * public methods are synchronized on the singleton, and submit() acts at most once per
 * TrackerInfo.
 */
package com.vivo.speechsdk.module.api.asr;

import app.speech.engine.StringDecoder;

import android.os.SystemClock;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.HashMap;

import speech.SpeechContext;

public class SessionTracker {

    public static final int STEP_0_START = 0;
    public static final int STEP_1_PARAMS = 1;
    public static final int STEP_2_RECORD = 2;
    public static final int STEP_3_VAD_START = 3;
    public static final int STEP_4_VAD_CHECK = 4;
    public static final int STEP_5_CONNECTED = 5;
    public static final int STEP_6_SEND = 6;
    public static final int STEP_7_SERVER = 7;
    public static final int STEP_8_RECEIVE = 8;
    public static final int STEP_9_CALLBACK = 9;

    /**
     * This is not a step: it marks when connecting began, which sets the duration recorded at
     * STEP_5_CONNECTED.
     */
    public static final int EVENT_START_CONNECT = 1000;

    /**
     * Error codes in this range are reported as failing at STEP_4_VAD_CHECK.
     */
    private static final int ERROR_RANGE_START = 15000;
    private static final int ERROR_RANGE_END = 15999;

    private static SessionTracker instance;

    private TrackerInfo info;
    private boolean trackingDisabled = false;


    /**
     * The tracking switch is read once, here, from the speech context; a missing context leaves
     * tracking on.
     */
    private SessionTracker() {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        trackingDisabled = speechContext != null && speechContext.trackingDisabled;
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the first nonzero error of a session and submits it right away. For example,
     * error(15003) with no earlier error sets step 4 and code 15003, and a later error(2) is
     * ignored.
     */
    public synchronized void error(int code) {
        if (info == null ||
                code == 0 ||
                info.mErrorCode != 0) {
            return;
        }

        if (code >= ERROR_RANGE_START && code <= ERROR_RANGE_END) {
            info.mStep = STEP_4_VAD_CHECK;
        }

        info.mErrorCode = code;
        submit();
    }

    public synchronized void submit() {
        if (info == null) {
            return;
        }
        if (info.mSubmitted) {
            return;
        }
        // The session is marked submitted before the checks below, so one with no tracker service,
        // or with tracking disabled, is still closed and is never uploaded later.
        info.mSubmitted = true;
        ModuleManager moduleManager = ModuleManager.getInstance();
        IDataTracker dataTracker = (IDataTracker) moduleManager.getService(
                StringDecoder.decode("", ""), null);

        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory(StringDecoder.decode("", ""));
        INetworkState networkState = null;
        if (netFactory != null) {
            networkState = netFactory.createNetworkState();
        }
        if (dataTracker != null && !trackingDisabled) {
            HashMap<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode("", ""), String.valueOf(info.mStep));
            map.put(StringDecoder.decode("", ""), String.valueOf(info.mDur));
            map.put(StringDecoder.decode("", ""), String.valueOf(info.mReuse));
            // 6 is reported as the network class when no network state is available.
            int netClass = 6;
            if (networkState != null) {
                netClass = networkState.getNetWorkClass();
            }

            map.put(StringDecoder.decode("", ""), String.valueOf(netClass));
            map.put(StringDecoder.decode("", ""), String.valueOf(info.mErrorCode));
            dataTracker.upload(10, map);
        }
    }

    public synchronized void track(int step) {
        track(step, 0);
    }

    public synchronized void track(int step, int reuse) {
        // Starting a new session first uploads the previous one if it was never submitted, then
        // replaces it.
        if (step == STEP_0_START) {
            if (info != null && !info.mSubmitted) {
                submit();
            }
            info = new TrackerInfo();
        }

        if (info == null) {
            return;
        }

        // Returns early, so this event never changes mStep.
        if (step == EVENT_START_CONNECT) {
            info.mStartConnectTime = SystemClock.elapsedRealtime();
            return;
        }


        if (step == STEP_5_CONNECTED) {
            info.mDur = (int) (SystemClock.elapsedRealtime() - info.mStartConnectTime);
            info.mReuse = reuse;
        }

        // steps before the connection may also move backwards
        if ((info.mStep <= STEP_5_CONNECTED) && (step < STEP_5_CONNECTED)) {
            // For example, mStep 3 followed by track(2) gives 2, but mStep 6 followed by track(2)
            // keeps 6; from step 5 on, the step only moves forward.
            info.mStep = step;
        } else if (step > info.mStep) {
            info.mStep = step;
        }

        if (step == STEP_9_CALLBACK) {
            submit();
        }

    }

    public class TrackerInfo {
        public volatile int mStep = 0;
        public volatile boolean mSubmitted = false;
        public volatile int mErrorCode = 0;
        public volatile int mReuse = 0;
        public volatile int mDur = 0;
        public volatile long mStartConnectTime;

        private TrackerInfo() {
        }
    }

}
