package app.tts.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.fenvobex.multitts.tts.speaker.Speaker;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

import app.util.format.ValueFormatter;
import hashing.Hasher;
import logs.Log2;
import policy.Policy;
import sizing.SizeLimiter;

/*
 * Kind 2: the settings of the log file printer (folder, file name, backup, clean-up, line format, writer).
 * Kind 3: reads and writes the app's config files (YAML, which also reads JSON).
 * Built with a database: the speaker DAO.
 */
public final class SpeakerDao2 implements SpeakerDao {
    public final int kind;

    public String directory;
    public ValueFormatter formatter;
    public SizeLimiter sizeLimiter;
    public Policy expiry;
    public Hasher hasher;
    public Log2 logger;

    public RoomDatabase database;
    /* Deletion adapter of speakers. */
    public TtsEntityInsertAdapter entityAdapter;
    /* Update adapter of speakers. */
    public TtsEntityInsertAdapter updateAdapter;
    /* Insert-or-replace adapter of speakers. */
    public TtsEntityUpdateAdapter insertAdapter;
    /* Statement that deletes all speakers. */
    public TtsQueryStatement deleteAllStatement;

    public SpeakerDao2(int kind) {
        this.kind = kind;
    }

    public SpeakerDao2(RoomDatabase database) {
        this.kind = 0;
        this.database = database;
        this.entityAdapter = new TtsEntityInsertAdapter(database, 2);
        this.updateAdapter = new TtsEntityInsertAdapter(database, 3);
        this.insertAdapter = new TtsEntityUpdateAdapter(database, 1);
        this.deleteAllStatement = new TtsQueryStatement(database, 3);
    }

    private static Yaml createYaml() {
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setTagInspector(tag -> tag.getClassName().startsWith("org.fenvobex.multitts."));
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setAllowUnicode(true);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    public Object read(Object source, Class cls) {
        Reader reader = source instanceof InputStream ? new InputStreamReader((InputStream) source, StandardCharsets.UTF_8) : (Reader) source;
        return createYaml().loadAs(reader, cls);
    }

    public void write(Object value, Writer writer) {
        Yaml yaml = createYaml();
        if (value instanceof java.util.Map || value instanceof List) {
            yaml.dump(value, writer);
        } else {
            try {
                writer.write(yaml.dumpAs(value, Tag.MAP, DumperOptions.FlowStyle.BLOCK));
                writer.flush();
            } catch (java.io.IOException e) {
                throw new org.yaml.snakeyaml.error.YAMLException(e);
            }
        }
    }

    @Override
    public Speaker findSpeaker(String id) {
        return findById(id);
    }

    public Speaker findById(String id) {
        List<Speaker> speakers = query("SELECT * FROM `speakers` WHERE `id` = ? LIMIT 1", id);
        return speakers.isEmpty() ? null : speakers.get(0);
    }

    public ArrayList<Speaker> getAll() {
        return query("SELECT * FROM `speakers`", null);
    }

    public ArrayList<Speaker> findByGroup(String group) {
        return query("SELECT * FROM `speakers` WHERE `group` = ?", group);
    }

    public void insertAll(List<Speaker> speakers) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(speakers);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void insert(Speaker speaker) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(speaker);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteByCode(String code) {
        execute("DELETE FROM `speakers` WHERE `code` = ?", code);
    }

    public void deleteByGroup(String group) {
        execute("DELETE FROM `speakers` WHERE `group` = ?", group);
    }

    public void deleteById(String id) {
        execute("DELETE FROM `speakers` WHERE `id` = ?", id);
    }

    private void execute(String sql, String arg) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        if (arg == null) {
            statement.bindNull(1);
        } else {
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

    private ArrayList<Speaker> query(String sql, String arg) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
        if (arg != null) {
            query.bindString(1, arg);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int code = CursorUtil.getColumnIndexOrThrow(cursor, "code");
            int avatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int desc = CursorUtil.getColumnIndexOrThrow(cursor, "desc");
            int extendUI = CursorUtil.getColumnIndexOrThrow(cursor, "extendUI");
            int gender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
            int group = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int note = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int param = CursorUtil.getColumnIndexOrThrow(cursor, "param");
            int locale = CursorUtil.getColumnIndexOrThrow(cursor, "locale");
            int sampleRate = CursorUtil.getColumnIndexOrThrow(cursor, "sampleRate");
            int speed = CursorUtil.getColumnIndexOrThrow(cursor, "speed");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int volume = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
            int pitch = CursorUtil.getColumnIndexOrThrow(cursor, "pitch");
            ArrayList<Speaker> speakers = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Speaker speaker = new Speaker();
                speaker.code = cursor.getString(code);
                speaker.avatar = cursor.getString(avatar);
                speaker.desc = cursor.getString(desc);
                speaker.extendUI = cursor.getString(extendUI);
                speaker.gender = cursor.getShort(gender);
                speaker.group = cursor.getString(group);
                speaker.id = cursor.getString(id);
                speaker.name = cursor.getString(name);
                speaker.note = cursor.getString(note);
                speaker.param = cursor.getString(param);
                speaker.locale = cursor.getString(locale);
                speaker.sampleRate = cursor.getInt(sampleRate);
                speaker.speed = cursor.getFloat(speed);
                speaker.type = cursor.getShort(type);
                speaker.volume = cursor.getFloat(volume);
                speaker.pitch = cursor.getFloat(pitch);
                speakers.add(speaker);
            }
            return speakers;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
