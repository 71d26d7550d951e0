package worker;

import app.worker.PcmQueueSink;

public class TextLogSink extends PcmQueueSink {

    public TextLogSink(String path, boolean append) {
        super(path, append);
    }
}
