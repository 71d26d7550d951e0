package daos;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.tts.db.LongIndex;
import app.tts.db.TtsEntityInsertAdapter;
import app.tts.db.TtsEntityUpdateAdapter;
import app.tts.db.TtsQueryStatement;
import app.tts.db.VoiceItemDao;
import dao.VoicePairDao;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;

/* The DAO of kind 0 engines, 1 voice items, 2 voice pairs. */
public final class DaoImpl implements LongIndex, VoiceItemDao, VoicePairDao {
    public final int kind;
    public final RoomDatabase database;
    /* Update adapter of the kind's entity. */
    public final TtsEntityInsertAdapter cache;
    /* Statement that deletes all rows of the kind's table. */
    public final TtsQueryStatement context;
    /* Insert-or-replace adapter of the kind's entity. */
    public final TtsEntityUpdateAdapter data;
    /* Delete adapter of the kind's entity. */
    public final TtsEntityInsertAdapter entityAdapter;

    public DaoImpl(RoomDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
        this.cache = new TtsEntityInsertAdapter(database, new int[]{1, 5, 7}[kind]);
        this.context = new TtsQueryStatement(database, kind);
        this.data = new TtsEntityUpdateAdapter(database, kind == 0 ? 0 : kind + 1);
        this.entityAdapter = new TtsEntityInsertAdapter(database, new int[]{0, 4, 6}[kind]);
    }

    @Override
    public ArrayList<Engine> getAllEngines() {
        return queryEngines("SELECT * FROM `engines`", null);
    }

    @Override
    public Engine findEngine(String code) {
        ArrayList<Engine> engines = queryEngines("SELECT * FROM `engines` WHERE `code` = ? LIMIT 1", code);
        return engines.isEmpty() ? null : engines.get(0);
    }

    private ArrayList<Engine> queryEngines(String sql, String arg) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
        if (arg != null) {
            query.bindString(1, arg);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int code = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int header = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int note = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int param = CursorUtil.getColumnIndexOrThrow(cursor, "param");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int url = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            ArrayList<Engine> engines = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Engine engine = new Engine();
                engine.code = cursor.getString(code);
                engine.header = cursor.getString(header);
                engine.name = cursor.getString(name);
                engine.note = cursor.getString(note);
                engine.param = cursor.getString(param);
                engine.type = cursor.getString(type);
                engine.url = cursor.getString(url);
                engines.add(engine);
            }
            return engines;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList<VoiceItem> getAllItems() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `voice_items` ORDER BY `group`", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int group = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int activate = CursorUtil.getColumnIndexOrThrow(cursor, "activate");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int value = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            ArrayList<VoiceItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                VoiceItem item = new VoiceItem();
                item.id = cursor.getString(id);
                item.group = cursor.getString(group);
                item.activate = cursor.getInt(activate) != 0;
                item.name = cursor.getString(name);
                item.value = cursor.getString(value);
                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertAll(List<VoiceItem> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            data.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteItem(VoiceItem item) {
        execute("DELETE FROM `voice_items` WHERE `id` = ?", item.id);
    }

    public void deleteByGroup(String group) {
        execute("DELETE FROM `voice_items` WHERE `group` = ?", group);
    }

    @Override
    public List<VoicePair> getAllPairs() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `voice_pairs`", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int person = CursorUtil.getColumnIndexOrThrow(cursor, "person");
            int voice = CursorUtil.getColumnIndexOrThrow(cursor, "voice");
            ArrayList<VoicePair> pairs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                pairs.add(new VoicePair(cursor.getString(person), cursor.getString(voice)));
            }
            return pairs;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertPairs(List<VoicePair> pairs) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            data.insert(pairs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deletePair(String person) {
        execute("DELETE FROM `voice_pairs` WHERE `person` = ?", person);
    }

    @Override
    public void deleteAllPairs() {
        execute("DELETE FROM `voice_pairs`", null);
    }

    private void execute(String sql, String arg) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        if (arg != null) {
            statement.bindString(1, arg);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
