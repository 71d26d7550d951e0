package sqlite;

import android.database.sqlite.SQLiteDatabase;

/* An open SQLiteDatabase kept by a DatabaseRefHolder. */
public final class WrappedDatabase {
    public final SQLiteDatabase delegate;

    public WrappedDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }
}
