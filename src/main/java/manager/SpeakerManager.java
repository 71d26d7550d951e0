/*
 * Static helpers for speakers and logging: opening the speaker editor dialog, evicting a speaker
 * from the cache, and writing log lines with fixed-width duration and quoted-key text.
 */
package manager;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.engine2.SpeakerCallback;
import app.speaker.util.SpeakerCache;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.fenvobex.multitts.ui.main.dialog.SpeakerEditorDialog;

public final class SpeakerManager {
    public static final Logger logger = Logger.getLogger(SpeakerManager.class.getName());

    private SpeakerManager() {
    }

    public static void openSpeakerDialog(Context context, Speaker speaker, SpeakerCallback callback) {
        new SpeakerEditorDialog(context, speaker, callback).show();
    }

    public static void editSpeaker(Context context, Speaker speaker, SpeakerCallback callback) {
        openSpeakerDialog(context, speaker, callback);
    }

    /**
     * Only evicts the cache entry keyed by the speaker's id; nothing is written here.
     */
    public static void saveSpeaker(Speaker speaker) {
        SpeakerCache.evict(speaker.id);
    }

    public static void log(Object task, Object queue, String message) {
        // %-22s pads the message on the right to 22 characters so the task column lines up.
        logger.log(Level.FINE, queue + " " + String.format("%-22s", message) + ": " + task);
    }

    /**
     * Rounds to the nearest unit, half away from zero, then right-aligns in six characters. For
     * example, 1_500_000 ns falls below 999_500_000, so (1_500_000 + 500_000) / 1_000_000 = 2
     * gives "2 ms". Thresholds sit half a unit below 1000 so rounding never prints 1000 µs;
     * seconds carry a trailing space to match the two-letter units.
     */
    public static String formatDuration(long ns) {
        String s;
        if (ns <= -999_500_000) {
            s = (ns - 500_000_000) / 1_000_000_000 + " s ";
        } else if (ns <= -999_500) {
            s = (ns - 500_000) / 1_000_000 + " ms";
        } else if (ns <= 0) {
            s = (ns - 500) / 1_000 + " µs";
        } else if (ns < 999_500) {
            s = (ns + 500) / 1_000 + " µs";
        } else if (ns < 999_500_000) {
            s = (ns + 500_000) / 1_000_000 + " ms";
        } else {
            s = (ns + 500_000_000) / 1_000_000_000 + " s ";
        }
        return String.format("%6s", s);
    }

    /**
     * Wraps the key in double quotes, percent-encoding newline, carriage return and quote
     * characters so the result stays on one line with balanced quotes.
     */
    public static void appendQuotedString(String key, StringBuilder builder) {
        builder.append('"');
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (ch == '\n') {
                builder.append("%0A");
            } else if (ch == '\r') {
                builder.append("%0D");
            } else if (ch == '"') {
                builder.append("%22");
            } else {
                builder.append(ch);
            }
        }
        builder.append('"');
    }
}
