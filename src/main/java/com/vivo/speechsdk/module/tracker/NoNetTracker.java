/*
 * Forwards named tracking events to a static method on a class found by reflection, through one
 * shared instance. init looks up the class and a public static method taking (String, String,
 * long, long, Map) and caches both in static fields. After a successful lookup, init returns true
 * without repeating it. upload invokes the cached method only once init has succeeded and logs and
 * swallows any failure.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Method;
import java.util.Map;

public class NoNetTracker implements IDataTracker {

    /**
     * Sent as the first argument of every forwarded event.
     */
    public static final String trackerKey = StringDecoder.decode("", "");

    private static final String logTag = StringDecoder.decode("", "");

    /**
     * Name handed to Class.forName in init.
     */
    private static final String trackerClassName = StringDecoder.decode("", "");

    private static Class<?> trackerClass = null;

    /**
     * Null until init succeeds; upload reads it only after initialized is true.
     */
    private static Method trackerMethod = null;

    /**
     * Volatile so a thread calling upload sees the true written by another thread's init.
     */
    private static volatile boolean initialized = false;

    /**
     * Event ids 5 to 9, one name each; SparseArray keeps its keys sorted whatever order they are
     * put in.
     */
    public static final SparseArray<String> eventNames = new SparseArray<>();

    static {//新增事件配置在这里
        eventNames.put(5, StringDecoder.decode("", ""));
        eventNames.put(6, StringDecoder.decode("", ""));
        eventNames.put(8, StringDecoder.decode("", ""));
        eventNames.put(7, StringDecoder.decode("", ""));
        eventNames.put(9, StringDecoder.decode("", ""));
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder, and it does so exactly
     * once.
     */
    public static class InstanceHolder {
        private static final NoNetTracker INSTANCE = new NoNetTracker();

        private InstanceHolder() {
        }
    }

    public static NoNetTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化反射对象
     */
    @Override
    public boolean init(Context context, String vAppId, String vAppKey) {
        // If the class or method is missing, the flag stays false, so a later init retries the
        // lookup.
        if (!initialized) {//未初始化则初始化
            try {
                trackerClass = Class.forName(trackerClassName);
                trackerMethod = trackerClass.getMethod(StringDecoder.decode("", ""), String.class, String.class, long.class, long.class, Map.class);
                initialized = true;
            } catch (ClassNotFoundException e) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            } catch (NoSuchMethodException e) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            }
        }
        return initialized;
    }

    /**
     * 上传打点
     *
     * @param eventName 事件id
     * @param params    kv信息
     */
    @Override
    public void upload(String eventName, Map<String, String> params) {
        if (initialized) {//反射成功才能打点
            try {
                // The receiver is null, so the target must be static. The int 0 is boxed and then
                // widened by Method.invoke to the long parameter. The time is in epoch
                // milliseconds.
                trackerMethod.invoke(null, trackerKey, eventName, System.currentTimeMillis(), 0, params);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                if (params != null) {
                    params.toString();
                }
                String tag = AppLog.TAG;
            } catch (Exception e) {
                AppLog.logError(logTag, StringDecoder.decode("", ""), e);
            }
        }
    }


    /**
     * No-op: events given by numeric id are dropped.
     */
    @Override
    public void upload(int eventId, Map<String, String> params) {
    }

    @Override
    public void setTrackerEnable(boolean trackerEnable) {

    }
}
