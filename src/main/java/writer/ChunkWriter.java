/*
 * Appends log events to a file in one folder whose name the formatter derives from the current
 * time, moves that file to a backup when the size limiter asks, and deletes files the expiry
 * policy marks, at construction and each time the file name changes. dispatchEvent is
 * synchronized, so events from several threads go through the one open file in order.
 */
package writer;

import java.io.File;

import app.event.ChangeListener;
import app.tts.db.SpeakerDao2;
import app.util.format.ValueFormatter;
import hashing.Hasher;
import logs.Log2;
import policy.Policy;
import sizing.SizeLimiter;

/* Prints log events into files of a folder, naming, backing up and cleaning them as its configuration says. */
public final class ChunkWriter implements ChangeListener {
    public final String directory;
    public final ValueFormatter formatter;
    public final SizeLimiter sizeLimiter;
    public final Policy expiry;
    public final Hasher hasher;
    public final Log2 writer;

    /**
     * All collaborators come from the config; expired files are removed before the first event
     * arrives.
     */
    public ChunkWriter(SpeakerDao2 config) {
        this.directory = config.directory;
        this.formatter = config.formatter;
        this.sizeLimiter = config.sizeLimiter;
        this.expiry = config.expiry;
        this.hasher = config.hasher;
        this.writer = config.logger;
        cleanOldFiles();
    }

    @Override
    public synchronized void dispatchEvent(int level, String tag, String msg) {
        long now = System.currentTimeMillis();
        File current = writer.file;
        // A new name is computed only when no file is open or the formatter reports it ready; an
        // unchanged name keeps the current file open.
        if (current == null || formatter.isReady()) {
            String name = formatter.formatTime(now);
            if (current == null || !current.getName().equals(name)) {
                // The old file is closed and expired files removed before the new one opens; if
                // opening fails the event is dropped.
                writer.close();
                cleanOldFiles();
                if (!writer.open(new File(directory, name))) {
                    return;
                }
                current = writer.file;
            }
        }
        // Roll-over closes the file, deletes any earlier backup at the backup path so the rename
        // has a free target, then reopens the original path for the event.
        if (sizeLimiter.shouldBackup(current)) {
            writer.close();
            File backup = sizeLimiter.backupFile(current);
            backup.delete();
            current.renameTo(backup);
            if (!writer.open(current)) {
                return;
            }
        }
        // flatten combines the timestamp, level, tag and message into the text that is appended.
        writer.append(hasher.flatten(now, level, tag, msg));
    }

    /**
     * listFiles gives null when the folder is missing or not a folder, and then nothing is
     * cleaned; only regular files are passed to the expiry policy.
     */
    public void cleanOldFiles() {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && expiry.shouldClean(file)) {
                file.delete();
            }
        }
    }
}
