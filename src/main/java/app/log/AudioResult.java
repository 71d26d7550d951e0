package app.log;

import logging.DatabaseBuilder;
import logging.EditTextHelper;
import logrecord.LogRecord;

/* Builds a logger on the app's logging configuration, with the tag given here when there is one. */
public final class AudioResult {
    public String tag;

    public EditTextHelper build() {
        LogRecord config = DatabaseBuilder.logRecord;
        if (config == null) {
            config = new LogRecord();
            config.level = Integer.MIN_VALUE;
        }
        return new EditTextHelper(config, tag != null && !tag.isEmpty() ? tag : config.tag);
    }
}
