package sqlite;

/* Holds the wrapper of the database that an open helper handed out last. */
public final class DatabaseRefHolder {
    public WrappedDatabase database;
}
