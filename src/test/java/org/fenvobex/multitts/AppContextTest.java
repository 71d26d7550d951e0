/*
 * Checks that the running Application is an AppContext and that a line logged through
 * AppUtils.logError ends up in some file under the external files directory. The line carries a
 * nanoTime suffix so that older log content cannot match. The test polls for up to five seconds,
 * idling the main looper between tries, because the write need not be finished when logError
 * returns.
 */
package org.fenvobex.multitts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.export.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void lineLoggedThroughAppUtilsReachesTheLogFile() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        String line = "logged line " + System.nanoTime();
        AppUtils.logError("AppContextTest", line);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        long end = System.currentTimeMillis() + 5000;
        // The loop ends on the first match or once the deadline passes; the final assert then
        // reports whichever holds.
        while (!holds(dir, line) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no log file under " + dir + " holds the line", holds(dir, line));
    }

    /**
     * Searches depth first: a directory holds the text if any file below it does, and an empty
     * directory yields false; a file is read whole as UTF-8 and checked with contains.
     */
    public static boolean holds(File file, String text) throws Exception {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (holds(child, text)) {
                    return true;
                }
            }
            return false;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text);
    }
}
