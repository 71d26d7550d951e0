/*
 * Sends named events to an external SDK object reached only by reflection. init gets the SDK
 * singleton from a static no-argument method and calls its init method with the context, this
 * class's appId and the caller's vAppKey; the caller's vAppId is not used. It then caches the
 * event class's (String, String, String, Map) constructor and the SDK's upload method. upload
 * builds a new event object for each call and passes it with appId to that method. The lookups are
 * cached in instance fields, guarded by the static initialized flag.
 */
package com.vivo.speechsdk.module.tracker;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SDKTracker implements IDataTracker {

    private static final String logTag = StringDecoder.decode("", "");

    /**
     * Null until init reaches it. A failure partway through init can leave earlier fields set
     * while the flag stays false.
     */
    private Method uploadMethod = null;

    private Class eventClass = null;

    private Constructor eventConstructor = null;

    private Object sdkInstance = null;

    /**
     * Used in place of the caller's vAppId, both in SDK init and in every upload.
     */
    private static final String appId = StringDecoder.decode("", "");

    private static final String sdkClassName = StringDecoder.decode("", "");

    private static final String eventClassName = StringDecoder.decode("", "");

    /**
     * Ids 5 to 8; unlike NoNetTracker, id 9 has no entry.
     */
    public static final SparseArray<String> eventNames = new SparseArray<>();

    static {//新增事件配置在这里
        eventNames.put(5, StringDecoder.decode("", ""));
        eventNames.put(6, StringDecoder.decode("", ""));
        eventNames.put(8, StringDecoder.decode("", ""));
        eventNames.put(7, StringDecoder.decode("", ""));
    }

    public static class InstanceHolder {
        private static final SDKTracker INSTANCE = new SDKTracker();

        private InstanceHolder() {
        }
    }

    public static SDKTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The flag is static but the cached reflection objects are instance fields; this holds because
     * getInstance is the only way to get an instance.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 初始化反射对象
     */
    @Override
    public boolean init(Context context, String vAppId, String vAppKey) {
        if (!initialized.get()) {//未初始化则初始化
            try {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
                Class sdkClass = Class.forName(sdkClassName);
                // Loads the same class as eventClass; it serves as the parameter type when the
                // upload method is looked up.
                Class eventType = Class.forName(eventClassName);
                Method getInstanceMethod = sdkClass.getMethod(StringDecoder.decode("", ""));
                // A null receiver makes this a static call; its result becomes the receiver for
                // init and upload.
                sdkInstance = getInstanceMethod.invoke(null);
                Method initMethod = sdkClass.getMethod(StringDecoder.decode("", ""), Context.class, String.class, String.class);
                // If this call throws, the Exception branch below catches it and the flag stays
                // false, so the next init starts over.
                initMethod.invoke(sdkInstance, context, appId, vAppKey);
                eventClass = Class.forName(eventClassName);
                eventConstructor = eventClass.getConstructor(String.class, String.class, String.class, Map.class);
                uploadMethod = sdkClass.getMethod(StringDecoder.decode("", ""), String.class, eventType);
                initialized.set(true);
            } catch (ClassNotFoundException e) {
                StringDecoder.decode("", "");
                String tag = AppLog.TAG;
            } catch (Exception e) {
                // Failures other than a missing class are logged by message only, and the message
                // may be null.
                AppLog.i(logTag, e.getMessage());
            }
        }
        return initialized.get();
    }

    /**
     * 上传打点
     *
     * @param eventName 事件id
     * @param params    kv信息
     */
    @Override
    public void upload(String eventName, Map<String, String> params) {
        if (initialized.get()) {//反射成功才能打点
            try {
                // The second constructor argument is the epoch-millisecond time as a decimal
                // string, e.g. 1234567890123 becomes "1234567890123". A new event object is built
                // on every call.
                uploadMethod.invoke(this.sdkInstance, appId, eventConstructor.newInstance(eventName, String.valueOf(System.currentTimeMillis()), StringDecoder.decode("", ""), params));
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                if (params != null) {
                    params.toString();
                }
                String tag = AppLog.TAG;
            } catch (Exception e) {
                // Reflection or SDK errors are logged and swallowed.
                AppLog.logError(logTag, StringDecoder.decode("", ""), e);
            }
        }else{
            StringDecoder.decode("", "");
            String tag = AppLog.TAG;
        }
    }

    /**
     * No-op: numeric event ids are not forwarded.
     */
    @Override
    public void upload(int eventId, Map<String, String> params) {

    }

    @Override
    public void setTrackerEnable(boolean trackerEnable) {

    }

}
