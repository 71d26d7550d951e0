/*
 * Static timing helpers keyed by tag. When enabled, start records the current time under the tag
 * plus the suffix "0", unless the tag is in the excluded list; stop removes that entry if it is
 * present. Both check the flag before and inside the class lock, so no lock is taken while timing
 * is disabled.
 */
package app.timing;

import app.speech.engine.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Timing {

    static {
        StringDecoder.decode("", "");
    }

    public static final HashMap timestamps = new HashMap();
    public static final ArrayList excluded = new ArrayList();
    public static boolean enabled = false;

    public static void start(String tag) {
        if (enabled) {
            synchronized (Timing.class) {
                if (enabled && !excluded.contains(tag)) {
                    timestamps.put(tag + "0", System.currentTimeMillis());
                }
            }
        }
    }

    public static void stop(String tag) {
        if (!enabled) {
            return;
        }
        if (enabled) {
            synchronized (Timing.class) {
                if (enabled) {
                    String key = tag + "0";
                    if (timestamps.containsKey(key)) {
                        System.currentTimeMillis();
                        long start = ((Long) timestamps.remove(key)).longValue();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                    }
                }
            }
        }
    }
}
