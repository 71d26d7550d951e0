/*
 * Parses a result whose outer JSON holds a string field that is itself JSON, and returns one
 * string field of that inner object.
 */
package com.vivo.speechsdk.module.asronline;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;

public class JsonLasrParser implements IParser<String> {
    private static final String LOG_TAG = StringDecoder.decode("", "");

    @Override
    public String prase(String jsonStr, boolean z) {
        String str = "";
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return str;
            }
            // A missing inner field gives "", but a missing outer field yields an empty string
            // that fails to parse, so null is returned.
            return new JSONObject(new JSONObject(jsonStr).optString(StringDecoder.decode("", ""))).optString(StringDecoder.decode("", ""));
        } catch (JSONException e) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), e);
            return null;
        }
    }
}
