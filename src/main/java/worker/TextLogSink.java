/*
 * PcmQueueSink that writes text with an ending, such as a line break, appended in the default
 * mode.
 */
package worker;

import app.worker.PcmQueueSink;

public class TextLogSink extends PcmQueueSink {

    public TextLogSink(String path, boolean append) {
        super(path, append);
    }

    public void write(String text, String end) {
        writeText(text + end, DEFAULT_MODE);
    }
}
