/*
 * Parses a JSON response and returns one string field; optString yields an empty string when the
 * field is absent, and malformed JSON is logged and returns null. clearResource is not read.
 */
package com.vivo.speechsdk.module.ttsonline;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.AppLog;

public class JsonStringParser implements IParser<String> {
    private static final String LOG_TAG = StringDecoder.decode("", "");

    @Override
    public String prase(String response, boolean clearResource) {
        try {
            JSONObject json = new JSONObject(response);
            return json.optString(StringDecoder.decode("", ""));
        } catch (JSONException e) {
            AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), e);
            return null;
        }
    }
}
