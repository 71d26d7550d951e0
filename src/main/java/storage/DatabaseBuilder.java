package storage;

/** Holds the logger that the model cache reports to. */
public final class DatabaseBuilder {
    public static final LoggerHolder loggerHolder = new LoggerHolder();

    public static final class LoggerHolder {
        public volatile Object instance;
    }
}
