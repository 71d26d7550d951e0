/*
 * Opens one file in append mode, creating missing parent folders, and writes lines to it, flushing
 * after each line so nothing waits in the buffer. close releases the writer and forgets the file,
 * so open can then be called for another file.
 */
package logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/* Appends lines to one log file at a time. */
public final class Log2 {
    public final int kind;
    public File file;
    private BufferedWriter writer;

    public Log2(int kind) {
        this.kind = kind;
    }

    public boolean open(File file) {
        this.file = file;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Append mode keeps earlier contents; on failure writer is null, so isOpened reports
            // false.
            writer = new BufferedWriter(new FileWriter(file, true));
            return true;
        } catch (IOException e) {
            writer = null;
            return false;
        }
    }

    public boolean isOpened() {
        return writer != null;
    }

    /**
     * Needs a successful open first, since writer is null otherwise.
     */
    public void append(String line) {
        try {
            writer.write(line);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when closing failed, so the instance always counts as closed afterwards.
        writer = null;
        file = null;
    }
}
