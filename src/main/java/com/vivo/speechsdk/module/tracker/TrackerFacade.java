/*
 * Picks one concrete data tracker during init and forwards enable and upload calls to it. init
 * reads a mode from the shared speech context and tries the VCode and no-network trackers in an
 * order set by that mode. It falls back to the SDK tracker only when both fail, and the first
 * tracker whose init returns true becomes the delegate. Until a delegate is stored,
 * setTrackerEnable and upload do nothing. Integer event ids become names through the event-name
 * table of the active tracker, chosen by the static trackerType and an instanceof check.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.Map;

import speech.SpeechContext;

import app.support.AppLog;

public class TrackerFacade implements IDataTracker {
    private static final String LOG_TAG = StringDecoder.decode("", "");
    /**
     * Starts at 0, and only a successful initSdkTracker changes it, to 1; getEventName reads it to
     * choose the SDK name table over the other two.
     */
    public static int trackerType = 0;
    public static final int MODE_VCODE_FIRST = 0;
    public static final int MODE_SDK_FIRST = 1;
    /**
     * Delegate for all forwarding; it stays null until one of the init helpers succeeds, and a
     * later successful init replaces it.
     */
    private IDataTracker tracker;

    /**
     * Returns the single instance held by SingletonHolder, which the JVM creates once, when that
     * holder class is first initialized.
     */
    public static TrackerFacade getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adopts the VCodeTracker singleton as delegate only when its init returns true; any
     * Throwable, errors included, is logged and turned into false so init can go on to the next
     * tracker.
     */
    private boolean initVCodeTracker(Context app, String vcodePipeName, String remoteServiceName) {
        try {
            VCodeTracker vcodeTracker = VCodeTracker.getInstance();
            boolean status = vcodeTracker.init(app, vcodePipeName, remoteServiceName);
            if (status) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                this.tracker = vcodeTracker;
            }
            return status;
        } catch (Throwable throwable) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), throwable);
            return false;
        }
    }

    /**
     * Works like the VCode helper but passes the two strings as ak and url, and also sets
     * trackerType to 1 so integer event ids map through SDKTracker's names.
     */
    private boolean initSdkTracker(Context app, String ak, String url) {
        try {
            SDKTracker sdkTracker = SDKTracker.getInstance();
            boolean status = sdkTracker.init(app, ak, url);
            if (status) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                this.tracker = sdkTracker;
                trackerType = 1;
            }
            return status;
        } catch (Throwable throwable) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), throwable);
            return false;
        }
    }

    /**
     * Same pattern for NoNetTracker; it leaves trackerType unchanged, so getEventName tells it
     * apart from VCodeTracker by instanceof.
     */
    private boolean initNoNetTracker(Context app, String vcodePipeName, String remoteServiceName) {
        try {
            NoNetTracker noNetTracker = NoNetTracker.getInstance();
            boolean status = noNetTracker.init(app, vcodePipeName, remoteServiceName);
            if (status) {
                StringDecoder.decode("", "");
                String logTag = AppLog.TAG;
                this.tracker = noNetTracker;
            }
            return status;
        } catch (Throwable throwable) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), throwable);
            return false;
        }
    }

    @Override
    public synchronized boolean init(Context context, String p2, String p3) {
        SpeechContext instance = ModuleManager.getInstance().getSpeechContext();
        int mode = 0;

        if (instance != null) {
            // Without a speech context the mode stays 0; mode 0 tries VCode first, and any other
            // value tries the no-network tracker first.
            mode = instance.params.getInt(StringDecoder.decode("", ""), 0);
        }

        boolean initialized = false;

        if (mode == 0) {
            initialized = this.initVCodeTracker(context, p2, p3);

            if (!initialized) {
                initialized = this.initNoNetTracker(context, p2, p3);
            }
        } else {
            initialized = this.initNoNetTracker(context, p2, p3);

            if (!initialized) {
                initialized = this.initVCodeTracker(context, p2, p3);
            }
        }

        // Reached only when both earlier trackers failed; the same two strings are reused as the
        // SDK tracker's ak and url.
        if (!initialized) {
            initialized = this.initSdkTracker(context, p2, p3);
        }

        return initialized;
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        if (this.tracker != null) {
            this.tracker.setTrackerEnable(enable);
        }

    }

    @Override
    public void upload(String event, Map<String, String> value) {
        if (this.tracker != null) {
            // A null or empty event name is dropped, which also covers integer ids that
            // getEventName cannot map.
            if (TextUtils.isEmpty(event)) {
                return;
            }

            this.tracker.upload(event, value);
        }

    }

    /**
     * Example: with trackerType 0 and a NoNetTracker delegate, the id is looked up in
     * NoNetTracker.eventNames; if the lookup yields null or an empty name, upload drops the event.
     */
    private String getEventName(int event) {
        return (trackerType == 0) ? ((this.tracker instanceof VCodeTracker) ? (VCodeTracker.eventNames.get(event)) : NoNetTracker.eventNames.get(event)) : SDKTracker.eventNames.get(event);
    }

    @Override
    public void upload(int event, Map<String, String> value) {
        this.upload(this.getEventName(event), value);
    }

    /**
     * Holder class whose static initializer creates the instance on first access to getInstance.
     */
    public static class SingletonHolder {
        private static final TrackerFacade instance = new TrackerFacade();

        private SingletonHolder() {
        }
    }
}
