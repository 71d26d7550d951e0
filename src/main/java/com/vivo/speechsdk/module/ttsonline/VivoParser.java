/*
 * Converts one JSON response string into a TtsResult. A nonzero code yields a result with only id,
 * code and message, while a zero code needs a nested JSON data string holding status, base64
 * audio, progress and slice. A zero code with empty data returns null, and any failure outside the
 * inner try is rethrown as a RuntimeException.
 */
package com.vivo.speechsdk.module.ttsonline;

import app.speech.engine.StringDecoder;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.TtsResult;

import org.json.JSONObject;

import app.support.AppLog;

public class VivoParser implements IParser<TtsResult> {

    private static final String LOG_TAG = StringDecoder.decode("", "");

    public VivoParser() {
    }

    @Override
    public TtsResult prase(String responseStr, boolean clearResource) {
        JSONObject json = null;
        try {
            json = new JSONObject(responseStr);
            // optInt gives 0 for a missing code, so such a response takes the success path.
            int code_vivo = json.optInt(StringDecoder.decode("", ""));

            String resultId = json.optString(StringDecoder.decode("", ""));
            String resultMessage = json.optString(StringDecoder.decode("", ""));
            String dataText = json.optString(StringDecoder.decode("", ""));
            String version = json.optString(StringDecoder.decode("", ""));

            TtsResult result;
            if (code_vivo != 0) {
                result = new TtsResult(resultId, code_vivo, resultMessage);
            } else {

                // The data field holds JSON as a string, so it is parsed a second time.
                JSONObject data = TextUtils.isEmpty(dataText) ? null : new JSONObject(dataText);


                if (data != null) {
                    String key = StringDecoder.decode("", "");
                    int first_data_step = data.optInt(key);

                    key = StringDecoder.decode("", "");
                    // getString throws when the audio field is absent, unlike the opt calls, and
                    // that ends up as a RuntimeException.
                    String audioText = data.getString(key);
                    audioText = audioText.replace(StringDecoder.decode("", ""), "");

                    // Android Base64.decode throws IllegalArgumentException on bad input, which
                    // the outer catch rethrows.
                    byte[] audiobytes = Base64.decode(audioText, Base64.DEFAULT);
                    key = StringDecoder.decode("", "");
                    String progress = data.optString(key, "");
                    key = StringDecoder.decode("", "");
                    int slice = data.optInt(key);
                    result = new TtsResult(resultId, code_vivo, resultMessage);

                    try {
                        if (!TextUtils.isEmpty(progress)) {
                            // Example: a progress value whose two parts are 40 and 100 sets offset
                            // 40 and total 100. A missing second part or a non-number is logged by
                            // the inner catch, and the result is still returned without slice,
                            // status, version or audio.
                            String[] parts = progress.split(StringDecoder.decode("", ""));
                            result.setOffset(Integer.valueOf(parts[0]).intValue());
                            result.setTotal(Integer.valueOf(parts[1]).intValue());
                        }

                        result.setSlice(slice);
                        result.setStatus(first_data_step);
                        result.setVer(version);

                        if (audiobytes != null) {
                            result.setAudio(audiobytes);
                            result.setAudioLength(audiobytes.length);
                        }
                    } catch (Exception ex) {
                        AppLog.logError(LOG_TAG, StringDecoder.decode("", ""), ex);
                    }
                } else {
                    AppLog.logDebug(LOG_TAG, StringDecoder.decode("", ""));
                    result = null;
                }
            }

            return result;
        } catch (Exception e) {
            // JSON and decoding errors all leave the parser as an unchecked RuntimeException, so
            // callers get an exception instead of a null result.
            throw new RuntimeException(e);
        }
    }
}
