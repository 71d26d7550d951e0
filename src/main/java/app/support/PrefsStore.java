/*
 * A process-wide holder of one SharedPreferences. Until prefs is assigned, DeviceIds falls back to
 * its derived id and both put methods do nothing.
 */
package app.support;

import android.content.SharedPreferences;

public final class PrefsStore {
    public static final String TAG = "PrefsStore";
    public static final String prefsKeyPrimary = "speech_sdk_prefs";
    public static final String idPrefKey = "device_id";
    private static final PrefsStore INSTANCE = new PrefsStore();

    public SharedPreferences prefs;

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        if (prefs != null) {
            // apply() updates memory at once and writes to disk in the background, without
            // reporting a failure.
            prefs.edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
