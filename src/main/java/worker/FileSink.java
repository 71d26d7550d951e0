/*
 * PcmQueueSink subclass that passes the path and append flag through unchanged.
 */
package worker;

import app.worker.PcmQueueSink;

public class FileSink extends PcmQueueSink {

    public FileSink(String path, boolean append) {
        super(path, append);
    }
}
