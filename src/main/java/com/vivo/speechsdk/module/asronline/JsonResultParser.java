/*
 * Pulls one string field out of a JSON result. Empty input gives an empty string, and text that
 * fails to parse is logged and gives null.
 */
package com.vivo.speechsdk.module.asronline;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;

import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;

public class JsonResultParser implements IParser<String> {

    private static final String LOG_TAG = StringDecoder.decode("", "");
    @Override
    public String prase(String result, boolean isLastResult) {

        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string, not an exception, when the field is missing.
                return jsonObject.optString(StringDecoder.decode("", ""));
            } else {
                return "";
            }
        } catch (JSONException e) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), e);
        }
        return null;
    }

}
