/*
 * Room's implementation of AppDatabase: createOpenHelper wires a RoomOpenHelper whose delegate
 * creates or drops four tables and stores an identity hash, and each DAO accessor builds its DAO
 * lazily with double-checked locking on this. The invalidation tracker watches the same four table
 * names, so observers hear of writes to any of them. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package org.fenvobex.multitts.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.tts.db.LongIndex;
import app.tts.db.SpeakerDao;
import app.tts.db.SpeakerDao2;
import app.tts.db.VoiceItemDao;
import dao.VoicePairDao;
import daos.DaoImpl;

/* The implementation that Room loads for AppDatabase: the schema of its four tables and its DAOs. */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * One list of table names shared by drop, clear and the invalidation tracker; a new table must
     * be added here and to CREATE_TABLES.
     */
    private static final String[] TABLES = {"engines", "speakers", "voice_items", "voice_pairs"};
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `engines` (`code` TEXT NOT NULL, `header` TEXT, `name` TEXT, `note` TEXT, `param` TEXT, `type` TEXT, `url` TEXT, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `speakers` (`code` TEXT, `avatar` TEXT, `desc` TEXT, `extendUI` TEXT, `gender` INTEGER NOT NULL, `group` TEXT, `id` TEXT NOT NULL, `name` TEXT, `note` TEXT, `param` TEXT, `locale` TEXT, `sampleRate` INTEGER NOT NULL, `speed` REAL NOT NULL, `type` INTEGER NOT NULL, `volume` REAL NOT NULL, `pitch` REAL NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `voice_items` (`id` TEXT NOT NULL, `group` TEXT, `activate` INTEGER NOT NULL, `name` TEXT, `value` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `voice_pairs` (`person` TEXT NOT NULL, `voice` TEXT, PRIMARY KEY(`person`))"
    };
    /**
     * Stored in room_master_table at creation and checked by RoomOpenHelper against the stored
     * value each time the database opens.
     */
    private static final String IDENTITY_HASH = "5b0c8e6a4f7d2c1e9a3b8d6f0e2c4a71";

    /**
     * volatile, so the double-checked locking in the accessors publishes a fully built DAO to
     * other threads.
     */
    private volatile DaoImpl engineDao;
    private volatile SpeakerDao2 speakerDao;
    private volatile DaoImpl voiceItemDao;
    private volatile DaoImpl voicePairDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; RoomOpenHelper compares it with the version stored in the file to
        // decide between creating and migrating.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE_TABLES) {
                    db.execSQL(sql);
                }
                // Row 42 is where Room keeps the identity hash; writing it at creation lets later
                // opens recognize this schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database in RoomDatabase's mDatabase before invalidation
                // tracking starts on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The same hash is given as both identity and legacy hash, so only this one stored value
        // is accepted.
        RoomOpenHelper callback = new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        // The factory from Room's configuration builds the actual SQLite helper, so the helper
        // type chosen when building the database applies.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction, so the tables are emptied together or not at
            // all.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, a full WAL checkpoint moves logged pages into the main
            // file; VACUUM then shrinks it, only outside an enclosing transaction, since SQLite
            // refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LongIndex engineDao() {
        // Double-checked locking: the outer check skips the lock once the DAO exists; the inner
        // check stops two threads from each building one.
        if (engineDao == null) {
            synchronized (this) {
                if (engineDao == null) {
                    engineDao = new DaoImpl(this, 0);
                }
            }
        }
        return engineDao;
    }

    @Override
    public SpeakerDao speakerDao() {
        // Same pattern as engineDao, with SpeakerDao2 instead of DaoImpl.
        if (speakerDao == null) {
            synchronized (this) {
                if (speakerDao == null) {
                    speakerDao = new SpeakerDao2(this);
                }
            }
        }
        return speakerDao;
    }

    @Override
    public VoiceItemDao voiceItemDao() {
        // Same pattern; this DaoImpl gets 1 where engineDao's got 0.
        if (voiceItemDao == null) {
            synchronized (this) {
                if (voiceItemDao == null) {
                    voiceItemDao = new DaoImpl(this, 1);
                }
            }
        }
        return voiceItemDao;
    }

    @Override
    public VoicePairDao voicePairDao() {
        // Same pattern; this DaoImpl gets 2.
        if (voicePairDao == null) {
            synchronized (this) {
                if (voicePairDao == null) {
                    voicePairDao = new DaoImpl(this, 2);
                }
            }
        }
        return voicePairDao;
    }
}
