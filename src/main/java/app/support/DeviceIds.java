/*
 * Prefers the device_id stored in PrefsStore. When prefs is unset or lacks that key, an id is
 * derived from ANDROID_ID, which is returned but not stored.
 */
package app.support;

import android.provider.Settings;

import org.fenvobex.multitts.AppContext;

public final class DeviceIds {
    private DeviceIds() {
    }

    public static String getPrimaryId() {
        String id = PrefsStore.getInstance().prefs == null ? null
                : PrefsStore.getInstance().prefs.getString(PrefsStore.idPrefKey, null);
        return id == null ? getFallbackId() : id;
    }

    public static String getSecondaryId() {
        return Settings.Secure.getString(AppContext.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getFallbackId() {
        String androidId = getSecondaryId();
        // The result is the hex form of the hashCode, so a hash of -1 gives "ffffffff"; a null
        // ANDROID_ID gives "".
        return androidId == null ? "" : Integer.toHexString(androidId.hashCode());
    }
}
