/*
 * Room compiles the SQL from createQuery and calls bind once per entity. kind picks both, so every
 * object passed in must be of the type that kind casts to, or bind throws ClassCastException. Text
 * fields go through bindText and numbers through bindLong or bindDouble, with positions following
 * each column list from left to right.
 */
package app.tts.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;
import org.fenvobex.multitts.tts.speaker.Speaker;

/* Inserts or replaces rows: kind 0 engines, 1 speakers, 2 voice items, any other kind voice pairs. */
public final class TtsEntityUpdateAdapter extends EntityInsertionAdapter {
    public final int kind;

    public TtsEntityUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                // Seven placeholders, bound 1 to 7 in the column order listed.
                return "INSERT OR REPLACE INTO `engines` (`code`,`header`,`name`,`note`,`param`,`type`,`url`) VALUES (?,?,?,?,?,?,?)";
            case 1:
                // Sixteen placeholders; the bind positions must keep this column order, so
                // position 5 is gender and 12 is sampleRate.
                return "INSERT OR REPLACE INTO `speakers` (`code`,`avatar`,`desc`,`extendUI`,`gender`,`group`,`id`,`name`,`note`,`param`,`locale`,`sampleRate`,`speed`,`type`,`volume`,`pitch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `voice_items` (`id`,`group`,`activate`,`name`,`value`) VALUES (?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `voice_pairs` (`person`,`voice`) VALUES (?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object obj) {
        // Each case casts obj to the entity type that its query writes.
        switch (kind) {
            case 0: {
                Engine engine = (Engine) obj;
                // Engine fields are all text, so a null field becomes SQL NULL rather than an
                // error.
                bindText(statement, 1, engine.code);
                bindText(statement, 2, engine.header);
                bindText(statement, 3, engine.name);
                bindText(statement, 4, engine.note);
                bindText(statement, 5, engine.param);
                bindText(statement, 6, engine.type);
                bindText(statement, 7, engine.url);
                return;
            }
            case 1: {
                Speaker speaker = (Speaker) obj;
                bindText(statement, 1, speaker.code);
                bindText(statement, 2, speaker.avatar);
                bindText(statement, 3, speaker.desc);
                bindText(statement, 4, speaker.extendUI);
                statement.bindLong(5, speaker.gender);
                bindText(statement, 6, speaker.group);
                bindText(statement, 7, speaker.id);
                bindText(statement, 8, speaker.name);
                bindText(statement, 9, speaker.note);
                bindText(statement, 10, speaker.param);
                bindText(statement, 11, speaker.locale);
                statement.bindLong(12, speaker.sampleRate);
                // A float widens to double here, so 1.1f binds as 1.100000023841858.
                statement.bindDouble(13, speaker.speed);
                statement.bindLong(14, speaker.type);
                statement.bindDouble(15, speaker.volume);
                statement.bindDouble(16, speaker.pitch);
                return;
            }
            case 2: {
                VoiceItem item = (VoiceItem) obj;
                bindText(statement, 1, item.id);
                bindText(statement, 2, item.group);
                // SQLite has no boolean type, so activate is stored as 1 or 0.
                statement.bindLong(3, item.activate ? 1 : 0);
                bindText(statement, 4, item.name);
                bindText(statement, 5, item.value);
                return;
            }
            default: {
                VoicePair pair = (VoicePair) obj;
                bindText(statement, 1, pair.person);
                // Voice pairs bind two text columns, person then voice.
                bindText(statement, 2, pair.voice);
            }
        }
    }

    /**
     * A null value goes through bindNull because bindString rejects null.
     */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
