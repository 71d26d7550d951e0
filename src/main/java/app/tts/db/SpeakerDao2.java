/*
 * Speaker rows come out through query, which maps each row onto a Speaker by a fixed column order,
 * and go in through insertAdapter inside a transaction. Deletes run through RoomCalls.execute. The
 * YAML helpers build a new parser on every call and need no database. Only the database
 * constructor sets database and the adapters, so the DAO methods need an instance built that way;
 * the kind constructor leaves both null.
 */
package app.tts.db;

import androidx.room.RoomDatabase;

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
        // Kind 1 is the speakers INSERT OR REPLACE, so inserting a speaker whose key already
        // exists replaces that row.
        this.insertAdapter = new TtsEntityUpdateAdapter(database, 1);
        this.deleteAllStatement = new TtsQueryStatement(database, 3);
    }

    private static Yaml createYaml() {
        LoaderOptions loaderOptions = new LoaderOptions();
        // Only tags that name classes under the app's own package prefix may be built from a
        // document; a tag naming any other class is rejected at load.
        loaderOptions.setTagInspector(tag -> tag.getClassName().startsWith("org.fenvobex.multitts."));
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unicode is written as is instead of escaped, and block style puts each entry on its own
        // line.
        dumperOptions.setAllowUnicode(true);
        return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    public Object read(Object source, Class cls) {
        // Streams are decoded as UTF-8; any other source must already be a Reader, or the cast
        // throws.
        Reader reader = source instanceof InputStream ? new InputStreamReader((InputStream) source, StandardCharsets.UTF_8) : (Reader) source;
        return createYaml().loadAs(reader, cls);
    }

    public void write(Object value, Writer writer) {
        Yaml yaml = createYaml();
        // Maps and lists are dumped as they are. Other objects are dumped with a plain map tag, so
        // the output names no class, and read needs the same cls to rebuild the object.
        if (value instanceof java.util.Map || value instanceof List) {
            yaml.dump(value, writer);
        } else {
            try {
                writer.write(yaml.dumpAs(value, Tag.MAP, DumperOptions.FlowStyle.BLOCK));
                writer.flush();
            } catch (java.io.IOException e) {
                // Rewraps the checked IOException as an unchecked YAMLException.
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
        // No matching row gives null rather than throwing.
        return speakers.isEmpty() ? null : speakers.get(0);
    }

    public ArrayList<Speaker> getAll() {
        return query("SELECT * FROM `speakers`", null);
    }

    public ArrayList<Speaker> findByGroup(String group) {
        // group and desc are SQL keywords, which is why every column name is in backticks.
        return query("SELECT * FROM `speakers` WHERE `group` = ?", group);
    }

    public void insertAll(List<Speaker> speakers) {
        // The whole list goes in one transaction: if any row throws, endTransaction runs without
        // success set and no row is kept.
        RoomCalls.inTransaction(database, () -> insertAdapter.insert(speakers));
    }

    public void insert(Speaker speaker) {
        RoomCalls.inTransaction(database, () -> insertAdapter.insert(speaker));
    }

    public void deleteByCode(String code) {
        // Each delete runs in its own transaction. A null code binds NULL, and = NULL matches no
        // row.
        RoomCalls.execute(database, "DELETE FROM `speakers` WHERE `code` = ?", code);
    }

    public void deleteByGroup(String group) {
        RoomCalls.execute(database, "DELETE FROM `speakers` WHERE `group` = ?", group);
    }

    public void deleteById(String id) {
        RoomCalls.execute(database, "DELETE FROM `speakers` WHERE `id` = ?", id);
    }

    private ArrayList<Speaker> query(String sql, String arg) {
        // Column names are resolved to indexes once, in this order, so column[i] in the reader
        // means the i-th name here; a missing column throws.
        return RoomCalls.query(database, sql, arg, new String[] {"code", "avatar", "desc", "extendUI", "gender", "group", "id",
                "name", "note", "param", "locale", "sampleRate", "speed", "type", "volume", "pitch"}, (cursor, column) -> {
            Speaker speaker = new Speaker();
            speaker.code = cursor.getString(column[0]);
            speaker.avatar = cursor.getString(column[1]);
            speaker.desc = cursor.getString(column[2]);
            speaker.extendUI = cursor.getString(column[3]);
            // gender and type are read as short; speed, volume and pitch as float; and sampleRate
            // as int.
            speaker.gender = cursor.getShort(column[4]);
            speaker.group = cursor.getString(column[5]);
            speaker.id = cursor.getString(column[6]);
            speaker.name = cursor.getString(column[7]);
            speaker.note = cursor.getString(column[8]);
            speaker.param = cursor.getString(column[9]);
            speaker.locale = cursor.getString(column[10]);
            speaker.sampleRate = cursor.getInt(column[11]);
            speaker.speed = cursor.getFloat(column[12]);
            speaker.type = cursor.getShort(column[13]);
            speaker.volume = cursor.getFloat(column[14]);
            speaker.pitch = cursor.getFloat(column[15]);
            return speaker;
        });
    }
}
