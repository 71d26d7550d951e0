/*
 * Plain holder of a request's mode and parameters, plus a null-tolerant JSON string reader.
 */
package request;

import org.json.JSONObject;

public class TextRequest {
    public int mode;
    public Object initParam;
    public Object initExtra;
    public Object modeParam;
    public Object voice;

    public static String readString(JSONObject json, String key) {
        // isNull is also true for absent keys, so a missing key gives null too.
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }
}
