/*
 * Returns the device manufacturer and model joined by one space.
 */
package device;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String read() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
