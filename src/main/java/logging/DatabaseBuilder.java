package logging;

import app.event.ChangeListener;
import logrecord.LogRecord;

/* The logging set-up of the app: whether it was done, its configuration and the printers that receive each event. */
public final class DatabaseBuilder {
    public static boolean initialized;
    public static LogRecord logRecord;
    public static ChangeListener listeners;
}
