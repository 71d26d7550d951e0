/*
 * Reads a log file into a list of lines, then posts a step to the UI thread that replaces the
 * adapter's lines with that list and rebinds the rows. Kind 0 first asks FileUtils for the newest
 * log file and stores it on the activity. Any other kind reads the file the activity already
 * holds.
 */
package app.screens;

import app.export.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.ui.other.LogsActivity;

/** kind 0: refresh (takes the newest log file again), kind 1: first load; both read the file's lines into the list. */
public final class LogLoadTask implements Runnable {
    public final LogsActivity activity;
    public final int kind;

    public LogLoadTask(LogsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 0 replaces activity.logFile; other kinds reuse the current one.
        if (kind == 0) {
            activity.logFile = FileUtils.getLatestExternalFile(activity);
        }
        File file = activity.logFile;
        List<String> lines = new ArrayList<>();
        // A null or missing file gives an empty list, and that empty list still clears the adapter
        // below.
        if (file != null && file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // On a read error, the lines read so far are kept and the exception's text is
                // added as the last line.
                lines.add(e.toString());
            }
        }
        // The adapter's list is changed only on the UI thread, which is where RecyclerView reads
        // it.
        activity.runOnUiThread(() -> {
            LogAdapter adapter = activity.logAdapter;
            adapter.items.clear();
            adapter.items.addAll(lines);
            adapter.refresh();
        });
    }
}
