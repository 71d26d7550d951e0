/*
 * Binds text-to-speech entities for Room's deletion-or-update adapter, with one class serving four
 * entity types chosen by kind. Room calls createQuery for the SQL, then calls bind with each
 * entity before it executes the statement. The 1-based indexes in bind must therefore line up with
 * the placeholders of the SQL returned for the same kind. Even kinds bind only the entity's key at
 * index 1. Odd kinds bind every column and then the key again as the last argument. Null strings
 * always become SQL NULL.
 */
package app.tts.db;

import app.speech.engine.StringDecoder;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.tts.role.VoiceItem;
import org.fenvobex.multitts.tts.role.VoicePair;
import org.fenvobex.multitts.tts.speaker.Speaker;

public final class TtsEntityInsertAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * Fixed at construction. 0 and 1 select Engine, 2 and 3 Speaker, 4 and 5 VoiceItem, and 6 or
     * any other value VoicePair. The same value drives both createQuery and bind, so they stay
     * paired.
     */
    public final int kind;

    /**
     * The database goes to Room's base class, which compiles the statement from createQuery.
     */
    public TtsEntityInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Returns the SQL for this kind from StringDecoder; any kind outside 0 to 6 takes the default
     * branch, just as in bind.
     */
    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return StringDecoder.decode("", "");
            case 1:
                return StringDecoder.decode("", "");
            case 2:
                return StringDecoder.decode("", "");
            case 3:
                return StringDecoder.decode("", "");
            case 4:
                return StringDecoder.decode("", "");
            case 5:
                return StringDecoder.decode("", "");
            case 6:
                return StringDecoder.decode("", "");
            default:
                return StringDecoder.decode("", "");
        }
    }

    /**
     * obj must be the entity class that the kind selects, or the cast throws ClassCastException.
     * Each branch returns after its last bind, so no case falls into the next.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {

        switch (this.kind) {
            // Key-only Engine form: the code alone at index 1.
            case 0:
                String engineKey = ((Engine) obj).code;
                // Room reuses one compiled statement, so every index is bound again on each call;
                // a null key binds NULL and is never skipped.
                if (engineKey == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, engineKey);
                    return;
                }
            // Full Engine row: seven string columns at indexes 1 to 7, code first, then code again
            // at 8 as the key.
            case 1:
                Engine engine = (Engine) obj;
                String code = engine.code;
                if (code == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, code);
                }
                String header = engine.header;
                if (header == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, header);
                }
                String name = engine.name;
                if (name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, name);
                }
                String note = engine.note;
                if (note == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, note);
                }
                String param = engine.param;
                if (param == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, param);
                }
                String type = engine.type;
                if (type == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, type);
                }
                String url = engine.url;
                if (url == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, url);
                }
                // Index 8 reads code from the same object, so the key bound is always the entity's
                // current code.
                String whereCode = engine.code;
                if (whereCode == null) {
                    statement.bindNull(8);
                    return;
                } else {
                    statement.bindString(8, whereCode);
                    return;
                }
            // Key-only Speaker form, keyed by id rather than code.
            case 2:
                String speakerKey = ((Speaker) obj).id;
                if (speakerKey == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, speakerKey);
                    return;
                }
            // Full Speaker row: 16 columns at indexes 1 to 16, then the id key at 17.
            case 3:
                Speaker speaker = (Speaker) obj;
                String speakerCode = speaker.code;
                if (speakerCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, speakerCode);
                }
                String avatar = speaker.avatar;
                if (avatar == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, avatar);
                }
                String desc = speaker.desc;
                if (desc == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, desc);
                }
                String extendUI = speaker.extendUI;
                if (extendUI == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, extendUI);
                }
                // Numeric fields go through bindLong or bindDouble with no null branch.
                statement.bindLong(5, speaker.gender);
                String group = speaker.group;
                if (group == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, group);
                }
                String id = speaker.id;
                if (id == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, id);
                }
                String speakerName = speaker.name;
                if (speakerName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, speakerName);
                }
                String speakerNote = speaker.note;
                if (speakerNote == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, speakerNote);
                }
                String speakerParam = speaker.param;
                if (speakerParam == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, speakerParam);
                }
                String locale = speaker.locale;
                if (locale == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, locale);
                }
                // sampleRate and type bind as integers and speed, volume and pitch as doubles, in
                // this interleaved order, which must match the SQL.
                statement.bindLong(12, speaker.sampleRate);
                statement.bindDouble(13, speaker.speed);
                statement.bindLong(14, speaker.type);
                statement.bindDouble(15, speaker.volume);
                statement.bindDouble(16, speaker.pitch);
                // id is bound twice, once as column 7 and once as the key at 17.
                String whereId = speaker.id;
                if (whereId == null) {
                    statement.bindNull(17);
                    return;
                } else {
                    statement.bindString(17, whereId);
                    return;
                }
            // Key-only VoiceItem form, keyed by id.
            case 4:
                String itemKey = ((VoiceItem) obj).id;
                if (itemKey == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, itemKey);
                    return;
                }
            // Full VoiceItem row: id, group, activate, name and value, then id again as the key at
            // 6.
            case 5:
                VoiceItem voiceItem = (VoiceItem) obj;
                String itemId = voiceItem.id;
                if (itemId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, itemId);
                }
                String itemGroup = voiceItem.group;
                if (itemGroup == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, itemGroup);
                }
                // activate is stored as an integer: 1 for true, 0 for false.
                statement.bindLong(3, (long) (voiceItem.activate ? 1 : 0));
                String itemName = voiceItem.name;
                if (itemName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, itemName);
                }
                String value = voiceItem.value;
                if (value == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value);
                }
                String whereItemId = voiceItem.id;
                if (whereItemId == null) {
                    statement.bindNull(6);
                    return;
                } else {
                    statement.bindString(6, whereItemId);
                    return;
                }
            // Key-only VoicePair form, keyed by person.
            case 6:
                String pairKey = ((VoicePair) obj).person;
                if (pairKey == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindString(1, pairKey);
                    return;
                }
            // Any kind other than 0 to 6, negatives included, lands here and binds a full
            // VoicePair: person, voice, then person again at 3.
            default:
                VoicePair voicePair = (VoicePair) obj;
                String person = voicePair.person;
                if (person == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, person);
                }
                String voice = voicePair.voice;
                if (voice == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, voice);
                }
                String wherePerson = voicePair.person;
                if (wherePerson == null) {
                    statement.bindNull(3);
                    return;
                } else {
                    statement.bindString(3, wherePerson);
                    return;
                }
        }
    }
}
