/*
 * Logs a uniquely marked line through AppUtils.logError and waits until it appears in the latest
 * external file. It then checks that LogsActivity shows that line and picks up lines logged while
 * it is open. Its clear action must empty both the list and the file. After the activity is
 * destroyed, new log lines must no longer reach its adapter.
 */
package org.fenvobex.multitts.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.export.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.export.FileUtils;

import org.fenvobex.multitts.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {

    @Test
    public void listsLoggedLinesTakesLiveLinesAndDeleteEmptiesTheList() throws Exception {
        // Appending System.nanoTime makes the text unique, so a match cannot come from an older
        // line in the same file.
        String line = "logged line " + System.nanoTime();
        AppUtils.logError("LogsActivityTest", line);
        waitFor(() -> {
            File file = FileUtils.getLatestExternalFile(RuntimeEnvironment.getApplication());
            return file != null && read(file).contains(line);
        });

        ActivityController<LogsActivity> controller = Robolectric.buildActivity(LogsActivity.class).setup();
        LogsActivity activity = controller.get();
        // The file reference is kept before clearing so the test can check afterwards that this
        // very file was deleted.
        File logFile = activity.logFile;
        assertEquals(logFile.getName(), activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> containsLine(activity, line));
        RecyclerView list = activity.findViewById(R.id.log_list);
        assertEquals(activity.logAdapter, list.getAdapter());

        String live = "live line " + System.nanoTime();
        AppUtils.logError("LogsActivityTest", live);
        waitFor(() -> containsLine(activity, live));

        shadowOf(activity).clickMenuItem(R.id.action_clear_logs);
        assertEquals(0, activity.logAdapter.getItemCount());
        assertFalse(logFile.exists());

        controller.pause().stop().destroy();
        AppUtils.logError("LogsActivityTest", "after close");
        // There is no wait here: the adapter must still be empty right after logging, since the
        // activity is destroyed.
        assertEquals(0, activity.logAdapter.getItemCount());
    }

    /**
     * Substring match: an item counts when the logged text appears anywhere in it.
     */
    static boolean containsLine(LogsActivity activity, String text) {
        for (String item : activity.logAdapter.items) {
            if (item.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any read failure yields an empty string, so waitFor keeps polling instead of throwing while
     * the file cannot yet be read.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the condition every 20 ms and idles the main looper between checks so posted UI work
     * runs. After 5 seconds it fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
