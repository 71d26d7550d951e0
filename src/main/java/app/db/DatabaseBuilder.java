/*
 * Returns an unbuilt Room builder for AppDatabase under the given name; this call does not create
 * the database.
 */
package app.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import org.fenvobex.multitts.db.AppDatabase;

public final class DatabaseBuilder {
    public static RoomDatabase.Builder<AppDatabase> create(Context context, String name) {
        return Room.databaseBuilder(context, AppDatabase.class, name);
    }
}
