/*
 * Static helpers: make sure a folder exists, name something by the local time to the millisecond,
 * and read the boot-based elapsed clock.
 */
package worker;

import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log2 {

    private Log2() {
    }

    public static boolean makeDirs(String dir) {
        File file = new File(dir);
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first
        // to report true in that case.
        return file.isDirectory() || file.mkdirs();
    }

    public static String newName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static long snapshot() {
        return SystemClock.elapsedRealtime();
    }
}
