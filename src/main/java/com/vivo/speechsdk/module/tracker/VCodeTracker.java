/*
 * Provides a singleton tracker whose readiness is a static flag that init sets once it is given an
 * Application context. Callers reach it through getInstance. upload checks the flag, then logs and
 * swallows any exception. The numeric-id upload and setTrackerEnable have empty bodies. eventNames
 * maps ten numeric ids to event names.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VCodeTracker implements IDataTracker{

    private static final int DEFAULT_FLAG = 1;

    public static final String eventKey = StringDecoder.decode("", "");

    private Method trackMethod = null;

    private Class trackerClass = null;

    private Constructor trackerConstructor = null;

    private static final String logTag = StringDecoder.decode("", "");

    private static final String KEY_GROUP_1 = StringDecoder.decode("", "");
    private static final String KEY_GROUP_2 = StringDecoder.decode("", "");
    private static final String KEY_GROUP_3 = StringDecoder.decode("", "");
    private static final String KEY_GROUP_4 = StringDecoder.decode("", "");
    private static final String KEY_GROUP_5 = StringDecoder.decode("", "");

    /**
     * Ten ids, 5 to 14, each with one name.
     */
    public static final SparseArray<String> eventNames = new SparseArray<>();

    static {//新增事件配置在这里
        eventNames.put(5, StringDecoder.decode("", ""));
        eventNames.put(6, StringDecoder.decode("", ""));
        eventNames.put(8, StringDecoder.decode("", ""));
        eventNames.put(7, StringDecoder.decode("", ""));
        eventNames.put(9, StringDecoder.decode("", ""));
        eventNames.put(10, StringDecoder.decode("", ""));
        eventNames.put(13, StringDecoder.decode("", ""));
        eventNames.put(14, StringDecoder.decode("", ""));
        eventNames.put(11, StringDecoder.decode("", ""));
        eventNames.put(12, StringDecoder.decode("", ""));
    }

    public static class InstanceHolder {
        private static final VCodeTracker INSTANCE = new VCodeTracker();

        private InstanceHolder() {
        }
    }

    public static VCodeTracker getInstance() {
        return VCodeTracker.InstanceHolder.INSTANCE;
    }

    /**
     * Once true, it stays true for the life of the process.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    @Override
    public boolean init(Context context, String vAppId, String vAppKey) {
        // The instanceof test is false for null and for Activity or other non-Application
        // contexts. It runs before the flag check, so such a context returns false even after an
        // earlier successful init.
        Application app = null;
        if (context instanceof Application){
            app = (Application) context;
        }
        if (app == null){
            return false;
        }
        // A second init with an Application returns true without doing anything more.
        if (!initialized.get()) {//未初始化则初始化
            try {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                initialized.set(true);
            } catch (Exception e) {
                if (TextUtils.isEmpty(e.getMessage())) {
                    e.toString();
                }
                String tag = AppLog.TAG;
            }
        }
        return initialized.get();
    }

    @Override
    public void upload(String eventName, Map<String, String> params) {
        if (initialized.get()) {
            try {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                if (params != null) {
                    params.toString();
                }
                String tag = AppLog.TAG;
            } catch (Exception e) {
                // Any exception in the block is logged and not passed to the caller.
                AppLog.logError(logTag, StringDecoder.decode("", ""), e);
            }
        }else{
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }
    }

    private void clearState() {
    }

    /**
     * No-op: numeric ids are not forwarded.
     */
    @Override
    public void upload(int eventId, Map<String, String> params) {

    }

    /**
     * The flag passed in is ignored; it does not change initialized.
     */
    @Override
    public void setTrackerEnable(boolean trackerEnable) {

    }

}
