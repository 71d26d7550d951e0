/*
 * Event tracking contract: init with a context, app id and key, upload an event by name or by
 * numeric id with string parameters, and switch tracking on or off.
 */
package com.vivo.speechsdk.module.api.tracker;

import android.content.Context;

import java.util.Map;

public interface IDataTracker {
    boolean init(Context context, String appId, String appKey);

    void upload(String eventName, Map<String, String> params);

    void upload(int eventId, Map<String, String> params);

    void setTrackerEnable(boolean enable);
}
