package app.tts.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;

/* Queries, statements and transactions of the hand-written DAOs. */
public final class RoomCalls {
    /* Makes one entity of the cursor's current row; columns holds the indexes of the names asked for, in order. */
    public interface RowReader<T> {
        T read(Cursor cursor, int[] columns);
    }

    private RoomCalls() {
    }

    /* Rows of sql, with arg bound to its one parameter unless arg is null (then sql has none). */
    public static <T> ArrayList<T> query(RoomDatabase database, String sql, String arg, String[] columns, RowReader<T> reader) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
        if (arg != null) {
            query.bindString(1, arg);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int[] indexes = new int[columns.length];
            for (int i = 0; i < columns.length; i++) {
                indexes[i] = CursorUtil.getColumnIndexOrThrow(cursor, columns[i]);
            }
            ArrayList<T> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(reader.read(cursor, indexes));
            }
            return rows;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /* Runs an update or delete statement in a transaction, args bound in order (null as NULL). */
    public static void execute(RoomDatabase database, String sql, String... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
        try {
            inTransaction(database, statement::executeUpdateDelete);
        } finally {
            try {
                statement.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void inTransaction(RoomDatabase database, Runnable body) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            body.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
