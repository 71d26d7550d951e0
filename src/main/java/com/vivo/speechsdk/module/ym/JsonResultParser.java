/*
 * Turns a sequence of JSON recognition results into one running transcript, keeping state between
 * calls. Each call reads an array of segments, takes the string from the first candidate of each
 * and joins them into the current text. A flag in the result can commit the previous partial text,
 * and a last call commits the current text. The method returns committed plus partial text, or
 * null if parsing fails.
 */
package com.vivo.speechsdk.module.ym;

import app.speech.engine.StringDecoder;

import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.support.AppLog;

public class JsonResultParser implements IParser<String> {

    private static final String LOG_TAG = StringDecoder.getString("", "");

    /**
     * finalText holds committed text across calls and partialText the latest non-final text, so
     * one parser instance should serve a single result stream.
     */
    private String finalText = "";
    private String partialText = "";

    @Override
    public String prase(String results, boolean isLast) {
        StringBuilder resultBuffer = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(results);
            JSONObject json = new JSONObject(tokener);
            try {
                // If this decoded key matches the decoded marker value, the result is empty; if
                // the key is absent, the JSONException is caught and parsing continues.
                String result = json.getString(StringDecoder.getString("", ""));
                if (StringDecoder.getString("", "").equals(result)) {
                    return "";
                }
            } catch (JSONException e) {
                StringDecoder.getString("", "");
                String logTag = AppLog.tag;
            }
            JSONArray jsonArray = json.getJSONArray(StringDecoder.getString("", ""));
            boolean isNewClause = StringDecoder.getString("", "").equals(json.getString(StringDecoder.getString("", "")));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONArray wArray = object.getJSONArray(StringDecoder.getString("", ""));
                // Only the first entry of each inner array is used, so other candidates are
                // ignored.
                JSONObject obj = wArray.getJSONObject(0);
                resultBuffer.append(obj.getString(StringDecoder.getString("", "")));
            }
            String currText = resultBuffer.toString();
            // Example: partialText "ab", a new clause, currText "c", not last: finalText becomes
            // "ab", partialText "c", and "abc" is returned.
            if (isNewClause) {
                finalText += partialText;
            }
            if (isLast) {
                finalText += currText;
            } else {
                partialText = currText;
            }

            if (isLast) {
                return finalText;
            } else {
                return finalText + partialText;
            }

        } catch (Exception e) {
            AppLog.logError(LOG_TAG, StringDecoder.getString("", ""), e);
        }

        // Reached only when parsing or a lookup throws.
        return null;
    }
}
