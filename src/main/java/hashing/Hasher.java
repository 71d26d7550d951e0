/*
 * Formats log entries as one text line each: a millisecond timestamp, a one-letter level, the tag
 * and the message.
 */
package hashing;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/* Flattens a log event into one line of the log file. */
public final class Hasher {
    /**
     * SimpleDateFormat keeps internal state, so flatten is synchronized to share this one instance
     * across threads.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public synchronized String flatten(long time, int level, String tag, String msg) {
        // An INFO entry with tag Tts and message hi gives "<timestamp> I/Tts: hi".
        return dateFormat.format(new Date(time)) + " " + levelName(level) + "/" + tag + ": " + msg;
    }

    public static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                // Levels below VERBOSE print as V and levels above ASSERT as A.
                return level < Log.VERBOSE ? "V" : "A";
        }
    }
}
