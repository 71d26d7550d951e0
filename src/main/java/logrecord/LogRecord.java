package logrecord;

import java.util.Map;

/* The logging configuration: the default tag, the lowest level that is logged and the formatters of logged objects. */
public final class LogRecord {
    public String tag;
    public int level;
    public Map objectFormatters;

    public LogRecord build() {
        LogRecord record = new LogRecord();
        record.tag = tag;
        record.level = level;
        record.objectFormatters = objectFormatters;
        return record;
    }
}
