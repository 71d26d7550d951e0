/*
 * One class serves all three tables: each method's SQL names its table directly, so every query
 * works whatever the kind, and kind only picks the numbers given to the adapters and the delete
 * statement in the constructor. Reads go through RoomCalls.query with a column-name array and a
 * row mapper; writes go through RoomCalls.execute, or through data.insert inside
 * RoomCalls.inTransaction.
 */
package daos;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import app.tts.db.LongIndex;
import app.tts.db.RoomCalls;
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
    /**
     * Must be 0, 1 or 2, because the constructor indexes three-element arrays with it; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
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
        // For kind 2 this picks 7, and entityAdapter below picks 6.
        this.cache = new TtsEntityInsertAdapter(database, new int[]{1, 5, 7}[kind]);
        this.context = new TtsQueryStatement(database, kind);
        // Kind 0 gives 0, kind 1 gives 2 and kind 2 gives 3, so no kind yields 1 here.
        this.data = new TtsEntityUpdateAdapter(database, kind == 0 ? 0 : kind + 1);
        this.entityAdapter = new TtsEntityInsertAdapter(database, new int[]{0, 4, 6}[kind]);
    }

    @Override
    public ArrayList<Engine> getAllEngines() {
        return queryEngines("SELECT * FROM `engines`", null);
    }

    @Override
    public Engine findEngine(String code) {
        // LIMIT 1 keeps at most one row; an unknown code gives an empty list and so null.
        ArrayList<Engine> engines = queryEngines("SELECT * FROM `engines` WHERE `code` = ? LIMIT 1", code);
        return engines.isEmpty() ? null : engines.get(0);
    }

    private ArrayList<Engine> queryEngines(String sql, String arg) {
        // The mapper reads column[k] for the k-th name, so the name array and the reads must stay
        // in the same order; reordering one alone quietly swaps fields.
        return RoomCalls.query(database, sql, arg, new String[] {"code", "header", "name", "note", "param", "type", "url"},
                (cursor, column) -> {
                    Engine engine = new Engine();
                    engine.code = cursor.getString(column[0]);
                    engine.header = cursor.getString(column[1]);
                    engine.name = cursor.getString(column[2]);
                    engine.note = cursor.getString(column[3]);
                    engine.param = cursor.getString(column[4]);
                    engine.type = cursor.getString(column[5]);
                    engine.url = cursor.getString(column[6]);
                    return engine;
                });
    }

    public ArrayList<VoiceItem> getAllItems() {
        // Rows come back sorted by group; the query fixes no order within a group.
        return RoomCalls.query(database, "SELECT * FROM `voice_items` ORDER BY `group`", null,
                new String[] {"id", "group", "activate", "name", "value"}, (cursor, column) -> {
                    VoiceItem item = new VoiceItem();
                    item.id = cursor.getString(column[0]);
                    item.group = cursor.getString(column[1]);
                    // Stored as an integer; any nonzero value reads as true.
                    item.activate = cursor.getInt(column[2]) != 0;
                    item.name = cursor.getString(column[3]);
                    item.value = cursor.getString(column[4]);
                    return item;
                });
    }

    @Override
    public void insertAll(List<VoiceItem> items) {
        // Writes the whole list through data in one RoomCalls.inTransaction call; insertPairs
        // below uses the same adapter.
        RoomCalls.inTransaction(database, () -> data.insert(items));
    }

    @Override
    public void deleteItem(VoiceItem item) {
        // Matches on id only; the item's other fields are ignored.
        RoomCalls.execute(database, "DELETE FROM `voice_items` WHERE `id` = ?", item.id);
    }

    public void deleteByGroup(String group) {
        RoomCalls.execute(database, "DELETE FROM `voice_items` WHERE `group` = ?", group);
    }

    @Override
    public List<VoicePair> getAllPairs() {
        return RoomCalls.query(database, "SELECT * FROM `voice_pairs`", null, new String[] {"person", "voice"},
                (cursor, column) -> new VoicePair(cursor.getString(column[0]), cursor.getString(column[1])));
    }

    @Override
    public void insertPairs(List<VoicePair> pairs) {
        RoomCalls.inTransaction(database, () -> data.insert(pairs));
    }

    @Override
    public void deletePair(String person) {
        RoomCalls.execute(database, "DELETE FROM `voice_pairs` WHERE `person` = ?", person);
    }

    @Override
    public void deleteAllPairs() {
        // Removes every pair row, with no condition.
        RoomCalls.execute(database, "DELETE FROM `voice_pairs`");
    }
}
